package com.synoria.jnibean;

import java.io.Serializable;

/**
 * A review of a place in the offline map data, as the map engine returns it in a ReviewRankInfo:
 * its author, title, text, stars and date (seconds since 1970).
 */
public class ReviewBean implements Serializable {
	public String m_strUser = "";
	public String m_strTitle = "";
	public String m_strContent = "";
	public float m_fRank;
	public long m_lDateTime;
}
