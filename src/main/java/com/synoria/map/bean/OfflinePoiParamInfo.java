package com.synoria.map.bean;

import java.io.Serializable;

/**
 * An offline place (known by its name and its position in the engine's integer coordinates) in
 * a request to the app's server; sent as JSON with these field names.
 */
public class OfflinePoiParamInfo implements Serializable {

	private String poiName;
	private int poiLat;
	private int poiLng;

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setPoiLat(int poiLat) {
		this.poiLat = poiLat;
	}

	public void setPoiLng(int poiLng) {
		this.poiLng = poiLng;
	}
}
