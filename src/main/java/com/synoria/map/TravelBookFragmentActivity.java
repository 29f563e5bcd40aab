/*
 * Sets up two tabs in the slide-tab base, one for friends and one for partners, with the filter
 * bar hidden. Both fragments get the flag type 0. The icon and title arrays follow the order of
 * the fragment list, and a back tap closes the screen.
 */
package com.synoria.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.synoria.map.fragments.FriendsFragment;
import com.synoria.map.fragments.PartnerFragment;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel books of the user's friends and of the partners, in two tabs. The lists are the
 * engine's and have no sort or filter.
 */
public class TravelBookFragmentActivity extends BaseSlideTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.sTravelBook);
        filterLayout.setVisibility(View.GONE);
        List<Fragment> fragments = new ArrayList<Fragment>();
        FriendsFragment friends = new FriendsFragment();
        // Both fragments get the same flag, 0; what it means is left to the fragments.
        friends.setFlagType(0);
        fragments.add(friends);
        PartnerFragment partners = new PartnerFragment();
        partners.setFlagType(0);
        fragments.add(partners);
        // Both arrays have two entries to match the two fragments, and both tabs use the same
        // icon. The strings come from the imported resource class, and the drawables come from the
        // booking one.
        setFragmentTabs(fragments, new int[]{com.synoria.booking.R.drawable.icon_main_travel_book,
                        com.synoria.booking.R.drawable.icon_main_travel_book},
                new int[]{R.string.sFriends, R.string.sPartners}, 0);
    }

    @Override
    public void onClick(View v) {
        // The back id comes from the booking resource class; clicks on anything else are ignored.
        if (v.getId() == com.synoria.booking.R.id.btnBack) {
            finish();
        }
    }
}
