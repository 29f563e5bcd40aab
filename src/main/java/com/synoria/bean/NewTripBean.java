package com.synoria.bean;

import java.io.Serializable;

/**
 * A trip as the map engine gives it: title, position (Mercator), photo, the trip's id and the ids
 * of its places in visiting order.
 */
public class NewTripBean implements Serializable {
    public long m_lTripId;
    public String m_strTitle = "";
    public float m_fPtX;
    public float m_fPtY;
    public long m_lPicId;
    public int m_nPackageId;
    public String m_sZipFullPath = "";
    public long[] m_nPoiIds = new long[0];
}
