package com.synoria.map.bean;

/**
 * A station saved as home, work or one of three favourites of a map package (table
 * CommonSubwayBean). Types: 1 work, 2 home, 3 to 5 favourites.
 */
public class CommonSubwayBean {
    private int id;
    private int mapPackageId;
    private int stationId;
    private String subwayName;
    private int type;

    public int getMapPackageId() {
        return mapPackageId;
    }

    public void setMapPackageId(int mapPackageId) {
        this.mapPackageId = mapPackageId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setSubwayName(String subwayName) {
        this.subwayName = subwayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
