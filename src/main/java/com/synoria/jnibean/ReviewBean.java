package com.synoria.jnibean;

import java.io.Serializable;

/**
 * A review of a place in the offline map data, as the map engine returns it in a ReviewRankInfo:
 * its author, title, text, stars, date (seconds since 1970) and photo ids.
 */
public class ReviewBean implements Serializable {
	public String m_strUser = "";
	public String m_strTitle = "";
	public String m_strContent = "";
	public float m_fRank;
	public long m_lDateTime;
	public long[] m_lPhotoIds;
}
