package com.synoria.map.fragments;

import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;

/**
 * Search screen tab: the place types (sights, restaurants, hotels...) to list around the search centre.
 */
public class NearbyPlaceFragment extends NearbyListFragment {

    @Override
    protected SearchResultItem[] loadItems() {
        return CTopWnd.GetNearbyTypeList();
    }
}
