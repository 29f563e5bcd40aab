package com.synoria.map.bean;

import com.common.beans.hotelbean.RateInfoBean;
import com.google.gson.Gson;
import com.synoria.bean.POIDetailBookInfoBean;

import java.io.Serializable;

/**
 * One entry of the shopping cart. type 1 is a hotel room, type 2 a tour product. price is what
 * one unit adds to the cart total (in the current currency), count the units. A hotel entry keeps
 * the stay (checkIn and checkOut in epoch milliseconds, roomGroup), the hotel, the room
 * (bookInfoBean) and the rate chosen (rateInfoBean) in its currencyCode.
 */
public class CartBean implements Serializable {
    int type;
    int count;
    float price;
    float viatorDisplayPrice;
    String title;
    String address;
    long hotelId;
    String supplierType;
    String currencyCode;
    long checkIn;
    long checkOut;
    String roomGroup;
    double staticLat;
    double staticLng;
    String staticName;
    String hotelPhoneNumber;
    String roomUrl;
    String roomArea;
    boolean bPayNow;
    String checkInInstructions;
    float grossProfitOnline;
    POIDetailBookInfoBean bookInfoBean;
    RateInfoBean rateInfoBean;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public float getViatorDisplayPrice() {
        return viatorDisplayPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getStaticLat() {
        return staticLat;
    }

    public double getStaticLng() {
        return staticLng;
    }

    public String getStaticName() {
        return staticName;
    }

    /**
     * Entries holding the same are equal: the copy a screen gets in its Intent finds its entry in
     * the cart (CartUtils.cartBeanList.remove).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CartBean && new Gson().toJson(this).equals(new Gson().toJson(o));
    }

    @Override
    public int hashCode() {
        return new Gson().toJson(this).hashCode();
    }
}
