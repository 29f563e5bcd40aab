/*
 * Holds the guest's first and last name and the payment card's number, identifier and expiry month
 * and year as plain strings, with one getter and one setter per field. Nothing here checks, trims
 * or formats a value, so whatever a setter receives, null included, is returned unchanged.
 */
package com.synoria.map.bean;

import java.io.Serializable;

/**
 * The person a hotel booking is made for and the card it is paid with, as the booking is sent;
 * in a booked room (HotelConfirmationBean) only the names come back.
 */
public class ReservationInfo implements Serializable {
    private String firstName;
    private String lastName;
    /**
     * Kept as text, so leading zeros and any separators typed survive as given; no digit count or
     * pattern is enforced here.
     */
    private String creditCardNumber;
    private String creditCardIdentifier;
    /**
     * Month and year are separate strings with no range or length rule in this class, so the
     * caller must fill both in the form the booking expects.
     */
    private String creditCardExpirationMonth;
    private String creditCardExpirationYear;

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

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCreditCardIdentifier() {
        return creditCardIdentifier;
    }

    public void setCreditCardIdentifier(String creditCardIdentifier) {
        this.creditCardIdentifier = creditCardIdentifier;
    }

    public String getCreditCardExpirationMonth() {
        return creditCardExpirationMonth;
    }

    public void setCreditCardExpirationMonth(String creditCardExpirationMonth) {
        this.creditCardExpirationMonth = creditCardExpirationMonth;
    }

    public String getCreditCardExpirationYear() {
        return creditCardExpirationYear;
    }

    public void setCreditCardExpirationYear(String creditCardExpirationYear) {
        this.creditCardExpirationYear = creditCardExpirationYear;
    }
}
