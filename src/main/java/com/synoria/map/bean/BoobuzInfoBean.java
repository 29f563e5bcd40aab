package com.synoria.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's public profile (their "boobuz"), as the server sends it (Gson, by these field names):
 * who they are, where they are (lat/lng), their counters and the photos of their latest post.
 * photo is filled from photoJson by the list that shows it. permission: what the user allows the
 * asking user (a permission JSON text), when they ask with their id.
 */
public class BoobuzInfoBean implements Serializable {
    private long id;
    private String nickname;
    private String image;
    private int gender;
    private String country;
    private String summary;
    private String category;
    private int miles;
    private int likeNum;
    private int readNum;
    private int talkNum;
    private float rank;
    private long updateTime;
    private long poiId;
    private double lat;
    private double lng;
    private String photoJson;
    private List<PhotoInfo> photo;
    private String permission;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    public int getMiles() {
        return miles;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getTalkNum() {
        return talkNum;
    }

    public float getRank() {
        return rank;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getPoiId() {
        return poiId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPhotoJson() {
        return photoJson;
    }

    public String getPermission() {
        return permission;
    }

    public List<PhotoInfo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoInfo> photo) {
        this.photo = photo;
    }
}
