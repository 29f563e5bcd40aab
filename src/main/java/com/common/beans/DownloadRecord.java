package com.common.beans;

/**
 * Database row of a map or voice package in the download queue, so the queue survives a restart.
 * Table and columns are named after this class and its fields.
 */
public class DownloadRecord {
    private int id;
    private int cityId;
    private int downloadState;
    private long completeSize;
    private long totalSize;
    private String packageVersion;
    private String title;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
