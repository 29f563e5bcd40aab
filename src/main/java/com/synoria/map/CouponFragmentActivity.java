package com.synoria.map;

import com.common.utils.POITYPE;

/**
 * The shops (and their offers) around the map centre, opened from a travel book; a
 * NewNearbyFragmentActivity list of the shopping type.
 */
public class CouponFragmentActivity extends NewNearbyFragmentActivity {

    @Override
    protected int getPoiType() {
        return POITYPE.POITYPE_SHOPPING;
    }
}
