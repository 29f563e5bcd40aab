package com.synoria.bean;

import com.synoria.map.bean.PlaceRecordBean;

/**
 * A home or work address (table of OperSDDb): the place picked for it (see PlaceRecordBean), its
 * position (Mercator) and its kind (type 1 work, 2 home).
 */
public class CommUseAddrBean extends PlaceRecordBean {
    /** 1 work, 2 home. */
    private int type;
    private float pointx;
    private float pointy;
    private long m_PoiId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPointx() {
        return pointx;
    }

    /** Takes the position as the callers have it (float or double), kept as float (Mercator). */
    public void setPointx(double pointx) {
        this.pointx = (float) pointx;
    }

    public float getPointy() {
        return pointy;
    }

    public void setPointy(double pointy) {
        this.pointy = (float) pointy;
    }

    public long getM_PoiId() {
        return m_PoiId;
    }

    public void setM_PoiId(long m_PoiId) {
        this.m_PoiId = m_PoiId;
    }

    /** The place's type, the same value as getM_OrigPoitype. */
    public int getM_poiType() {
        return m_OrigPoitype;
    }
}
