package com.synoria.map.logics;

import android.app.Activity;
import android.content.res.TypedArray;

import com.common.CommonApplication;
import com.synoria.booking.R;

/**
 * Picks the drawables of the day or night theme.
 */
public class ThemeChangeLogic {

	/**
	 * The theme's drawable array (R.array.view_typed_day or view_typed_night, by
	 * CommonApplication.isDayNight); values/view_typed.xml lists what each index holds. The caller
	 * recycles it.
	 */
	public static TypedArray getViewTyped(Activity activity) {
		return activity.getResources().obtainTypedArray(
				CommonApplication.isDayNight ? R.array.view_typed_day : R.array.view_typed_night);
	}

	/**
	 * The HTML content of a web view in the theme's text colour (dark by day, light by night).
	 */
	public static String setWebviewTextColor(String html) {
		String color = CommonApplication.isDayNight ? "#333333" : "#dddddd";
		return "<div style=\"color:" + color + "\">" + (html == null ? "" : html) + "</div>";
	}

	/** The screens to tell when the day/night theme changes. */
	private static final java.util.List<ThemeChangeListener> listeners = new java.util.ArrayList<ThemeChangeListener>();

	public static synchronized void addThemeChangeListener(ThemeChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeThemeListener(ThemeChangeListener listener) {
		listeners.remove(listener);
	}
}
