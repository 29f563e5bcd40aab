package com.synoria.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synoria.booking.R;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.synoria.map.fragments.PhotoNearbyFragment;
import com.synoria.map.fragments.WorldMomentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos users took around the map centre (PhotoNearbyFragment) and the moments posted
 * around it (WorldMomentFragment), one tab each; "selectPage" is the tab shown first.
 */
public class PhotoFragmentActivity extends BaseSlideTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.sPhotos);
        setRightBtnGone();
        hideSearchIcon();
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new PhotoNearbyFragment());
        pages.add(new WorldMomentFragment());
        setFragmentTabs(pages, new int[]{R.drawable.icon_take_photo, R.drawable.icon_snapshot},
                new int[]{R.string.sPhotos, R.string.sMoments}, getIntent().getIntExtra("selectPage", 0));
    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
