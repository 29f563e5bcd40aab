package com.synoria.map.bean;

/**
 * One map product of a country as the map purchase server lists it (field names are the JSON
 * names). extendParam is "countryId-title", e.g. "33-France".
 */
public class PriceDataBean {

	private String productId;
	private String price;
	private String extendParam;

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public String getExtendParam() {
		return extendParam;
	}
}
