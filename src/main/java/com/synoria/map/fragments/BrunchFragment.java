package com.synoria.map.fragments;

import com.common.utils.POITYPE;

/**
 * The tab of the restaurant list that lists brunch places.
 */
public class BrunchFragment extends RestaurantFragment {

    @Override
    protected int getDataType() {
        return POITYPE.TOURIST_BRUNCH;
    }

    @Override
    protected int getTypeNameId() {
        return com.dorlanor.R.string.sBrunch;
    }
}
