package com.dorlanor.bean;

/**
 * A trip in a list of an online-map server reply: what a travel book has (a trip comes with a
 * pictureId instead of a mainphoto), with the trip's price and places.
 */
public class TripBaseDetail extends TravelbookBaseDetail {

    private long pictureId;
    private int price;
    private int currencyUnit;
    private int discount;
    private String poiSequence;
    private String bookId;

    public long getPictureId() {
        return pictureId;
    }

    public int getPrice() {
        return price;
    }

    public int getCurrencyUnit() {
        return currencyUnit;
    }

    public int getDiscount() {
        return discount;
    }

    public String getPoiSequence() {
        return poiSequence;
    }

    public String getBookId() {
        return bookId;
    }
}
