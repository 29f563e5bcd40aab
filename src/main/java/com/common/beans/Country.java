package com.common.beans;

import java.util.List;

/**
 * A country of the map list with its city packages. A voice package is listed as a country with
 * isTTS set, no cities and its size in MB.
 */
public class Country {
    private int countryId;
    private String countryName;
    private String countryIcon;
    private List<CityItemInfo> cityItemInfoList;
    private boolean isTTS;
    private int mapSize;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryIcon(String countryIcon) {
        this.countryIcon = countryIcon;
    }

    public List<CityItemInfo> getCityItemInfoList() {
        return cityItemInfoList;
    }

    public void setCityItemInfoList(List<CityItemInfo> cityItemInfoList) {
        this.cityItemInfoList = cityItemInfoList;
    }

    public boolean isTTS() {
        return isTTS;
    }

    public void setTTS(boolean TTS) {
        isTTS = TTS;
    }

    public int getMapSize() {
        return mapSize;
    }

    public void setMapSize(int mapSize) {
        this.mapSize = mapSize;
    }
}
