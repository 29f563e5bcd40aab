/*
 * Read-only record of one travel book. Only getters are declared, each returning its field as
 * stored. Its rank, like, readNumber, reviewNumber, summary and photoPath match fields of the
 * guide beans GuidBaseInfo and GuidImgInfo.
 */
package com.dorlanor.bean;

/**
 * A travel book in a list of an online-map server reply.
 */
public class TravelbookBaseDetail {

    private long id;
    private int type;
    private long adminId;
    /**
     * Names come in ZH, EN and FR variants only; there is no plain name or PY field as in PoiBean.
     */
    private String nameZH;
    private String nameEN;
    private String nameFR;
    private float x;
    private float y;
    private String summary;
    private String photoPath;
    /**
     * mainphoto is lower-case here, so its getter is getMainphoto, not getMainPhoto as in
     * GuidImgInfo.
     */
    private long mainphoto;
    private float rank;
    private int like;
    private int readNumber;
    private int reviewNumber;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getNameZH() {
        return nameZH;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameFR() {
        return nameFR;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getSummary() {
        return summary;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public long getMainphoto() {
        return mainphoto;
    }

    public float getRank() {
        return rank;
    }

    public int getLike() {
        return like;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }
}
