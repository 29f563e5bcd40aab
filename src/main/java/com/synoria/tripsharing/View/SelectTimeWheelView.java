/*
 * Builds a two-wheel hour and minute picker on the kankan wheel library and reads the chosen time
 * back as integers. getWheelView must run first: it inflates the layout, styles both wheels and
 * fills them. It offers either every hour 0–23 with minutes in ten-minute steps, or, in today
 * mode, only times at least thirty minutes from now rounded up to ten minutes. Change and scroll
 * listeners then re-highlight the selected item through setTextViewColor, and in today mode swap
 * the minute list when the hour wheel moves onto or off its first entry. A static helper formats a
 * date with a weekday prefix chosen by app language.
 */
package com.synoria.tripsharing.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectTimeWheelView {
	public static int STYLE_WITH_NOW = 1;
	public static int STYLE_WITHOUT_NOW = 2;
	WheelView hours;
	WheelView mins;

	HourAdapter hourAdapter;
	MinAdapter minAdapter;

	private Context mContext;

	/**
	 * Text sizes passed to setTextSize for the selected item and for all other items.
	 */
	private int maxSize = 25;
	private int minSize = 18;
	/**
	 * Full minute list, used for every hour except the first selectable hour in today mode.
	 */
	private Integer[] minArr = { 0, 10, 20, 30, 40, 50 };
	/**
	 * Minutes left in the first selectable hour of today; set only by setMinuteToday and read back
	 * by the hour listener whenever the wheel returns to item 0.
	 */
	private Integer[] todayMinArr;

	Calendar c = Calendar.getInstance();
	private boolean isToday = false;

	/**
	 * Lead time in minutes added to the current clock before the earliest selectable time is
	 * rounded.
	 */
	private int CURR_MIN_INCREARMENT = 30;

	/**
	 * isToday decides whether getWheelView limits choices to times from now on; the highlight
	 * colour depends on DateUtils.isDayNight(), while unselected items get one fixed colour.
	 */
	public SelectTimeWheelView(Context context, boolean isToday) {
		this.isToday = isToday;
		mContext = context;

		if (DateUtils.isDayNight()) {
			currentColor = Color.parseColor("#464646");

		} else {
			currentColor = Color.parseColor("#ffffff");

		}
        defaultColor = Color.parseColor("#898989");

	}

	/**
	 * Each call inflates a fresh layout and reassigns the wheel and adapter fields, so getHour and
	 * getMin read whichever view was built last.
	 */
	public View getWheelView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.trip_sharing_select_time_wheel, null);
		hours = (WheelView) v.findViewById(R.id.hour);
		mins = (WheelView) v.findViewById(R.id.mins);
		setWheelView(hours);
		setWheelView(mins);
		
		if (isToday) {
			setMinuteToday();
		} else {
			hourAdapter = new HourAdapter(mContext, 0, 0, 23);
			hourAdapter.setItemResource(R.layout.wheel_day);
			hourAdapter.setItemTextResource(R.id.wheel_day_date);

			hours.setViewAdapter(hourAdapter);
			hours.setCurrentItem(0);

			minAdapter = new MinAdapter(mContext, 0, minArr);
			minAdapter.setItemResource(R.layout.wheel_day);
			minAdapter.setItemTextResource(R.id.wheel_day_date);

			mins.setViewAdapter(minAdapter);
			mins.setCurrentItem(0);
		}

		hours.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hours.getCurrentItem();
				setTextViewColor(
						hourAdapter.getItemText(wheel.getCurrentItem())
								.toString(), hourAdapter);
				// Only crossing the boundary of item 0 changes the minute list, e.g. moving from
				// item 0 to 1 swaps in the full six-entry list, while moving from 2 to 3 leaves it
				// alone; the minute wheel is reset to its first entry either way.
				if (isToday && (oldValue == 0) != (newValue == 0)) {
					minAdapter = new MinAdapter(mContext, 0, newValue == 0 ? todayMinArr : minArr);
					mins.setViewAdapter(minAdapter);
					mins.setCurrentItem(0);
					setTextViewColor(minAdapter.getItemText(0).toString(), minAdapter);
				}
			}
		});

		hours.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				setTextViewColor(
						hourAdapter.getItemText(wheel.getCurrentItem())
								.toString(), hourAdapter);
			}
		});

		mins.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				setTextViewColor(
						minAdapter.getItemText(wheel.getCurrentItem())
								.toString(), minAdapter);
			}
		});

		mins.addChangingListener(new OnWheelChangedListener() {
            
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				setTextViewColor(minAdapter.getItemText(wheel.getCurrentItem())
						.toString(), minAdapter);
			}
		});
		return v;
	}

	/**
	 * Parses the label of the selected item rather than returning its index, so in today mode at
	 * 14:37 item 0 reads "15" and yields 15.
	 */
	public int getHour() {
		return Integer.parseInt("" + hourAdapter.getItemText(hours.getCurrentItem()));
	}

	public int getMin() {
		return Integer.parseInt("" + minAdapter.getItemText(mins.getCurrentItem()));
	}

    private int currentColor;
    private int defaultColor;

	/**
	 * Walks the views the adapter reports via getTestViews and highlights each one whose text
	 * equals currentItem; matching is by text, so it relies on labels being unique within a wheel.
	 */
	private void setTextViewColor(String currentItem, AbstractWheelTextAdapter adapter) {
		ArrayList<View> views = new ArrayList<View>();
		views.addAll(adapter.getTestViews());
		for (int i = 0; i < views.size(); i++) {
			TextView mTextView = (TextView) views.get(i);

			String currentText = mTextView.getText().toString();
			if (currentItem.equals(currentText)) {
				mTextView.setTextColor(currentColor);
				mTextView.setTextSize(maxSize);
			} else {
				mTextView.setTextColor(defaultColor);
				mTextView.setTextSize(minSize);
			}
		}
	}

	/**
	 * Shadows are drawn fully transparent, and three rows are shown without wrapping from the last
	 * item back to the first.
	 */
	private void setWheelView(WheelView wheel) {
		wheel.setWheelBackground(com.dorlanor.R.drawable.wheel_bg);
		wheel.setShadowColor(Color.argb(0, 255, 255, 255),
				Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
		wheel.setWheelForeground(com.dorlanor.R.drawable.wheel_val);
		wheel.setCyclic(false);
		wheel.setVisibleItems(3);
	}

	/**
	 * Worked example: at 14:37 adding 30 gives 67, so the hour becomes 15 and the minutes 7;
	 * rounding turns 7 into 10, leaving minutes 10–50 and hours 15–23. At 23:40 the hour wraps to
	 * 0, so every hour 0–23 becomes selectable.
	 */
	private void setMinuteToday() {

		Calendar mCalendar = Calendar.getInstance();
		int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int currentMin = mCalendar.get(Calendar.MINUTE);
		if ((currentMin + CURR_MIN_INCREARMENT) >= 60) {
			currentHour++;
			if (currentHour == 24)
				currentHour = 0;
			currentMin = currentMin + CURR_MIN_INCREARMENT - 60;
		} else {
			currentMin += CURR_MIN_INCREARMENT;
		}

		// round up to the next multiple of ten minutes
		if (currentMin % 10 > 0) {
			// For example 55 becomes 60, which rolls over to minute 0 of the next hour and so
			// gives all six minute entries.
			currentMin = currentMin / 10 * 10 + 10;
			if (currentMin >= 60) {
				currentMin -= 60;
				currentHour++;
				if (currentHour == 24)
					currentHour = 0;
			}
		} else {
			currentMin = currentMin / 10 * 10;
		}
		
		if (currentMin >= 60) {
			currentHour++;
			if (currentHour == 24)
				currentHour = 0;
			currentMin = currentMin - 60;
		}

		// One entry per remaining ten-minute step up to 50, so a currentMin of 20 gives 20, 30, 40
		// and 50. This list applies to the first hour only; later hours use the full list.
		Integer[] minArray = new Integer[(50 - currentMin) / 10 + 1];
		for (int i = 0; i < minArray.length; i++) {
			minArray[i] = currentMin;
			currentMin += 10;
		}
		todayMinArr = minArray;

		// The hour list starts at the adjusted hour, and the first items are highlighted right
		// away because no listener has fired yet.
		hourAdapter = new HourAdapter(mContext, 0, currentHour, 23);
		hours.setViewAdapter(hourAdapter);
		hours.setCurrentItem(0);
		setTextViewColor(hourAdapter.getItemText(hours.getCurrentItem())
				.toString(), hourAdapter);

		minAdapter = new MinAdapter(mContext, 0, minArray);
		mins.setViewAdapter(minAdapter);
		mins.setCurrentItem(0);
		setTextViewColor(minAdapter.getItemText(0).toString(), minAdapter);

	}


	/**
	 * Lists hours minNum through maxNum as plain decimal strings, so item index and hour differ
	 * whenever minNum is not 0.
	 */
	private class HourAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> datas = new ArrayList<String>();

		/**
		 * Constructor
		 */
		protected HourAdapter(Context context, int currentItem, int minNum,
				int maxNum) {
			super(context, R.layout.wheel_day, NO_RESOURCE, currentItem, 30,
					20, currentColor, Color.parseColor("#898989"));
			setItemTextResource(R.id.wheel_day_date);

			for (int i = minNum; i <= maxNum; i++) {
				datas.add("" + i);
			}

		}

		@Override
		public int getItemsCount() {
			return datas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return datas.get(index);
		}

		/**
		 * Each time a row view is supplied, its label text is set from datas and its size to 18.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView date = (TextView) view.findViewById(R.id.wheel_day_date);
			date.setText(datas.get(index).toString());
			date.setTextSize(18);
			return view;
		}

	}

	/**
	 * Shows the given minute values in order as decimal strings; the highlight and normal sizes
	 * and colours come from the enclosing picker's fields at construction time.
	 */
	private class MinAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> datas = new ArrayList<String>();

		/**
		 * Constructor
		 */
		protected MinAdapter(Context context, int currentItem, Integer[] mins) {
			super(context, R.layout.wheel_day, NO_RESOURCE, currentItem, maxSize, minSize, currentColor, defaultColor);
			setItemTextResource(R.id.wheel_day_date);
			for (int i = 0; i < mins.length; i++) {
				datas.add("" + mins[i]);
			}

		}

		@Override
		public int getItemsCount() {
			return datas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + datas.get(index);

		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			View view = super.getItem(index, convertView, parent);
			TextView date = (TextView) view.findViewById(R.id.wheel_day_date);
			date.setText(datas.get(index).toString());
			date.setTextSize(18);
			return view;
		}

	}


	/**
	 * Prefixes the date with the weekday abbreviation in the app locale, and picks the order of
	 * the date fields and the separator from the language chosen in settings; an unrecognised
	 * language yields two spaces.
	 */
	public static String foramteDateByLanguage(Date date) {

		String s = null;

		SimpleDateFormat sdfWeek = new SimpleDateFormat("E",
				Tools.getAppLocale());
		int nLanOptionPos = SettingUtil.getInstance().getLanguage();
		int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
		switch (nLan) {
		case Constant.langChinese:
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			s = sdfWeek.format(date) + " " + formate.format(date);
			break;
		case Constant.langEnglish:
			SimpleDateFormat formate1 = new SimpleDateFormat("dd-MM-yyyy");
			s = sdfWeek.format(date) + ". " + formate1.format(date);
			break;
		case Constant.langFrench:
			SimpleDateFormat formate2 = new SimpleDateFormat("dd-MM-yyyy");
			String week = sdfWeek.format(date);
			// A first character above 'Z' is treated as lowercase and shifted down by 32, the
			// ASCII gap between lowercase and uppercase letters.
			if (week.charAt(0) > 'Z') {
				week = week.replace("" + week.charAt(0), "" + (char) (week.charAt(0) - 32));
				s = week + " " + formate2.format(date);
			} else {
				s = sdfWeek.format(date) + " " + formate2.format(date);
			}
			break;
		default:
			s = "  ";
			break;
		}
		return s;
	}

}
