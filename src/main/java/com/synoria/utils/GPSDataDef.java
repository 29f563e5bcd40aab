package com.synoria.utils;

/**
 * The last position fix (a single table row, read by OperDb.getGPSData).
 */
public class GPSDataDef {
    private double lat;
    private double lng;

    public double GetLat() {
        return lat;
    }

    public double GetLong() {
        return lng;
    }
}
