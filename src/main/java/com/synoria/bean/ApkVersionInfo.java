package com.synoria.bean;

import com.common.beans.ApkUpdateInfo;

import java.util.List;

/**
 * The app version part of the version file as this app reads it: the newest version code and the
 * release notes. Filled by Gson, so the field names are the file's keys.
 */
public class ApkVersionInfo {
    private int apkVersion;
    private List<ApkUpdateInfo> updateInfos;

    public int getApkVersion() {
        return apkVersion;
    }

    public List<ApkUpdateInfo> getUpdateInfos() {
        return updateInfos;
    }
}
