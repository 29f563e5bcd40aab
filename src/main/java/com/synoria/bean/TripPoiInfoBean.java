package com.synoria.bean;

import java.io.Serializable;

/**
 * A place of a trip (CTopWnd.GetTourPoiDescByIds), or of an online trip: where it is, its name,
 * picture and counts. The counts are -1 when they are not known.
 */
public class TripPoiInfoBean implements Serializable {

	public long m_PoiId;
	public int m_poiType;
	public int m_OrigPoitype;
	public int m_poiRecommendedType;
	public int m_poiSponsorType;
	public String name = "";
	public String simpleName = "";
	public String strAddress = "";
	public String cityname = "";
	public String m_strSummary = "";
	/** Mercator position. */
	public float pointx;
	public float pointy;
	public int m_nPackageId;
	public String m_sZipFullPath = "";
	public String m_iconName = "";
	public long m_lPicId;
	public boolean isOnline;
	public String m_sOnlineRelativePath = "";
	public float m_fRank;
	public int m_nLikeNumber = -1;
	public int m_nReadNumber = -1;
	public int m_nReviewNumber = -1;
}
