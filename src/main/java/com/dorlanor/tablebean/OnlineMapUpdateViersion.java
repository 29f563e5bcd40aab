package com.dorlanor.tablebean;

/**
 * The last online map update version received from the server (a single table row).
 */
public class OnlineMapUpdateViersion {
    private int id;
    private int updateVersion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }
}
