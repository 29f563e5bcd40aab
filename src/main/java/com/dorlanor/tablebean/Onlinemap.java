package com.dorlanor.tablebean;

/**
 * One cached online map tile (table row), keyed by x, y and zoom level z.
 */
public class Onlinemap {
    private int x;
    private int y;
    private String z;
    /** Version of the tile data. */
    private int v;
    /** Map update version the tile was last checked against. */
    private int updateVersion;
    private byte[] mapData;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public byte[] getMapData() {
        return mapData;
    }

    public void setMapData(byte[] mapData) {
        this.mapData = mapData;
    }
}
