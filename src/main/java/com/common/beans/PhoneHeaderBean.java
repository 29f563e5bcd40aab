package com.common.beans;

/**
 * The request header describing this phone: device id, app version, app language index
 * (0 Chinese, 1 English, 2 French) and platform.
 */
public class PhoneHeaderBean {
    private final String deviceId;
    private final String appVersion;
    private final int language;
    private final String platform = "android";

    public PhoneHeaderBean(String deviceId, String appVersion, int language) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.language = language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getLanguage() {
        return language;
    }

    public String getPlatform() {
        return platform;
    }
}
