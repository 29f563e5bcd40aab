package com.synoria.map.bean;

import com.common.beans.hotelbean.BedTypeBean;

import java.io.Serializable;

/**
 * The guest a hotel room is booked for: the names (in Latin letters) and the bed type chosen.
 */
public class GuestInfoBean implements Serializable {
    private String firstName;
    private String lastName;
    private BedTypeBean bedTypeBean;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public BedTypeBean getBedTypeBean() {
        return bedTypeBean;
    }

    public void setBedTypeBean(BedTypeBean bedTypeBean) {
        this.bedTypeBean = bedTypeBean;
    }
}
