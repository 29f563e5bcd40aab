package com.synoria.map.bean;

/**
 * A place in the favourites (table of OperSDDb): the place (see PlaceRecordBean) and its position
 * (Mercator). expand1 "1" marks a place loaded online (its photo path and id then sit in
 * m_sZipFullPath and m_nSmallPicId); expand2 holds an online hotel's id as text.
 */
public class FavoriteBean extends PlaceRecordBean {
    private double pointx;
    private double pointy;
    private long m_poiId;
    private String expand1;
    public String expand2;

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

    public long getM_poiId() {
        return m_poiId;
    }

    public void setM_poiId(long m_poiId) {
        this.m_poiId = m_poiId;
    }

    /** Sets the place's type, read back with getM_OrigPoitype. */
    public void setM_poiType(int poiType) {
        m_OrigPoitype = poiType;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    /** True for a place that was loaded online (expand1 "1"). */
    public boolean isOnLinePoi() {
        return "1".equals(expand1);
    }

    /** The online hotel's id kept in expand2, 0 when there is none. */
    public long getHotelId() {
        return expand2 == null ? 0 : Long.parseLong(expand2);
    }
}
