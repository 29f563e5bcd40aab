/*
 * Builds each endpoint URL from the VersionDef base URLs when the class loads. Each request is
 * sent as a POST through executePost, which passes the URL, form map and callback to
 * CommonSynoriaHttpUtils.
 */
package com.synoria.utils;

import com.common.callback.SynoriaStringBack;
import com.common.utils.CommonSynoriaHttpUtils;

import java.util.Map;

public class SynoriaHttpUtils
{
	private static final String SERVICEURL = VersionDef.SERVICEURL;
	
	private static final String queryTripSharingHotalURL = SERVICEURL+ "tripsharing/addTripSharing.do";
	private static final String querydeletePaymentModeURL = SERVICEURL+ "payment/deletePaymentMode.do";



	/**
	 * Uses the online-map base URL rather than SERVICEURL.
	 */
	private static final String queryPoiAroundByTypeURL = VersionDef.ONLINEMAP_SERVICEURL + "poi/poiAroundByType";

	public static void querydeletePaymentMode(Map<String, String> param,SynoriaStringBack stringCallback)
	{
		Debuglog.d("queryTripSharingAroundByPageURL",  queryTripSharingHotalURL);
		executePost(querydeletePaymentModeURL, param, stringCallback);
	}
	public static void queryPoiAroundByType(Map<String, String> param,SynoriaStringBack stringCallback)
	{
		executePost(queryPoiAroundByTypeURL, param, stringCallback);
	}




	
	/**
	 * Every request here is a POST delegated to CommonSynoriaHttpUtils. The callback receives the
	 * response string.
	 */
	public static void executePost(String url,Map<String, String> param,SynoriaStringBack stringCallback)
	{
		CommonSynoriaHttpUtils.executePost(url, param, stringCallback);
	}
}
