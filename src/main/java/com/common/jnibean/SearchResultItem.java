/*
 * Holds one search result as a mutable bean: text, distance, highlight positions, position, POI
 * identifiers and type codes, online details and road segment ids. Every public field can be read
 * or written directly or through its getter and setter, and each accessor only returns or assigns
 * its field, with no checks or conversion. HNFlag, onlineResultText, nAdminId, onlineType, segIds
 * and twoRoadId are private, so only their accessors reach them. toString renders a fixed subset
 * of the fields for logging.
 */
package com.common.jnibean;

import com.common.beans.BaseSearchItem;

import java.io.Serializable;
import java.util.Arrays;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field changes it and breaks reading of data written before the
 * change.
 */
public class SearchResultItem extends BaseSearchItem implements Serializable {

    /**
     * Text fields like this one start as null, so a consumer has to check for null before using
     * them.
     */
    public String m_strResultText = null;

    public String m_strDistance = null;

    /**
     * Nothing checks the length or order of this array, and the setter stores the caller's array
     * as is; in toString, Arrays.toString prints "null" while it is unset.
     */
    public int[] m_arrHighLightPos = null;

    public String m_strBeginImageName = null;

    public String m_strEndImageName = null;

    /**
     * A plain int code that starts at 0; no setter limits its range.
     */
    public int m_eItemCategory = 0;

    public int m_nViewMoreCount = 0;

    public boolean m_bContainHouseNumber = false;

    public boolean m_bPureDigitHouseBlock = false;

    public boolean m_bIsStreet = false;

    /**
     * m_fx and m_fy start at 0, so an item whose position was never set reads as (0.0, 0.0) and
     * cannot be told apart from a real zero position.
     */
    public float m_fx = 0;

    public float m_fy = 0;

    public long m_poiId = 0L;

    public long m_lTripId = 0;

    public String m_strSimpleName = null;

    /**
     * Private, so code outside the class reaches it only through getHNFlag and setHNFlag; toString
     * leaves it out.
     */
    private int HNFlag;

    public int m_poitype = 0;

    public int m_OrigPoitype = 0;

    public int m_poiSponsorType = 0;

    public int m_poiRecommendedType = 0;

    /**
     * m_sBookingId, m_iconName and m_sZipFullPath start as "" where the other strings start as
     * null, so an absence test must accept both forms.
     */
    public String m_sBookingId = "";

    public String m_iconName = "";

    public int m_brandtype = 0;

    /**
     * The int m_nSmallPicId and the long m_lSmallPicId below are separate fields; setting one
     * leaves the other at its own value.
     */
    public int m_nSmallPicId = 0;

    public long m_lSmallPicId = 0L;

    public int m_nPackageId = 0;

    public String m_sZipFullPath = "";

    public int m_nLikeNum = 0;

    public int m_nDisLikeNum = 0;

    /**
     * tourSize and navSize are strings with no initializer, so both start as null.
     */
    public String tourSize;

    public String navSize;

    public int m_nPrice = 0;

    public int m_nUnit = 0;

    /**
     * This is the only boolean here that starts true; every other boolean flag starts false.
     */
    public boolean m_bBoobuzMale = true;

    public int m_nBoobuzProfileType = 0;

    /**
     * These three are private and reachable only through their accessors; none of them appears in
     * toString.
     */
    private String onlineResultText;
    private int nAdminId;
    private int onlineType;
    /**
     * The public field isOnline shares its name with the isOnline() method, and its setter is
     * setOnline, so bean tools see a property named "online".
     */
    public boolean isOnline;
    public long onlineLinkPoiId;
    public String onlinePhotoPath;
    public String poiSequence;

    /**
     * staticLng and staticLat are ints, separate from the float m_fx and m_fy; no code here
     * converts between the two pairs.
     */
    public int staticLng;

    public int staticLat;

    public String onLineAddress;

    public String staticName;

    public long onlinePoiId;

