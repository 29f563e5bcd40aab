package com.synoria.booking.login.beans;

import java.io.Serializable;

/**
 * A user account as the server sends it (Gson fills the fields by name) and as the phone keeps it
 * (UserOperDb). A driver's account also carries the car and licences.
 */
public class UserInfoBean implements Serializable {

    /** The account's id. */
    private long userId;
    private String nickName;
    /** Url of the avatar on the server. */
    private String image;
    /** Path of the avatar downloaded to the phone. */
    private String nativeImageUrl;
    /** Dialling code with its plus, for example "+33". */
    private String countryCode;
    private String mobile;
    private String email;
    /** MD5 of the password. */
    private String password;
    /** 0 unknown, 1 male, 2 female. */
    private int gender;
    private String lastName;
    private String firstName;
    /** Birth date in milliseconds. */
    private long birthDate;
    /** Bits of the account's roles (see SettingUtil.isUserType). */
    private int userType;
    private int miles;
    /** Average rating passengers gave, 0 to 5. */
    private float rank;
    /** Number of trips done. */
    private int trades;
    private String driverLicenseNum;
    private String driverLicensePostcode;
    /** "cardriver" for a driver with a car rather than a taxi. */
    private String taxiLicenseNum;
    private String taxiLicensePostcode;
    private String plateNum;
    /** The car's maker. */
    private String constructor;
    private String model;
    private String company;
    private String color;
    private int seatNum;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNativeImageUrl() {
        return nativeImageUrl;
    }

    public void setNativeImageUrl(String nativeImageUrl) {
        this.nativeImageUrl = nativeImageUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public float getRank() {
        return rank;
    }

    public int getTrades() {
        return trades;
    }

    public String getDriverLicenseNum() {
        return driverLicenseNum;
    }

    public String getDriverLicensePostcode() {
        return driverLicensePostcode;
    }

    public String getTaxiLicenseNum() {
        return taxiLicenseNum;
    }

    public String getTaxiLicensePostcode() {
        return taxiLicensePostcode;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getConstructor() {
        return constructor;
    }

    public String getModel() {
        return model;
    }

    public String getCompany() {
        return company;
    }

    public String getColor() {
        return color;
    }

    public int getSeatNum() {
        return seatNum;
    }

    /**
     * The number to dial: the country code and the mobile joined, for example "+33612345678".
     */
    public String getMobileWithCountryCode() {
        return (countryCode == null ? "" : countryCode) + (mobile == null ? "" : mobile);
    }
}
