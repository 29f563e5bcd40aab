package com.common.download;

import java.util.ArrayList;
import java.util.List;

/**
 * The maps one app (by package name) is downloading, as written to the file shared by the Boobuz
 * apps.
 */
public class ApkDownloadMapInfo {
    private String packageName;
    private List<MapDownloadFileInfo> mapInfos = new ArrayList<MapDownloadFileInfo>();

    public ApkDownloadMapInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<MapDownloadFileInfo> getMapInfos() {
        return mapInfos;
    }
}
