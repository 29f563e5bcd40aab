package com.synoria.map.bean;

/**
 * A route point picked for the route plan (RouteLogic): position (Mercator), name and place id.
 */
public class RouteBean {
    private float x;
    private float y;
    private String name;
    private long poiId;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }
}
