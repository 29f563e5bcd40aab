package com.common.beans;

import java.util.List;

/**
 * A continent of the map list, or the group of voice packages.
 */
public class State {
    private String stateName;
    private List<Country> countryList;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<Country> countryList) {
        this.countryList = countryList;
    }
}
