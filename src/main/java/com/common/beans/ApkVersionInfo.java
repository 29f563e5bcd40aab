package com.common.beans;

/**
 * The app version part of the version file: the version code from which users are asked to
 * update. Filled by Gson, so the field name is the file's key.
 */
public class ApkVersionInfo {
    private int checkNewVersion;

    public int getCheckNewVersion() {
        return checkNewVersion;
    }
}
