package com.synoria.utils;

/**
 * The last position fix (a single table row, saved by OperDb.saveGPSData, read by getGPSData).
 */
public class GPSDataDef {
    private double lat;
    private double lng;

    public GPSDataDef() {
    }

    public GPSDataDef(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double GetLat() {
        return lat;
    }

    public double GetLong() {
        return lng;
    }
}
