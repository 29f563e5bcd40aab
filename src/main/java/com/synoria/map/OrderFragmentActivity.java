/*
 * Opens the orders tab screen with the filter bar hidden and one AllOrderFragment as its only
 * page; the back button closes it.
 */
package com.synoria.map;

import android.os.Bundle;
import android.view.View;

import com.synoria.map.fragments.AllOrderFragment;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.dorlanor.R;

/**
 * The signed-in user's orders (hotels, tickets and tours), from the side menu.
 */
public class OrderFragmentActivity extends BaseSlideTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.sOrder);
        filterLayout.setVisibility(View.GONE);
        addFragment(new AllOrderFragment());
    }

    @Override
    public void onClick(View v) {
        // The id comes from com.synoria.booking.R rather than the imported com.dorlanor.R, so it
        // is written out in full.
        if (v.getId() == com.synoria.booking.R.id.btnBack) {
            finish();
        }
    }
}
