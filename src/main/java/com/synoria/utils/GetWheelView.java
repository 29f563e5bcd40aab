package com.synoria.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlanor.R;
import com.synoria.tripsharing.View.SelectTimeWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A day, hour and minute picker made of three wheels. The day wheel offers "now" (STYLE_WITH_NOW
 * only, and not for public transportation), today, tomorrow and the following days up to
 * displayDays days from today; getDayy gives -1 for now, -2 for today, -3 for tomorrow and the
 * day offset from today for the others. Minutes go in steps of ten.
 */
public class GetWheelView {
    public static int STYLE_WITH_NOW = 1;
    public static int STYLE_WITHOUT_NOW = 2;
    private static final int DAY_NOW = -1;
    private static final int DAY_TODAY = -2;
    private static final int DAY_TOMORROW = -3;

    private final Context mContext;
    private final int style;
    private int displayDays = 14;
    private boolean isPublicTransportation;
    private final List<Integer> days = new ArrayList<Integer>();
    private LinearLayout layout;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minWheel;

    public GetWheelView(Context context, int style) {
        mContext = context;
        this.style = style;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        dayWheel = addWheel(2);
        hourWheel = addWheel(1);
        minWheel = addWheel(1);
        hourWheel.setViewAdapter(textAdapter(24, 1));
        minWheel.setViewAdapter(textAdapter(6, 10));
        Calendar now = Calendar.getInstance();
        hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        minWheel.setCurrentItem(now.get(Calendar.MINUTE) / 10);
        fillDays();
    }

    private WheelView addWheel(int weight) {
        WheelView wheel = new WheelView(mContext);
        wheel.setVisibleItems(3);
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /**
     * Rows 0, step, 2 * step... count rows in all.
     */
    private AbstractWheelTextAdapter textAdapter(final int count, final int step) {
        return new AbstractWheelTextAdapter(mContext, 0, 20, 16, Color.parseColor("#464646"), Color.parseColor("#898989")) {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return String.valueOf(index * step);
            }
        };
    }

    private void fillDays() {
        days.clear();
        if (style == STYLE_WITH_NOW && !isPublicTransportation) {
            days.add(DAY_NOW);
        }
        days.add(DAY_TODAY);
        days.add(DAY_TOMORROW);
        for (int i = 2; i < displayDays; i++) {
            days.add(i);
        }
        final SimpleDateFormat format = new SimpleDateFormat("E dd-MM", Locale.getDefault());
        dayWheel.setViewAdapter(new AbstractWheelTextAdapter(mContext, 0, 20, 16, Color.parseColor("#464646"), Color.parseColor("#898989")) {
            @Override
            public int getItemsCount() {
                return days.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                int day = days.get(index);
                if (day == DAY_NOW) {
                    return mContext.getString(R.string.sNow);
                } else if (day == DAY_TODAY) {
                    return mContext.getString(R.string.sToday);
                } else if (day == DAY_TOMORROW) {
                    return mContext.getString(R.string.sTomorrow);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, day);
                return format.format(calendar.getTime());
            }
        });
        dayWheel.setCurrentItem(0);
    }

    public View getWheelView() {
        return layout;
    }

    /**
     * How many days from today the day wheel reaches.
     */
    public void setDisplayDays(int displayDays) {
        this.displayDays = displayDays;
        fillDays();
    }

    /**
     * Public transportation leaves "now" out of the day wheel.
     */
    public void setIsPublicTransportation(boolean isPublicTransportation) {
        this.isPublicTransportation = isPublicTransportation;
        fillDays();
    }

    public int getDayy() {
        return days.get(dayWheel.getCurrentItem());
    }

    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMin() {
        return minWheel.getCurrentItem() * 10;
    }

    /**
     * The date with its weekday written the way the app's language writes it.
     */
    public static String foramteDateByLanguage(Date date) {
        return SelectTimeWheelView.foramteDateByLanguage(date);
    }
}
