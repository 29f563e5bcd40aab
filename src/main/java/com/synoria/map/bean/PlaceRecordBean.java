/*
 * Gives the kept-place tables one shared record shape, which subclasses such as FavoriteBean
 * extend with their own fields. Most fields are private, with a plain getter and setter each. The
 * type, recommended and sponsor types, picture id and zip path are also public, so subclasses and
 * callers can write them without the setters, and both routes change the same value. id has a
 * getter but no setter here.
 */
package com.synoria.map.bean;

import com.common.beans.BaseSearchItem;

/**
 * What the user's kept places (home and work addresses, the search history, the favourites;
 * tables of OperSDDb) share: when the place was kept, its names, types, package and picture, and
 * how to find it again (its server id when online, else its static name and position).
 */
public abstract class PlaceRecordBean extends BaseSearchItem {
    private int id;
    /**
     * Only stored; no ordering or default time is applied here, so it stays 0 until setRecordTime
     * is called.
     */
    private long recordTime;
    private String sPlaceName;
    private String simpleName;
    /**
     * Public so that a subclass can set it directly; FavoriteBean.setM_poiType writes this field,
     * and getM_OrigPoitype reads the result back.
     */
    public int m_OrigPoitype;
    public int m_poiRecommendedType;
    public int m_poiSponsorType;
    private int m_nPackageId;
    public long m_nSmallPicId;
    public String m_sZipFullPath;
    /**
     * bOnlinePOI is a separate flag that nothing here ties to the server id; setting one leaves
     * the other as it was, so the two are set independently.
     */
    private long m_lServerPoiId;
    private boolean bOnlinePOI;
    private String m_sStaticName;
    /**
     * Integer coordinates, unlike FavoriteBean's double pointx and pointy; the two kinds of
     * position are stored independently, and nothing here converts between them.
     */
    private int m_nStaticLat;
    private int m_nStaticLng;

    public int getId() {
        return id;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getsPlaceName() {
        return sPlaceName;
    }

    public void setsPlaceName(String sPlaceName) {
        this.sPlaceName = sPlaceName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public int getM_OrigPoitype() {
        return m_OrigPoitype;
    }

    public void setM_OrigPoitype(int m_OrigPoitype) {
        this.m_OrigPoitype = m_OrigPoitype;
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

    public long getM_nSmallPicId() {
        return m_nSmallPicId;
    }

    public void setM_nSmallPicId(long m_nSmallPicId) {
        this.m_nSmallPicId = m_nSmallPicId;
    }

    public String getM_sZipFullPath() {
        return m_sZipFullPath;
    }

    public void setM_sZipFullPath(String m_sZipFullPath) {
        this.m_sZipFullPath = m_sZipFullPath;
    }

    public long getM_lServerPoiId() {
        return m_lServerPoiId;
    }

    public void setM_lServerPoiId(long m_lServerPoiId) {
        this.m_lServerPoiId = m_lServerPoiId;
    }

    public boolean isbOnlinePOI() {
        return bOnlinePOI;
    }

    public void setbOnlinePOI(boolean bOnlinePOI) {
        this.bOnlinePOI = bOnlinePOI;
    }

    public String getM_sStaticName() {
        return m_sStaticName;
    }

    public void setM_sStaticName(String m_sStaticName) {
        this.m_sStaticName = m_sStaticName;
    }

    public int getM_nStaticLat() {
        return m_nStaticLat;
    }

    public void setM_nStaticLat(int m_nStaticLat) {
        this.m_nStaticLat = m_nStaticLat;
    }

    public int getM_nStaticLng() {
        return m_nStaticLng;
    }

    public void setM_nStaticLng(int m_nStaticLng) {
        this.m_nStaticLng = m_nStaticLng;
    }
}
