package com.synoria.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.synoria.booking.R;

import com.synoria.utils.ActivityUtils;

/**
 * Base of the app's screens: each one is kept in ActivityUtils' stack while it lives.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    /**
     * Shows the text in the screen's title bar (the TextView top_bar_title of its layout).
     */
    public void SetTitleText(String title) {
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);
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
