/*
 * Collects a hotel post's details as text through setters only, so the object is written out as
 * one JSON value.
 */
package com.synoria.tripsharing.bean;

/**
 * The details of a hotel sharing post that go to the server as one JSON field (additionInfo).
 * Gson writes the fields under these names; unset ones are left out.
 */
public class SharingJsonBean {
    /**
     * Every field is a String, so numbers such as the price, star rating or guest count reach the
     * server as quoted JSON strings.
     */
    private String address;
    private String totalPrice;
    /**
     * Renaming any field changes the JSON key the server receives, since Gson writes each field
     * under its Java name.
     */
    private String totalPriceCurrency;
    private String star;
    private String totalGuest;
    private String offerPlace;
    private String gender;
    private String bedtype;
    private String roomName;
    private String roomSurface;
    private String roomSurfaceUnit;
    private String freeBreakfast;
    private String yourOffer;

    /**
     * A setter stores its argument unchanged; passing null clears a value set earlier, so that
     * field is left out of the JSON again.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalPriceCurrency(String totalPriceCurrency) {
        this.totalPriceCurrency = totalPriceCurrency;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setTotalGuest(String totalGuest) {
        this.totalGuest = totalGuest;
    }

    public void setOfferPlace(String offerPlace) {
        this.offerPlace = offerPlace;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBedtype(String bedtype) {
        this.bedtype = bedtype;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomSurface(String roomSurface) {
        this.roomSurface = roomSurface;
    }

    public void setRoomSurfaceUnit(String roomSurfaceUnit) {
        this.roomSurfaceUnit = roomSurfaceUnit;
    }

    public void setFreeBreakfast(String freeBreakfast) {
        this.freeBreakfast = freeBreakfast;
    }

    public void setYourOffer(String yourOffer) {
        this.yourOffer = yourOffer;
    }
}
