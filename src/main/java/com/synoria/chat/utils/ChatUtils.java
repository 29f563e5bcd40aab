/*
 * Opens chat-shared POIs, trips and travel books, sets POI icons and builds share messages by
 * pairing a background step with a delivery step. Most public methods post a Runnable to
 * CommonApplication.zorroHandler, which queries CTopWnd and fills or rewrites the caller's
 * InfoBarItem in place. It then packs the result into a Message tagged with one of the codes below
 * and sends it to the static mHandler, whose switch opens SearchLogic screens, sets an ImageView
 * or posts an EventBus event. setTypeIcon and interceptHyperLink instead do their work directly on
 * the calling thread.
 */
package com.synoria.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.synoria.CTopWnd;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.chat.bean.SharePoiEvent;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.ToJsonUtils;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class ChatUtils
{

	/**
	 * Each code selects one case in mHandler.handleMessage, so the values must stay distinct.
	 */
	public static final int GET_POIID=1;
	public static final int GET_POI_INFO=2;
	public static final int SET_ICON_BY_TYPE=3;
	public static final int GET_TRAVEL_BOOK=4;
	public static final int GET_TRIP=5;
	public static final int GET_SHARE_MESSAGE=6;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of whichever
	 * thread first initializes ChatUtils, and every case below runs on that thread.
	 */
	static Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			// Sent by jump2Poi. SearchLogic receives a one-element list holding the item itself,
			// and snapshot items are flagged as share POIs first.
			case GET_POIID:
				List<InfoBarItem> mList=new LinkedList<InfoBarItem>();
				InfoBarItem infoBarItem=(InfoBarItem)msg.getData().getSerializable("infoBar");
				if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP){
            		infoBarItem.isSharePoi = true;
            	}
				mList.add(infoBarItem);
				Context mContext=(Context)msg.obj;
				// Only items that are neither a recommended type nor a snapshot take the intent
				// path. A snapshot item always reaches clickItemShowFullPoiInfo, whatever its
				// recommended type.
				if(!Constant.IsRecommendedPoiType(infoBarItem.m_poiRecommendedType) && infoBarItem.m_OrigPoitype != POITYPE.POITYPE_SHARE_SNAP)
				{
					 SearchLogic.getInstance().clickItemIntentLogic((Activity)mContext, mList, infoBarItem,1,-1);
				}
				else
				{
					SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)mContext, mList, infoBarItem, 1,-1);
				}
				break;
			// Sent by setPoiIcon when CTopWnd returned a tour description. The bean is converted
			// to an InfoBarItem and drawn as a detail-page icon in the current day or night mode.
			case GET_POI_INFO:
				Bundle poiData=msg.getData();
				TripPoiInfoBean infoBean=(TripPoiInfoBean) poiData.getSerializable("tripPoiInfoBean");
				if(infoBean!=null)
				{
					ImgBeanHolder imgBeanHolder=(ImgBeanHolder) msg.obj;
					if(imgBeanHolder!=null)
					{
						InfoBarItem item=PoiLogic.getInstance().tripPoiInfo2InfoBar(infoBean,"");
						PoiLogic.getInstance().setDetailPagePoiIcon(imgBeanHolder.mContext, imgBeanHolder.imageView,item,DateUtils.isDayNight());
					}
				}
				break;
			// The POI type travels in arg1, and the view and context travel together in an
			// ImgBeanHolder.
			case SET_ICON_BY_TYPE:
				ImgBeanHolder mBeanHolder=(ImgBeanHolder) msg.obj;
				int poiType=msg.arg1;
				setTypeIcon(mBeanHolder.mContext, poiType, mBeanHolder.imageView);
				break;
			case GET_TRAVEL_BOOK:
				boolean isHaveData=false;
				List<InfoBarItem> mList1=new LinkedList<InfoBarItem>();
				Bundle data = msg.getData();
				InfoBarItem item1=(InfoBarItem)data.getSerializable("infoBar");
				boolean isTravelBookExist=data.getBoolean("isTravelBookExist");
				Context b_context=(Context)msg.obj;
				// A missing travel book rewrites the item to type 802 with POI id 0, the same type
				// jump2Poi assigns when no POI id is found, before it takes the intent path.
				if(!isTravelBookExist)
				{
					item1.m_OrigPoitype=802;
					item1.m_nPoiId=0;
				}
				else
				{
					isHaveData=true;
					item1.isSharePoi = true;
				}
				mList1.add(item1);
				// Both travel-book paths pass 0 as the last argument, where GET_POIID passes -1.
				if(isHaveData){
					 SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)b_context, mList1, item1,1,0);
				}else{
					SearchLogic.getInstance().clickItemIntentLogic((Activity)b_context, mList1, item1,1,0);
				}
			   break;
			case GET_TRIP:
				List<InfoBarItem> mList2=new LinkedList<InfoBarItem>();
				Bundle data3 = msg.getData();
				InfoBarItem item2=(InfoBarItem)data3.getSerializable("infoBar");
				boolean isTripExist=data3.getBoolean("isTripExist");
				Context s_context=(Context)msg.obj;
				boolean isHaveData2=false;
				if(isTripExist)
				{
					isHaveData2=true;
					item2.isSharePoi = true;
				}
				else
				{
					// Besides the type and POI id, the trip id is cleared, so a later open cannot
					// refer to the missing trip.
					item2.m_OrigPoitype=802;
					item2.m_nPoiId=0;
					item2.m_lTripId=0;
				}
				mList2.add(item2);
				if(isHaveData2){
				   SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)s_context, mList2, item2,1,0);
				}else{
					SearchLogic.getInstance().clickItemIntentLogic((Activity)s_context, mList2, item2,1,0);
				}
				break;  
			// Sent by getSendLocationJson once the item is enriched. SynoriaApplication.chatType
			// is read when the message is handled, not when the share was requested.
			case GET_SHARE_MESSAGE:
				InfoBarItem mInfoItem = (InfoBarItem)msg.obj;
				String jsonString = ToJsonUtils.getShareMsgJson(mInfoItem);
				EventBus.getDefault().post(new SharePoiEvent(SynoriaApplication.chatType, jsonString));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Snapshot items need no lookup and are sent straight to GET_POIID. Every other item is first
	 * resolved to a POI id on the background handler.
	 */
	public static void jump2Poi(final Context mContext,final InfoBarItem infoBarItem)
	{
		if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP)
		{
			// The snapshot id is cast to int before being stored as the experience id.
			infoBarItem.experienceId = (int) infoBarItem.snapShotId;
			infoBarItem.momentType = 2;
			Bundle dataBundle = new Bundle();
			dataBundle.putSerializable("infoBar", infoBarItem);
			Message message = mHandler.obtainMessage();
			message.setData(dataBundle);
			message.what = GET_POIID;
			message.obj = mContext;
			mHandler.sendMessage(message);
		}
		else
		{
			// The POI id is resolved from the item's static latitude, longitude and name, and the
			// coordinates are cast to int for StaticPOIInfo.
			CommonApplication.zorroHandler.post(new Runnable() 
			{
				public void run() 
				{
					StaticPOIInfo staticPOIInfo =new StaticPOIInfo();
		    		staticPOIInfo.m_nStaticLat=(int)infoBarItem.m_nStaticLat;
		    		staticPOIInfo.m_nStaticLng=(int)infoBarItem.m_nStaticLng;
		    		staticPOIInfo.m_sStaticName=infoBarItem.m_sStaticName;
		    		
		    		int m_nPoiid=CTopWnd.GetPoiIDByStaticInfo(staticPOIInfo);
		    		
		    		// A zero id means no match. The type becomes 802 and the existing m_nPoiId is
		    		// left untouched.
		    		if(m_nPoiid==0){
		    			infoBarItem.m_OrigPoitype=802;
		    		}else{
		    			infoBarItem.m_nPoiId=m_nPoiid;
		    			
		    			// Picture id, zip path and icon name are copied only when a tour
		    			// description exists. Otherwise the item keeps its own values.
		    			TripPoiInfoBean tripPoiInfoBean=CTopWnd.GetTourPoiDescById(m_nPoiid);
		    			if(tripPoiInfoBean!=null){
		    				infoBarItem.m_nSmallPicId=tripPoiInfoBean.m_lPicId;
		    				infoBarItem.m_sZipFullPath=tripPoiInfoBean.m_sZipFullPath;
		    				infoBarItem.m_iconName=tripPoiInfoBean.m_iconName;
		    			}
					}
		    		Bundle dataBundle=new Bundle();
					dataBundle.putSerializable("infoBar", infoBarItem);
					Message message=mHandler.obtainMessage();
					message.setData(dataBundle);
					message.what=GET_POIID;
					message.obj=mContext;
					mHandler.sendMessage(message);
				}
			});
		}
	}
	
	/**
	 * The drawable name is "z_" plus the type, with "_w" appended for non-sponsor types. For
	 * example, a non-sponsor type 15 looks up z_15_w. getIdentifier returns 0 for a missing name,
	 * in which case the view keeps its current image.
	 */
	public static void setTypeIcon(Context mContext, int poiType, ImageView imageView) 
	{
		String packageName = mContext.getPackageName();
		if (Constant.isSponsorType(poiType))
		{
			int drawable = mContext.getResources().getIdentifier("z_" + poiType, "drawable", packageName);
			if(drawable != 0)
			    imageView.setImageResource(drawable);
		}
		else 
		{
            int drawable = mContext.getResources().getIdentifier("z_" + poiType + "_w", "drawable", packageName);
            if(drawable != 0)
			    imageView.setImageResource(drawable);
		}
	}
	
	// Always returns an empty string; the share JSON is posted asynchronously as a SharePoiEvent.
	public static String getSendLocationJson(final Context mContext,final InfoBarItem infoBarItem)
	{
		// The Runnable only mutates infoBarItem, so this value is what the caller receives.
		String messageBody="";
		CommonApplication.zorroHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The id is wrapped in a one-element array for the batch lookup. Id 0 skips all
				// enrichment, so the item's own type and names are used as given.
				long[] poiId={infoBarItem.m_nPoiId};
				if(poiId[0] != 0){
					RecommendPOIBean[] recommendPOIBeans = CTopWnd.GetRecommendInfoByPoiIds(poiId);
					if(recommendPOIBeans != null && recommendPOIBeans.length > 0){
						RecommendPOIBean recommendPOIBean = recommendPOIBeans[0];
						// Coordinates are replaced only if either one is zero. For example, m_fx=0
						// and m_fy=5 both take the recommendation's values.
						if(infoBarItem.m_fx == 0 || infoBarItem.m_fy == 0){
							infoBarItem.m_fx = recommendPOIBean.m_fPtX;
							infoBarItem.m_fy = recommendPOIBean.m_fPtY;
						}
						
						infoBarItem.m_OrigPoitype = recommendPOIBean.m_OrigPoitype;
						infoBarItem.m_poiRecommendedType = recommendPOIBean.m_poiRecommendedType;
						infoBarItem.m_poiSponsorType = recommendPOIBean.m_poiSponsorType;
						
						infoBarItem.m_strSimpleName = recommendPOIBean.m_strTitle;
						infoBarItem.poiAddress = recommendPOIBean.m_strAddress;
						
						// Static coordinates and name are refreshed only when a recommendation was
						// found and the static lookup is non-null.
						StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(infoBarItem.m_nPoiId);
						if(poiInfo != null){
							infoBarItem.m_nStaticLat = poiInfo.m_nStaticLat;
							infoBarItem.m_nStaticLng = poiInfo.m_nStaticLng;
							infoBarItem.m_sStaticName = poiInfo.m_sStaticName;
						}
					}
				}
				
				// This check sees the type just copied from the recommendation, if one was found,
				// rather than the caller's original type.
				if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ)
				{
					infoBarItem.m_lOnlinePoiId = CTopWnd.GetOnLinePoiId(infoBarItem.m_nPoiId);
					infoBarItem.nickName = mContext.getString(R.string.sBoobuz);
					infoBarItem.m_lBoobuzUserId = infoBarItem.m_lOnlinePoiId;
				}else if(infoBarItem.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP)
				{
					infoBarItem.snapShotId = CTopWnd.GetOnLinePoiId(infoBarItem.m_nPoiId);
					infoBarItem.m_strSimpleName = mContext.getString(R.string.sMoments);
					infoBarItem.m_lOnlinePoiId = infoBarItem.snapShotId;
				}
				
				// The enriched item itself becomes Message.obj, so the handler serializes the same
				// mutated object the caller passed in.
				Message message = mHandler.obtainMessage();
				message.what = GET_SHARE_MESSAGE;
				message.obj = infoBarItem;
				mHandler.sendMessage(message);
			}
		});
		return messageBody;
	}
	
	public static void jump2TravelBook(final Context mContext,final InfoBarItem infoBarItem)
	{
		CommonApplication.zorroHandler.post(new Runnable() 
		{  
			public void run() 
			{
				// Existence is checked by POI id on the background handler. Only the boolean and
				// the item reach the delivery step.
				boolean isTravelBookExist=CTopWnd.IsTravelBookExist(infoBarItem.m_nPoiId);
				Bundle dataBundle=new Bundle();
				dataBundle.putSerializable("infoBar", infoBarItem);
				dataBundle.putBoolean("isTravelBookExist", isTravelBookExist);
				Message message=mHandler.obtainMessage();
				message.setData(dataBundle);
				message.what=GET_TRAVEL_BOOK;
				message.obj=mContext;
				mHandler.sendMessage(message);
			}
		});
	}
	
	public static void jump2Trip(final Context mContext,final InfoBarItem infoBarItem)
	{
		CommonApplication.zorroHandler.post(new Runnable() 
		{    
			public void run() 
			{
				// Unlike jump2TravelBook, existence here is keyed on the trip id, not the POI id.
				boolean isTripExist=CTopWnd.IsTripExist(infoBarItem.m_lTripId);
				Bundle dataBundle=new Bundle();
				dataBundle.putSerializable("infoBar", infoBarItem);
				dataBundle.putBoolean("isTripExist", isTripExist);
				Message message=mHandler.obtainMessage();
				message.setData(dataBundle);
				message.what=GET_TRIP;
				message.obj=mContext;
				mHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * The movement method is set first so links respond to taps even when the method returns early
	 * for non-Spannable text or text without URLSpans.
	 */
	public static void interceptHyperLink(Context mContext,TextView textview){  
			  textview.setMovementMethod(LinkMovementMethod.getInstance());  
			  CharSequence text = textview.getText();
              if(text instanceof Spannable){  
			               int end = text.length();  
			               Spannable sp = (Spannable)textview.getText();  
			               URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			               if(urlSpans.length==0){  
			            	   return ;
			               }
			               // The builder copies the text together with its existing spans, so
			               // offsets read from sp stay valid for ssb.
			               SpannableStringBuilder ssb = new SpannableStringBuilder(text);    
			               for(URLSpan urlSpan: urlSpans){
			                   String url=urlSpan.getURL();
			                   if(url.indexOf("http://")==0){
				                   CustomUrlSpan customUrlSpan = new CustomUrlSpan(mContext, url);
				                   ssb.setSpan(customUrlSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			                   }
			               }
			               // The new text replaces the old, carrying both the original and the
			               // added spans.
			               textview.setText(ssb);
			    }
	 }
	
	/**
	 * Three outcomes. No POI id, or an id without a tour description, falls back to the type icon
	 * from poiType. A description produces GET_POI_INFO. lat and lng are cast to int for the
	 * lookup.
	 */
	public static void setPoiIcon(final Context mContext,final ImageView imageView,final int poiType,final long lat,final long lng,final String staticName){
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				StaticPOIInfo staticPOIInfo=new StaticPOIInfo();
				staticPOIInfo.m_nStaticLat=(int)lat;
				staticPOIInfo.m_nStaticLng=(int)lng;
				staticPOIInfo.m_sStaticName=staticName;
				int poiId=CTopWnd.GetPoiIDByStaticInfo(staticPOIInfo);
				if(poiId==0){
					Message message=mHandler.obtainMessage();
					message.what=SET_ICON_BY_TYPE;
					ImgBeanHolder imgBeanHolder=new ImgBeanHolder();
					imgBeanHolder.imageView=imageView;
					imgBeanHolder.mContext=mContext;
					message.obj=imgBeanHolder;
					message.arg1=poiType;
					mHandler.sendMessage(message);
				}else{
					TripPoiInfoBean tripPoiInfoBean=CTopWnd.GetTourPoiDescById(poiId);
					Message message=mHandler.obtainMessage();
					// The holder is built before the branch so both the fallback message and the
					// GET_POI_INFO message can carry it.
					ImgBeanHolder imgBeanHolder=new ImgBeanHolder();
					imgBeanHolder.imageView=imageView;
					imgBeanHolder.mContext=mContext;
					
					if(tripPoiInfoBean==null){
						message.what=SET_ICON_BY_TYPE;
						message.obj=imgBeanHolder;
						message.arg1=poiType;
						mHandler.sendMessage(message);
					}else{
						Bundle bundle=new Bundle();
						bundle.putSerializable("tripPoiInfoBean", tripPoiInfoBean);
						message.setData(bundle);
						message.what=GET_POI_INFO;
						message.obj=imgBeanHolder;
						mHandler.sendMessage(message);
					}
				}
			}
		});
		
		
	}
	/**
	 * Pairs a view with its context so a single Message.obj can carry both to the handler.
	 */
	static class ImgBeanHolder{
		ImageView imageView;
		Context mContext;
	}
}
