package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

/**
 * One hotel of a hotel list answer (HotelList.HotelSummary), read by Gson: keep the field names.
 * The shown prices come from the first rate of the first room; days is the stay length the
 * caller asked for.
 */
public class HotelSummary implements Serializable {
    private long hotelId;
    private String name;
    private String address1;
    private float hotelRating;
    private String shortDescription;
    private String lowRate;
    private String rateCurrencyCode;
    private double latitude;
    private double longitude;
    private float proximityDistance;
    private String proximityUnit;
    private String thumbNailUrl;
    private float grossProfitOnline;
    private RoomRateDetailsListBean RoomRateDetailsList;
    private int days;

    public long getHotelId() {
        return hotelId;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public float getHotelRating() {
        return hotelRating;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLowRate() {
        return lowRate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getProximityDistance() {
        return proximityDistance;
    }

    public String getProximityUnit() {
        return proximityUnit;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public float getGrossProfitOnline() {
        return grossProfitOnline;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Price of one night: the stay total less its taxes and fees, divided by the days, when both
     * are known (so it compares with the base price, which has none), else the average nightly
     * rate, else the low rate; 0 when none is given.
     */
    public float getDisplayPrice() {
        ChargeableRateInfo rate = firstRate();
        if (rate != null) {
            if (rate.getTotal() > 0 && days > 0) {
                return (rate.getTotal() - rate.getSurchargeTotal()) / days;
            }
            if (rate.getAverageRate() > 0) {
                return rate.getAverageRate();
            }
        }
        try {
            return lowRate == null ? 0 : Float.parseFloat(lowRate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Nightly price before discount: the average base rate when given, else the shown price.
     */
    public float getBasePrice() {
        ChargeableRateInfo rate = firstRate();
        return rate != null && rate.getAverageBaseRate() > 0 ? rate.getAverageBaseRate() : getDisplayPrice();
    }

    /**
     * Percent of the base price that is paid: 100 means no discount, 80 a 20% discount.
     */
    public int getCoupon() {
        float base = getBasePrice();
        float price = getDisplayPrice();
        if (base <= 0 || price <= 0 || price >= base) {
            return 100;
        }
        return Math.round(price * 100 / base);
    }

    /**
     * Rooms left at the first rate, 0 when unknown.
     */
    public int getCurrentAlloment() {
        RoomRateDetails room = firstRoom();
        return room == null ? 0 : room.getCurrentAllotment();
    }

    /**
     * Currency of the shown price: the rate's, else the hotel's rate currency.
     */
    public String getCurrencyCode() {
        ChargeableRateInfo rate = firstRate();
        return rate != null && rate.getCurrencyCode() != null ? rate.getCurrencyCode() : rateCurrencyCode;
    }

    private RoomRateDetails firstRoom() {
        List<RoomRateDetails> rooms = RoomRateDetailsList == null ? null : RoomRateDetailsList.getRoomRateDetails();
        return rooms == null || rooms.isEmpty() ? null : rooms.get(0);
    }

    private ChargeableRateInfo firstRate() {
        RoomRateDetails room = firstRoom();
        RateInfoBean rate = room == null ? null : room.getFirstRate();
        return rate == null ? null : rate.getChargeableRateInfo();
    }
}
