/*
 * Holds one stop of a trip, with its names, its position, its place types, its package and picture
 * data and its summary, behind plain accessors. Two stops are equal when their place id and both
 * coordinates match; rank, parentID, names and all other fields play no part. hashCode uses only
 * fields that equals compares, so equal stops also hash alike in sets and maps.
 */
package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A place of a trip (parentID is the trip's id, rank its place in the trip). Two of them are
 * equal when they are the same place: same place id and same position.
 */
public class TripDetailBean implements Serializable {
    /**
     * Has no accessor here, so it stays 0 unless set from outside this class.
     */
    private int id;
    private int parentID;
    private int rank;
    private String name;
    private String simpleName;
    private String cityName;
    private double pointx;
    private double pointy;
    private long m_PoiId;
    /**
     * These three are public and also have accessors; writing the field directly and calling the
     * setter have the same effect.
     */
    public int m_OrigPoitype;
    public int m_poiRecommendedType;
    public int m_poiSponsorType;
    private int m_nPackageId;
    private String m_sZipFullPath;
    private long m_nPicId;
    private String m_strSummary;
    private boolean bOnlinePOI;
    private String m_sStaticName;
    private int m_nStaticLat;
    private int m_nStaticLng;

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getPointx() {
        return pointx;
    }

    public void setPointx(double pointx) {
        this.pointx = pointx;
    }

    public double getPointy() {
        return pointy;
    }

    public void setPointy(double pointy) {
        this.pointy = pointy;
    }

    public long getM_PoiId() {
        return m_PoiId;
    }

    public void setM_PoiId(long m_PoiId) {
        this.m_PoiId = m_PoiId;
    }

    public int getM_OrigPoitype() {
        return m_OrigPoitype;
    }

    /**
     * This setter and setM_poiType write the same field, so whichever is called last wins.
     */
    public void setM_OrigPoitype(int m_OrigPoitype) {
        this.m_OrigPoitype = m_OrigPoitype;
    }

    /** Sets the place's type, the same value as setM_OrigPoitype. */
    public void setM_poiType(int poiType) {
        this.m_OrigPoitype = poiType;
    }

    public int getM_poiRecommendedType() {
        return m_poiRecommendedType;
    }

    public void setM_poiRecommendedType(int m_poiRecommendedType) {
        this.m_poiRecommendedType = m_poiRecommendedType;
    }

    public int getM_poiSponsorType() {
        return m_poiSponsorType;
    }

    public void setM_poiSponsorType(int m_poiSponsorType) {
        this.m_poiSponsorType = m_poiSponsorType;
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

    public long getM_nPicId() {
        return m_nPicId;
    }

    public void setM_nPicId(long m_nPicId) {
        this.m_nPicId = m_nPicId;
    }

    public String getM_strSummary() {
        return m_strSummary;
    }

    public void setM_strSummary(String m_strSummary) {
        this.m_strSummary = m_strSummary;
    }

    public void setbOnlinePOI(boolean bOnlinePOI) {
        this.bOnlinePOI = bOnlinePOI;
    }

    public void setM_sStaticName(String m_sStaticName) {
        this.m_sStaticName = m_sStaticName;
    }

    public void setM_nStaticLat(int m_nStaticLat) {
        this.m_nStaticLat = m_nStaticLat;
    }

    public void setM_nStaticLng(int m_nStaticLng) {
        this.m_nStaticLng = m_nStaticLng;
    }

    /**
     * A stop with poiId 5 at (1.5, 2.0) equals any other stop with poiId 5 at (1.5, 2.0), even
     * when their rank, name or trip differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TripDetailBean)) {
            return false;
        }
        TripDetailBean other = (TripDetailBean) o;
        // Double.compare rather than == makes NaN equal NaN and tells 0.0 from -0.0, so stops
        // whose pointx are 0.0 and -0.0 are unequal.
        return m_PoiId == other.m_PoiId && Double.compare(pointx, other.pointx) == 0
                && Double.compare(pointy, other.pointy) == 0;
    }

    /**
     * Mixes only m_PoiId and pointx, fields that equals also compares, so equal stops always get
     * equal hashes; stops that differ only in pointy share a hash and are then told apart by
     * equals.
     */
    @Override
    public int hashCode() {
        // The shift and xor fold the upper 32 bits of the id into the lower ones before the cast.
        // Example: m_PoiId 5 with pointx 0.0 gives 5 * 31 + 0 = 155; a large product wraps around
        // as int arithmetic does, which changes only the hash value.
        return (int) (m_PoiId ^ (m_PoiId >>> 32)) * 31 + Double.valueOf(pointx).hashCode();
    }
}
