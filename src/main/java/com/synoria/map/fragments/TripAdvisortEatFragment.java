package com.synoria.map.fragments;

import com.common.utils.POITYPE;

/**
 * The tab of the restaurant list that lists restaurants of the TripAdvisor list.
 */
public class TripAdvisortEatFragment extends RestaurantFragment {

    @Override
    protected int getDataType() {
        return POITYPE.TOURIST_TripAdvisorEat;
    }
}
