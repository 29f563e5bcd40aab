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
	 * CommonApplication.isDayNight); index 300 is the download icon, 301 the pause icon. The caller
	 * recycles it.
	 */
	public static TypedArray getViewTyped(Activity activity) {
		return activity.getResources().obtainTypedArray(
				CommonApplication.isDayNight ? R.array.view_typed_day : R.array.view_typed_night);
	}
}
