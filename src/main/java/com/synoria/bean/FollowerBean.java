package com.synoria.bean;

import java.io.Serializable;

/**
 * A user the logged-in user follows, with the last position he shared (lat/lng) and the place he
 * shared it at.
 */
public class FollowerBean implements Serializable {
    private long id;
    private String nickName;
    private double lat;
    private double lng;
    private long poiId;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getPoiId() {
        return poiId;
    }
}
