package com.synoria.map.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The map app's name for com.common.download.PagerSlidingTabAdapter: one page per fragment.
 */
public class PagerSlidingTabAdapter extends com.common.download.PagerSlidingTabAdapter {

    public PagerSlidingTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
