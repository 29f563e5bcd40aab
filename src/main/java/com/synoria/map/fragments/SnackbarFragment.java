package com.synoria.map.fragments;

import com.common.utils.POITYPE;

/**
 * The tab of the restaurant list that lists snack bars.
 */
public class SnackbarFragment extends RestaurantFragment {

    @Override
    protected int getDataType() {
        return POITYPE.TOURIST_SNACKBAR;
    }

    @Override
    protected int getTypeNameId() {
        return com.dorlanor.R.string.sSnackBar;
    }
}
