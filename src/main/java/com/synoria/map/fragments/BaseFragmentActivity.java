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
public class BaseFragmentActivity extends FragmentActivity implements Turnable {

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
        turn(this, newConfig);
    }

    /**
     * Calls the screen's landscape or portrait for the orientation it turned to.
     */
    public static void turn(Turnable screen, Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen.landscape();
        } else {
            screen.portrait();
        }
    }

    @Override
    public void landscape() {
    }

    @Override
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
