package com.synoria.map.fragments;

import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;

/**
 * Search screen tab: the safety places (hospitals, pharmacies, police) to list around the search centre.
 */
public class SecurityFragment extends NearbyListFragment {

    @Override
    protected SearchResultItem[] loadItems() {
        return CTopWnd.GetSecurityTypeList();
    }
}
