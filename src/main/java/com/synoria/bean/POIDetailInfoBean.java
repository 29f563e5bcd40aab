package com.synoria.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Everything known about one place, as the map engine returns it (CTopWnd.GetPoiDetailById) and
 * as the detail panel completes it from the app's servers: address, contacts, photos, ratings,
 * bookings, the trip it belongs to.
 */
public class POIDetailInfoBean implements Serializable {

	// the place
	public int m_nPoiType;
	public int m_nOrigPoiType;
	public int m_nPoiCategory;
	public int m_nRecommendedType;
	public int m_poiRecommendedType;
	public int m_poiSponsorType;
	public int m_nCityId;
	public int m_nPackageId;
	public String m_strAddress = "";
	public String m_telephone = "";
	public String m_strEmail = "";
	public String m_sOpeningTime = "";
	public String m_strSummary = "";
	public String m_strDescription = "";
	/** Shows the telephone in the place's top view (set when there is no summary). */
	public boolean m_bShowTelOnTop;
	public String m_sStaticName = "";
	public int m_nStaticLat;
	public int m_nStaticLng;
	public String m_sBookingId = "";
	public boolean isExpedia;
	public POIDetailBookInfoBean[] m_bookinfoBeans;
	public NewTripBean m_tripBean;

	// photos: ids inside the package's zip file, their paths on the device and online
	public long[] m_lLocalPhotoIds;
	public String[] m_slocalPhotoPath;
	public String[] m_sOnlinePhotoPaths;
	public String m_sZipFullPath = "";
	public String m_sOnlineRelativePath = "";

	// the author of a photo-text place or travel book
	public long m_nUserId;
	public String m_strUser = "";
	public long m_nUserPhotoPicId;
	public String m_sUserPhotoZipFullPath = "";
	public long m_lBoobuzUserId;
	public long m_lDateTime;

	// what the app's server knows
	public boolean m_bOnlinePOI;
	public boolean isOnLineInfo;
	public boolean m_bLocalInfo = true;
	public long m_lServerPoiId;
	public int m_nLikeNum;
	public int m_nReadNum;

	// ratings and reviews
	public boolean m_bHasPoiRank;
	public float m_fRank;
	public int m_nReviewNum;
	public int m_nRank1Total;
	public int m_nRank2Total;
	public int m_nRank3Total;
	public int m_nRank4Total;
	public int m_nRank5Total;
	public int m_nStarCusine;
	public RecommendationBean[] m_recommendationBeans;

	/**
	 * The text that describes the place: its description, or its summary when it has none.
	 */
	public String getDescription() {
		return TextUtils.isEmpty(m_strDescription) ? m_strSummary : m_strDescription;
	}

	/**
	 * The Expedia id of the hotel: the engine keeps it in the booking id as "X&lt;id&gt;;E..." (as
	 * RecommendPOIBean reads it); a hotel from the server has its plain id there.
	 */
	public String GetExpediaBookingId() {
		int end = m_sBookingId.indexOf(";E");
		return end > 0 ? m_sBookingId.substring(1, end) : m_sBookingId;
	}
}
