package com.synoria.taxi.bean;

import com.synoria.map.bean.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A bookable product of a place (a tour, a ticket) as the app's server returns it: its name,
 * key words, description, price currency and photos. The field names are the server's.
 */
public class ProductInfoBean implements Serializable {

	private long id;
	private String productName;
	private String keyWords;
	private String description;
	private int currency;
	private List<PhotoInfo> photos;

	public long getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public String getDescription() {
		return description;
	}

	public int getCurrency() {
		return currency;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}
}
