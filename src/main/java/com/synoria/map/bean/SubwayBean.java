package com.synoria.map.bean;

/**
 * A row of the subway station lists: an engine station or a saved history entry.
 */
public abstract class SubwayBean {

    /** The station name the lists show and index by letter. */
    public abstract String getSubwayName();
}
