package com.synoria.bean;

import com.common.beans.CommonMPoint;

/**
 * A point on the map in Mercator metres, as the map engine takes and returns it.
 */
public class MPoint extends CommonMPoint {

    public MPoint() {
        super(0, 0);
    }

    public MPoint(float x, float y) {
        super(x, y);
    }
}
