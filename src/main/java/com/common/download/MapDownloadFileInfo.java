package com.common.download;

/**
 * A map that an app asked to download, as written to the file shared by the Boobuz apps.
 */
public class MapDownloadFileInfo {
    private int cityId;
    private String packageVersion;
    private String title;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
