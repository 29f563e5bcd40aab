/*
 * Read-only record of one review. Only getters are declared, each returning its field as stored.
 */
package com.dorlanor.bean;

/**
 * A review of a place in an online-map server reply.
 */
public class ReviewBean {

    private long ownerId;
    private String description;
    private String summary;
    /**
     * rank is a float and like an int, matching the rank and like fields of GuidBaseInfo.
     */
    private float rank;
    private int like;
    /**
     * publishDate stays a String; no date parsing or format is applied in this class.
     */
    private String publishDate;
    private String photoArr;
    private String photoPath;

    public long getOwnerId() {
        return ownerId;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public float getRank() {
        return rank;
    }

    public int getLike() {
        return like;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPhotoArr() {
        return photoArr;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
