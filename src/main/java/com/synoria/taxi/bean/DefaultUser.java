package com.synoria.taxi.bean;

/**
 * The account the phone signs in with: the last mobile, its dialling code and the MD5 of its
 * password. UserOperDb keeps one.
 */
public class DefaultUser {
    private long userId;
    private String countryCode;
    private String mobile;
    private String password;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
