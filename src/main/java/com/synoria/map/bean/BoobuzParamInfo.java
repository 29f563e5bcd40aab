package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A place of the app's server (its id and resource type) in a request to the server; sent as
 * JSON with these field names.
 */
public class BoobuzParamInfo implements Serializable {

	private long poiId;
	private int poiResourceType;

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public void setPoiResourceType(int poiResourceType) {
		this.poiResourceType = poiResourceType;
	}
}
