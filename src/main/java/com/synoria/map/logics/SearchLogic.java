/*
 * Handles search results: filters native search items, turns them into map centers and
 * address-history records, formats distances and highlighted names, and routes a tapped result by
 * the global SynoriaApplication.currState. The four click methods share one switch. Case 0 opens
 * MapActivity with a window of the result list cut by limitBeanMost200. The other cases pass the
 * item to route, trip, common-address, own-place, chat, map-center or EventBus consumers, and most
 * of them finish the calling activity. History records end up in OperSDDb; the InfoBarItem variant
 * writes through CommonApplication.zorroHandler. The only shared state is the singleton and
 * currState, which case 3 sets back to 0.
 */
package com.synoria.map.logics;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.common.CommonApplication;
import com.common.jnibean.SearchResultItem;
import com.common.utils.POITYPE;
import com.common.utils.tools.Jump2TripUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.CenterMapBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RouteBean;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchLogic
 * @Description: 为搜索服务的逻辑类, 包含与搜索相关的方法, 不作与MapActivity交互的逻辑处理.
 */
public class SearchLogic {
    /**
     * The one shared instance, built on the first getInstance call; the class keeps no other
     * fields, so all callers share a helper with no per-caller state.
     */
    private static SearchLogic instance;
    private SearchLogic(){
    }
    /**
     * Lazy creation with a plain null check and no lock; after the first call the same object is
     * always returned.
     */
    public static SearchLogic getInstance(){
        if(instance==null){
            instance =new SearchLogic();
        }
        return instance;
    }
    /**
     * 
     * @Title: getTrimList
     * @Description: 去掉 m_poiId=0和m_eItemCategory不等于1的数据
     * @return List<SearchResultItem> 返回类型
     */
    public List<SearchResultItem> getTrimList(List<SearchResultItem> objectList) {
		// Always returns a new list, never null, in input order; null or empty input gives an
		// empty list.
		List<SearchResultItem> targetList = new ArrayList<SearchResultItem>();
		if (objectList != null && objectList.size() > 0) {
			for (SearchResultItem searchResultItem : objectList) {
				// An item is kept only when both tests pass, e.g. categories [1,2,1] with ids
				// [5,7,0] keep just the first item: the second fails on category, the third on the
				// zero id.
				if (searchResultItem.m_eItemCategory == 1&& (searchResultItem.m_poiId != 0)) {
					targetList.add(searchResultItem);
				}
			}
		}
		return targetList;
	}
    /**
     * Copies m_fx/m_fy unchanged into a new MPoint and uses the result text as the center name; no
     * coordinate conversion happens here.
     */
    public CenterMapBean conve2Mpoint(SearchResultItem searchResultItem){
    	MPoint mPoint = new MPoint();
    	mPoint.x=searchResultItem.m_fx;
    	mPoint.y=searchResultItem.m_fy;
    	
    	CenterMapBean centerMapBean = new CenterMapBean();
    	centerMapBean.centerMapName=searchResultItem.m_strResultText;
    	centerMapBean.mPoint=mPoint;
		return centerMapBean;
    }
    /**
     * 
     * @Title: saveHistoryItem
     * @Description: 这个方法用作InfoBarItem保存历史记录
     * @param item
     */
    public void saveHistoryItem(final InfoBarItem item) {
    		// Items of type BOOBUZ, TRIP, SHARE_SNAP or EXPERIENCE, and traffic-sign POIs, are
    		// never recorded; all others are converted and saved.
    		if(item.m_OrigPoitype!=POITYPE.POITYPE_BOOBUZ&&!Constant.IsTrafficSignPoi(item.m_OrigPoitype)&&item.m_OrigPoitype!=POITYPE.POITYPE_TRIP&&item.m_OrigPoitype!=POITYPE.POITYPE_SHARE_SNAP&&item.m_OrigPoitype!=POITYPE.POITYPE_EXPERIENCE){
 				// The conversion and the database write both run later on zorroHandler, so this
 				// method returns before the record exists. The item is captured by the Runnable,
 				// which is why it is final, and its fields are read when the task runs.
 				CommonApplication.zorroHandler.post(new Runnable() {
					@Override
					public void run() {
						AdressHistoryRecordBean recordBean = PoiLogic.getInstance().info2AddHis(item);
			            OperSDDb.getInstance().saveOrUpdateAdressHistory(recordBean);
					}
				});
 			}
    }
    /**
     * 
     * @Title: saveHistoryItem
     * @Description: 这个方法用作SearchItem保存历史记录
     * @param item
     */
    public void saveHistoryItem(SearchResultItem item) {
    	// Unlike the InfoBarItem overload, this builds the record on the calling thread, stamps it
    	// with the current time and writes it before returning, with no POI-type filter.
    	AdressHistoryRecordBean bean = new AdressHistoryRecordBean();
		bean.setPointx(item.m_fx);
		bean.setPointy(item.m_fy);
		bean.setRecordTime(DateUtils.getCurrTime());
		bean.setsPlaceName(item.m_strResultText);
		bean.setSimpleName(item.m_strSimpleName);
		bean.setM_nPackageId(item.m_nPackageId);
		bean.setM_nSmallPicId(item.m_lSmallPicId);
		bean.setM_eItemCategory(item.m_eItemCategory);
		bean.setM_bContainHouseNumber(item.m_bContainHouseNumber);
		bean.setM_bPureDigitHouseBlock(item.m_bPureDigitHouseBlock);
		bean.setM_brandtype(item.m_brandtype);
		bean.setM_poiRecommendedType(item.m_poiRecommendedType);
		bean.setM_poiSponsorType(item.m_poiSponsorType);
		bean.setM_OrigPoitype(item.m_OrigPoitype);
		bean.setM_sZipFullPath(item.m_sZipFullPath);
		// The (int) cast narrows whatever getM_poiId returns; the online/static branch below still
		// uses the unnarrowed m_poiId field.
		bean.setM_poiId((int) item.getM_poiId());
		// Only ever sets the flag to true; an offline item leaves the bean's default value in
		// place.
		if (item.isOnline) {
			bean.setIsOnline(true);
		}
		// An online POI stores its server id from CTopWnd. Any other POI copies static name and
		// coordinates when CTopWnd has static info for it.
		if (Constant.IsOnlinePOI(item.m_poiId)) {
			long m_lServerPoi = CTopWnd.GetOnLinePoiId(item.m_poiId);
			bean.setM_lServerPoiId(m_lServerPoi);
			bean.setbOnlinePOI(true);
		} else {
			// When no static info exists, none of the static fields are set and bOnlinePOI is left
			// at its default, yet the record is still saved.
			StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(item.m_poiId);
			if (poiInfo != null) {
				bean.setM_sStaticName(poiInfo.m_sStaticName);
				bean.setM_nStaticLng(poiInfo.m_nStaticLng);
				bean.setM_nStaticLat(poiInfo.m_nStaticLat);
				bean.setbOnlinePOI(false);
			}
		}
		// The same save-or-update call the asynchronous overload uses, here run synchronously.
		OperSDDb.getInstance().saveOrUpdateAdressHistory(bean);
    }
    /**
     * Takes the straight meter distance from Tools.CalMeterDist and formats it through
     * UnitConvert.ChangeUnit; the target comes first, then the car position.
     */
    public String getDis(float targex,float targey,float carx,float cary) {
        int distance = Tools.CalMeterDist(targex,targey,carx,cary) ;
        String resultText = UnitConvert.ChangeUnit(distance);
        return resultText;
    }
    /**
     * Returns the raw meter count from (x, y) to the position CTopWnd reports, with no unit
     * formatting, so callers can compare or sort by it.
     */
    public int toCenterDis(float x,float y){
        MPoint mPoint = CTopWnd.GetPosition();
        int distance = Tools.CalMeterDist(x,y,mPoint.x,mPoint.y) ;
        return distance;
    }

