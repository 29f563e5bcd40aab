/*
 * Event object that tells listeners what happened to map downloads. It carries flags for a state
 * change, pausing all downloads, keeping data, an existing download, deleting data and an update,
 * plus a download state and a city id. Every field starts as false or 0, so a sender only needs to
 * set the parts that apply.
 */
package com.common.beans;

public class MapDownloadEvent {
    private boolean isChangeDownloadState; // 是否改变下载状态
    private boolean isPauseAll;// 是否是全部暂停


    private int downloadState;// 下载状态
    private boolean isFlushData;// 是否保存数据
    private boolean isExistDownload;// 是否存在

	/**
	 * These are set to false on purpose, which is the same as Java's default.
	 */
	private boolean isDeleteData = false;
	private boolean isUpdate = false;

	/**
	 * Zero until set, so a listener can't tell an unset city from a city id of 0.
	 */
	private int cityId;


    public boolean isChangeDownloadState() {
        return isChangeDownloadState;
    }

    public void setChangeDownloadState(boolean changeDownloadState) {
        isChangeDownloadState = changeDownloadState;
    }

    public boolean isPauseAll() {
        return isPauseAll;
    }

    public void setPauseAll(boolean pauseAll) {
        isPauseAll = pauseAll;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

	public boolean isFlushData() {
		return isFlushData;
	}

	public void setFlushData(boolean flushData) {
		isFlushData = flushData;
	}

	public boolean isExistDownload() {
		return isExistDownload;
	}

	public void setExistDownload(boolean existDownload) {
		isExistDownload = existDownload;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public boolean isDeleteData() {
		return isDeleteData;
	}

	public void setDeleteData(boolean deleteData) {
		isDeleteData = deleteData;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCityId() {
		return cityId;
	}
}
