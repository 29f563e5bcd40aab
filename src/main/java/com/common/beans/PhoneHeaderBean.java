package com.common.beans;

/**
 * The request header describing this phone: device id and app version.
 */
public class PhoneHeaderBean {
    private final String deviceId;
    private final String appVersion;

    public PhoneHeaderBean(String deviceId, String appVersion) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
