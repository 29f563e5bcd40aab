package com.synoria.map.bean;

import java.io.Serializable;

/**
 * What identifies a place of the map on the server: its name on the map and its position.
 */
public class Identify implements Serializable {
    private String poiName;
    private long poiLat;
    private long poiLng;

    public String getPoiName() {
        return poiName;
    }

    public long getPoiLat() {
        return poiLat;
    }

    public long getPoiLng() {
        return poiLng;
    }
}
