package com.common.callback;

import com.common.views.CustomListView;

/**
 * A tap on a country of the expandable city list.
 */
public interface ExpandleListViewCallback {
    /**
     * statePos and countryPos locate the country; mapEtView is the list of its cities and isTTS
     * tells a voice package entry from a country.
     */
    void expandleListViewClickPos(int statePos, int countryPos, CustomListView mapEtView, boolean isTTS);
}
