/*
 * Holds the four parts of a card's billing address as plain text, each null until set, with no
 * check on format.
 */
package com.synoria.map.bean;

import java.io.Serializable;

/**
 * The billing address of the card a hotel booking is paid with.
 */
public class AddressInfoBean implements Serializable {
    /**
     * The class is Serializable, so these fields go with it when it is passed whole between
     * screens in an Intent or Bundle.
     */
    private String address1;
    private String city;
    private String countryCode;
    private String postalCode;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
