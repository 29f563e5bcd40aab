package com.common.jnibean;

/**
 * The map engine's answer to "where is the search centre": the name of the place at the centre
 * and the name of the city it lies in.
 */
public class SearchCenterAndCity {
    public String searchcentername;
    public String cityname;
}
