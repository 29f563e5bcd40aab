package com.synoria.map.bean;

/**
 * A picked search result kept in the search history (table of OperSDDb): the place (see
 * PlaceRecordBean), its position (Mercator), how it was listed (result kind, house numbers,
 * brand) and, for an online place, its hotel id (its photo path and id then sit in
 * m_sZipFullPath and m_nSmallPicId).
 */
public class AdressHistoryRecordBean extends PlaceRecordBean {
    private double pointx;
    private double pointy;
    private long poiId;
    private int m_eItemCategory;
    private boolean m_bContainHouseNumber;
    private boolean m_bPureDigitHouseBlock;
    private int m_brandtype;
    private boolean isOnline;
    private long hotelId;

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

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    /** Sets the place id, the same value as setPoiId. */
    public void setM_poiId(int poiId) {
        this.poiId = poiId;
    }

    public int getM_eItemCategory() {
        return m_eItemCategory;
    }

    public void setM_eItemCategory(int m_eItemCategory) {
        this.m_eItemCategory = m_eItemCategory;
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

    public int getM_brandtype() {
        return m_brandtype;
    }

    public void setM_brandtype(int m_brandtype) {
        this.m_brandtype = m_brandtype;
    }

    public boolean isOnlinePoi() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    /** True for an online hotel (one that has a hotel id). */
    public boolean isExpedia() {
        return hotelId != 0;
    }
}
