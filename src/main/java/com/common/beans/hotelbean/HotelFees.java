package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

/**
 * The fees a hotel collects at the property, as the hotel server sends them. The capitalised
 * field name is the JSON name.
 */
public class HotelFees implements Serializable {
    private List<HotelFeeBean> HotelFee;

    public List<HotelFeeBean> getHotelFee() {
        return HotelFee;
    }
}
