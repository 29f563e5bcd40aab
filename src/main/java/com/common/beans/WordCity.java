package com.common.beans;

import java.util.List;

/**
 * The downloadable map list: continents (states) with their countries and cities.
 */
public class WordCity {
    private String version;
    private List<State> stateList;

    public void setVersion(String version) {
        this.version = version;
    }

    public List<State> getStateList() {
        return stateList;
    }

    public void setStateList(List<State> stateList) {
        this.stateList = stateList;
    }
}
