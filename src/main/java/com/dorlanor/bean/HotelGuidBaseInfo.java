package com.dorlanor.bean;

/**
 * Base guide information of a hotel in an online-map server reply.
 */
public class HotelGuidBaseInfo {

    private long linkPoiId;
    private int cuisine;
    private int star;
    private int like;
    private int reviewNumber;
    private int readNumber;
    private float rank;
    private long mainPhoto;
    private String photoPath;
    private String summary;
    private long hotelId;

    public long getLinkPoiId() {
        return linkPoiId;
    }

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

    public long getMainPhoto() {
        return mainPhoto;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getSummary() {
        return summary;
    }

    public long getHotelId() {
        return hotelId;
    }
}
