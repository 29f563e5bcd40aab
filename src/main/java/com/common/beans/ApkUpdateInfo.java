package com.common.beans;

/**
 * The release note of a new app version in one language, as the version file gives it.
 */
public class ApkUpdateInfo {
    private String lanType; // "CN", "EN" or "FR"
    private String updateInfo;

    public String getLanType() {
        return lanType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
