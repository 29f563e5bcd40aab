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

	public void setPoiResourceType(int poiResourceType) {
		this.poiResourceType = poiResourceType;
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
