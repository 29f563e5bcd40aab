/*
 * Wheel adapter that turns item positions into evenly spaced numbers, value = min + interval ×
 * index, and shows values 0 to 9 padded to two digits. In hour mode, values past 23 wrap into the
 * next day and carry a next-day suffix, so a range can run past midnight. getItemText and getItem
 * format the same way: the first answers text queries, and the second writes straight onto the
 * reused row view.
 */
package com.synoria.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class TimeAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private int intervalValue;
	private boolean bHour;

	protected TimeAdapter(Context context, int minValue, int maxValue,
			int intervalValue, boolean bHour, int colorRes, int colorDefRes,
			int item) {
		super(context, R.layout.wheel_day, 0, item, 25, 20, colorRes,
				colorDefRes);
		// Registers wheel_day_date as the text view the base class fills.
		setItemTextResource(R.id.wheel_day_date);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.intervalValue = intervalValue;
		this.bHour = bHour;
	}

	@Override
	public int getItemsCount() {
		// A zero interval is stored as 1 here, and getValue reads the same field.
		if (intervalValue == 0) {
			intervalValue = 1;
		}
		// Example: min 0, max 59, interval 5 gives 59 / 5 + 1 = 12 items (0 to 55). Min 0, max 23,
		// interval 1 gives 24.
		return Math.abs(maxValue - minValue) / intervalValue + 1;
	}

	/** The value that item index stands for. */
	int getValue(int index) {
		// Example: min 0, interval 5 and index 3 give 15.
		return minValue + intervalValue * index;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int val = getValue(index);
		// Only 0 to 9 are padded. Negative values and values from 10 upward stay plain unless hour
		// mode wraps them: in hour mode 25 becomes 1 and shows as 01 with the next-day text, while
		// 23 stays 23.
		if (val >= 0 && val < 10) {
			return "0" + val;
		} else {
			if (bHour) {
				if (val > 23) {
					val = val - 24;
					if (val < 10 && val >= 0) {
						return "0" + val + "("
								+ context.getString(com.dorlanor.R.string.sNextDay) + ")";
					} else {
						return val + "("
								+ context.getString(com.dorlanor.R.string.sNextDay) + ")";
					}
				} else {
					return "" + val;
				}
			} else {
				return "" + val;
			}
		}
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView date = (TextView) view.findViewById(R.id.wheel_day_date);
		int val = getValue(index);
		if (val < 10 && val >= 0) {
			date.setText("0" + val);
		} else {
			if (bHour) {
				// In hour mode, values 10 to 23 set no text here and keep whatever super.getItem
				// wrote.
				if (val > 23) {
					val = val - 24;
					if (val < 10 && val >= 0) {
						date.setText("0" + val + "("
								+ context.getString(com.dorlanor.R.string.sNextDay) + ")");
					} else {
						date.setText(val + "("
								+ context.getString(com.dorlanor.R.string.sNextDay) + ")");
					}
				}
			} else {
				date.setText(getItemText(index));
			}
		}
		return view;
	}

}
