package com.synoria.taxi.bean;

/**
 * The account the phone signs in with: the last mobile, its dialling code and the MD5 of its
 * password. UserOperDb keeps one.
 */
public class DefaultUser {
    private String countryCode;
    private String mobile;
    private String password;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
