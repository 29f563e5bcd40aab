package com.synoria.map.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.synoria.utils.ActivityUtils;

/**
 * Base of the app's screens that hold support fragments: each one is kept in ActivityUtils' stack
 * while it lives.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }
}
