package com.synoria.map.bean;

import java.io.Serializable;

/**
 * One of the user's own trips (table TripRecordBean of OperDb): its name and its day (epoch
 * milliseconds). Its places are TripDetailBean rows whose parentID is its id.
 */
public class TripRecordBean implements Serializable {
    private int id;
    private String tPlaceName;
    private long tripTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String gettPlaceName() {
        return tPlaceName;
    }

    public void settPlaceName(String tPlaceName) {
        this.tPlaceName = tPlaceName;
    }

    public long getTripTime() {
        return tripTime;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }
}
