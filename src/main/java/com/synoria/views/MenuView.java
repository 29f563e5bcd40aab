/*
 * Builds and drives a side drawer menu: the constructors inflate the layout, bind its rows and
 * show the saved language and currency, and the host then refreshes it through initMenuView,
 * setLanguage and the image and user setters. Every row click lands in onClick, which starts a
 * screen or another app and, for rows that carry a statistics code, records that code afterwards.
 * Notification bodies are parsed as JSON and routed by msgType either to a user page or to the
 * map, and both routes end in jumpToMap. jumpToMap opens MapActivity with the tapped item plus a
 * list built from stored notifications, keeping one entry per msgTypeId. Work that calls CTopWnd
 * is posted to CommonApplication.zorroHandler rather than run in the caller.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchResultItem;
import com.common.utils.tools.SwitchAppUtils;
import com.synoria.CTopWnd;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.booking.login.beans.UserInfoBean;
import com.synoria.db.NotificationOperDb;
import com.synoria.map.BoobuzMatchActivity;
import com.synoria.map.BookingMainActivity;
import com.synoria.map.DownloadMoreBoobuzAppActivity;
import com.synoria.map.LanguageActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.OrderFragmentActivity;
import com.synoria.map.ShareActivity;
import com.synoria.map.adapters.MenuUnreadNotiAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.NotificationBean;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.NotificationLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.StaticRecordLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.DialogUtil;
import com.synoria.utils.JumpUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.worldlist.MapDownloadActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Side drawer menu. It inflates menu_view, wires its rows to this listener and adds the inflated
 * tree as its only child. Layout ids come from com.synoria.booking.R, while strings, drawables
 * and the back button come from com.dorlanor.R.
 */
