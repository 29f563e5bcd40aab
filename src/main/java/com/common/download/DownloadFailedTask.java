package com.common.download;

/**
 * A map download that failed and is started again by itself once Wi-Fi is back.
 */
public class DownloadFailedTask {
    private final int cityId;

    public DownloadFailedTask(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }
}
