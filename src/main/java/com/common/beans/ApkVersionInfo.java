package com.common.beans;

import java.util.List;

/**
 * The app version part of the version file: the version code from which users are asked to
 * update, and the release notes. Filled by Gson, so the field names are the file's keys.
 */
public class ApkVersionInfo {
    private int checkNewVersion;
    private List<ApkUpdateInfo> updateInfos;

    public int getCheckNewVersion() {
        return checkNewVersion;
    }

    public List<ApkUpdateInfo> getUpdateInfos() {
        return updateInfos;
    }
}