    /**
     * Returns the stored array itself, so changes to its elements change this item.
     */
    public int[] getSegIds() {
		return segIds;
	}

	/**
	 * Keeps the caller's reference without copying, so the caller's later edits to the array show
	 * through this item.
	 */
	public void setSegIds(int[] segIds) {
		this.segIds = segIds;
	}

	/**
	 * Java allows a field to be declared after the methods that use it; it starts as null.
	 */
	private int[] segIds;

    public long getTwoRoadId() {
		return twoRoadId;
	}

	public void setTwoRoadId(long twoRoadId) {
		this.twoRoadId = twoRoadId;
	}

	/**
	 * Starts at 0, and the only access is through getTwoRoadId and setTwoRoadId.
	 */
	private long twoRoadId;

	public String getM_strResultText() {
        return m_strResultText;
    }

    public void setM_strResultText(String m_strResultText) {
        this.m_strResultText = m_strResultText;
    }

    public int getM_nNormalResultIndex() {
        return m_nNormalResultIndex;
    }

    public void setM_nNormalResultIndex(int m_nNormalResultIndex) {
        this.m_nNormalResultIndex = m_nNormalResultIndex;
    }

    /**
     * Public and starting at 0, so code can read it directly or through getM_nNormalResultIndex
     * with the same result.
     */
    public int m_nNormalResultIndex = 0;

    public String getM_strDistance() {
        return m_strDistance;
    }

    public void setM_strDistance(String m_strDistance) {
        this.m_strDistance = m_strDistance;
    }

    public int[] getM_arrHighLightPos() {
        return m_arrHighLightPos;
    }

    public void setM_arrHighLightPos(int[] m_arrHighLightPos) {
        this.m_arrHighLightPos = m_arrHighLightPos;
    }

    public String getM_strBeginImageName() {
        return m_strBeginImageName;
    }

    public void setM_strBeginImageName(String m_strBeginImageName) {
        this.m_strBeginImageName = m_strBeginImageName;
    }

    public String getM_strEndImageName() {
        return m_strEndImageName;
    }

    public void setM_strEndImageName(String m_strEndImageName) {
        this.m_strEndImageName = m_strEndImageName;
    }

    public int getM_eItemCategory() {
        return m_eItemCategory;
    }

    public void setM_eItemCategory(int m_eItemCategory) {
        this.m_eItemCategory = m_eItemCategory;
    }

    public int getM_nViewMoreCount() {
        return m_nViewMoreCount;
    }

    public void setM_nViewMoreCount(int m_nViewMoreCount) {
        this.m_nViewMoreCount = m_nViewMoreCount;
    }

    public boolean isM_bContainHouseNumber() {
        return m_bContainHouseNumber;
    }

    public void setM_bContainHouseNumber(boolean m_bContainHouseNumber) {
        this.m_bContainHouseNumber = m_bContainHouseNumber;
    }

    public boolean isM_bPureDigitHouseBlock() {
        return m_bPureDigitHouseBlock;
    }

    public void setM_bPureDigitHouseBlock(boolean m_bPureDigitHouseBlock) {
        this.m_bPureDigitHouseBlock = m_bPureDigitHouseBlock;
    }

    public boolean isM_bIsStreet() {
        return m_bIsStreet;
    }

    public void setM_bIsStreet(boolean m_bIsStreet) {
        this.m_bIsStreet = m_bIsStreet;
    }

    public float getM_fx() {
        return m_fx;
    }

    public void setM_fx(float m_fx) {
        this.m_fx = m_fx;
    }

    public float getM_fy() {
        return m_fy;
    }

    public void setM_fy(float m_fy) {
        this.m_fy = m_fy;
    }

    public long getM_poiId() {
        return m_poiId;
    }

    public void setM_poiId(long m_poiId) {
        this.m_poiId = m_poiId;
    }

    public long getM_lTripId() {
        return m_lTripId;
    }

    public void setM_lTripId(long m_lTripId) {
        this.m_lTripId = m_lTripId;
    }

