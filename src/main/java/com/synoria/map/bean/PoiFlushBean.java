package com.synoria.map.bean;

import java.io.Serializable;

/**
 * Tells the detail panels that what the app's server knows about a place changed: its general
 * information, its information (profile) or its photos.
 */
public class PoiFlushBean implements Serializable {

	private long poiId;
	private boolean bPoiGeneInfoModify;
	private boolean bPoiInfoModify;
	private boolean bPoiPhotoModify;

	public long getPoiId() {
		return poiId;
	}

	public boolean isbPoiGeneInfoModify() {
		return bPoiGeneInfoModify;
	}

	public boolean isbPoiInfoModify() {
		return bPoiInfoModify;
	}

	public boolean isbPoiPhotoModify() {
		return bPoiPhotoModify;
	}
}
