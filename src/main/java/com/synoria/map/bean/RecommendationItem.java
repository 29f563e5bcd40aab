package com.synoria.map.bean;

import com.synoria.bean.OnLineRecBean;

import java.io.Serializable;

/**
 * A row of the review list: a review with its replies (OnLineRecBean), where it came from and
 * what it is about. firstOnLine / firstOffline mark the first review of the online and of the
 * offline (engine) part of the list, where the list shows a section title.
 */
public class RecommendationItem extends OnLineRecBean implements Serializable {

	private String title;
	/** The server id and resource type of what the review is about. */
	private long parentId;
	private int poiResourceType;
	/** An offline place: its name and position, and the review's photo ids in its zip file. */
	private String staticName;
	private int staticLat;
	private int staticLng;
	private long[] localPhotoIds;
	private String onlineRelativePath;
	private boolean onlineNativeReview;
	private boolean firstOnLine;
	private boolean firstOffline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public int getPoiResourceType() {
		return poiResourceType;
	}

	public void setPoiResourceType(int poiResourceType) {
		this.poiResourceType = poiResourceType;
	}

	public String getStaticName() {
		return staticName;
	}

	public void setStaticName(String staticName) {
		this.staticName = staticName;
	}

	public int getStaticLat() {
		return staticLat;
	}

	public void setStaticLat(int staticLat) {
		this.staticLat = staticLat;
	}

	public int getStaticLng() {
		return staticLng;
	}

	public void setStaticLng(int staticLng) {
		this.staticLng = staticLng;
	}

	public void setLocalPhotoIds(long[] localPhotoIds) {
		this.localPhotoIds = localPhotoIds;
	}

	public void setOnlineRelativePath(String onlineRelativePath) {
		this.onlineRelativePath = onlineRelativePath;
	}

	public void setOnlineNativeReview(boolean onlineNativeReview) {
		this.onlineNativeReview = onlineNativeReview;
	}

	public boolean isFirstOnLine() {
		return firstOnLine;
	}

	public void setFirstOnLine(boolean firstOnLine) {
		this.firstOnLine = firstOnLine;
	}

	public boolean isFirstOffline() {
		return firstOffline;
	}

	public void setFirstOffline(boolean firstOffline) {
		this.firstOffline = firstOffline;
	}
}
