package com.synoria.bean;

import com.common.beans.hotelbean.ChargeableRateInfo;
import com.common.beans.hotelbean.RateInfoBean;
import com.common.beans.hotelbean.RoomRateDetails;
import com.common.utils.CommonConstant;
import com.common.utils.tools.CommonUnitConvert;
import com.synoria.jnibean.PriceInfoBean;
import com.synoria.map.bean.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Something of a place that can be booked: a product or tour (of the engine's offline data or of
 * the app's server), a trip, or a hotel room of the hotel server (hotelRoomBean, m_bIsExpedia).
 * Prices are in the currency m_nUnit; m_nCoupon is the paid share of the full price in percent
 * (100 for no discount).
 */
public class POIDetailBookInfoBean implements Serializable {

	/** The user's gift share of a price booked through the app (see DetailInfoItemView.setViatorPrice). */
	public static final float GIFT_SHARE = 0.1f;

	// what it is
	public String m_PartnerName = "";
	public String m_Summary = "";
	public String m_Detailinfo = "";
	public String m_url = "";
	public String m_sBookingId = "";
	public long m_lProductId;
	public long m_lTripId;
	public String poiSequence;
	public int m_OrigPoitype;
	public int m_poiRecommendedType;
	public int m_poiSponsorType;
	public float m_fx;
	public float m_fy;
	public String hotelPhoneNumber;
	public int m_nMaxPeople;

	// where it comes from
	public boolean m_bIsLocal = true;
	public boolean m_bIsProduct;
	public boolean m_bIsExpedia;
	public boolean isOnLine;
	public boolean isOnlinePoi;

	// pictures
	public long m_lSmallPicId;
	public String m_sZipFullPath = "";
	public String m_sOnlineRelativePath = "";
	public List<PhotoInfo> m_strOnlineUrl;

	// prices and options
	public float m_fPrice;
	public int m_nUnit;
	public int m_nCoupon = 100;
	public PriceInfoBean[] m_priceInfoBeans;
	public int m_nLowPricePosition;
	public boolean m_bHasOptions;
	public boolean m_bHasMultiPrice;
	public boolean m_bHasMultiOptions;
	public String[][] m_MultiOptionsArray;

	// ratings and reviews
	public float m_fRank;
	public int m_nReviewNumber;
	public int m_nRank1Total;
	public int m_nRank2Total;
	public int m_nRank3Total;
	public int m_nRank4Total;
	public int m_nRank5Total;
	public RecommendationBean[] m_recommendationBeans;

	/** A hotel room of the hotel server with its rates. */
	public RoomRateDetails hotelRoomBean;

	/**
	 * The room's rate for paying now (rate type MerchantStandard) or at the hotel (DirectAgency);
	 * null when the room has no such rate.
	 */
	public RateInfoBean getRateInfoBean(boolean bPayNow) {
		if (hotelRoomBean == null || hotelRoomBean.getRateInfos() == null
				|| hotelRoomBean.getRateInfos().getRateInfo() == null) {
			return null;
		}
		String wanted = bPayNow ? CommonConstant.RATE_TYPE_MERCHANTSTANDARD : CommonConstant.RATE_TYPE_DIRECT;
		for (RateInfoBean rate : hotelRoomBean.getRateInfos().getRateInfo()) {
			if (wanted.equals(rate.getRateType())) {
				return rate;
			}
		}
		return null;
	}

	/**
	 * The amounts of the rate in the currency the user asked for when the server converted them,
	 * else in the currency they are charged in.
	 */
	private ChargeableRateInfo getRateAmounts(boolean bPayNow) {
		RateInfoBean rate = getRateInfoBean(bPayNow);
		if (rate == null) {
			return null;
		}
		return rate.ConvertedRateInfo != null ? rate.ConvertedRateInfo : rate.ChargeableRateInfo;
	}

	/**
	 * The price of one room for one night (0 when the room has no such rate).
	 */
	public float getHotelDisplayPrice(boolean bPayNow) {
		ChargeableRateInfo amounts = getRateAmounts(bPayNow);
		return amounts == null ? 0 : amounts.getAverageRate();
	}

	/**
	 * The same price before any discount.
	 */
	public float getHotelBasePrice(boolean bPayNow) {
		ChargeableRateInfo amounts = getRateAmounts(bPayNow);
		return amounts == null ? 0 : amounts.getAverageBaseRate();
	}

	/**
	 * The paid share of the base price in percent: 80 for a night of 80 on a base of 100; 100 when
	 * there is no discount or no base price.
	 */
	public int getHotelCoupon(boolean bPayNow) {
		float base = getHotelBasePrice(bPayNow);
		float price = getHotelDisplayPrice(bPayNow);
		if (base <= 0 || price >= base) {
			return 100;
		}
		return Math.round(price * 100 / base);
	}

	/**
	 * The currency of the rate as the app's currency number.
	 */
	public int getHotelUnit(boolean bPayNow) {
		ChargeableRateInfo amounts = getRateAmounts(bPayNow);
		return amounts == null ? m_nUnit : CommonUnitConvert.getCurrencyByStr(amounts.getCurrencyCode());
	}

	/**
	 * The user's gift included in the price of one room for one night.
	 */
	public float getGrossProfitOnline(boolean bPayNow) {
		return getHotelDisplayPrice(bPayNow) * GIFT_SHARE;
	}

	/**
	 * The price of a tour without the user's gift.
	 */
	public float getViatorShowPrice() {
		return m_fPrice * (1 - GIFT_SHARE);
	}

	/**
	 * The full price of a tour before its discount (m_nCoupon).
	 */
	public float getViatorOriPrice() {
		return m_nCoupon == 0 ? m_fPrice : m_fPrice * 100 / m_nCoupon;
	}

	/**
	 * The paid share of the full price in percent once the gift is taken off as well: 90 for a
	 * tour without discount.
	 */
	public int getViatorCoupon() {
		return Math.round((m_nCoupon == 0 ? 100 : m_nCoupon) * (1 - GIFT_SHARE));
	}
}
