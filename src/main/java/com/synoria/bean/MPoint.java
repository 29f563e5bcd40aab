package com.synoria.bean;

/**
 * A point on the map in Mercator metres, as the map engine takes and returns it.
 */
public class MPoint implements java.io.Serializable {
    public float x;
    public float y;

    public MPoint() {
    }

    public MPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
