package com.synoria.map.bean;

import java.io.Serializable;

/**
 * The general information users gave a place on the app's server (the "genInfo" of a
 * PoiOnlineInfoBean): its telephone, opening time and description. The field names are the
 * server's.
 */
public class PoiGenInfoBean implements Serializable {

	private String phone;
	private String openingTime;
	private String description;

	public String getPhone() {
		return phone;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public String getDescription() {
		return description;
	}
}