    public String getM_strSimpleName() {
        return m_strSimpleName;
    }

    public void setM_strSimpleName(String m_strSimpleName) {
        this.m_strSimpleName = m_strSimpleName;
    }

    /**
     * Returns the private flag; it reads 0 until setHNFlag is called.
     */
    public int getHNFlag() {
        return HNFlag;
    }

    public void setHNFlag(int HNFlag) {
        this.HNFlag = HNFlag;
    }

    public int getM_poitype() {
        return m_poitype;
    }

    public void setM_poitype(int m_poitype) {
        this.m_poitype = m_poitype;
    }

    public int getM_OrigPoitype() {
        return m_OrigPoitype;
    }

    public void setM_OrigPoitype(int m_OrigPoitype) {
        this.m_OrigPoitype = m_OrigPoitype;
    }

    public int getM_poiSponsorType() {
        return m_poiSponsorType;
    }

    public void setM_poiSponsorType(int m_poiSponsorType) {
        this.m_poiSponsorType = m_poiSponsorType;
    }

    public int getM_poiRecommendedType() {
        return m_poiRecommendedType;
    }

    public void setM_poiRecommendedType(int m_poiRecommendedType) {
        this.m_poiRecommendedType = m_poiRecommendedType;
    }

    public String getM_sBookingId() {
        return m_sBookingId;
    }

    public void setM_sBookingId(String m_sBookingId) {
        this.m_sBookingId = m_sBookingId;
    }

    public String getM_iconName() {
        return m_iconName;
    }

    public void setM_iconName(String m_iconName) {
        this.m_iconName = m_iconName;
    }

    public int getM_brandtype() {
        return m_brandtype;
    }

    public void setM_brandtype(int m_brandtype) {
        this.m_brandtype = m_brandtype;
    }

    public int getM_nSmallPicId() {
        return m_nSmallPicId;
    }

    public void setM_nSmallPicId(int m_nSmallPicId) {
        this.m_nSmallPicId = m_nSmallPicId;
    }

    public long getM_lSmallPicId() {
        return m_lSmallPicId;
    }

    public void setM_lSmallPicId(long m_lSmallPicId) {
        this.m_lSmallPicId = m_lSmallPicId;
    }

    public int getM_nPackageId() {
        return m_nPackageId;
    }

    public void setM_nPackageId(int m_nPackageId) {
        this.m_nPackageId = m_nPackageId;
    }

    public String getM_sZipFullPath() {
        return m_sZipFullPath;
    }

    public void setM_sZipFullPath(String m_sZipFullPath) {
        this.m_sZipFullPath = m_sZipFullPath;
    }

    public int getM_nLikeNum() {
        return m_nLikeNum;
    }

    public void setM_nLikeNum(int m_nLikeNum) {
        this.m_nLikeNum = m_nLikeNum;
    }

    public int getM_nDisLikeNum() {
        return m_nDisLikeNum;
    }

    public void setM_nDisLikeNum(int m_nDisLikeNum) {
        this.m_nDisLikeNum = m_nDisLikeNum;
    }

    public String getTourSize() {
        return tourSize;
    }

    public void setTourSize(String tourSize) {
        this.tourSize = tourSize;
    }

    public String getNavSize() {
        return navSize;
    }

    public void setNavSize(String navSize) {
        this.navSize = navSize;
    }

    public int getM_nPrice() {
        return m_nPrice;
    }

    public void setM_nPrice(int m_nPrice) {
        this.m_nPrice = m_nPrice;
    }

    public int getM_nUnit() {
        return m_nUnit;
    }

    public void setM_nUnit(int m_nUnit) {
        this.m_nUnit = m_nUnit;
    }

    public boolean isM_bBoobuzMale() {
        return m_bBoobuzMale;
    }

    public void setM_bBoobuzMale(boolean m_bBoobuzMale) {
        this.m_bBoobuzMale = m_bBoobuzMale;
    }

