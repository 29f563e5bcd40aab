/*
 * Records one subway station picked earlier, with its station id, its map package id and the time
 * it was recorded, and hands its stored name to the station lists through getSubwayName.
 */
package com.synoria.map.bean;

/**
 * A subway station picked before, saved per map package (table SubwayHistoryBean).
 */
public class SubwayHistoryBean extends SubwayBean {
    /**
     * Has no accessor in this class, so it stays 0 unless set from outside.
     */
    private int id;
    private int stationId;
    private int mapPackageId;
    private long recordTime;
    private String subwayName;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getMapPackageId() {
        return mapPackageId;
    }

    public void setMapPackageId(int mapPackageId) {
        this.mapPackageId = mapPackageId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns the stored name as is; null until setSubwayName is called.
     */
    @Override
    public String getSubwayName() {
        return subwayName;
    }

    public void setSubwayName(String subwayName) {
        this.subwayName = subwayName;
    }
}
