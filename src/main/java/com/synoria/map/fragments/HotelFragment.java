package com.synoria.map.fragments;

import com.synoria.map.bean.FilterConditionBean;

/**
 * The hotel list of HotelListActivity: SleepFragment under the names that screen calls, with its
 * sort codes, which are PoiLogic.sortSearchListHotel's (0 most reviewed, 1 best ranked, 2
 * nearest, 3 best discount, 4 price high to low, 5 price low to high, 6 stars, 7 name).
 */
public class HotelFragment extends SleepFragment {

    @Override
    public void sort(int position) {
        sortByPoiType(position);
    }

    /**
     * Takes the filter screen's stars, prices and distance; the guests and dates come through
     * changeDateAndPeople, which reads their changed flags.
     */
    public void filterData(FilterConditionBean bean) {
        filter(bean, false);
    }

    public void changeDateAndPeople(FilterConditionBean bean) {
        filter(bean);
    }

    /**
     * Asks for the hotels around the filter's (new) centre.
     */
    public void changeMapCenter(FilterConditionBean bean) {
        searchAround(bean);
    }

    public void changeLocalFlush() {
        resetData();
    }

    public void jump2Map() {
        jumpToMap();
    }
}
