package com.common.beans;

import java.io.Serializable;

/**
 * One downloadable city package of the map list. DownloadInfo carries it through service intents,
 * so it is Serializable.
 */
public class CityItemInfo implements Serializable {
    private String title;
    private String mapSize; // size in MB, as the map list gives it
    private String continent;
    private String cityList;
    private int cityId;
    private long completeSize; // bytes downloaded so far
    private long totalSize; // bytes of the whole package
    private String onLineDate; // date of the newest package on the server
    private String onlineMapSize; // size text of the newest package on the server

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMapSize() {
        return mapSize;
    }

    public void setMapSize(String mapSize) {
        this.mapSize = mapSize;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCityList() {
        return cityList;
    }

    public void setCityList(String cityList) {
        this.cityList = cityList;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getOnLineDate() {
        return onLineDate;
    }

    public void setOnLineDate(String onLineDate) {
        this.onLineDate = onLineDate;
    }

    public String getOnlineMapSize() {
        return onlineMapSize;
    }

    public void setOnlineMapSize(String onlineMapSize) {
        this.onlineMapSize = onlineMapSize;
    }
}
