package com.synoria.map.bean;

import android.content.Context;

import com.synoria.utils.DateUtils;

/**
 * A paid hotel booking shown in a hotel order list: the hotel, the price in the current
 * currency, when it was booked (bookingDate, milliseconds) and the stay (checkIn and checkOut,
 * milliseconds).
 */
public class HotelOrderBean {
    private String hotelName;
    private String address;
    private float price;
    private long bookingDate;
    private long checkIn;
    private long checkOut;

    public String getHotelName() {
        return hotelName;
    }

    public String getAddress() {
        return address;
    }

    public float getPrice() {
        return price;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    /**
     * The stay in one line, e.g. "12.03.2025 - 14.03.2025".
     */
    public String getSimpleOrderInfo(Context context) {
        return DateUtils.getTimeStr(checkIn, DateUtils.TIME_FORMAT_TWO) + " - "
                + DateUtils.getTimeStr(checkOut, DateUtils.TIME_FORMAT_TWO);
    }
}
