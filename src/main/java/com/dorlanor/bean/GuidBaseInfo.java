package com.dorlanor.bean;

/**
 * Base guide information of a place in an online-map server reply: the linked place and its
 * image (GuidImgInfo), with its ratings, counts and summary.
 */
public class GuidBaseInfo extends GuidImgInfo {

    private int cuisine;
    private int star;
    private int like;
    private int reviewNumber;
    private int readNumber;
    private float rank;
    private String summary;
    private long hotelId;

    public int getCuisine() {
        return cuisine;
    }

    public int getStar() {
        return star;
    }

    public int getLike() {
        return like;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public float getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public long getHotelId() {
        return hotelId;
    }
}
