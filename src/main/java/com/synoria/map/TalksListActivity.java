/*
 * Shows the talks layout with the top bar title set to the fixed text "Talk" rather than a string
 * resource.
 */
package com.synoria.map;

import android.os.Bundle;
import android.widget.TextView;

import com.synoria.booking.R;

public class TalksListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talks_list);
        initView();
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(com.dorlanor.R.id.top_bar_title);
        titleTv.setText("Talk");
    }
}
