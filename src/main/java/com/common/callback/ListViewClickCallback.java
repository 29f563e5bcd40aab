package com.common.callback;

/**
 * A tap on a city of the city list.
 */
public interface ListViewClickCallback {
    /**
     * cityId is the city (package) id of the tapped row.
     */
    void getClickInfo(int cityId);
}
