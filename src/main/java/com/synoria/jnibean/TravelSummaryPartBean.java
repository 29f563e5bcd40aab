package com.synoria.jnibean;

import com.common.jnibean.TravelBookLinkBean;

import java.io.Serializable;

/**
 * A chapter of a travel book's table of contents, as the map engine returns it: the chapter and
 * its sections.
 */
public class TravelSummaryPartBean implements Serializable {
	public TravelBookLinkBean m_1stSummary;
	public TravelBookLinkBean[] m_2ndSummaries;
}
