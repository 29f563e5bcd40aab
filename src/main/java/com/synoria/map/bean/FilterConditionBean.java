/*
 * Holds the screen's search state as plain fields, each with a getter and setter, plus
 * setDbFilterBean, which copies a city's saved stay and guests in one step. Nothing here checks
 * ranges or keeps fields consistent with each other: a checkIn after checkOut, or a minPrice above
 * maxPrice, is stored as given. The four change flags are written only through their setters, so
 * they stay set until a caller clears them.
 */
package com.synoria.map.bean;

import com.synoria.bean.MPoint;
import com.synoria.jnibean.AdminInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The search and filter conditions of a list screen (hotels, restaurants, attractions, tours),
 * handed to its fragments and filter screens. Prices are in the current currency; a maxPrice of 0
 * or at the top of the currency's range (FilterLogic) sets no upper limit. The *Change flags tell
 * the fragments what the last filter screen changed.
 */
public class FilterConditionBean implements Serializable {
    /**
     * Kept separately from centerName; setting one does not update the other.
     */
    private MPoint mPoint;
    private String centerName;
    private int cityId;
    private AdminInfo[] adminInfos;
    private AdminInfo selectAdmin;
    private long checkIn;
    private long checkOut;
    private int adultCount;
    private int childCount;
    /**
     * Stored on its own: nothing here derives it from adultCount and childCount, and
     * setDbFilterBean does not touch it.
     */
    private int peopleCount;
    private String roomGroup;
    /**
     * setDbFilterBean leaves both prices, selectStar, searchDistance and showNoVancy unchanged, so
     * loading a city's saved record keeps the price and star choices already made.
     */
    private int minPrice;
    private int maxPrice;
    private List<Integer> selectStar;
    private int searchDistance;
    private boolean showNoVancy;
    /**
     * Nothing in this class resets these flags; for example, after setHotelDateChanged(true),
     * isHotelDateChanged keeps returning true until setHotelDateChanged(false) is called.
     */
    private boolean centerChange;
    private boolean adminChange;
    private boolean hotelDateChanged;
    private boolean hotelPeopleChanged;

    /**
     * Takes the dates and guests saved for the city; a null record changes nothing.
     */
    public void setDbFilterBean(DBFilterBean db) {
        // Returning early keeps the current dates and guests, so a city without a saved record
        // keeps whatever the screen already had.
        if (db == null) {
            return;
        }
        // All five values are overwritten together, including a null roomGroup from the record, so
        // the stay and guests come from one record and are never mixed with the old ones.
        checkIn = db.getCheckIn();
        checkOut = db.getCheckOut();
        adultCount = db.getAdultCount();
        childCount = db.getChildCount();
        roomGroup = db.getRoomGroup();
    }

    public MPoint getmPoint() {
        return mPoint;
    }

    public void setmPoint(MPoint mPoint) {
        this.mPoint = mPoint;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to it show up in
     * this bean.
     */
    public AdminInfo[] getAdminInfos() {
        return adminInfos;
    }

    public void setAdminInfos(AdminInfo[] adminInfos) {
        this.adminInfos = adminInfos;
    }

    public AdminInfo getSelectAdmin() {
        return selectAdmin;
    }

    public void setSelectAdmin(AdminInfo selectAdmin) {
        this.selectAdmin = selectAdmin;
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

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRoomGroup() {
        return roomGroup;
    }

    public void setRoomGroup(String roomGroup) {
        this.roomGroup = roomGroup;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * The hotel star ratings to show; null or empty shows every rating.
     */
    public List<Integer> getSelectStar() {
        return selectStar;
    }

    /**
     * The list is kept by reference; later changes the caller makes to it change the filter too.
     */
    public void setSelectStar(List<Integer> selectStar) {
        this.selectStar = selectStar;
    }

    public int getSearchDistance() {
        return searchDistance;
    }

    public void setSearchDistance(int searchDistance) {
        this.searchDistance = searchDistance;
    }

    /**
     * Whether hotels without a free room are shown too.
     */
    public boolean isShowNoVancy() {
        return showNoVancy;
    }

    public void setShowNoVancy(boolean showNoVancy) {
        this.showNoVancy = showNoVancy;
    }

    public boolean isCenterChange() {
        return centerChange;
    }

    public void setCenterChange(boolean centerChange) {
        this.centerChange = centerChange;
    }

    public boolean isAdminChange() {
        return adminChange;
    }

    public void setAdminChange(boolean adminChange) {
        this.adminChange = adminChange;
    }

    public boolean isHotelDateChanged() {
        return hotelDateChanged;
    }

    public void setHotelDateChanged(boolean hotelDateChanged) {
        this.hotelDateChanged = hotelDateChanged;
    }

    public boolean isHotelPeopleChanged() {
        return hotelPeopleChanged;
    }

    public void setHotelPeopleChanged(boolean hotelPeopleChanged) {
        this.hotelPeopleChanged = hotelPeopleChanged;
    }
}
