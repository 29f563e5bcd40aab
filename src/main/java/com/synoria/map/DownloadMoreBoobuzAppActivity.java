/*
 * Builds a list from two parallel arrays: NAMES gives each row's title, and PACKAGES gives the
 * package that is opened or offered when that row is tapped.
 */
package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.utils.tools.SwitchAppUtils;
import com.synoria.booking.R;

/**
 * The other apps of the family: a tap opens the app, or offers to install it from the market.
 */
public class DownloadMoreBoobuzAppActivity extends BaseActivity {
    /**
     * Must stay the same length and order as NAMES, because a row's position indexes both arrays;
     * an entry added to one needs its partner in the other.
     */
    private static final String[] PACKAGES = {"com.synoria.worldlist", "com.synoria.trip", "com.synoria.buz"};
    private static final int[] NAMES = {R.string.sAppBoobuzMap, R.string.sAppBoobuzTrip, R.string.sAppBoobuzBuzz};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        SetTitleText(getString(com.dorlanor.R.string.sDownloadMoreBoobuzApp));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Titles are resolved from the string resources at runtime, keeping the array order so
        // rows line up with PACKAGES.
        String[] names = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            names[i] = getString(NAMES[i]);
        }
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from an adapter built on names, so it stays in range for
                // PACKAGES as long as the two arrays match.
                SwitchAppUtils.jump2OtherBoobuApp(DownloadMoreBoobuzAppActivity.this, PACKAGES[position]);
            }
        });
    }
}
