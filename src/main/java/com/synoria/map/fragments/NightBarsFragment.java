package com.synoria.map.fragments;

import com.common.utils.POITYPE;

/**
 * The tab of the restaurant list that lists night bars.
 */
public class NightBarsFragment extends RestaurantFragment {

    @Override
    protected int getDataType() {
        return POITYPE.TOURIST_NIGHTBARS;
    }

    @Override
    protected int getTypeNameId() {
        return com.dorlanor.R.string.sNightBars;
    }
}