public class MenuView extends RelativeLayout implements View.OnClickListener{
	private Context mContext;
	private Intent intent;
	private String[] currencyArrs;//冒号前的货币
	private String[] currencyStringArrs;//货币具体值
	private String[] languageArrs;
	/**
	 * Filled in by the constructors' posted task, so it stays 0 until that task has run on
	 * zorroHandler; the map download row reads the package id afresh instead.
	 */
	private int mapPackageID = 0;
	/**
	 * Field initializers run before the constructor body, so both indexes are already read from
	 * settings when initView uses them to pick entries from languageArrs and currencyArrs; a
	 * stored index outside those arrays would throw there.
	 */
	int language = SettingUtil.getInstance().getLanguage();
	int currency = SettingUtil.getInstance().getCurrency();
	private ListView listView;
	private TextView userNameView,shareAppTv;
	private View menuLayoutView;
	private SimpleDraweeView userPhotoView;
	private boolean ishavePhoto;
	View view=null;
	private LinearLayout menuHeardContainerView;
	private MenuUnreadNotiAdapter mAdapter;
	private MenuClickCallBack clickback;
	private View topView;
	private SimpleDraweeView topImageView;
	private RecommendPOIBean recommendPOIBean;
	private TextView orderTv,downloadMapTv, downloadMoreAppTv,tvTripSharing,currencyTv,languageTv, tourTv, attractionTv,hotelTv,toDoTv,questionTv, menu_personal_page;
	private TextView languageValueTv,currencyValueTv;
	private ImageView mapImg,tripImg,buzzImg,QRCodeImg;
	private View switchToMap,switchToTrip,switchToBuzz;
	private String currentLanguageStr;
	private ImageView nextImg;
	/**
	 * The only message code this handler knows; any other what value falls through to the default
	 * branch and is ignored.
	 */
	private final int SET_TAXI_IS_AVALIBLE = 1;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_TAXI_IS_AVALIBLE:
				// The sender must put a Boolean in obj; anything else fails this cast, and a null
				// obj fails the unboxing.
				boolean isTaxiAvalible = (Boolean) msg.obj;
				if (isTaxiAvalible) {
					if (clickback != null) {
					}
				} else {
					// When taxi service is reported unavailable, the user only gets a toast.
					Tools.showToast(R.string.sTaxiNotSupported);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The package id lookup is posted, so the view finishes building before mapPackageID is set.
	 */
	public MenuView(Context context) {
		super(context);
		mContext = context;
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				mapPackageID = CTopWnd.GetMapCenterPackageId();
			}
		});
		initView();
	}
	
	/**
	 * Same setup as the one-argument constructor, used when the view is inflated from XML.
	 */
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				mapPackageID = CTopWnd.GetMapCenterPackageId();
			}
		});
		initView();
	}

	/**
	 * Loads the label arrays, inflates the layout, finds every widget the other methods touch and
	 * hooks the clickable rows, so it must finish before any public setter runs; most setters use
	 * the found fields without checking them.
	 */
	private void initView() {
		languageArrs = getResources().getStringArray(R.array.language_type);
		currencyArrs = getResources().getStringArray(R.array.currency_type);//冒号前的货币
		currencyStringArrs = getResources().getStringArray(R.array.currency_type_string);//货币具体值
		// With a null parent the root's own layout_ attributes are not applied; addView at the end
		// of this method gives it default params instead.
		view = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.menu_view,null);
		menuLayoutView = view.findViewById(com.synoria.booking.R.id.menu_layout);
		topView = view.findViewById(com.synoria.booking.R.id.top_view);
		topImageView = view.findViewById(com.synoria.booking.R.id.book_menu_top_image);
		userPhotoView = (SimpleDraweeView) view.findViewById(com.synoria.booking.R.id.user_photo);
		userNameView = (TextView) view.findViewById(com.synoria.booking.R.id.user_name);
		mapImg = (ImageView)view.findViewById(com.synoria.booking.R.id.img_switch_to_map);
		tripImg = (ImageView)view.findViewById(com.synoria.booking.R.id.img_switch_to_trip);
		buzzImg = (ImageView)view.findViewById(com.synoria.booking.R.id.img_switch_to_buzz);
		switchToMap = view.findViewById(com.synoria.booking.R.id.ll_switch_to_map);
		switchToBuzz = view.findViewById(com.synoria.booking.R.id.ll_switch_to_buzz);
		switchToTrip = view.findViewById(com.synoria.booking.R.id.ll_switch_to_trip);
		QRCodeImg = (ImageView)view.findViewById(com.synoria.booking.R.id.imageview_qr);
		nextImg = (ImageView)view.findViewById(com.synoria.booking.R.id.user_next);
		menu_personal_page = view.findViewById(com.synoria.booking.R.id.menu_personal_page);
		view.findViewById(com.synoria.booking.R.id.book_map_download_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_order_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_question_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_language_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_currency_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_download_more_app_view).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.book_share_and_update_view).setOnClickListener(this);
		// The back button id is the only one here taken from com.dorlanor.R, matching the backBtn
		// case in onClick.
		view.findViewById(R.id.backBtn).setOnClickListener(this);
		orderTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_order_tv);
		downloadMapTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_map_download_tv);
		downloadMoreAppTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_download_more_app_tv);
		currencyTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_currency_tv);
		currencyValueTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_currency_value_tv);
		questionTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_question_tv);
		languageTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_language_tv);
		languageValueTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_language_value_tv);
		shareAppTv = (TextView) view.findViewById(com.synoria.booking.R.id.book_share_and_update_tv);
		// Shows the saved settings as the initial values; setLanguage repeats this after the
		// settings change.
		languageValueTv.setText(languageArrs[language]);
		currencyValueTv.setText(currencyArrs[currency]);
		initListener();
		// Attaching the inflated tree last means the view has its full content by the time the
		// constructor returns.
		addView(view);
	}
	/**
	 * Sets the top image to a 16:9 ratio of the given width; integer math multiplies first, so
	 * width 1080 gives 9720 / 16 = 607 after truncation, and width 100 gives 900 / 16 = 56.
	 */
	public void initTopImageHeight(int width){
		int height = width * 9/16;
		ViewGroup.LayoutParams imageParam = topImageView.getLayoutParams();
		imageParam.height = height;
		topImageView.setLayoutParams(imageParam);
	}
	
	/**
	 * Loads the image through the ImageLoader helper and keeps the bean on this view alongside it.
	 */
	public void setTopImageContent(String url,RecommendPOIBean recommendPOIBean){
		ImageLoader.loadImage(topImageView,url);
		this.recommendPOIBean = recommendPOIBean;
	}
	
	/**
	 * Re-applies every label from resources so the menu follows a language change, then re-reads
	 * the language and currency indexes from settings so the value texts show the new choices.
	 */
	public void setLanguage(){
		orderTv.setText(R.string.sOrder);
		downloadMapTv.setText(R.string.sMapDownload);
		downloadMoreAppTv.setText(R.string.sDownloadMoreBoobuzApp);
		currencyTv.setText(R.string.sCurrency);
		questionTv.setText(R.string.sQuestions);
		shareAppTv.setText(R.string.sShareTheApp);
		languageTv.setText(R.string.sLanguage);
		currencyTv.setText(R.string.sCurrency);
		language = SettingUtil.getInstance().getLanguage();
		currency = SettingUtil.getInstance().getCurrency();
		languageValueTv.setText(languageArrs[language]);
		currencyValueTv.setText(currencyArrs[currency]);
		menu_personal_page.setText(R.string.sMyAccountWithColon);
	}

	/**
	 * Every listener points at this view, so each click is resolved by view id in onClick.
	 */
	private void initListener(){
		topView.setOnClickListener(this);
		QRCodeImg.setOnClickListener(this);
		mapImg.setOnClickListener(this);
		tripImg.setOnClickListener(this);
		buzzImg.setOnClickListener(this);
		switchToMap.setOnClickListener(this);
		switchToBuzz.setOnClickListener(this);
		switchToTrip.setOnClickListener(this);
	}
	/**
	 * The null checks let these helpers be called even if initView did not find the view in the
	 * layout.
	 */
	public void hideQRCodeImg(){
		if (QRCodeImg!=null) {
			QRCodeImg.setVisibility(GONE);
		}
	}
	public void hideMenuPersonalPage(){
		if (menu_personal_page!=null) {
			menu_personal_page.setVisibility(GONE);
		}
	}
	public void showMenuPersonalPage(){
		if (menu_personal_page!=null) {
			menu_personal_page.setVisibility(VISIBLE);
		}
	}
	private void HideDrawerMenu() {
		if((Activity)mContext instanceof MapActivity){
		}
	}
	
	/**
	 * A null bitmap is ignored, leaving the current photo and ishavePhoto unchanged; ishavePhoto
	 * is only ever set to true here.
	 */
	public void setUseAvatar(Bitmap bmp){
		if (null != bmp) {
			ishavePhoto = true;
			userPhotoView.setImageBitmap(bmp);
		}
	}
	
	/**
	 * Showing a name also reveals the QR code icon, which initMenuView hides for logged-out users.
	 */
	public void setUseName(String userName){
		userNameView.setText(userName);
		QRCodeImg.setVisibility(VISIBLE);
	}
	
	
	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public void setClickCallback(MenuClickCallBack clickback){
		this.clickback = clickback;
	}
	

	/**
	 * Dispatches on the clicked view's id; optionCode stays 0 for rows that are not counted, such
	 * as the app switches, the share row, the top view and the back buttons, and only non-zero
	 * codes reach StaticRecordLogic after the switch.
	 */
	@Override
	public void onClick(View v) {
		// statistics code recorded after the click has been handled
		int optionCode = 0;
		switch (v.getId()) {
			case R.id.btnBack:
				HideDrawerMenu();
				break;
			case com.synoria.booking.R.id.top_view: {
				long userId = SettingUtil.getInstance().getUserId();
				// A positive user id counts as logged in and opens LoginActivity at position 2
				// with the set-photo string id; anything else opens it at position 0.
				if(userId>0){
					intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("showPos", 2);
					intent.putExtra("id", R.string.sSetPhoto);
					mContext.startActivity(intent);
				}else{
					intent = new Intent(mContext,LoginActivity.class);
					intent.putExtra("showPos", 0);
					mContext.startActivity(intent);
				}
				break;
			}
			// The cast requires the hosting context to be a BookingMainActivity; in any other host
			// this click throws ClassCastException.
			case R.id.backBtn:
				((BookingMainActivity)mContext).hideDrawerMenu();
				break;
			// Each target app has two clickable views, the row and its icon, and both cases share
			// one jump.
			case com.synoria.booking.R.id.ll_switch_to_map:
			case com.synoria.booking.R.id.img_switch_to_map:
				SwitchAppUtils.jump2OtherBoobuApp(mContext,"com.synoria.worldlist");
				break;
			case com.synoria.booking.R.id.ll_switch_to_buzz:
			case com.synoria.booking.R.id.img_switch_to_buzz:
				SwitchAppUtils.jump2OtherBoobuApp(mContext,"com.synoria.buz");
				break;
			case com.synoria.booking.R.id.ll_switch_to_trip:
			case com.synoria.booking.R.id.img_switch_to_trip:
				SwitchAppUtils.jump2OtherBoobuApp(mContext,"com.synoria.trip");
				break;
			case com.synoria.booking.R.id.book_map_download_view: {
				optionCode = 100002002;
				// Reads the map centre package at click time rather than using mapPackageID, so
				// the download screen gets a value even if the posted constructor task has not run
				// yet.
				int mapPackageId = CTopWnd.GetMapCenterPackageId();
				Intent downloadIntent = new Intent(mContext, MapDownloadActivity.class);
				downloadIntent.putExtra("mapPackageId", mapPackageId);
				mContext.startActivity(downloadIntent);
				break;
			}
			case com.synoria.booking.R.id.book_order_view: {
				optionCode = 100002007;
				// A negative user id sends the user to login with the finish flag; the return here
				// leaves onClick before the record step, so this case records nothing.
				if (SettingUtil.getInstance().getUserId()<0) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("showPos", 0);
					intent.putExtra("finish", true);
					mContext.startActivity(intent);
					return;
				}
				Intent orderIntent = new Intent(mContext, OrderFragmentActivity.class);
				mContext.startActivity(orderIntent);
				break;
			}
			case com.synoria.booking.R.id.book_download_more_app_view:
				optionCode = 100002008;
				mContext.startActivity(new Intent(mContext, DownloadMoreBoobuzAppActivity.class));
				break;
			case com.synoria.booking.R.id.book_share_and_update_view:
				mContext.startActivity(new Intent(mContext, ShareActivity.class));
				break;
			case com.synoria.booking.R.id.book_currency_view: {
				optionCode = 100002010;
				Intent currencyIntent = new Intent(mContext, LanguageActivity.class);
				currencyIntent.putExtra("isCurrency", true);
				mContext.startActivity(currencyIntent);
				break;
			}
			case com.synoria.booking.R.id.book_language_view:
				optionCode = 100002009;
				mContext.startActivity(new Intent(mContext, LanguageActivity.class));
				break;
			case com.synoria.booking.R.id.book_question_view:
				optionCode = 100002011;
				JumpUtils.jump2CallCenter(mContext,1);
				break;
			default:
				break;
		}
		// Statistics are recorded only after the target screen has been started.
		if (optionCode != 0) {
			StaticRecordLogic.getInstance().addRecord(optionCode);
		}
	}
	
	/**
	 * Parses a notification body and routes it by msgType: user-related types go to
	 * jump2BoobuzPage, moment-related types build an InfoBarItem and a list and go to jumpToMap,
	 * comment replies and likes go to replyAndLikeComm, and an unknown msgType does nothing.
	 */
	private void clickNotification(String msgBody){
		try {
			JSONObject jsonObj = new JSONObject(msgBody);
			// optLong and optString return 0 and an empty string when a key is missing, so a body
			// without from reaches the user page branches with id 0.
			long fromId = jsonObj.optLong("from");
			long toId = jsonObj.optLong("to");
			String nickName = jsonObj.optString("nickName");
			String msgType = jsonObj.optString("msgType");
			if("match boobuz".equals(msgType)){
				String imgUrl = jsonObj.optString("image");
				Intent intent = new Intent(mContext,BoobuzMatchActivity.class);
			 	intent.putExtra("userId", fromId);
			 	intent.putExtra("nickName", nickName);
			 	intent.putExtra("imgUrl", imgUrl);
				mContext.startActivity(intent);
			}else if("like boobuz".equals(msgType)){
				jump2BoobuzPage(mContext,fromId,"notifi_boobuz");
			}else if("like snapshot".equals(msgType)){
				// The second argument matches the objType cases in replyAndLikeComm, where 2 is
				// the snapshot comment case and 8 the experience comment case; the same value is
				// used for the tapped item and for every stored item in the list.
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,2);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				// The list comes from stored notifi_moment notifications, not from the tapped one;
				// when that store is empty or null, the list falls back to holding just the tapped
				// item, so in this branch jumpToMap always gets at least one entry.
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					// HashSet.add returns false for an id already seen, so only the first
					// notification per msgTypeId is kept and order is preserved; ids 5, 7, 5 give
					// a list with the first 5 and the 7.
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),2));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				// The tapped item is passed on as its own extra, even when the list was built only
				// from stored notifications.
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("like experience".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,8);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),8));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("comment boobuz".equals(msgType)){
				// Unlike the other user-page types, a comment notification opens the current
				// user's own page instead of the sender's.
				jump2BoobuzPage(mContext,SettingUtil.getInstance().getUserId(),"notifi_boobuz");
			}else if("comment snapshot".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,2);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),2));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("comment experience".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,8);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),8));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("experience published".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,8);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),8));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("boobuz update".equals(msgType)){
				jump2BoobuzPage(mContext,fromId,"notifi_boobuz");
			}else if("snapshot published".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,2);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),2));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("famous boobuz".equals(msgType)){
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,2);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != notificationList && notificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),2));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
			}else if("famous snapshot".equals(msgType)){
				jump2BoobuzPage(mContext,fromId,"notifi_boobuz");
			}else if("reply comment".equals(msgType)){
				// Reply and like notifications both carry objType and objId, which
				// replyAndLikeComm reads to pick the target.
				replyAndLikeComm(mContext,msgBody);
			}else if("like comment".equals(msgType)){
				replyAndLikeComm(mContext,msgBody);
			}else if("read boobuz".equals(msgType)){
				jump2BoobuzPage(mContext,fromId,"notifi_boobuz");
			}
			return ;
		} catch (JSONException e) {
			// A body that is not valid JSON is only logged; no screen opens.
			e.printStackTrace();
		}
	}
	
	/**
	 * 回复和「赞」评论的通知
	 */
	private void replyAndLikeComm(Context context,String msgBody){
		// Reads objType and objId from the body; objType 8 and 2 go to the map with the same list
		// building as clickNotification, 3 opens a user page, and any other value does nothing.
		try {
			JSONObject jsonObj = new JSONObject(msgBody);
			int objType = jsonObj.optInt("objType");//评论的类型
			long objId = jsonObj.optLong("objId");
			switch (objType) {
			case 8://experience comment
				final InfoBarItem exeprienceInfoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,8);
				List<InfoBarItem> exeprienceBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> experienceNotificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != experienceNotificationList && experienceNotificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = experienceNotificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						exeprienceBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),8));
					}
				}else{
					exeprienceBarList.add(exeprienceInfoBarItem);
				}
				jumpToMap(mContext,exeprienceInfoBarItem,exeprienceBarList);
				break;
			case 2://snapshot comment
				final InfoBarItem infoBarItem = NotificationLogic.getInstance().moment2InfoBarItem(msgBody,2);
				List<InfoBarItem> infoBarList = new LinkedList<InfoBarItem>();
				List<NotificationBean> snapshotNotificationList = NotificationOperDb.getInstance().getNotificationByMsgType("notifi_moment");
				if(null != snapshotNotificationList && snapshotNotificationList.size() > 0){
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					Iterator<NotificationBean> iter = snapshotNotificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					for(NotificationBean notificationBean:filterList){
						infoBarList.add(NotificationLogic.getInstance().moment2InfoBarItem(notificationBean.getMsgBody(),2));
					}
				}else{
					infoBarList.add(infoBarItem);
				}
				jumpToMap(mContext,infoBarItem,infoBarList);
				break;
			case 3://boobuz comment
				// Here objId is passed where jump2BoobuzPage takes a user id, so the page opened
				// is the one for objId rather than for the sender.
				jump2BoobuzPage(mContext,objId,"notifi_boobuz");
				break;
			}
			return ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Three outcomes: a user id of -1 only shows a login toast; a user whose own profile is not
	 * filled in and who opens someone else's page gets a dialog offering to fill it; otherwise the
	 * page is built on zorroHandler and opened on the map.
	 */
	private void jump2BoobuzPage(final Context context,final long userId,final String msgType){
		if(SettingUtil.getInstance().getUserId() == -1L){
			Tools.showToast(R.string.sFriendLogin);
		}else if(!SettingUtil.getInstance().getBoobuzFilled() && SettingUtil.getInstance().getUserId()!=userId){//Interest等为空点击Boobuz不填表
			int[] ids = {com.synoria.booking.R.id.cancel_boobuz,com.synoria.booking.R.id.fill_boobuz};
			// The two ids passed above are the dialog buttons whose clicks come back in
			// onClickBack.
			DialogUtil dialogUtil = new DialogUtil(mContext, com.synoria.booking.R.layout.dialog_isfilled_boobuz, ids, 17, 50, 0, 50, 0);
			dialogUtil.showDialog(new DialogUtil.DialogCallback() {	
				@Override
				public void onClickBack(int id) {
					switch (id) {
					case com.synoria.booking.R.id.cancel_boobuz:
						dialogUtil.dismiss();
						break;
					case com.synoria.booking.R.id.fill_boobuz:
						// Filling the profile goes to the personal page; both buttons dismiss the
						// dialog.
						Tools.jumpToPersonalPage(mContext);
						dialogUtil.dismiss();
						break;
					}
				}
			});
		}else{
			// The CTopWnd lookups run on zorroHandler, and jumpToMap is also called from there
			// once the list is complete.
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					SearchResultItem item = CTopWnd.GetBoobuzInfoByUserId(userId);
					InfoBarItem barItem = PoiLogic.getInstance().searchResult2Inforbar(item, userId, "");
					// Unlike the notifi_moment lists in clickNotification, this list has no
					// fallback, so with no stored notifications jumpToMap gets an empty list and
					// only the requested user's item.
					List<NotificationBean> notificationList = NotificationOperDb.getInstance().getNotificationByMsgType(msgType);
					
					List<NotificationBean> filterList = new ArrayList<NotificationBean>();
					Set<Long> set = new HashSet<Long>();
					// Same first-per-msgTypeId filtering as in clickNotification; here each kept
					// msgTypeId is treated as a user id and looked up again.
					Iterator<NotificationBean> iter = notificationList.iterator();
					while(iter.hasNext()){
						NotificationBean element = iter.next();
						if(set.add(element.getMsgTypeId()))
							filterList.add(element);
					}
					List<InfoBarItem> infoBarItems = new LinkedList<InfoBarItem>();
					for(NotificationBean notification:filterList){
						SearchResultItem notiResultItem = CTopWnd.GetBoobuzInfoByUserId(notification.getMsgTypeId());
						InfoBarItem notiBarItem = PoiLogic.getInstance().searchResult2Inforbar(notiResultItem, notification.getMsgTypeId(), "");
						infoBarItems.add(notiBarItem);
					}
					jumpToMap(mContext,barItem,infoBarItems);
				}
			});
		}
	}
	

	
	/**
	 * Shared exit of every notification route. It clears an existing map screen stack when
	 * ActivityUtils reports one, removes map highlights and flags, then starts MapActivity in
	 * search_result mode with the tapped item and the list.
	 */
	private void jumpToMap(Context mContext ,InfoBarItem barItem,List<InfoBarItem> infoBarItems){
		if(ActivityUtils.isExist2Map())
			ActivityUtils.clearMap2Map();
		MapLogic.cancelHighLight();
		MapLogic.removeAllFlags();
		Intent intent = new Intent(mContext,MapActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isShowFullPoi", true);
		intent.setAction("search_result");
		intent.putExtra("InfoBarItem", barItem);
		// The list is sent as a Serializable extra; LinkedList is serializable, so each
		// InfoBarItem must be serializable as well or marshalling the Intent extras fails.
		intent.putExtra("InfoBarList", (Serializable)infoBarItems);
		intent.putExtra("mode", 1);
		intent.putExtra("poiHighLight", 1);
		mContext.startActivity(intent);
	}
	/**
	 * Refreshes the header from settings: a positive user id shows the personal page entry, the
	 * stored photo or a placeholder and the nickname; a logged-in user without stored info gets
	 * the login prompt and placeholder; a logged-out user also loses the QR icon and the personal
	 * page entry.
	 */
	public void initMenuView(){

		if(SettingUtil.getInstance().getUserId()>0){
			menu_personal_page.setVisibility(VISIBLE);
			UserInfoBean userInfoBean = SettingUtil.getInstance().getUserInfoBean();
			if(userInfoBean!=null){
				// An empty image URL falls back to the bundled no-photo drawable.
				if (TextUtils.isEmpty(userInfoBean.getImage())) {
					ImageLoader.loadDrawable(userPhotoView,R.drawable.login_nophoto);
				}else {
					ImageLoader.loadImage(userPhotoView,userInfoBean.getImage());
				}

				userNameView.setText(userInfoBean.getNickName());
			}else{
				userNameView.setText(R.string.sTipTop1Login);
				ImageLoader.loadDrawable(userPhotoView,R.drawable.login_nophoto);
			}
		}else{
			userNameView.setText(R.string.sTipTop1Login);
			ImageLoader.loadDrawable(userPhotoView,R.drawable.login_nophoto);
			QRCodeImg.setVisibility(GONE);
			menu_personal_page.setVisibility(GONE);
		}
	}
	/**
	 * Callback for the host; setClickCallback stores it in clickback.
	 */
	public interface MenuClickCallBack{
		public void onClick(int position);
	}
}
