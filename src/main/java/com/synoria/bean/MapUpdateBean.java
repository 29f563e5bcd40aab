package com.synoria.bean;

/**
 * One map package of the version file: the newest navigation data version on the server, its size
 * in MB and the date of the newest package. Filled by Gson, so the field names are the file's
 * keys.
 */
public class MapUpdateBean {
    private int id;
    private int navVersion;
    private long navSize;
    private String onlineDate;

    public int getId() {
        return id;
    }

    public int getNavMapVersion() {
        return navVersion;
    }

    public long getNavMapSize() {
        return navSize;
    }

    public String getOnlineDate() {
        return onlineDate;
    }
}
