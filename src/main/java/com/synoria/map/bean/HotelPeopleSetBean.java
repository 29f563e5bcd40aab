package com.synoria.map.bean;

import java.io.Serializable;

/**
 * The guests of one hotel room: adults, children, and the children's ages as the age picker
 * writes them, comma-separated (e.g. "<1,7").
 */
public class HotelPeopleSetBean implements Serializable {
    private int adultCount;
    private int childCount;
    private String childAge;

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

    public String getChildAge() {
        return childAge;
    }

    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }
}
