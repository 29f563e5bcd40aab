package com.synoria.jnibean;

/**
 * A place the map engine marks on the map with a price label (CTopWnd.ShowMultiPOIonMap).
 */
public class PoiIdPosBean {
    public int m_nPoiId;
    public float m_fx;
    public float m_fy;
    /** Price text shown on the mark, empty for none. */
    public String m_sPrice = "";
    /** Booking id of the hotel the price comes from, empty for none. */
    public String bookingId = "";
}
