package com.synoria.bean;

import java.io.Serializable;

/**
 * One row of a place's detail list. viewType picks the kind of row (DetailInfoItemAdapter lists
 * them: for example 3 places nearby, 5 the reviews, 20 the trip); the other fields describe the
 * place a nearby or recommended row shows.
 */
public class DetailInfoBean implements Serializable {

	public int viewType;

	public long m_lItemId;
	public long tripId;
	public int m_poiType;
	public int m_OrigPoitype;
	public int m_poiRecommendedType;
	public int m_poiSponsorType;
	public String m_strTitle = "";
	public String m_strSummary = "";
	public String m_strAddress = "";
	public float m_fPtX;
	public float m_fPtY;
	public long m_lPicId;
	public String m_sZipFullPath = "";
	public String m_sOnlineRelativePath = "";
	public boolean isOnLinePoi;
	public int m_nPrice;
	public int m_nUnit = -1;
	public int m_nCoupon = 100;
	public float m_fRank;
	public int m_nLikeNumber;
	public int m_nReadNumber;
	public int m_nReviewNumber;
	public int m_nStarCuisine;
	public long m_lDateTime;
	public String m_sStaticName = "";
	public int m_nStaticLat;
	public int m_nStaticLng;
}
