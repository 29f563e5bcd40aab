package com.common.beans;

/**
 * The request header describing this phone: device id and app version, and the session the hotel
 * service opened for it (null until one is opened).
 */
public class PhoneHeaderBean {
    private final String deviceId;
    private final String appVersion;
    private String customerSessionId;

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

    public String getCustomerSessionId() {
        return customerSessionId;
    }

    public void setCustomerSessionId(String customerSessionId) {
        this.customerSessionId = customerSessionId;
    }
}
