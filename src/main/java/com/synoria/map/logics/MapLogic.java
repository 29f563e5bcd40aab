/*
 * Drives the native map view through static calls on CTopWnd, and puts recommended POIs on it as
 * price-labelled markers. Most map changes are posted to CommonApplication.zorroHandler and end
 * with Apply followed by JavaUpdate(0) to redraw. initNaviStyle, exitNaviStyle,
 * enterSelectPointStyle, poi2MapSet and removeAllFlags make some or all of their calls directly on
 * the caller's thread. Recommended POIs become PoiIdPosBean arrays shown through
 * ShowMultiPOIonMap; hotel prices fetched later are written into those beans and drawn again. Two
 * static fields are shared: isRunn, used by refreshMap, and loadOnMapFlag, which lets
 * LoadRecommendedPoiOnMap ignore responses from calls that a newer call has replaced.
 */
package com.synoria.map.logics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amazonaws.util.StringUtils;
import com.common.CommonApplication;
import com.common.beans.hotelbean.HotelSummary;
import com.common.download.ParseJson;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.common.utils.tools.HeaderUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.PoiIdPosBean;
import com.synoria.map.HotelInfoBean;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.HotelListBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.MathLib;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务逻辑：对地图操作
 */
public class MapLogic {

	/**
	 * Single shared instance, created lazily by getInstance; the public constructor can still
	 * create others.
	 */
	private static MapLogic instance;

	public MapLogic() {

	}

	/**
	 * Returns the shared instance and creates it on the first call.
	 */
	public static MapLogic getInstance() {
		if (instance == null) {
			instance = new MapLogic();
		}
		return instance;
	}

