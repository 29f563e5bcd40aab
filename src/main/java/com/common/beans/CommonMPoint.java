package com.common.beans;

import java.io.Serializable;

/**
 * A point on the map in the engine's Mercator metres, as the common code has it (for example in
 * the status the app shares with the other apps); the app's MPoint is one.
 */
public class CommonMPoint implements Serializable {
    public float x;
    public float y;

    public CommonMPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
