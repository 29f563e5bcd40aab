package com.common.beans;

/**
 * A map point (engine coordinates) in the status the app shares with the other Boobuz apps.
 */
public class CommonMPoint {
    public float x;
    public float y;

    public CommonMPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
