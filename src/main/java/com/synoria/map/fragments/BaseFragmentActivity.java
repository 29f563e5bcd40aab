package com.synoria.map.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.synoria.utils.ActivityUtils;
import com.synoria.utils.DateUtils;

/**
 * Base of the app's screens that hold support fragments: each one is kept in ActivityUtils' stack
 * while it lives.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** The theme when the screen was made: true day, false night (DateUtils.isDayNight). */
    public boolean isDayNight = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDayNight = DateUtils.isDayNight();
        ActivityUtils.addActivity(this);
    }

    /**
     * Calls landscape or portrait when the screen turns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
        } else {
            portrait();
        }
    }

    /**
     * The screen turned to landscape; subclasses adapt their layout.
     */
    public void landscape() {
    }

    /**
     * The screen turned to portrait; subclasses adapt their layout.
     */
    public void portrait() {
    }

    /**
     * Closes this screen and the other search screens opened to pick a place.
     */
    public void closeSpecial() {
        finish();
        ActivityUtils.closeSpecial();
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }
}
