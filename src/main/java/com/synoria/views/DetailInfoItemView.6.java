package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.LikeRecordBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.LikeOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.TravelBookDetailActivity;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.ViewHolder;
import com.dorlanor.R;

/**
 * Detail card for one info bar item. It builds its action bar and bottom bar from the item's POI
 * kind and handles their clicks itself.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	private ImageView detailIconBtn;
	private ImageView detailIconBtnSocial;
	private DetailInfoItemAdapter dataAdapter;
	private View view;
	private View topView, bottomView, bottomInfoView, bottomBookView, actionBarView;
	private ImageView favImg;
	private TextView favTv;
	private POIDetailInfoBean poiDetailInfoBean;
	private long favServerPoiId;
	private StaticPOIInfo favStaticPoiInfo;
	private View tripLikeLayout;
	private ImageView tripLikeImg, bottomLikeImg, correctImg, unCorrectImg, likeImg;
	private TextView showLikeView;
	private View llCorrectView, llInCorrectView;
	private boolean hasCorrect, hasUnCorrect;
	private boolean hasLikeRecord;
	private ProgressBar likeProgress;
	private LikeRecordBean recordBean;
	private InfoBarItem infoItem;
	private int currPos;
	private boolean isOpen;
	private TravelBookDetailBean travelBookDetailBean;
	Handler mHanler;
	
	/**
	 * Chooses which action buttons to show. The first matching case wins, in this order: a zero
	 * POI id that is not photo-text, type 902, a trip, a traffic sign, an online photo-text POI,
	 * then all others. Expects poiDetailInfoBean, infoItem, view and topView to be set already;
	 * only some branches null-check topView.
	 */
	private void initActionBar() {
		recordBean = new LikeRecordBean();
		// Online POIs other than 901 and 902 key their like record by the server POI id. All
		// others use the local POI id.
		if(poiDetailInfoBean.m_bOnlinePOI && (infoItem.m_OrigPoitype != 902 && infoItem.m_OrigPoitype != 901)) {
			if(topView != null) {
				View shareView = topView.findViewById(com.synoria.booking.R.id.layout_navigation);
				shareView.setVisibility(View.VISIBLE);
				shareView.setOnClickListener(this);
			}
			recordBean.setPoiId(poiDetailInfoBean.m_lServerPoiId);
		}else{
			recordBean.setPoiId(infoItem.m_nPoiId);
		}
		recordBean.setUserId(SettingUtil.getInstance().getUserId());
		// Later branches may overwrite this resource type before they query likes. The record then
		// keeps the overwritten value.
		recordBean.setPoiResourceType(infoItem.m_OrigPoitype);
		if (infoItem.m_nPoiId == 0 && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			
			View favView = topView.findViewById(com.synoria.booking.R.id.layoutFav);
			favImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.ivFav);
			favTv = (TextView) actionBarView.findViewById(com.synoria.booking.R.id.tvFav);
			favView.setVisibility(View.VISIBLE);
			favView.setOnClickListener(this);
			View weight1 = topView.findViewById(com.synoria.booking.R.id.weight1);
			weight1.setVisibility(View.VISIBLE);
			
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
		} else if (infoItem.m_OrigPoitype == 902) {
			View summaryView = topView.findViewById(com.synoria.booking.R.id.layoutSummary);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToTravelBook();
				}
			});
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);

			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			// Likes for 902 items and trips are stored under resource type -4, not the item's own
			// type.
			recordBean.setPoiResourceType(-4);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			// hasLikeRecord is only ever raised to true here, never cleared.
			if(hasCorrect) {
				if(tripLikeImg != null) tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			
			bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
			// The bottom bar is shown only while the card is open. Otherwise its visibility is
			// left unchanged.
			if(isOpen) bottomView.setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
			bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
			bottomLikeImg.setOnClickListener(this);
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
		} else if(infoItem.m_lTripId != 0){
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			
			View tripIter = topView.findViewById(com.synoria.booking.R.id.trip_itinerary_layout);
			tripIter.setVisibility(View.VISIBLE);
			tripIter.setOnClickListener(this);
			
			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			recordBean.setPoiResourceType(-4);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			if(hasCorrect) {
				if(tripLikeImg != null)	tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			// A trip that has a booking id swaps the bottom like button for a booking bar.
			if(!TextUtils.isEmpty(poiDetailInfoBean.m_sBookingId)) {
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);
				
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomInfoView = view.findViewById(com.synoria.booking.R.id.layout_bottom_book);
				bottomInfoView.setVisibility(View.VISIBLE);
				bottomInfoView.setClickable(true);
				// The TypedArray is recycled right after reading the drawable, so it can be
				// returned to the pool.
				TypedArray a=ThemeChangeLogic.getViewTyped((Activity) mContext);
				bottomInfoView.setBackgroundDrawable(a.getDrawable(337));
				a.recycle();
				bottomInfoView.setOnClickListener(this);
			}else{
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
				bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
				bottomLikeImg.setOnClickListener(this);
			}
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
		} else if(Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)){
			// INVISIBLE, not GONE, keeps the transparent layout's space in the row.
			actionBarView.setVisibility(View.GONE);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			View gone = topView.findViewById(com.synoria.booking.R.id.transparent_layout);
			gone.setVisibility(View.INVISIBLE);
			// Traffic signs keep two records, -2 for incorrect and -3 for correct. Because -3 is
			// queried last, recordBean ends with type -3.
			recordBean.setPoiResourceType(-2);
			hasUnCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			recordBean.setPoiResourceType(-3);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			llCorrectView = view.findViewById(com.synoria.booking.R.id.ll_correct_view);
			llInCorrectView = view.findViewById(com.synoria.booking.R.id.ll_incorrect_view);
			correctImg = (ImageView) view.findViewById(com.synoria.booking.R.id.correct_img);
			unCorrectImg = (ImageView) view.findViewById(com.synoria.booking.R.id.incorrect_img);
			llCorrectView.setVisibility(View.VISIBLE);
			llInCorrectView.setVisibility(View.VISIBLE);
			llInCorrectView.setOnClickListener(this);
			llCorrectView.setOnClickListener(this);
			if(hasUnCorrect) unCorrectImg.setSelected(true);
			if(hasCorrect) correctImg.setSelected(true);
		}else if(Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			likeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (infoItem.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(infoItem.m_nLikeNum+"");
			}
			
			if (infoItem.m_bHasOnlineInfo) {
				View visitLayout = topView
						.findViewById(com.synoria.booking.R.id.view_number_layout);
				visitLayout.setVisibility(View.VISIBLE);
				TextView tvReadNum = (TextView) topView
						.findViewById(com.synoria.booking.R.id.view_number_text);
				if (tvReadNum != null)
					tvReadNum.setText(infoItem.m_nReadNum + "");
			}
			// Here the record still carries the id and the item type set at the top of the method.
			hasLikeRecord = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			
			bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
			if(isOpen) bottomView.setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
			bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
			bottomLikeImg.setOnClickListener(this);
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
			
			// Both like icons must exist before this check, so it follows the bottom bar setup.
			if(hasLikeRecord){
				likeImg.setImageResource(R.drawable.icon_like_selected_night);
				bottomLikeImg.setImageResource(R.drawable.icon_like_selected_night);
			}
			
			// Auto-like fires only on the card whose tag equals currPos, and only when no like
			// exists yet. The tag must be an Integer; a null tag fails the unboxing cast. This
			// runs after all like views and the record check are set up.
			if(!hasLikeRecord && currPos==(int)getTag() && infoItem.m_bAutoLike) {
				Debuglog.i("info", "performClick");
				tripLikeLayout.performClick();
			}
			
		} else {
			if ((infoItem.m_OrigPoitype == 901 && TextUtils.isEmpty(poiDetailInfoBean.m_sBookingId)) || 902 == infoItem.m_OrigPoitype) {
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			}
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
			
			if(topView != null) {
				likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
				View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
				shareView.setVisibility(View.VISIBLE);
				shareView.setOnClickListener(this);
				View tripView = topView.findViewById(com.synoria.booking.R.id.layout_add_to_trip);
				tripView.setVisibility(View.VISIBLE);
				tripView.setOnClickListener(this);
				
				View favView = topView.findViewById(com.synoria.booking.R.id.layoutFav);
				favImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.ivFav);
				favTv = (TextView) topView.findViewById(com.synoria.booking.R.id.tvFav);
				favView.setVisibility(View.VISIBLE);
				favView.setOnClickListener(this);
				
				tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
				tripLikeLayout.setVisibility(View.VISIBLE);
				tripLikeLayout.setOnClickListener(this);
				tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
				showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			} 
			
			// A count of zero leaves the layout's default text. The same applies in the other
			// branches that show a count.
			if(poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			// Other POIs store likes under their own original type.
			recordBean.setPoiResourceType(infoItem.m_OrigPoitype);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			if(hasCorrect) {
				if(tripLikeImg != null)	tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			
			// Check the favorite state off the UI thread and report it back through mHanler
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					if(poiDetailInfoBean != null) {
						boolean isFav = false;
						boolean isOnLine = poiDetailInfoBean.m_bOnlinePOI;
						if (isOnLine) {
							favServerPoiId = (int) poiDetailInfoBean.m_lServerPoiId;
							isFav = OperSDDb.getInstance().isExistFavorite(infoItem,favServerPoiId);
							mHanler.sendMessage(mHanler.obtainMessage(17, isFav));
						} else {
							// This path never assigns favServerPoiId. It uses whatever an earlier
							// online lookup stored, or 0 initially.
							if (infoItem.m_nPoiId == 0) {
								isFav = OperSDDb.getInstance().isExistFavorite(infoItem,favServerPoiId);
							} else {
								// Items already loaded from online build the static info from
								// their own name and coordinates, with coordinates narrowed to
								// int. Other items ask CTopWnd by POI id.
								if (infoItem.isLoadOnLineInfo){
									favStaticPoiInfo = new StaticPOIInfo();
									favStaticPoiInfo.m_sStaticName = infoItem.m_sStaticName;
									favStaticPoiInfo.m_nStaticLat = (int) infoItem.m_nStaticLat;
									favStaticPoiInfo.m_nStaticLng = (int) infoItem.m_nStaticLng;
								} else{
									favStaticPoiInfo = CTopWnd.GetStaticInfoByPoiID(infoItem.m_nPoiId);
								}
								isFav = OperSDDb.getInstance().isExistFavorite(infoItem, favStaticPoiInfo);
							}
							mHanler.sendMessage(mHanler.obtainMessage(17, isFav));
						}
					}
				}
			});
			
			// Classic, non-recommended POIs get the info bar. Recommended POIs get a non-clickable
			// booking bar.
			if (Constant.IsClassicPoiType(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype) && !Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)) {
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);

				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomInfoView = view.findViewById(com.synoria.booking.R.id.layout_bottom_info);
				bottomInfoView.setVisibility(View.VISIBLE);
				bottomInfoView.setOnClickListener(this);
			} else if(Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)){
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);
				
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomBookView = view.findViewById(com.synoria.booking.R.id.layout_bottom_book);
				bottomBookView.setVisibility(View.VISIBLE);
				bottomBookView.setClickable(false);
				// Shopping recommendations relabel the booking bar as a store.
				if(Constant.IsRecom_SHOPPING(infoItem.m_poiRecommendedType)){
					TextView tvBooking = (TextView) view.findViewById(com.synoria.booking.R.id.textview_booking);
					tvBooking.setText(R.string.sStore);
				}
				if(Constant.IsRecom_ATTRACTION(infoItem.m_poiRecommendedType) || Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)){
					TypedArray a=ThemeChangeLogic.getViewTyped((Activity)mContext);
					bottomBookView.setBackgroundDrawable(a.getDrawable(337));
					a.recycle();
				}
			}
		}
		
		// The adapter receives bottomBookView. Only the recommended branch assigns it; on every
		// other path it keeps its earlier value, which may be null.
		if(dataAdapter != null && bottomView != null) {
			dataAdapter.setBottomView(bottomBookView);
		}
	}
	
	/**
	 * Opens the travel book detail screen for this item.
	 */
	public void jumpToTravelBook() {
		Intent intent = new Intent();
		intent.setClass(mContext, TravelBookDetailActivity.class);
		intent.putExtra("title", infoItem.m_strSimpleName);
        intent.putExtra("travelBookBean", travelBookDetailBean);
        intent.putExtra("infoBarItem", infoItem);
		mContext.startActivity(intent);
	}
	
	/**
	 * Shows or hides the detail and social icons. Visibility is changed only when it differs from
	 * the target state. Traffic-sign and photo-text items never show the icons.
	 */
	public void setDetailIconIsShow(boolean isShow){
		if (isShow) {
			if (!Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype) && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
				if (detailIconBtn.getVisibility() == View.GONE) {
					detailIconBtn.setVisibility(View.VISIBLE);
				}
				// The outer test already excludes photo-text types, so only type 902 can show the
				// social icon here.
				if (detailIconBtnSocial.getVisibility() == View.GONE && (Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) || infoItem.m_OrigPoitype == 902)) {
					detailIconBtnSocial.setVisibility(View.VISIBLE);
				}
			}else{
				if (detailIconBtn.getVisibility() == View.VISIBLE){
					detailIconBtn.setVisibility(View.GONE);
				}
				if (detailIconBtnSocial.getVisibility() == View.VISIBLE){
					detailIconBtnSocial.setVisibility(View.GONE);
				}
			}
		} else {
			if (detailIconBtn.getVisibility() == View.VISIBLE){
				detailIconBtn.setVisibility(View.GONE);
			}
			if (detailIconBtnSocial.getVisibility() == View.VISIBLE){
				detailIconBtnSocial.setVisibility(View.GONE);
			}
		}
	}
	
}