	//refresh zoom of finding item to default value
	public static void backToDefaultStyle(){
		// Runs on the handler: recentres on the car, resets position style, compass, centre ratio
		// and angle, then chooses the zoom for the map package under the car.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				MPoint carPos = CTopWnd.GetCarPosition();
				CTopWnd.SetPosition(carPos.x, carPos.y);
                CTopWnd.SetPosStyle(1);
				CTopWnd.SetCompassMode(1);
                CTopWnd.SetCenterRatio( 0.5f, 0.5f);
				CTopWnd.SetAngle(0);
				MPoint currntPos= CTopWnd.GetCarPosition();
				int m_mapId = CTopWnd.GetPackageIdByPt(currntPos.x, currntPos.y);
                // The zoom depends on the package id, so moving the car into a different map
                // package can change the default zoom.
                float zoom = Constant.getZoomLevelForPoiJump(m_mapId);
                CTopWnd.SetLevel(zoom);
				// Apply commits the queued settings and JavaUpdate(0) redraws; without both the
				// changes above do not appear.
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);

			}
		});
	}

	//restore the navigation view style
	public static void backToDefaultNaiStyle(final boolean isPort){
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.SetPosStyle(1);
				CTopWnd.SetCompassMode(0);
				// Portrait sets the vertical centre ratio to 0.86 and landscape to 0.8; the same
				// pair is used by walkBackToDefaultNaiStyle and initNaviStyle.
				if (isPort) {
					CTopWnd.SetCenterRatio( 0.5f, 0.86f);
				}else {
					CTopWnd.SetCenterRatio( 0.5f, 0.8f);
				}
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);

			}
		});
	}

	//restore the walking navigation view style
	public static void walkBackToDefaultNaiStyle(final boolean isPort){
		// Same as backToDefaultNaiStyle except that the compass mode is left as it was.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.SetPosStyle(1);
				if (isPort) {
					CTopWnd.SetCenterRatio( 0.5f, 0.86f);
				}else {
					CTopWnd.SetCenterRatio( 0.5f, 0.8f);
				}
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);

			}
		});
	}

	//set up the map for navigation
	public static void initNaviStyle(boolean is3D,boolean isPort){
		// These settings run on the caller's thread and no Apply or redraw is issued here; only
		// SetRecalculateAllowed(true) is posted to the handler.
		CTopWnd.SetMode(is3D?1:0);
		CTopWnd.SetLevel(6);
		CTopWnd.SetCompassMode(0);
		CTopWnd.SetPosStyle(1);
		if (isPort) {
			CTopWnd.SetCenterRatio(0.5f, 0.86f);
		}else {
			CTopWnd.SetCenterRatio(0.5f, 0.8f);
		}

        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetRecalculateAllowed(true);
            }
        });
	}

	//leave navigation and restore the normal map style
	public static void exitNaviStyle(final boolean isSimulationNav){
		// Undoes initNaviStyle on the caller's thread: 2D mode, level 6, angle 0, position style 2
		// and the centre in the middle of the view.
		CTopWnd.SetLevel(6);
		CTopWnd.SetMode(0);
		CTopWnd.SetCompassMode(1);
		CTopWnd.SetAngle(0);
		CTopWnd.SetPosStyle(2);
		CTopWnd.SetCenterRatio(0.5f, 0.5f);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetRecalculateAllowed(false);
				// ExitNaviSimu receives the negation of isSimulationNav; all flags are cleared and
				// flag slot 8 is invalidated, as in removeAllFlags.
				CTopWnd.ExitNaviSimu(!isSimulationNav);
				CTopWnd.RemoveAllFlags();
				CTopWnd.SetFlagValid(8, false);
            }
        });

		// Runs immediately on the caller's thread, so it can take effect before the posted
		// runnable above.
		PositionLogic.setBoobuzAvatar(0);
	}

	
	//make map centre in middle and enter selectPoinStyle
	public static void enterSelectPointStyle(final boolean isSimulationNav){
		
		// The zoom comes from the package at the map centre, not the car position used by
		// backToDefaultStyle.
		float level = Constant.getZoomLevelForPoiJump(CTopWnd.GetMapCenterPackageId());
		CTopWnd.SetLevel(level);
		CTopWnd.SetMode(0);
		CTopWnd.SetCompassMode(1);
		CTopWnd.SetAngle(0);
		CTopWnd.SetPosStyle(2);
		CTopWnd.SetCenterRatio(0.5f, 0.5f);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetRecalculateAllowed(false);
            }
        });
	}

	/**
	 * Posts a redraw and keeps re-posting itself while the renderer reports neither rendering nor
	 * failure. Traced: bRendering false and isSuccess true reposts; bRendering true stops;
	 * bRendering false and isSuccess false sets isRunn false and stops.
	 */
	public static void refreshMap(){
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				isRunn = true;
				CTopWnd.Apply();
				// Redraws only while the map is active and m_topWnd exists; otherwise it calls
				// Apply alone.
				if (isRunn&&SynoriaApplication.isMap&&SynoriaApplication.m_topWnd != null) {
					SynoriaApplication.m_topWnd.JavaUpdate(0);
					if (!SynoriaApplication.mGLSurfaceview.m_renderer.bRendering) {
						if (!SynoriaApplication.mGLSurfaceview.m_renderer.isSuccess) {
							isRunn = false;
						}else {
							CommonApplication.zorroHandler.post(new Runnable() {
								
								@Override
								public void run() {
									refreshMap();
								}
							});
						}
					}
				}
				
			}
		});
	}
	
	/**
	 * isSubway is cleared at once on the caller's thread, while DisableSubway and the optional
	 * refresh run later on the handler.
	 */
	public static void subway2normal(final boolean isRefresh){
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				CTopWnd.DisableSubway();
				if(isRefresh)
				    refreshMap();
			}
		});
		SynoriaApplication.isSubway = false;
	}
	
	/**
	 * Clears flags on the caller's thread and then posts refreshMap to redraw.
	 */
	public static void removeAllFlags(){		
		CTopWnd.RemoveAllFlags();
		CTopWnd.SetFlagValid(8, false);
		refreshMap();
	}

	/**
	 * Clears flags without a redraw, so the caller must refresh the map later.
	 */
	public static void removeAllFlagsNoRefresh(){
		CTopWnd.RemoveAllFlags();
		CTopWnd.SetFlagValid(8, false);
	}
		
	/**
	 * 
	 * @param isValid 是否显示flag
	 * @param type    自定义类型
	 * @param x       经度
	 * @param y		      纬度
	 */
	public static void setFlagPosition(boolean isValid, int type, final float x, final float y){
		// Moves flag slot 8, the same slot that removeAllFlags invalidates, to (x, y), sets its
		// visibility and then starts the refreshMap loop.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.SetFlagPosition(8, x, y);
				CTopWnd.SetFlagValid(8, isValid);

				refreshMap();
			}
		});
	}

	/**
	 *
	 * @param isValid 是否显示flag
	 * @param type    自定义类型
	 * @param x       经度
	 * @param y		      纬度
	 */
	public static void setFlagPositionNoRefresh(boolean isValid, int type, final float x, final float y){
		// Same as setFlagPosition but with one Apply and redraw instead of the refreshMap retry
		// loop.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.SetFlagPosition(8, x, y);
				CTopWnd.SetFlagValid(8, isValid);
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);
			}
		});
	}

	/**
	 * Sets the searched POI id and the show type to -1 on the handler; no Apply or redraw is
	 * issued.
	 */
	public static void cancelHighLight(){
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.SetSearchedPoiId(-1);
				CTopWnd.SetPoiShowType(-1);
			}
		});
	}

	/**
	 * Passes the route index and the clicked station to the native subway route handling on the
	 * handler thread.
	 */
	public static void selectSubway(final int routIndex, final int clickStation){
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				CTopWnd.ProcessSubwayClickForRoutePlan(routIndex, clickStation);
			}
		});
	}
	
	/**
	 * Selects the road view by index and then starts refreshMap from within the handler run.
	 */
	public static void showRoadView(final int index){
	    CommonApplication.zorroHandler.post(new Runnable() {
	        
	        @Override
	        public void run() {
	            CTopWnd.ShowRoadViewByIndex(index);
	            MapLogic.refreshMap();
	        }
	    });
	}
	
	/**
	 * Acts only when degree is not zero: the compass icon is reset at once on the caller's thread
	 * and the map angle is reset later on the handler.
	 */
	public static void setMapRoate2Zero(final int degree,ImageView compassImgView){
		if(degree != 0){				
			Tools.setIconRotate(0,compassImgView);
			CommonApplication.zorroHandler.post(new Runnable() {
				
				@Override
				public void run() {
					CTopWnd.SetAngle(0);
					CTopWnd.Apply();
					SynoriaApplication.m_topWnd.JavaUpdate(0);
				}
			});
		}
	}
	
	/**
	 * Converts degrees with Tools.degree2Radia before SetAngle; the icon rotates immediately, and
	 * the map rotates only when the posted runnable runs.
	 */
	public static void setMapAndCompassDegree(final int degree,ImageView compassImgView){
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				CTopWnd.SetAngle(Tools.degree2Radia(degree));
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);
			}
		});
		Tools.setIconRotate(degree, compassImgView);
	}
	
	public static void setMapDegree(final int degree){
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				CTopWnd.SetAngle(Tools.degree2Radia(degree));
				CTopWnd.Apply();
				SynoriaApplication.m_topWnd.JavaUpdate(0);
			}
		});
	}

	/**
	 * Treats (0, 0) as no location and changes nothing in that case; any other coordinate centres
	 * the view. Runs on the caller's thread and issues no Apply.
	 */
	public static void poi2MapSet(final InfoBarItem item,boolean isCenterMap){
		if(Float.compare((float)item.m_fx, 0) != 0 ||
				Float.compare((float)item.m_fy, 0) != 0){//location first
			CTopWnd.SetPosStyle(2);
			CTopWnd.SetCenterRatio(0.5f, 0.5f);
			boolean isTour = false;
			
			// Tour items get mode 1: a recommended POI type, or an original type of trip or travel
			// book; all other items get mode 0.
			if(Constant.IsRecommendedPoiType(item.m_poiRecommendedType))
				isTour = true;
			else if(POITYPE.POITYPE_TRIP == item.m_OrigPoitype||POITYPE.POITYPE_TRAVELBOOK == item.m_OrigPoitype)
				isTour = true;
			
			if(isTour){
				CTopWnd.SetMode(1);
			}
			else{
				CTopWnd.SetMode(0);
			}
			
			// Centring uses fixed level 15; otherwise the zoom comes from the package at the item,
			// as in backToDefaultStyle.
			if(isCenterMap){
				CTopWnd.SetLevel(15);
			}
			else{
				int m_mapId = CTopWnd.GetPackageIdByPt((float)item.m_fx, (float)item.m_fy);
				float zoom = Constant.getZoomLevelForPoiJump(m_mapId);
				CTopWnd.SetLevel(zoom);
			}
		}
	}
	
	public static void showItineraryIconImage(int transToolTyp, Context context, ImageView imgView){
		// context is cast to Activity, so it must be one; the TypedArray is recycled once the
		// drawable has been taken from it.
		TypedArray ta=ThemeChangeLogic.getViewTyped((Activity) context);
		imgView.setImageDrawable(ta.getDrawable(427));
		ta.recycle();
	}
	
	// recommend POI on mapAct an open specialDealPoiAct
	public static void showRecomPoiOnMapWithFilter(final List<RecommendPOIBean> mAllList,
			final Activity activity, final int nNearbyType, final boolean secendSort, final FilterConditionBean filterConditionBean){

		// An empty or null list shows a toast and returns before the loading dialog opens, so no
		// dialog is left open.
		if(mAllList == null || mAllList.size() == 0){
			Tools.showToast(R.string.sNoResult);
			return ;
		}
		DialogShowLogic.showDialog(activity, activity.getString(R.string.sLoading), false);
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
						// At most 100 markers are built; for example 250 items give 100
						// candidates, and with a price filter only those within the range are
						// kept.
						int size = mAllList.size() > 100 ? 100 :mAllList.size();
						boolean bFilterPrice = FilterLogic.isPriceFilterSet(filterConditionBean);

						List<PoiIdPosBean> idAndPrices = new ArrayList<PoiIdPosBean>();
						for(int i = 0; i < size; i++){
							PoiIdPosBean poibean = new PoiIdPosBean();
							RecommendPOIBean bean = mAllList.get(i);
							poibean.m_sPrice = bean.GetIntPriceWithUnit();
							poibean.m_fx = bean.m_fPtX;
							poibean.m_fy = bean.m_fPtY;
							poibean.m_nPoiId = (int)bean.m_lItemId;
							if(bFilterPrice){
								if(FilterLogic.isValidFilterdPrice(bean.GetIntPrice(), filterConditionBean)){
									idAndPrices.add(poibean);
								}
							}else{
								idAndPrices.add(poibean);
							}
						}
						PoiIdPosBean[] szPoiId = new PoiIdPosBean[idAndPrices.size()];
						idAndPrices.toArray(szPoiId);
						String cityIds = "";
						// Markers are drawn first, then the result screen is opened. The info-bar
						// conversion gets the whole list rather than the capped 100, and the first
						// item becomes the selected one.
						CTopWnd.ShowMultiPOIonMap(szPoiId, secendSort, true);
						specialJumpIntentLogic(activity, PoiLogic.getInstance().recommendPOI2InfoBarList(mAllList, null, cityIds, false), PoiLogic.getInstance().recommendPOI2InfoBar(mAllList.get(0),null,cityIds,false), nNearbyType,filterConditionBean);
						// The loading dialog closes only after startActivity, so it covers both
						// the marker drawing and the list conversion.
						DialogShowLogic.dimissDialog();
			}
		});
	}

	// open MapActivity showing the recommended POI results
	public static void specialJumpIntentLogic(Activity activity,
			List<InfoBarItem> InfoBarList,
			InfoBarItem infoBar, int nRecommendedType, FilterConditionBean filterConditionBean) {
		Intent intent = new Intent(activity, MapActivity.class);
		intent.setAction("search_result");
		intent.putExtra("mode", 1);
		infoBar.isShowRecommendedPoi = true;
		// The list returned here is what the intent carries; each item is flagged
		// isShowRecommendedPoi, as infoBar is.
		List<InfoBarItem> listSearchBar = SearchLogic.getInstance().limitBeanMost200(InfoBarList, 0);
		for(int i = 0; i < listSearchBar.size(); i++){
			listSearchBar.get(i).isShowRecommendedPoi = true;
		}
		intent.putExtra("InfoBarItem", infoBar);
		// The list is cast to Serializable, so the list object returned must implement it or the
		// cast throws.
		intent.putExtra("InfoBarList", (Serializable) listSearchBar);
		String strTitle = "";
		// Several type codes map to fixed title strings. Any other code looks up a text id by
		// type; a zero id or any exception leaves the title as the empty string.
		switch (nRecommendedType) {
			case 3002:
				strTitle = activity.getString(R.string.s3002);
				break;
			case 7:
				strTitle = activity.getString(R.string.s3001);
				break;
			case 3003:
				strTitle = activity.getString(R.string.s3003);
				break;
			case 3005:
				strTitle = activity.getString(R.string.s3005);
				break;
			case POITYPE.TOURIST_ALLHOTEL:
				strTitle = activity.getString(R.string.s3002);
				break;
			default:
				try {
					int resStrID = Tools.getPoiTypeTextId(activity.getResources(), nRecommendedType, activity.getPackageName());
					if (resStrID!=0){
						strTitle = activity.getString(resStrID);
					}

				}catch (Exception e){
					// leave the title empty when no text is found for the type
				}

				break;
		}
		intent.putExtra("poitypeName", strTitle);
		intent.putExtra("isSpeaclDealPoi", true);
		intent.putExtra("nRecommendType", nRecommendedType);
		intent.putExtra("filterCondition", filterConditionBean);
		activity.startActivity(intent);
		
	}

	/**
	 * Shared with refreshMap: set true at the start of each refresh run and false when the
	 * renderer reports failure.
	 */
	public static boolean isRunn = true;
	/**
	 * Draws recommended POIs of the given type around the map position and then fills in hotel
	 * prices. Each call increments loadOnMapFlag and keeps its own copy, so a response is dropped
	 * if a newer call has started: call A holds 1, call B holds 2, and A's late response sees 1 !=
	 * 2 and returns.
	 */
	public  void LoadRecommendedPoiOnMap(final int m_nRecommendedType) {

		loadOnMapFlag++;
		final int flag = loadOnMapFlag;
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				MPoint pt = CTopWnd.GetPosition();
				// The city id of the map position selects which saved hotel filter is read below.
				int cityId = CTopWnd.GetCityIdByPosition(pt.x,pt.y);
				RecommendPOIBean[] recommendPOIBeans = CTopWnd.GetBriefRecommendPOIsByType(m_nRecommendedType);
				// Capped at 100 beans; szPoiId is shared with the HTTP callback, which writes
				// prices into these same objects.
				final int size = recommendPOIBeans.length > 100 ? 100 : recommendPOIBeans.length;
				String bookingIds = "";
				final PoiIdPosBean[] szPoiId = new PoiIdPosBean[size];

				for (int i = 0; i < size; i++) {
					PoiIdPosBean poibean = new PoiIdPosBean();
					RecommendPOIBean bean = recommendPOIBeans[i];
                    poibean.m_sPrice = bean.GetIntPriceWithUnit();
					poibean.m_fx = bean.m_fPtX;
					poibean.m_fy = bean.m_fPtY;
					poibean.m_nPoiId = (int) bean.m_lItemId;
					String id = bean.GetExpediaBookingId();
					poibean.bookingId = id;
					szPoiId[i] = poibean;
					// Booking ids are joined with a trailing comma, such as "12,34,"; beans with
					// empty ids stay in szPoiId but are not requested.
					if(!TextUtils.isEmpty(id)){
						bookingIds+=id+",";
					}
				}

				// Without a saved record the dates stay 0 and the room group defaults to "2".
				DBFilterBean dbFilterBean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
				long checkInDate = 0;
				long checkOutDate = 0;
				String roomGroup = "2";
				if (dbFilterBean!=null){
					checkInDate = dbFilterBean.getCheckIn();
					checkOutDate = dbFilterBean.getCheckOut();
					roomGroup = dbFilterBean.getRoomGroup();
				}

				// With no saved check-in, the stay runs from tomorrow to the day after, so
				// daySpecs becomes 1.
				if (checkInDate == 0) {
					Date date = new Date();
					Calendar cal = new GregorianCalendar();
					cal.setTime(date); //set start date
					cal.add(Calendar.DATE, 1); //add 1 day
					checkInDate = cal.getTime().getTime();

					cal.add(Calendar.DATE, 1); //set end date
					checkOutDate = cal.getTime().getTime();
				}
				// 86400000 is the number of milliseconds in a day, and the result is rounded to whole
				// days. For example, a check-out 172800000 ms after check-in gives 2.
				int daySpecs = (int) Math.round((checkOutDate - checkInDate) / 86400000.0);
				// Dates are converted from milliseconds to seconds before they are formatted as
				// MM/dd/yyyy.
				HttpServicesImp.getInstance().searchExpediaHotelByIdList(Tools.getHotelLocale(), Tools.getHotelCurrencyCode(), bookingIds,
						DateUtils.showDate(checkInDate / 1000, "MM/dd/yyyy"),
						DateUtils.showDate(checkOutDate / 1000, "MM/dd/yyyy"), 100, roomGroup, new HttpServicesImp.HttpRequestCallBack() {
							@Override
							public void onSuccess(String result, boolean isSucess) {
								try {
									// Drops the response when a newer LoadRecommendedPoiOnMap call
									// has started.
									if (flag!=loadOnMapFlag){
										return;
									}
									// The text is passed through ParseJson.jsonToArray for four
									// keys in turn and every '@' is removed; the "response" field
									// then holds a second JSON string that is parsed again.
									String listJson = ParseJson.jsonToArray(ParseJson.jsonToArray(ParseJson.jsonToArray(ParseJson.jsonToArray(result, "\\\"HotelSummary\\\""), "\\\"RateInfo\\\""), "\\\"Surcharge\\\""), "\\\"RoomRateDetails\\\"").replaceAll("@", "");
									JSONObject json = new JSONObject(listJson);
									String list = json.getString("response");
									if (list != null) {
										JSONObject responseJson = new JSONObject(list);
										JSONObject hotelListResponse = responseJson.optJSONObject("HotelListResponse");
										if (hotelListResponse != null) {
											// Goes on only when there is no EanWsError object; a
											// non-blank customerSessionId is stored on the phone
											// header for later requests.
											if (hotelListResponse.optJSONObject("EanWsError") ==null){
												String customerSessionId = hotelListResponse.optString("customerSessionId");
												if (!StringUtils.isBlank(customerSessionId)){
													HeaderUtils.getPhoneHeader().setCustomerSessionId(customerSessionId);
												}
												Gson gson = new Gson();
												HotelInfoBean jsonHotelInfoBean = gson.fromJson(hotelListResponse.toString(), HotelInfoBean.class);
												if (jsonHotelInfoBean != null) {
													HotelListBean hotelList = jsonHotelInfoBean.getHotelList();
													// A missing list or summary list becomes empty, so
													// the loop is skipped and the markers keep the
													// prices they were first drawn with.
													if (hotelList == null) {
														hotelList = new HotelListBean();
													}
													List<HotelSummary> hotelSummaryList = hotelList.getHotelSummary();
													if (hotelSummaryList == null) {
														hotelSummaryList = new ArrayList<>();
													}
													// Each summary's hotel id is compared as text with
													// the bean booking ids, and the first match gets the
													// price; for example id 12 matches the bookingId
													// "12". A price of 0 or less gives an empty label.
													for(int i=0;i<hotelSummaryList.size();i++){
														long id = hotelSummaryList.get(i).getHotelId();
														hotelSummaryList.get(i).setDays(daySpecs);
														for (int j=0;j<szPoiId.length;j++){
															PoiIdPosBean poiIdPosBean = szPoiId[j];
															if (TextUtils.equals(poiIdPosBean.bookingId, id+"")){
																float price = hotelSummaryList.get(i).getDisplayPrice();
																poiIdPosBean.m_sPrice = price>0?UnitConvert.getShowPriceWithUnit(price,SettingUtil.getInstance().getCurrency(),false,true):"";
																break;
															}
														}
													}
													// Checked again because a newer call may have
													// started while this response was being parsed.
													if (flag==loadOnMapFlag){
														CommonApplication.zorroHandler.post(new Runnable() {
															@Override
															public void run() {
																CTopWnd.ShowMultiPOIonMap(szPoiId, true, false);
															}
														});
													}
												}
											}

										}
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Debuglog.i("dfa", msg);
							}
						});
				// Draws the markers now with their first prices; when onSuccess later writes
				// prices into the same beans, it draws them again.
				CTopWnd.ShowMultiPOIonMap(szPoiId, true, false);
				DialogShowLogic.dimissDialog();
			}
		});
	}
	/**
	 * Request counter compared by LoadRecommendedPoiOnMap callbacks; it only increases.
	 */
	public static int loadOnMapFlag = 0;

	/**
	 * Looks up a drawable named "taxi_" plus the id, for example "taxi_5"; Android's getIdentifier
	 * returns 0 when no such resource exists.
	 */
	public static int getTaxiIconByMapId(int m_mapId) {
		int favouriteImageID = SynoriaApplication.getInstance().getResources().
				getIdentifier("taxi_" + m_mapId, "drawable", SynoriaApplication.getInstance().getPackageName());
		return favouriteImageID;
	}

	public void getHotelPriceByIdList(String strIds, int cityId, final List<RecommendPOIBean> filteredBeans) {
		HotelLogic.getInstance().getHotelPriceByCityByList(cityId, strIds, new HotelLogic.HotelPriceCallBack() {
			@Override
			public void callBack(boolean sucess, List<HotelSummary> hotelSummaryList) {
				if (sucess) {
					// The array is sized by the summary count and slot j holds the bean for
					// summary j, so a summary that matches no filtered bean leaves its slot null.
					PoiIdPosBean[] szPoiId = new PoiIdPosBean[hotelSummaryList.size()];

					for (int i = 0; i < filteredBeans.size(); i++) {
						String bookingId  = filteredBeans.get(i).GetExpediaBookingId();
						for (int j=0;j<hotelSummaryList.size();j++){
							HotelSummary hotelSummary = hotelSummaryList.get(j);
							if (TextUtils.equals(hotelSummary.getHotelId()+"",bookingId)){
								float price = hotelSummaryList.get(j).getDisplayPrice();
								PoiIdPosBean poibean = new PoiIdPosBean();
								poibean.m_nPoiId = (int) filteredBeans.get(i).m_lItemId;
								poibean.m_fy = filteredBeans.get(i).m_fPtY;
								poibean.m_fx = filteredBeans.get(i).m_fPtX;
								// The currency comes from each summary's own code, unlike
								// LoadRecommendedPoiOnMap, which uses the user's currency setting.
								poibean.m_sPrice = price>0?UnitConvert.getShowPriceWithUnit(price,UnitConvert.getCurrencyByStr(hotelSummary.getCurrencyCode()),false,true):"";
								szPoiId[j] = poibean;
								break;
							}
						}
					}

					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.ShowMultiPOIonMap(szPoiId, true,false);
						}
					});
				}
			}
		});
	}

	/**
	 * Requests priced hotels around the map position with the filter's dates, price range and room
	 * group. The callback keys the summaries by hotel id, looks up the matching native POIs,
	 * applies the star filter and draws the priced markers.
	 */
	public void loadFilterPriceHotel(final FilterConditionBean m_filterConditionBean) {
        HotelLogic.HotelPriceCallBack2 callBack = new HotelLogic.HotelPriceCallBack2() {
			@Override
			public void callBack(boolean sucess, List<HotelSummary> hotelSummaryList, boolean isMoreAvailable, String cacheKey, String cacheLocation, int requestCount, int requestflag) {
				if (sucess) {
					// LinkedHashMap keeps the first-seen order; a duplicate hotel id replaces the
					// earlier summary but keeps its position.
					Map<Long, HotelSummary> hotels = new LinkedHashMap<>();
					if (hotelSummaryList != null && hotelSummaryList.size() != 0) {
						for (int i = 0; i < hotelSummaryList.size(); i++) {
							hotelSummaryList.get(i).setDays(1);
							HotelSummary hotelSummary = hotelSummaryList.get(i);
							hotelSummary.setDays(1);
							hotels.put(hotelSummary.getHotelId(), hotelSummary);
						}
					}
					if (hotels.size() != 0) {
						List<Long> idList = new ArrayList<Long>();
						for (Map.Entry<Long, HotelSummary> entry : hotels.entrySet()) {
							idList.add(entry.getKey());
						}
						if (idList.size() != 0) {
							final long[] nOrigIds = new long[idList.size()];
							for (int iHotelFloder = 0; iHotelFloder < idList.size(); iHotelFloder++) {
								nOrigIds[iHotelFloder] = idList.get(iHotelFloder);
							}
							CommonApplication.zorroHandler.post(new Runnable() {
								@Override
								public void run() {
									RecommendPOIBean[] beans = CTopWnd.GetRecommendPOIsByOriginalId(nOrigIds);
									if (beans != null && beans.length > 0) {
										List<Integer> selectStar = m_filterConditionBean.getSelectStar();
										List<PoiIdPosBean> idAndPrices = new ArrayList<PoiIdPosBean>();
										for (int i = 0; i < beans.length; i++) {
											RecommendPOIBean recommendPOIBean = beans[i];
											boolean filterStar = true;

											// A null or empty star list means no star filter;
											// otherwise m_nStarCuisine must be in it, so with [4,
											// 5] a 3-star POI is skipped.
											if (selectStar != null && selectStar.size() != 0) {
												if (selectStar.contains(recommendPOIBean.m_nStarCuisine)) {
													filterStar = true;
												} else {
													filterStar = false;
												}
											}

											if (filterStar) {
												// The booking id is parsed as a long to find its
												// summary; a non-numeric id throws
												// NumberFormatException inside the posted runnable.
												HotelSummary hotelSummary = hotels.get(Long.parseLong(recommendPOIBean.GetExpediaBookingId()));
												float price = hotelSummary.getDisplayPrice();
												PoiIdPosBean poibean = new PoiIdPosBean();
												poibean.m_nPoiId = (int) recommendPOIBean.m_lItemId;
												poibean.m_fy = recommendPOIBean.m_fPtY;
												poibean.m_fx = recommendPOIBean.m_fPtX;
												poibean.m_sPrice = price > 0 ? UnitConvert.getShowPriceWithUnit(price, UnitConvert.getCurrencyByStr(hotelSummary.getCurrencyCode()), false, true) : "";
												idAndPrices.add(poibean);
											}
										}
										PoiIdPosBean[] szPoiId = new PoiIdPosBean[idAndPrices.size()];
										idAndPrices.toArray(szPoiId);
										CTopWnd.ShowMultiPOIonMap(szPoiId, true, false);
									}
								}
							});
						}
					}
				}
			}
		};
		// The map position is converted from Mercator to latitude and longitude for the location
		// search.
		LatLngPoint latlng = MathLib.Mercat2LatLon(CTopWnd.GetPosition());

		long checkInDate = m_filterConditionBean.getCheckIn();
		long checkOutDate = m_filterConditionBean.getCheckOut();
		// Same default stay as LoadRecommendedPoiOnMap: tomorrow to the day after, so days comes
		// to 1.
		if (checkInDate == 0) {

			Date date = new Date();
			Calendar cal = new GregorianCalendar();
			cal.setTime(date); //set start date
			cal.add(Calendar.DATE, 1); //add 1 day
			checkInDate = cal.getTime().getTime();

			cal.add(Calendar.DATE, 1); //set end date
			checkOutDate = cal.getTime().getTime();
		}
		int days = (int) Math.round((checkOutDate - checkInDate) / 86400000.0);
        int minPrice = m_filterConditionBean.getMinPrice();
        int maxPrice = m_filterConditionBean.getMaxPrice();

        // the top of the price range means no upper limit
        int currency = SettingUtil.getInstance().getCurrency();
        // The cap applies only to the listed currencies: with EUR a maxPrice of 300 becomes 0 and
        // 250 stays 250; CNY uses 2000 instead.
        switch (currency) {
            case Constant.CHNCURRENCYCODE:
                if (maxPrice == 2000) {
                    maxPrice = 0;
                }
                break;
            case Constant.USDCURRENCYCODE:
            case Constant.EURCURRENCYCODE:
            case Constant.GBPCURRENCYCODE:
                if (maxPrice == 300){
                    maxPrice = 0;
                }
        }

		String roomGroup = m_filterConditionBean.getRoomGroup();
		// Results arrive in callBack above, which handles the filtering and drawing.
		HotelLogic.getInstance().getHotelPriceListByLocation(0, latlng, 50, "KM",
				DateUtils.showDate(checkInDate / 1000, "MM/dd/yyyy"),
				DateUtils.showDate(checkOutDate / 1000, "MM/dd/yyyy"), 100, roomGroup, true,
				Tools.getExpediaSortType(2), minPrice, maxPrice, 1, 5, "", days, callBack);
	}
}
