package com.synoria.bean;

/**
 * A point as latitude and longitude in degrees.
 */
public class LatLngPoint {
    public double dlat;
    public double dlng;
}
