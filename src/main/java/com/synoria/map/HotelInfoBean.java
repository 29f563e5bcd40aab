package com.synoria.map;

import com.synoria.map.bean.HotelListBean;

/**
 * A hotel list answer (HotelListResponse), read by Gson: keep the field names.
 */
public class HotelInfoBean {
    private HotelListBean HotelList;

    public HotelListBean getHotelList() {
        return HotelList;
    }
}
