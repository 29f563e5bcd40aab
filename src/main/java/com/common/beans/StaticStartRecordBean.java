/*
 * Holds one start record for storage and sending; the class only stores values. getDeviceId and
 * setDeviceId read and write the field id, so the device id lives under that field name and the
 * accessors' names differ from it. lat and lng are boxed Double and can be null when no position
 * is known, while the int and long fields fall back to 0.
 */
package com.common.beans;

/**
 * One app start record (table row), kept until the server has accepted it. The device id is the
 * row key (column id), as StaticStartRecordDb deletes a sent record by the device id.
 */
public class StaticStartRecordBean {
    /**
     * Renaming this field changes the stored key, since the device id is kept here and nowhere
     * else.
     */
    private String id;
    private Double lat;
    private Double lng;
    private int cityId;
    private int countryId;
    private String appChannel;
    private String appVersion;
    /**
     * platform and type are int codes that this class does not check.
     */
    private int platform;
    private String phoneBrand;
    private String phoneModel;
    /**
     * createDate is a long, with no unit fixed by this class.
     */
    private long createDate;
    private int type;

    public String getDeviceId() {
        return id;
    }

    public void setDeviceId(String deviceId) {
        this.id = deviceId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