    /**
     * 
     * @Title: highLight
     * @Description: 按pos中成对的起止下标给name着色
     * @return Spanned 返回类型
     */
    public Spanned highLight(String name, int[] pos, int color) {
        // A null name yields an empty SpannableString rather than null, so callers can always set
        // the result on a view.
        Spanned style ;
        if (name == null) {
            style = new SpannableString("");
        } else {
            style = new SpannableString(name);

            // With no index pairs the name comes back uncoloured.
            if (pos == null || pos.length == 0) {
                return style;
            }
            int len = name.length();
            // pos is read as inclusive start/end pairs; an odd trailing index is ignored because a
            // pair needs i+1 to exist.
            for (int i = 0; (i + 1) < pos.length; i += 2) {
                // The first pair with start greater than end, or end past the last character,
                // stops the loop; spans from earlier pairs stay applied. The end gets +1 because
                // setSpan's end is exclusive: for "Central Park" with pos {0,6}, the span covers
                // 0..7 and colours "Central". Negative starts are not checked here.
                if (pos[i] > pos[i + 1] || pos[i + 1] >= len) {
                    return style;
                }
                ((SpannableString) style).setSpan(new ForegroundColorSpan(color), pos[i], pos[i + 1] + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
    /**
     * Behaviour depends on the global SynoriaApplication.currState, from 0 to 8. Any other value
     * does nothing.
     */
    public void clickItemIntentLogic(Activity activity,List<InfoBarItem> infoBarList,InfoBarItem infoBarItem,int hightLightType,int pos){
    	// Case 3 sets currState back to 0 before saving, so later taps take the map path. It calls
    	// closeSpecial but does not finish the activity. Case 6 builds centerMapBean but, unlike
    	// the other three click methods, does not pass it to MapCenterLogic.
    	switch (SynoriaApplication.currState) {
		case 0://打开地图显示搜索结果
			// An existing map-to-map chain is cleared, and current highlights and flags are
			// removed, before the new MapActivity is launched with action "search_result" and mode
			// 1.
			if(ActivityUtils.isExist2Map()){
				ActivityUtils.clearMap2Map();
			}
			MapLogic.cancelHighLight();
			MapLogic.removeAllFlags();
			Intent mapIntent = new Intent(activity, MapActivity.class);
			mapIntent.setAction("search_result");
			mapIntent.putExtra("InfoBarItem",infoBarItem);
			// limitBeanMost200 may remove deleted experience entries from infoBarList itself. When
			// it returns that same list, the list's runtime type must be Serializable or the cast
			// throws ClassCastException.
			mapIntent.putExtra("InfoBarList", (Serializable)limitBeanMost200(infoBarList,pos));
			mapIntent.putExtra("mode", 1);
			mapIntent.putExtra("poiHighLight", hightLightType);
			activity.startActivity(mapIntent);
			break;
		case 1://添加到路线
			RouteBean routeBean = new RouteBean();
			routeBean.setX((float)infoBarItem.m_fx);
			routeBean.setY((float)infoBarItem.m_fy);
			routeBean.setName(infoBarItem.m_strResultText);
			routeBean.setPoiId(infoBarItem.m_nPoiId);
			RouteLogic.getInstance().add(routeBean);
			// Finishing comes after RouteLogic.add, so the route already holds the point when
			// closeSpecial runs.
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 2://旅游模式添加
			if(Constant.isAllowAddToTrip(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				TripDetailBean tripDetailBean = PoiLogic.getInstance().info2TripDetail(infoBarItem);
				TripLogic.getInstance().addTravel(tripDetailBean);	
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotAddTrip);
			}
			break;
		case 3://设置常用地址
			if(Constant.isAllowSetCommAddr(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				// The reset happens before the permission-checked add. In the denied branch
				// currState keeps its value and only a toast is shown.
				SynoriaApplication.currState = 0;
				CommUseAddrBean commBean = new CommUseAddrBean();
				commBean.setPointx(infoBarItem.m_fx);
				commBean.setPointy(infoBarItem.m_fy);
				commBean.setRecordTime(DateUtils.getCurrTime());
				commBean.setsPlaceName(infoBarItem.m_strResultText);
				commBean.setM_PoiId(infoBarItem.m_nPoiId);
				commBean.setM_poiSponsorType(infoBarItem.m_poiSponsorType);
				commBean.setM_poiRecommendedType(infoBarItem.m_poiRecommendedType);
				commBean.setM_OrigPoitype(infoBarItem.m_OrigPoitype);
				commBean.setSimpleName(infoBarItem.m_strSimpleName);
				commBean.setM_nPackageId(infoBarItem.m_nPackageId);
				commBean.setM_nSmallPicId(infoBarItem.m_nSmallPicId);
				commBean.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
				CommonUseAddrLogic.getInstance().add(commBean);
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotSetCommAddr);
			}
			break;
		case 4://设置自己的地点
			if(Constant.isAllowOwnByUser(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				OwnPlaceLogic.getInstance().notifyChange(infoBarItem);
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotOwnByUser);
			}
			break;
			//选择位置
		case 5:
			SelectPosBean selectPositionBean = new SelectPosBean();
			selectPositionBean.setX((float)infoBarItem.m_fx);
			selectPositionBean.setY((float)infoBarItem.m_fy);
			selectPositionBean.setName(infoBarItem.m_strResultText);
			selectPositionBean.setPoiId(infoBarItem.m_nPoiId);
			selectPositionBean.setPoiType(infoBarItem.m_OrigPoitype);
			// Posts the position bean on the default EventBus before finishing, so a subscriber
			// that is still registered gets it.
			EventBus.getDefault().post(selectPositionBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 6://移动地图中心
			MPoint mPoint = new MPoint();
			mPoint.x=(float) infoBarItem.m_fx;
			mPoint.y=(float) infoBarItem.m_fy;
			CenterMapBean centerMapBean = new CenterMapBean();
			centerMapBean.centerMapName=infoBarItem.m_strResultText;
			centerMapBean.mPoint = mPoint;
			// The map-center event is sent before the activity closes; CTopWnd.SetPosition is then
			// set to the same float coordinates.
			Tools.sendChangeMapCenterEvent((float)infoBarItem.m_fx,(float)infoBarItem.m_fy,true);
			activity.finish();
			ActivityUtils.closeSpecial();
			CTopWnd.SetPosition(mPoint.x,mPoint.y);
			break;
		case 7:
			ChatUtils.getSendLocationJson(activity, infoBarItem);//sharelocation
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 8:
			activity.finish();
			ActivityUtils.closeSpecial();
			// Here the activity is finished and closeSpecial runs before the item itself is posted
			// on EventBus, the reverse of the case-5 order.
			EventBus.getDefault().post(infoBarItem);
			break;
		default:
			break;
		}
    }
    /**
     * Same dispatch as clickItemIntentLogic, except that the map path also carries poitype and
     * brandId extras and the case-6 path also notifies MapCenterLogic with the new center.
     */
    public void clickHightItemIntentLogic(Activity activity,List<InfoBarItem> infoBarList,InfoBarItem infoBarItem,int hightLightType,int pos,int brandId,int poitype){
    	switch (SynoriaApplication.currState) {
		case 0://打开地图显示搜索结果
			if(ActivityUtils.isExist2Map()){
				ActivityUtils.clearMap2Map();
			}
			MapLogic.cancelHighLight();
			MapLogic.removeAllFlags();
			Intent mapIntent = new Intent(activity, MapActivity.class);
			mapIntent.setAction("search_result");
			mapIntent.putExtra("InfoBarItem",infoBarItem);
			mapIntent.putExtra("InfoBarList", (Serializable)limitBeanMost200(infoBarList,pos));
			mapIntent.putExtra("mode", 1);
			// These two extras are what separate this launch from clickItemIntentLogic's; the
			// caller's brandId and poitype are passed through unchecked.
			mapIntent.putExtra("poitype", poitype);
			mapIntent.putExtra("brandId", brandId);
			mapIntent.putExtra("poiHighLight", hightLightType);
			activity.startActivity(mapIntent);
			break;
		case 1://添加到路线
			RouteBean routeBean = new RouteBean();
			routeBean.setX((float)infoBarItem.m_fx);
			routeBean.setY((float)infoBarItem.m_fy);
			routeBean.setName(infoBarItem.m_strResultText);
			routeBean.setPoiId(infoBarItem.m_nPoiId);
			RouteLogic.getInstance().add(routeBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 2://旅游模式添加
			if(Constant.isAllowAddToTrip(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				TripDetailBean tripDetailBean = PoiLogic.getInstance().info2TripDetail(infoBarItem);
				TripLogic.getInstance().addTravel(tripDetailBean);	
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotAddTrip);
			}
			break;
		case 3://设置常用地址
			if(Constant.isAllowSetCommAddr(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				SynoriaApplication.currState = 0;
				CommUseAddrBean commBean = new CommUseAddrBean();
				commBean.setPointx(infoBarItem.m_fx);
				commBean.setPointy(infoBarItem.m_fy);
				commBean.setRecordTime(DateUtils.getCurrTime());
				commBean.setsPlaceName(infoBarItem.m_strResultText);
				commBean.setM_PoiId(infoBarItem.m_nPoiId);
				commBean.setM_OrigPoitype(infoBarItem.m_OrigPoitype);
				commBean.setM_poiSponsorType(infoBarItem.m_poiSponsorType);
				commBean.setM_poiRecommendedType(infoBarItem.m_poiRecommendedType);
				commBean.setSimpleName(infoBarItem.m_strSimpleName);
				commBean.setM_nPackageId(infoBarItem.m_nPackageId);
				commBean.setM_nSmallPicId(infoBarItem.m_nSmallPicId);
				commBean.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
				CommonUseAddrLogic.getInstance().add(commBean);
				ActivityUtils.closeSpecial();
				
			}else{
				Tools.showToast(R.string.sCanNotSetCommAddr);
			}
			break;
		case 4://设置自己的地点
			if(Constant.isAllowOwnByUser(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				OwnPlaceLogic.getInstance().notifyChange(infoBarItem);
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotOwnByUser);
			}
			break;
			//选择位置
		case 5:
			SelectPosBean selectPositionBean = new SelectPosBean();
			selectPositionBean.setX((float)infoBarItem.m_fx);
			selectPositionBean.setY((float)infoBarItem.m_fy);
			selectPositionBean.setName(infoBarItem.m_strResultText);
			selectPositionBean.setPoiId(infoBarItem.m_nPoiId);
			selectPositionBean.setPoiType(infoBarItem.m_OrigPoitype);
			EventBus.getDefault().post(selectPositionBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 6://移动地图中心
			MPoint mPoint = new MPoint();
			mPoint.x=(float) infoBarItem.m_fx;
			mPoint.y=(float) infoBarItem.m_fy;
			CenterMapBean centerMapBean = new CenterMapBean();
			centerMapBean.centerMapName=infoBarItem.m_strResultText;
			centerMapBean.mPoint = mPoint;
			Tools.sendChangeMapCenterEvent((float)infoBarItem.m_fx,(float)infoBarItem.m_fy,true);
			// The center bean goes to MapCenterLogic after the map event and before the activity
			// closes.
			MapCenterLogic.getInstance().notifyChange(centerMapBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			CTopWnd.SetPosition(mPoint.x,mPoint.y);
			break;
		case 7:
			ChatUtils.getSendLocationJson(activity, infoBarItem);//sharelocation
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 8:
			activity.finish();
			ActivityUtils.closeSpecial();
			EventBus.getDefault().post(infoBarItem);
			break;
		default:
			break;
		}
    }
    /**
     * The full-info variant of the dispatch. In state 0 a travel-book POI leaves the map path
     * entirely, and other items open MapActivity with isShowFullPoi set. In state 4 the item goes
     * to OwnPlaceLogic with no isAllowOwnByUser check.
     */
    public void clickItemShowFullPoiInfo(Activity activity,List<InfoBarItem> infoBarList,InfoBarItem infoBarItem,int hightLightType,int pos){
    	switch (SynoriaApplication.currState) {
		case 0://打开地图显示搜索结果
			if(ActivityUtils.isExist2Map()){
				ActivityUtils.clearMap2Map();
			}
			// For a travel book the trip app is opened and any open dialog from DialogShowLogic is
			// dismissed. No MapActivity is launched, and highlights and flags stay as they were.
			if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK){
				Jump2TripUtils.jump2TripAppTripTravelBook(activity, infoBarItem.m_nPoiId, infoBarItem.m_OrigPoitype);
				if(DialogShowLogic.isDialogShowing()) {
					DialogShowLogic.dimissDialog();
				}
			}else{
				MapLogic.cancelHighLight();
				MapLogic.removeAllFlags();
				Intent fullIntent = new Intent(activity, MapActivity.class);
				// Both branches of the experience test below put the same limitBeanMost200 window
				// into the intent.
				fullIntent.putExtra("isShowFullPoi", true);
				fullIntent.putExtra("InfoBarItem",infoBarItem);
				if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_EXPERIENCE){
					fullIntent.putExtra("InfoBarList", (Serializable)limitBeanMost200(infoBarList,pos));
				}else{
					fullIntent.putExtra("InfoBarList", (Serializable)limitBeanMost200(infoBarList,pos));
				}
				fullIntent.setAction("search_result");
				fullIntent.putExtra("mode", 1);
				fullIntent.putExtra("poiHighLight", hightLightType);
				activity.startActivity(fullIntent);
			}
			break;
		case 1://添加到路线
			RouteBean routeBean = new RouteBean();
			routeBean.setX((float)infoBarItem.m_fx);
			routeBean.setY((float)infoBarItem.m_fy);
			routeBean.setName(infoBarItem.m_strResultText);
			routeBean.setPoiId(infoBarItem.m_nPoiId);
			RouteLogic.getInstance().add(routeBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 2://旅游模式添加
			if(Constant.isAllowAddToTrip(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				TripDetailBean tripDetailBean = PoiLogic.getInstance().info2TripDetail(infoBarItem);
				TripLogic.getInstance().addTravel(tripDetailBean);	
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotAddTrip);
			}
			break;
		case 3:
			if(Constant.isAllowSetCommAddr(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				SynoriaApplication.currState = 0;
				//添加收藏
				CommUseAddrBean commBean = new CommUseAddrBean();
				commBean.setPointx(infoBarItem.m_fx);
				commBean.setPointy(infoBarItem.m_fy);
				commBean.setRecordTime(DateUtils.getCurrTime());
				commBean.setsPlaceName(infoBarItem.m_strResultText);
				commBean.setM_PoiId(infoBarItem.m_nPoiId);
				commBean.setM_OrigPoitype(infoBarItem.m_OrigPoitype);
				commBean.setM_poiSponsorType(infoBarItem.m_poiSponsorType);
				commBean.setM_poiRecommendedType(infoBarItem.m_poiRecommendedType);
				commBean.setSimpleName(infoBarItem.m_strSimpleName);
				commBean.setM_nPackageId(infoBarItem.m_nPackageId);
				commBean.setM_nSmallPicId(infoBarItem.m_nSmallPicId);
				commBean.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
				CommonUseAddrLogic.getInstance().add(commBean);
				ActivityUtils.closeSpecial();
				
			}else{
				Tools.showToast(R.string.sCanNotSetCommAddr);
			}
			break;
		case 4://设置自己的地点
			// There is no permission check in this variant; any item type reaches OwnPlaceLogic,
			// and no toast is shown.
			OwnPlaceLogic.getInstance().notifyChange(infoBarItem);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
			//选择位置
		case 5:
			SelectPosBean selectPositionBean = new SelectPosBean();
			selectPositionBean.setX((float)infoBarItem.m_fx);
			selectPositionBean.setY((float)infoBarItem.m_fy);
			selectPositionBean.setName(infoBarItem.m_strResultText);
			selectPositionBean.setPoiId(infoBarItem.m_nPoiId);
			selectPositionBean.setPoiType(infoBarItem.m_OrigPoitype);
			EventBus.getDefault().post(selectPositionBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 6://移动地图中心
			MPoint mPoint = new MPoint();
			mPoint.x=(float) infoBarItem.m_fx;
			mPoint.y=(float) infoBarItem.m_fy;
			CenterMapBean centerMapBean = new CenterMapBean();
			centerMapBean.centerMapName=infoBarItem.m_strResultText;
			centerMapBean.mPoint = mPoint;
			Tools.sendChangeMapCenterEvent((float)infoBarItem.m_fx,(float)infoBarItem.m_fy,true);
			MapCenterLogic.getInstance().notifyChange(centerMapBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			CTopWnd.SetPosition(mPoint.x,mPoint.y);
			break;
		case 7:
			ChatUtils.getSendLocationJson(activity, infoBarItem);//sharelocation
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 8:
			activity.finish();
			ActivityUtils.closeSpecial();
			EventBus.getDefault().post(infoBarItem);
			break;
		default:
			break;
		}
    }
    /**
     * Combines both variants: the full-info map launch with the extra poitype and brandId, the
     * travel-book jump, and no own-place check in state 4.
     */
    public void clickItemHightShowFullPoiInfo(Activity activity,List<InfoBarItem> infoBarList
    		,InfoBarItem infoBarItem,int hightLightType,int pos,int brandId,int poitype){
    	switch (SynoriaApplication.currState) {
		case 0://打开地图显示搜索结果
			if(ActivityUtils.isExist2Map()){
				ActivityUtils.clearMap2Map();
			}
			if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK){
				Jump2TripUtils.jump2TripAppTripTravelBook(activity, infoBarItem.m_nPoiId, infoBarItem.m_OrigPoitype);
				if(DialogShowLogic.isDialogShowing()) {
					DialogShowLogic.dimissDialog();
				}
			}else{
				MapLogic.cancelHighLight();
				MapLogic.removeAllFlags();
				Intent fullIntent = new Intent(activity, MapActivity.class);
				fullIntent.putExtra("isShowFullPoi", true);
				fullIntent.setAction("search_result");
				fullIntent.putExtra("InfoBarItem",infoBarItem);
				fullIntent.putExtra("InfoBarList", (Serializable)limitBeanMost200(infoBarList,pos));
				fullIntent.putExtra("mode", 1);
				fullIntent.putExtra("poitype", poitype);
				fullIntent.putExtra("brandId", brandId);
				fullIntent.putExtra("poiHighLight", hightLightType);
				activity.startActivity(fullIntent);
			}
			break;
		case 1://添加到路线
			RouteBean routeBean = new RouteBean();
			routeBean.setX((float)infoBarItem.m_fx);
			routeBean.setY((float)infoBarItem.m_fy);
			routeBean.setName(infoBarItem.m_strResultText);
			routeBean.setPoiId(infoBarItem.m_nPoiId);
			RouteLogic.getInstance().add(routeBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 2://旅游模式添加
			if(Constant.isAllowAddToTrip(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				TripDetailBean tripDetailBean = PoiLogic.getInstance().info2TripDetail(infoBarItem);
				TripLogic.getInstance().addTravel(tripDetailBean);	
				activity.finish();
				ActivityUtils.closeSpecial();
			}else{
				Tools.showToast(R.string.sCanNotAddTrip);
			}
			break;
		case 3:
			if(Constant.isAllowSetCommAddr(infoBarItem.m_nPoiId,infoBarItem.m_OrigPoitype)){
				SynoriaApplication.currState = 0;
				//添加收藏
				CommUseAddrBean commBean = new CommUseAddrBean();
				commBean.setPointx(infoBarItem.m_fx);
				commBean.setPointy(infoBarItem.m_fy);
				commBean.setRecordTime(DateUtils.getCurrTime());
				commBean.setsPlaceName(infoBarItem.m_strResultText);
				commBean.setM_PoiId(infoBarItem.m_nPoiId);
				commBean.setM_OrigPoitype(infoBarItem.m_OrigPoitype);
				commBean.setM_poiSponsorType(infoBarItem.m_poiSponsorType);
				commBean.setM_poiRecommendedType(infoBarItem.m_poiRecommendedType);
				commBean.setSimpleName(infoBarItem.m_strSimpleName);
				commBean.setM_nPackageId(infoBarItem.m_nPackageId);
				commBean.setM_nSmallPicId(infoBarItem.m_nSmallPicId);
				commBean.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
				CommonUseAddrLogic.getInstance().add(commBean);
				ActivityUtils.closeSpecial();
				
			}else{
				Tools.showToast(R.string.sCanNotSetCommAddr);
			}
			break;
		case 4://设置自己的地点
			OwnPlaceLogic.getInstance().notifyChange(infoBarItem);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
			//选择位置
		case 5:
			SelectPosBean selectPositionBean = new SelectPosBean();
			selectPositionBean.setX((float)infoBarItem.m_fx);
			selectPositionBean.setY((float)infoBarItem.m_fy);
			selectPositionBean.setName(infoBarItem.m_strResultText);
			selectPositionBean.setPoiId(infoBarItem.m_nPoiId);
			selectPositionBean.setPoiType(infoBarItem.m_OrigPoitype);
			EventBus.getDefault().post(selectPositionBean);
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 6://移动地图中心
			MPoint mPoint = new MPoint();
			mPoint.x=(float) infoBarItem.m_fx;
			mPoint.y=(float) infoBarItem.m_fy;
			CenterMapBean centerMapBean = new CenterMapBean();
			centerMapBean.centerMapName=infoBarItem.m_strResultText;
			centerMapBean.mPoint = mPoint;
			// In this variant MapCenterLogic is notified before the map-center event is sent, the
			// opposite order to the other two methods that notify it.
			MapCenterLogic.getInstance().notifyChange(centerMapBean);
			Tools.sendChangeMapCenterEvent((float)infoBarItem.m_fx,(float)infoBarItem.m_fy,true);
			activity.finish();
			ActivityUtils.closeSpecial();
			CTopWnd.SetPosition(mPoint.x,mPoint.y);
			break;
		case 7:
			ChatUtils.getSendLocationJson(activity, infoBarItem);//sharelocation
			activity.finish();
			ActivityUtils.closeSpecial();
			break;
		case 8:
			activity.finish();
			ActivityUtils.closeSpecial();
			EventBus.getDefault().post(infoBarItem);
			break;
		default:
			break;
		}
    }
    /**
     * Each item must have a non-null experienceInfo, or the delete check throws
     * NullPointerException.
     */
    public List<InfoBarItem> limitBeanMost10(List<InfoBarItem> mList,int pos){
    	int size =mList.size();
    	List<InfoBarItem> backInfoBarList;
    	List<InfoBarItem> frontInfoBarList;
    	List<InfoBarItem> tempList = new ArrayList<InfoBarItem>();
    	// Windowing applies only when there are more than 10 items and pos is not negative; pos
    	// may not exceed the list size, since subList would throw IndexOutOfBoundsException.
    	if(size>10&&pos>=0){
    		// The back part starts at pos itself, so the tapped item is kept. With size 20 and pos
    		// 3, back is 3..8 (5 items) and front is 0..3 (3 items), giving 8 items before deleted
    		// entries are removed.
    		if(pos+5<=size){
    			backInfoBarList =mList.subList(pos, pos+5);
    		}else{
    			backInfoBarList =mList.subList(pos, size);
    		}
    		if(pos-5>=0){
    			frontInfoBarList = mList.subList(pos-5, pos);
    		}else{
    			frontInfoBarList=mList.subList(0, pos);
    		}
    		if(frontInfoBarList!=null&&frontInfoBarList.size()>0){
    			tempList.addAll(frontInfoBarList);
    		}
    		if(backInfoBarList!=null&&backInfoBarList.size()>0){
    			tempList.addAll(backInfoBarList);
    		}
    		// The index steps back after each remove so that the element shifted into slot i is
    		// also checked.
    		for(int i=0;i<tempList.size();i++){
    			if(tempList.get(i).experienceInfo.isDelete()){
    				tempList.remove(i);
    				i--;
    			}
    		}
    	}else{
    		// In the short-list path, deleted entries are removed from the caller's own list, and
    		// that same list object is returned.
    		for(int i=0; i<mList.size(); i++){
    			if(mList.get(i).experienceInfo.isDelete()){
    				mList.remove(i);
    				i--;
    			}
    		}
    		tempList=mList;
    	}
    	return tempList;
    }
    /**
     * Keeps at most 100 entries: up to 50 before pos and up to 50 starting at pos. A null list
     * throws on size().
     */
    public List<InfoBarItem> limitBeanMost200(List<InfoBarItem> mList,int pos){
    	List<InfoBarItem> backInfoBarList;
    	List<InfoBarItem> frontInfoBarList;
		int size = mList.size();
		boolean isExperience =false;
		// Only the first item's type decides whether deleted experience entries are filtered, so a
		// mixed list is judged by its head. An empty list is returned unchanged.
		if(size>0){
			InfoBarItem infoBarItem = mList.get(0);
			if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_EXPERIENCE){
				isExperience =true;
			}
		}
		
    	List<InfoBarItem> tempList = new ArrayList<InfoBarItem>();
    	// Windowing starts above 100 items with a non-negative pos. With size 150 and pos 120,
    	// back is 120..150 (30 items) and front is 70..120 (50 items), giving 80 items.
    	if(size > 100 &&pos>=0){
    		// pos must not exceed size, since both subList calls would then throw
    		// IndexOutOfBoundsException.
    		if(pos+ 50 <=size){
    			backInfoBarList =mList.subList(pos, pos + 50 );
    		}else{
    			backInfoBarList =mList.subList(pos, size);
    		}
    		
    		if(pos-50 >=0){
    			frontInfoBarList = mList.subList(pos - 50 , pos);
    		}else{
    			frontInfoBarList=mList.subList(0, pos);
    		}
    		if(frontInfoBarList!=null&&frontInfoBarList.size()>0){
    			tempList.addAll(frontInfoBarList);
    		}
    		if(backInfoBarList!=null&&backInfoBarList.size()>0){
    			tempList.addAll(backInfoBarList);
    		}
    		// Filtering here works on the new ArrayList copy, so the caller's list keeps its
    		// deleted entries in this path.
    		if(isExperience){
    			for(int i=0;i<tempList.size();i++){
    				if(tempList.get(i).experienceDeleted){
    					tempList.remove(i);
    					i--;
    				}
    			}
    		}
    		
    	}else{
    		// In this path experienceDeleted entries are removed in place from the caller's list;
    		// the index steps back after each remove so shifted elements are still checked.
    		if(isExperience){
    			for(int i=0; i<mList.size(); i++){
    				if(mList.get(i).experienceDeleted){
    					mList.remove(i);
    					i--;
    				}
    			}
    		}
    		// Returns the caller's list object rather than a copy, so later changes by either side
    		// are seen by both.
    		tempList=mList;
    	}
    	return tempList;
    }
}
