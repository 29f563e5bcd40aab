package com.synoria.taxi.bean;

/**
 * A row of the dialling code list: a country (ISO abbreviation, name) and its code; a row whose
 * name is a single letter heads the countries under that letter.
 */
public class IDDCodeBean {
    private String countryAbbreviation;
    private String countryName;
    private String phoneCode;

    public String getCountryAbbreviation() {
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
