package com.synoria.map.bean;

import android.text.TextUtils;

import com.common.beans.hotelbean.HotelSummary;

import java.io.Serializable;
import java.util.List;

/**
 * A place (or a moment, a trip sharing, a friend) the map shows in its info bar and detail panel.
 * m_OrigPoitype tells which: 901 a trip, 902 a travel book, 903 a moment; any other value is the
 * engine's place type.
 */
public class InfoBarItem implements Serializable {

	// the place as the engine knows it
	public long m_nPoiId;
	public int m_OrigPoitype;
	public int m_poiRecommendedType;
	public int m_poiSponsorType;
	public int m_eItemCategory;
	public int m_brandtype;
	public boolean m_bContainHouseNumber;
	public boolean m_bPureDigitHouseBlock;
	/** Mercator position. */
	public double m_fx;
	public double m_fy;
	public String m_strSimpleName;
	public String m_strResultText;
	public String remark;
	public String typeNameRemark;
	public String poiAddress;
	public String poiDistance;
	public String m_iconName = "";
	public int m_nPackageId;
	public String m_sZipFullPath = "";
	public long m_nSmallPicId;
	public String m_sBookingId = "";
	public String m_sStaticName;
	public long m_nStaticLat;
	public long m_nStaticLng;
	/** The place that follows this one on a route (0 for none). */
	public long next_poiId;

	// trips and travel books
	public long m_lTripId;
	public long m_nTripId;
	public String poiSequence;
	public String tripSummary;
	public long m_lDateTime;

	// what the app's server knows about the place
	public long m_lOnlinePoiId;
	public boolean isLoadOnLineInfo;
	public boolean isHaveOnlineData;
	public boolean m_bHasOnlineInfo;
	public String m_sOnlineRelativePath;
	public long onlinePictureId;
	public int m_nLikeNum;
	public int m_nDisLikeNum;
	public int m_nReadNum;
	public int m_nReviewNum;
	public float m_fRank;
	public int m_nStarCusine;
	public boolean m_bAutoLike;

	// prices and hotels
	public boolean isShowPrice;
	public int showPrice;
	public int showUnit;
	public int coupon;
	public long hotelId;
	public HotelSummary hotelSummary;
	public String onLineHotelUrl;
	public boolean isExpedia;
	public boolean isViatorPoi;
	public FilterConditionBean filterBean;
	/** Whether the map shows its hover (booking) button for the place, and which one. */
	public boolean isShowHoverBtn;
	public int hoverType;

	// how the place was reached
	public boolean isClickMapPOI;
	public boolean isFavoriteOrHistory;
	public boolean isShowRecommendedPoi;
	public boolean isLandMark;
	public boolean isLandmarkRotation;
	public boolean isSharePoi;
	public boolean isCacheSnapShot;
	public long snapShotId;
	public String m_sContent;
	public String photoString;

	// moments and friends
	public long experienceId;
	public int momentType;
	public MomentBean experienceInfo;
	public boolean experienceDeleted;
	public List<PhotoInfo> momentAttachments;
	public boolean isClickNotification;
	public String notificationMsgType;
	public String userString;
	public boolean isBoobuz;
	public boolean isMineBoobuz;
	public long m_lBoobuzUserId;
	public String nickName;
	public String userAvatar;
	public String address;

	/**
	 * Whether the place can be booked as a hotel: it has a booking id (an Expedia hotel id).
	 */
	public boolean IsExpediaPOI() {
		return !TextUtils.isEmpty(m_sBookingId);
	}

	/**
	 * One place, moment or friend however often it was made (lists of the detail panel are
	 * searched with it): the same kind, ids and name; its position may have been updated.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InfoBarItem)) {
			return false;
		}
		InfoBarItem other = (InfoBarItem) o;
		return m_OrigPoitype == other.m_OrigPoitype && m_nPoiId == other.m_nPoiId
				&& m_lOnlinePoiId == other.m_lOnlinePoiId && experienceId == other.experienceId
				&& m_lBoobuzUserId == other.m_lBoobuzUserId
				&& TextUtils.equals(m_strResultText, other.m_strResultText);
	}

	@Override
	public int hashCode() {
		return (int) (m_nPoiId ^ m_lOnlinePoiId ^ experienceId ^ m_lBoobuzUserId) * 31 + m_OrigPoitype;
	}
}
