package com.synoria.map.fragments;

import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;

/**
 * Search screen tab: the brands (chains of shops and restaurants) to list around the search centre.
 */
public class NearbyBrandFragment extends NearbyListFragment {

    @Override
    protected SearchResultItem[] loadItems() {
        return CTopWnd.GetNearbyBrandList();
    }
}
