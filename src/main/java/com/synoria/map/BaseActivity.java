package com.synoria.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.synoria.booking.R;

import com.synoria.utils.ActivityUtils;
import com.synoria.utils.DateUtils;

/**
 * Base of the app's screens: each one is kept in ActivityUtils' stack while it lives.
 */
public class BaseActivity extends Activity {

    /** The theme when the screen was made: true day, false night (DateUtils.isDayNight). */
    public boolean isDayNight = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDayNight = DateUtils.isDayNight();
        ActivityUtils.addActivity(this);
    }

    /**
     * Closes this screen and the other search screens opened to pick a place.
     */
    public void closeSpecial() {
        finish();
        ActivityUtils.closeSpecial();
    }

    /**
     * Shows the text in the screen's title bar (the TextView top_bar_title of its layout).
     */
    public void SetTitleText(String title) {
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);
    }

    /**
     * Shows the string resId in the screen's title bar.
     */
    public void SetTitleText(int resId) {
        SetTitleText(getString(resId));
    }

    /**
     * Leaves the screen.
     */
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }
}
