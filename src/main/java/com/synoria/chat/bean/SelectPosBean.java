package com.synoria.chat.bean;

import java.io.Serializable;

/**
 * A place picked for a post (on the map, from a search or the current position): its name, its
 * Mercator position and, when it is a known place, its poi id and poi type. Posted on EventBus
 * by the screen it was picked on.
 */
public class SelectPosBean implements Serializable {
    private String name;
    private float x;
    private float y;
    private long poiId;
    private int poiType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }
}
