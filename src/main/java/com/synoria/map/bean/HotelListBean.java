package com.synoria.map.bean;

import com.common.beans.hotelbean.HotelSummary;

import java.util.List;

/**
 * The HotelList part of a hotel list answer, read by Gson: keep the field names.
 */
public class HotelListBean {
    private List<HotelSummary> HotelSummary;

    public List<HotelSummary> getHotelSummary() {
        return HotelSummary;
    }
}
