package com.synoria.bean;

import java.io.Serializable;

/**
 * A like (or vote) the user gave, as a row of the local database (LikeOperDb): who gave it, to
 * what (poiId) and of which kind (poiResourceType: the place type for a like of a place, -2 and -3
 * the incorrect and correct votes on a traffic sign, -4 a like of a trip, 8 a trip sharing).
 */
public class LikeRecordBean implements Serializable {

	private int id;
	private long poiId;
	private int poiResourceType;
	private long userId;

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public int getPoiResourceType() {
		return poiResourceType;
	}

	public void setPoiResourceType(int poiResourceType) {
		this.poiResourceType = poiResourceType;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
