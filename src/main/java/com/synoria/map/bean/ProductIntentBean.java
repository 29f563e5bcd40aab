package com.synoria.map.bean;

import com.synoria.bean.POIDetailBookInfoBean;

import java.io.Serializable;

/**
 * What the booking screens (reservation, product, tour prices) need about a place and the
 * bookable thing chosen on it, handed over as the intent extra "productIntentBean".
 */
public class ProductIntentBean implements Serializable {
	public long poiId;
	public int poiResourceType;
	public int origPoitype;
	public int poiRecommendedType;
	public int poiSponsorType;
	public String title;
	public String iconName;
	public int packageId;
	public long smallPicId;
	public long m_lTripId;
	public int cityId;
	public String staticName;
	public double staticLat;
	public double staticLng;
	public String hotelImgURL;
	public String hotelPhoneNumber;
	public String expediaBookingId;
	public boolean bPayNow;
	public FilterConditionBean filterBean;
	/** Everything bookable of the place, and the one chosen. */
	public POIDetailBookInfoBean[] bookInfoBeans;
	public POIDetailBookInfoBean currBookInfoBean;
}
