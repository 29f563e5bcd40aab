package com.synoria.jnibean;

import java.io.Serializable;

/**
 * One price of a bookable product, as the map engine returns it with the product: the price and,
 * as JSON, the options it is for (size_desc, read with Tools.strToArray).
 */
public class PriceInfoBean implements Serializable {

	private float price;
	private String size_desc;

	public float getPrice() {
		return price;
	}

	public String getSize_desc() {
		return size_desc;
	}
}
