/*
 * Holds the values received in a jump from another app: which POIs and city to open, a navigation
 * target, a point with coordinates, the action and the calling package, share data, a user list, a
 * map id and a trip id. It has no logic; every field is set and read through its own getter and
 * setter pair. Because it implements Serializable, writing it out also writes the user list and
 * each element in it.
 */
package com.common.beans;

import java.io.Serializable;
import java.util.List;

public class AppJumpInfoBean implements Serializable {

	/**
	 * Unlike the other fields, this value and the one below are declared at the end of the class
	 * and are zero until set.
	 */
	public int getClickJumpMapId() {
		return clickJumpMapId;
	}

	public void setClickJumpMapId(int clickJumpMapId) {
		this.clickJumpMapId = clickJumpMapId;
	}

	public long getTripOrTravelBookId() {
		return tripOrTravelBookId;
	}

	public void setTripOrTravelBookId(long tripOrTravelBookId) {
		this.tripOrTravelBookId = tripOrTravelBookId;
	}

	/** 来自其他app的数据 **/
	private int poiType;// poi 的种类

	/**
	 * The setter keeps the array it is given, so changes the caller makes to that array later are
	 * seen through this bean.
	 */
	private long[] poiIds;

	private int cityId;

	/**
	 * The navigation target is held as doubles, while lat and lng below are longs.
	 */
	private double navX;
	private double navY;
	private String navName;

	private int loadMoreType;

	/**
	 * Float pair, kept apart from the navigation pair and from lat/lng.
	 */
	private float fx;
	private float fy;

	private long lat;
	private long lng;
	private String m_sStaticName;

	private long currentId;

	private String action;

	private String fromPackageName;

	/** 分享攻略图片集合 **/
	private String shareJson;

	/**
	 * The setter keeps the given list object, so it can be null if it is never set.
	 */
	private List<AppJumpUserInfoBean> userInfoBeanList;

	private int clickJumpMapId;
	private long tripOrTravelBookId;

	public int getPoiType() {
		return poiType;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public long[] getPoiIds() {
		return poiIds;
	}

	/**
	 * A null array is accepted and is returned as null by the getter.
	 */
	public void setPoiIds(long[] poiIds) {
		this.poiIds = poiIds;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public double getNavX() {
		return navX;
	}

	public void setNavX(double navX) {
		this.navX = navX;
	}

	public double getNavY() {
		return navY;
	}

	public void setNavY(double navY) {
		this.navY = navY;
	}

	public String getNavName() {
		return navName;
	}

	public void setNavName(String navName) {
		this.navName = navName;
	}

	public int getLoadMoreType() {
		return loadMoreType;
	}

	public void setLoadMoreType(int loadMoreType) {
		this.loadMoreType = loadMoreType;
	}

	public float getFx() {
		return fx;
	}

	public void setFx(float fx) {
		this.fx = fx;
	}

	public float getFy() {
		return fy;
	}

	public void setFy(float fy) {
		this.fy = fy;
	}

	public long getLat() {
		return lat;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public long getLng() {
		return lng;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}

	public String getM_sStaticName() {
		return m_sStaticName;
	}

	public void setM_sStaticName(String m_sStaticName) {
		this.m_sStaticName = m_sStaticName;
	}

	public long getCurrentId() {
		return currentId;
	}

	public void setCurrentId(long currentId) {
		this.currentId = currentId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFromPackageName() {
		return fromPackageName;
	}

	public void setFromPackageName(String fromPackageName) {
		this.fromPackageName = fromPackageName;
	}

	public String getShareJson() {
		return shareJson;
	}

	public void setShareJson(String shareJson) {
		this.shareJson = shareJson;
	}

	public List<AppJumpUserInfoBean> getUserInfoBeanList() {
		return userInfoBeanList;
	}

	/**
	 * The list is stored as it is given, with no copy made.
	 */
	public void setUserInfoBeanList(List<AppJumpUserInfoBean> userInfoBeanList) {
		this.userInfoBeanList = userInfoBeanList;
	}

}
