/*
 * Describes one city that has been added to the download list. It holds the city's ids and list
 * positions, its download and upload state, its version and date strings, its size, and flags that
 * tell a fresh download from an update. All of it is set and read through getters and setters, and
 * no method does more than that. The defaults mark a new entry as showing its icon, as the newest
 * version, and as neither an update nor started.
 */
package com.common.beans;

import android.view.View;

import java.io.Serializable;

/**
 * 保存已经添加到download里面的城市信息
 */
public class DownloadInfo implements Serializable {
	private int id; // 自增id，该id只在数据库中使用
	private CityItemInfo cityItemInfo;// 搜索后的城市信息
	/**
	 * A reference to a row view, so code holding this entry can reach that row directly.
	 */
	private View view;// 保存的viewHolder的view

	private int cityId; // 城市id，相当于城市的唯一key
	/**
	 * Together with statePos and countryPos, this places the city in the nested state, country and
	 * city lists.
	 */
	private int cityPos; // 城市的位置，用于定位
	private int statePos;
	private int countryPos;

	private int downloadState;// 添加下载的状态
	// 1: 正在下载 2：暂停下载 3 等待下载
	// 0：删除下载
	private int currentMapCenterId; // 添加的地图中心点的id,用于判断是更新最新版还是把更新的城市改成最新版
	private String nativePackageVersion;// 本地的地图版本
	private String packageVersion; // 地图版本
	/**
	 * An int, while the other two versions are strings.
	 */
	private int basePackageVersion;// 路径规划需要的地图版本
	private String mapSize; // 地图的大小
	private int countryId;// 国家id
	private String onlineDate; // 在线地图的日期
	private String naviveDate;// 本地地图的日期
	private String countryName; // 国家名称,用于插入到地图下载
	private String paiXunName; // 拼音名称
	private String ttsUrl;
	private String fromPackageName;

	/**
	 * Starts at 0 until a caller sets another state.
	 */
	private int uploadState = 0;

	/**
	 * Starts true; it can be changed through either setShowIcon or setIsShowIcon, which write the
	 * same field.
	 */
	private boolean isShowIcon = true;
	private boolean isTTS = false; // 只在TTS实用


	/**
	 * Starts true, so a new entry counts as the newest version until it is set false.
	 */
	private boolean isNewVersion = true;// 是否是最新的版本
	private boolean isUpdateMap = false;// 判断当前的更新是否是更新地图

	private boolean isStartDownload = false;// 判断当前是否是下载
	private boolean isUpdate = false;// 判断当前数据是更新还是下载

	/**
	 * Same effect as setIsShowIcon below.
	 */
	public void setShowIcon(boolean showIcon) {
		isShowIcon = showIcon;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public String getFromPackageName() {
		return fromPackageName;
	}

	public void setFromPackageName(String fromPackageName) {
		this.fromPackageName = fromPackageName;
	}

	public String getTtsUrl() {
		return ttsUrl;
	}

	public void setTtsUrl(String ttsUrl) {
		this.ttsUrl = ttsUrl;
	}

	public int getCurrentMapCenterId() {
		return currentMapCenterId;
	}

	public void setCurrentMapCenterId(int currentMapCenterId) {
		this.currentMapCenterId = currentMapCenterId;
	}


	public String getNativePackageVersion() {
		return nativePackageVersion;
	}

	public void setNativePackageVersion(String nativePackageVersion) {
		this.nativePackageVersion = nativePackageVersion;
	}

	public String getOnlineDate() {
		return onlineDate;
	}

	public void setOnlineDate(String onlineDate) {
		this.onlineDate = onlineDate;
	}

	public String getNaviveDate() {
		return naviveDate;
	}

	public void setNaviveDate(String naviveDate) {
		this.naviveDate = naviveDate;
	}

	public boolean isStartDownload() {
		return isStartDownload;
	}

	public void setStartDownload(boolean startDownload) {
		isStartDownload = startDownload;
	}

	public String getMapSize() {
		return mapSize;
	}

	public void setMapSize(String mapSize) {
		this.mapSize = mapSize;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public int getBasePackageVersion() {
		return basePackageVersion;
	}

	public void setBasePackageVersion(int basePackageVersion) {
		this.basePackageVersion = basePackageVersion;
	}

	public boolean isUpdateMap() {
		return isUpdateMap;
	}

	public void setUpdateMap(boolean updateMap) {
		isUpdateMap = updateMap;
	}

	public boolean isNewVersion() {
		return isNewVersion;
	}

	public void setNewVersion(boolean newVersion) {
		isNewVersion = newVersion;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}


	public boolean isTTS() {
		return isTTS;
	}

	public void setTTS(boolean TTS) {
		isTTS = TTS;
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}

	/**
	 * Duplicate setter for isShowIcon; both setters leave the field in the same state.
	 */
	public void setIsShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}

	public String getPaiXunName() {
		return paiXunName;
	}

	public void setPaiXunName(String paiXunName) {
		this.paiXunName = paiXunName;
	}

	public int getCityPos() {
		return cityPos;
	}

	public void setCityPos(int cityPos) {
		this.cityPos = cityPos;
	}

	public int getDownloadState() {
		return downloadState;
	}

	/**
	 * The value is stored as given, with no check against the codes listed at the field.
	 */
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getStatePos() {
		return statePos;
	}

	public void setStatePos(int statePos) {
		this.statePos = statePos;
	}

	public int getCountryPos() {
		return countryPos;
	}

	public void setCountryPos(int countryPos) {
		this.countryPos = countryPos;
	}

	public CityItemInfo getCityItemInfo() {
		return cityItemInfo;
	}

	public void setCityItemInfo(CityItemInfo cityItemInfo) {
		this.cityItemInfo = cityItemInfo;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