    public int getM_nBoobuzProfileType() {
        return m_nBoobuzProfileType;
    }

    public void setM_nBoobuzProfileType(int m_nBoobuzProfileType) {
        this.m_nBoobuzProfileType = m_nBoobuzProfileType;
    }

    public String getOnlineResultText() {
        return onlineResultText;
    }

    public void setOnlineResultText(String onlineResultText) {
        this.onlineResultText = onlineResultText;
    }

    /**
     * The lower-case n after "get" means bean introspection reports this property as nAdminId.
     */
    public int getnAdminId() {
        return nAdminId;
    }

    public void setnAdminId(int nAdminId) {
        this.nAdminId = nAdminId;
    }

    public int getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    /**
     * Reads the same public field that callers can also access directly as isOnline.
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Assigns the public isOnline field, so setOnline(true) and item.isOnline = true have the same
     * effect.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public long getOnlineLinkPoiId() {
        return onlineLinkPoiId;
    }

    public void setOnlineLinkPoiId(long onlineLinkPoiId) {
        this.onlineLinkPoiId = onlineLinkPoiId;
    }

    public String getOnlinePhotoPath() {
        return onlinePhotoPath;
    }

    public void setOnlinePhotoPath(String onlinePhotoPath) {
        this.onlinePhotoPath = onlinePhotoPath;
    }

    public String getPoiSequence() {
        return poiSequence;
    }

    public void setPoiSequence(String poiSequence) {
        this.poiSequence = poiSequence;
    }

    public int getStaticLng() {
        return staticLng;
    }

    public void setStaticLng(int staticLng) {
        this.staticLng = staticLng;
    }

    public int getStaticLat() {
        return staticLat;
    }

    public void setStaticLat(int staticLat) {
        this.staticLat = staticLat;
    }

    public String getOnLineAddress() {
        return onLineAddress;
    }

    public void setOnLineAddress(String onLineAddress) {
        this.onLineAddress = onLineAddress;
    }

    public String getStaticName() {
        return staticName;
    }

    public void setStaticName(String staticName) {
        this.staticName = staticName;
    }

    public long getOnlinePoiId() {
        return onlinePoiId;
    }

    public void setOnlinePoiId(long onlinePoiId) {
        this.onlinePoiId = onlinePoiId;
    }

    /**
     * Builds the text from this class's fields only and calls no superclass toString.
     */
    @Override
    public String toString() {
        // Fields such as m_nViewMoreCount, m_lTripId, m_poitype, the sponsor, booking, price and
        // online fields, segIds and twoRoadId are left out; for a new item the text begins
        // "SearchResultItem [m_strResultText=null, m_strDistance=null, m_arrHighLightPos=null,"
        // and shows "m_fx=0.0" and "m_iconName=," because m_iconName starts as the empty string.
        return "SearchResultItem [m_strResultText=" + m_strResultText + ", m_strDistance=" + m_strDistance + ", m_arrHighLightPos="
                + Arrays.toString(m_arrHighLightPos) + ", m_strBeginImageName=" + m_strBeginImageName + ", m_strEndImageName="
                + m_strEndImageName + ", m_eItemCategory=" + m_eItemCategory + ", m_bContainHouseNumber=" + m_bContainHouseNumber
                + ", m_bPureDigitHouseBlock=" + m_bPureDigitHouseBlock + ", m_bIsStreet=" + m_bIsStreet + ", m_fx=" + m_fx + ", m_fy=" + m_fy
                + ", m_poiId=" + m_poiId + ", m_strSimpleName=" + m_strSimpleName + ", m_OrigPoitype=" + m_OrigPoitype + ", m_iconName="
                + m_iconName + ", m_brandtype=" + m_brandtype + ", m_nSmallPicId=" + m_nSmallPicId + ", m_nPackageId=" + m_nPackageId
                + ", m_nLikeNum=" + m_nLikeNum + ", m_nDisLikeNum=" + m_nDisLikeNum + "]";
    }
}
