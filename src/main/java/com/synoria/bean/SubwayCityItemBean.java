package com.synoria.bean;

import java.io.Serializable;

/**
 * A city with a subway network, as the map engine lists it; passed between the subway screens as
 * an intent extra.
 */
public class SubwayCityItemBean implements Serializable {
    public int nCityId;
    public String strCityName;
}
