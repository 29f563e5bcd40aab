package com.synoria.jnibean;

import java.io.Serializable;

/**
 * A price of a place (a ticket, a tour), as the map engine returns it: the amount, its currency
 * (m_nUnit) and the discount in percent of the full price (m_nCoupon, 100 for none).
 */
public class PoiPriceBean implements Serializable {
	public int m_nPrice;
	public int m_nUnit;
	public int m_nCoupon = 100;
}
