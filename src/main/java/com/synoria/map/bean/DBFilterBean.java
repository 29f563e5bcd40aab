package com.synoria.map.bean;

/**
 * A list screen's filter saved for one city (table DBFilterBean, one row per cityId and type).
 * type: 1 restaurants, 2 hotels, 3 tours, 4 attractions. checkIn and checkOut are epoch
 * milliseconds; roomGroup lists the rooms' guests as the hotel search sends them.
 */
public class DBFilterBean {
    private int id;
    private int cityId;
    private int type;
    private long checkIn;
    private long checkOut;
    private int adultCount;
    private int childCount;
    private String roomGroup;
    private int maxCoupon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(long checkIn) {
        this.checkIn = checkIn;
    }

    public long getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(long checkOut) {
        this.checkOut = checkOut;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getRoomGroup() {
        return roomGroup;
    }

    public void setRoomGroup(String roomGroup) {
        this.roomGroup = roomGroup;
    }

    public void setMaxCoupon(int maxCoupon) {
        this.maxCoupon = maxCoupon;
    }
}
