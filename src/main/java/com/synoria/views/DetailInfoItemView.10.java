package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.synoria.CTopWnd;
import com.synoria.bean.LikeRecordBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.db.LikeOperDb;
import com.synoria.map.Utils;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.BoobuzParamInfo;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.OfflinePoiParamInfo;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.bean.PoiGenInfoBean;
import com.synoria.map.bean.PoiOnlineInfoBean;
import com.synoria.map.bean.ProfileBean;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.ViewHolder;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {

	
	private int showMaxHeight;
	private View view;
	

	private List<PhotoInfo> linePicture=new ArrayList<PhotoInfo>();

	
	private Context mContext;
	private int currPos;
	
	private String photoName="";
	private boolean bFlushPhoto;
	private int resId;

	private POIDetailInfoBean poiDetailInfoBean;
	private DetailInfoItemAdapter dataAdapter;

	private boolean hasLikeRecord;

	private LikeRecordBean recordBean; 
	
	
	
	/**Declare some views about POI detail page **/
	private InnerScrollView innerScrollView;
	private ViewPager poiViewpager;
	private ImageView poiBackBtn;
	private ImageView leftBtn,rightBtn,hideImg;
	private View poiImgBg;
	private View topDivider;
	private RoundedImageView poiImg;
	private TextView detailNameTv;
	private PoiViewPagerAdapter poiAdapter;
	private ImageView nextImg;
	private ImageView preImg;
	private ImageView detailIconBtn,detailIconBtnSocial;
	private ImageView likeImg,tripLikeImg;
	private View topView,topInfoView,topFl;
	private View llCorrectView,llInCorrectView,llTakePicture;
	private TextView hotelBoldPrice,boldPoiTitle;
	private int updatePoiCode;
	private ImageView bottomLikeImg;
	private View bottomView;
	

	private boolean isShowLeftBtn;
	private boolean isShowRightBtn;
	private InfoBarItem infoItem;
	private PoiOnlineInfoBean poiOnlineInfoBean;
	

	private TextView showLikeView;
	
	private ProgressBar likeProgress;



	/**
	 * Clears the in-flight flag before anything else, so a new dislike can be sent even if this
	 * response fails to parse. An empty response only shows a toast and closes the dialog.
	 */
	private void dislikeCallback(String request) {
		isSendingDislike = false;
		if (TextUtils.isEmpty(request)) {
			Tools.showToast(R.string.sSendFail);
			DialogShowLogic.dimissDialog();
		}else{
			if(likeProgress!=null)
				likeProgress.setVisibility(View.GONE);
			showLikeView.setVisibility(View.VISIBLE);
			try {
				JSONObject json = new JSONObject(request);
				int result = json.getInt("code");
				// Only code 1 counts as success. Any other code leaves the like state and the
				// count untouched.
				if (result == 1) {//success
					TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
					hasLikeRecord = false;
					LikeOperDb.getInstance().deleteLikeRecord(recordBean);
					if(bottomLikeImg!=null){
						bottomLikeImg.setImageResource(R.drawable.icon_like_night);
					}

					if(tripLikeImg!=null)
						tripLikeImg.setImageResource(R.drawable.icon_like_night);
					if(likeImg!=null)
						likeImg.setImageResource(R.drawable.icon_like_night);


					if(showLikeView!=null){
						// The label holds either a number or the sLike text. parseInt throws on
						// the text, and the broad catch below swallows it. A count of 1 drops back
						// to the label text instead of showing 0.
						int num = Integer.parseInt(showLikeView.getText().toString());
						if(num >1){
							num--;
							showLikeView.setText(""+num);
						}else {
							showLikeView.setText(mContext.getString(R.string.sLike));
						}
					}
					typedArray.recycle();
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isSendingLike;
	private boolean isSendingDislike;

	/**
	 * The progress bar is hidden and the count shown before the response is checked, so the view
	 * is restored on every outcome.
	 */
	private void clickLikeCallBack(String request) {
		if(likeProgress!=null)
			likeProgress.setVisibility(View.GONE);
		showLikeView.setVisibility(View.VISIBLE);
		isSendingLike = false;
		if (TextUtils.isEmpty(request)) {
			Tools.showToast(R.string.sSendFail);
			DialogShowLogic.dimissDialog();
		}else{
			try {
				JSONObject json = new JSONObject(request);
				int result = json.getInt("code");
				if (result == 1) {//success
					hasLikeRecord = true;

					// A nonzero m_lTripId marks a trip item. Its record is stored with resource
					// type -4 and only the trip icon changes.
					if (infoItem.m_lTripId != 0 ) {//trip
						if(tripLikeImg!=null)
							tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);

						recordBean.setPoiResourceType(-4);
						LikeOperDb.getInstance().addLikeRecord(recordBean);
						
					}else {//normal poi
						LikeOperDb.getInstance().addLikeRecord(recordBean);

						// likeImg may not be bound yet, so it is looked up from topView on first
						// use.
						if (likeImg==null) {
							likeImg=(ImageView) ViewHolder.get(topView,com.synoria.booking.R.id.photo_ivLike);
						}
						if(bottomLikeImg!=null){
							bottomLikeImg.setImageResource(R.drawable.icon_like_selected_night);
						}
						likeImg.setImageResource(R.drawable.icon_like_selected_night);
					}

					// When the label still shows the sLike text, parsing fails and the first like
					// shows "1".
					try {
						int num = Integer.parseInt(showLikeView.getText().toString());
						num ++;
						showLikeView.setText(""+num);
					} catch (Exception e) {
						showLikeView.setText("1");
					}

					DialogShowLogic.dimissDialog();

				}else {
					DialogShowLogic.dimissDialog();
					Tools.showToast(R.string.sSendFail);
				}
				
			} catch (JSONException e) {
				DialogShowLogic.dimissDialog();
				Tools.showToast(R.string.sSendFail);
				e.printStackTrace();
			}

			
		}

	}

	/**
	 * Any exception from setText, such as an id that is not a valid resource, is ignored and the
	 * previous text stays.
	 */
	private void setTypeByPoitype(TextView detailTypeTv, int m_OrigPoitype) {
		Resources res=getResources();
		String packageName = mContext.getPackageName();
		int id = Tools.getPoiTypeTextId(res, m_OrigPoitype, packageName);
		try {
			detailTypeTv.setText(id);
		} catch (Exception e) {
		}
	}
	
	
	boolean isHavaOnLinePicture;


	private boolean isHotel=false;
	private boolean	isShowTopPrice=false;
	Handler mHanler;
	
	/**
	 * Levels 1 to 5 map to their own star image. Any other value, including 0 and negatives, falls
	 * back to the five-star image.
	 */
	private int showHotelStar(int nStarLevel) {
		int nImgId;
			switch (nStarLevel) {
			case 1:
				nImgId = R.drawable.icon_star1;
				break;
			case 2:
				nImgId = R.drawable.icon_star2;
				break;
			case 3:
				nImgId = R.drawable.icon_star3;
				break;
			case 4:
				nImgId = R.drawable.icon_star4;
				break;
			case 5:
				nImgId = R.drawable.icon_star5;
				break;
			default:
				nImgId = R.drawable.icon_star5;
				break;
			}
		return nImgId;
		
	}
	
	public void setInnerScrollParent(UpAndDownRelativeLayout parentView){
		innerScrollView.parentView = parentView;
	}
	public void removeInnerScrollParent(){
		innerScrollView.parentView = null;
	}

	public void setHorizontalScrollParent(ViewPager pager){
	}
	
	public void setHideImg(Drawable b) {
		hideImg.setImageDrawable(b);
	}

	public void setHideImg(int resId) {
		hideImg.setImageResource(resId);
	}
	


	public void setDateAndPeople(int requestCode, Intent data) {
		if(dataAdapter != null){
			dataAdapter.setDateAndPeople(requestCode, data);
		}
	}

	/**
	 * Alpha 0 is the transparent header state over the photo, and 255 is the opaque state. Values
	 * in between only make the divider visible again.
	 */
	public void setTopInfoAlpha(int alphavalue) {

		TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
		Debuglog.i("setalp", " setTopInfoAlpha alphavalue="+alphavalue);
		
			if(this.topInfoView != null){
			Drawable topInfoViewdraw=topInfoView.getBackground();
			// This mutates the background drawable itself, so every view sharing that drawable
			// fades with it.
			topInfoViewdraw.setAlpha(alphavalue);
	
			this.detailIconBtn.setAlpha(alphavalue);
				
			}
				
			if(alphavalue==0){
				topDivider.getBackground().setAlpha(0);
				topDivider.setVisibility(View.GONE);
				topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
				leftBtn.setImageResource(R.drawable.z_slide_to_left_night);
				rightBtn.setImageResource(R.drawable.z_slide_to_right_night);
				poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
				setPoiIcon(poiImg, false, false);
				setDetailIconIsShow(true);
				leftBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
				poiBackBtn.setImageResource(R.drawable.z_back_night);
				poiBackBtn.setVisibility(View.VISIBLE);
				hideImg.setImageResource(R.drawable.poi_hide_night);
				detailNameTv.setVisibility(View.GONE);
				detailIconBtn.setClickable(false);
				detailIconBtn.setVisibility(View.INVISIBLE);
				detailIconBtnSocial.setVisibility(View.GONE);
				if (llCorrectView != null) {
					llCorrectView.setClickable(false);
					llCorrectView.setVisibility(View.GONE);
				}
				if (llInCorrectView != null){
					llInCorrectView.setClickable(false);
					llInCorrectView.setVisibility(View.GONE);
				}
				
				if (isHotel || isShowTopPrice) {
					hotelBoldPrice.setVisibility(View.VISIBLE);
					hotelBoldPrice.setTextColor(Color.WHITE);
				}
				boldPoiTitle.setVisibility(View.VISIBLE);
				
			}else{
				if(alphavalue==255){
				//end
				leftBtn.setImageDrawable(typedArray.getDrawable(94));
				rightBtn.setImageDrawable(typedArray.getDrawable(95));
				hideImg.setImageDrawable(typedArray.getDrawable(97));
				poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
				setDetailIconIsShow(false);
				setPoiIcon(poiImg, DateUtils.isDayNight(), false);
				if(isShowLeftBtn)
					leftBtn.setVisibility(View.VISIBLE);
				if(isShowRightBtn)
					rightBtn.setVisibility(View.VISIBLE);
				poiBackBtn.setVisibility(View.GONE);
				topFl.setBackgroundDrawable(typedArray.getDrawable(3));
				if (isHotel||isShowTopPrice) {
					hotelBoldPrice.setVisibility(View.VISIBLE);
				}
					
				// Falls back to blue when the theme defines no color at that index.
				hotelBoldPrice.setTextColor(typedArray.getColor(98, Color.BLUE));
				// Recycled only on this branch. The array must not be read after this line.
				typedArray.recycle();
				boldPoiTitle.setVisibility(View.GONE);
				detailNameTv.setVisibility(View.VISIBLE);
				detailIconBtn.setClickable(true);
				if (llInCorrectView != null){					
						llInCorrectView.setVisibility(View.VISIBLE);
						llInCorrectView.setClickable(true);
				}
				if (llCorrectView != null){
					llCorrectView.setClickable(true);					
					llCorrectView.setVisibility(View.VISIBLE);
				}
				topDivider.setVisibility(View.VISIBLE);
				topDivider.getBackground().setAlpha(255);
				}else{
				topDivider.setVisibility(View.VISIBLE);
				topDivider.getBackground().setAlpha(255);
				
				}

			// Runs for every nonzero alpha, so mid-fade values also re-enable the icon and the
			// correct view.
			detailIconBtn.setClickable(true);	
			if (llCorrectView != null){
				llCorrectView.setClickable(true);					
				llCorrectView.setVisibility(View.VISIBLE);
			}		
			}
	}

	/**
	 * Showing the back button hides the slide arrows. Hiding it does not bring them back.
	 */
	public void setBackShow(boolean isShow){
		if (isHotel||isShowTopPrice) {
			hotelBoldPrice.setVisibility(View.VISIBLE);
			hotelBoldPrice.setTextColor(Color.WHITE);
		}
		if (poiBackBtn!=null) {
			poiBackBtn.setVisibility(isShow?View.VISIBLE:View.GONE);
			if(isShow){
				leftBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}



		}
	}
	public void onOpen() {
		
	}
	
	public int getInnerScrollY(){
		return innerScrollView.getScrollY();
	}

	/**
	 * With no pager, showMaxHeight is not stored either. The cast needs the pager to sit inside a
	 * FrameLayout.
	 */
	public void setViewPagerMargTop(int top, int showMaxHeight) {
		if(poiViewpager == null){
			return;
		}
		
		this.showMaxHeight = showMaxHeight;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) poiViewpager.getLayoutParams();
		params.topMargin = top;
		poiViewpager.setLayoutParams(params);
	}
	
	/**
	 * Returns the laid-out top, not the margin set above, so it can differ until the next layout
	 * pass. Returns 0 when there is no pager.
	 */
	public int getViewPagerMargTop(){
		int top = 0;
		if(poiViewpager != null){
			top = poiViewpager.getTop();
		}
		return top;
	}

	private void getPoiOnlineInfo(){
		// No request is made for trip items of type 902, for items already loaded without online
		// data, for traffic-sign POIs, or when there is no Wi-Fi and the 4G live function is off.
		if((infoItem.m_lTripId != 0 && 902 == infoItem.m_OrigPoitype) 
				|| ((infoItem.isLoadOnLineInfo && !infoItem.isHaveOnlineData) ||Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)
				|| (!Utils.isWifiOk() && !SettingUtil.getInstance().is4GLiveFuncOpen()))){
			return;
		}
		HttpServicesImp.HttpRequestCallBack2 resultCallBack = new HttpServicesImp.HttpRequestCallBack2() {

			// Failures are ignored, so the view keeps its local data.
			@Override
			public void onFailure(HttpException error, final String msg) {

			}

			@Override
			public void onSuccess(final String result, boolean success) {
				if (success) {
					// Parsing runs off the UI thread. Views must not be touched here, so UI work
					// is left to the handler's message 9.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String revertJSON = CTopWnd.RevertJSONPhotoSequence(result);

							JSONObject obj = null;
							try {
								obj = new JSONObject(revertJSON);
								JSONArray jsonArray = obj.optJSONArray("infor");
								if(jsonArray != null && jsonArray.length() != 0){
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									Gson gson = new Gson();
									poiOnlineInfoBean = gson.fromJson(jsonObject.toString(), PoiOnlineInfoBean.class);
								}
								// Sent even when "infor" is missing or empty, in which case
								// poiOnlineInfoBean keeps its previous value. A JSONException
								// sends nothing.
								mHanler.sendEmptyMessage(9);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();					
				}

			}
		};
		// Offline POIs are matched by static coordinates and name. Online ones are matched by
		// server id with resource type 2. An online POI with id 0 sends no request.
		if(!poiDetailInfoBean.m_bOnlinePOI){
			OfflinePoiParamInfo paramInfo = new OfflinePoiParamInfo();
			List<OfflinePoiParamInfo> listParam = new ArrayList<OfflinePoiParamInfo>();
			paramInfo.setPoiLat(poiDetailInfoBean.m_nStaticLat);
			paramInfo.setPoiLng(poiDetailInfoBean.m_nStaticLng);
			paramInfo.setPoiName(poiDetailInfoBean.m_sStaticName);
			listParam.add(paramInfo);
			HttpServicesImp.getInstance().getOfflinePoiInfoList2(SettingUtil.getInstance().getUserId(), new Gson().toJson(listParam), resultCallBack);
		}else if(poiDetailInfoBean.m_lServerPoiId != 0){
			BoobuzParamInfo paramInfo = new BoobuzParamInfo();
			List<BoobuzParamInfo> listParam = new ArrayList<BoobuzParamInfo>();
			paramInfo.setPoiResourceType(2);
			paramInfo.setPoiId(poiDetailInfoBean.m_lServerPoiId);
			listParam.add(paramInfo);
			HttpServicesImp.getInstance().getOnlinePoiInfoList3(SettingUtil.getInstance().getUserId(), new Gson().toJson(listParam), resultCallBack);
		}
	}
	/**
	 * A null bean for an online POI means the server did not find it, so the deleted layout
	 * replaces the content. An offline POI with a null bean changes nothing.
	 */
	private void fillPoiOnlineInfo() {
		if (poiOnlineInfoBean == null) {
			if (poiDetailInfoBean.m_bOnlinePOI) {// 找不到该POI 有可能已删除;
				if (bottomView != null)
					bottomView.setVisibility(GONE);

				view.findViewById(com.synoria.booking.R.id.layout_snapshot_delete).setVisibility(
						VISIBLE);
				view.findViewById(com.synoria.booking.R.id.scroll_linearlayout).setVisibility(
						GONE);

			}
		} else {
			List<PhotoInfo> onlineInfoPhotos = poiOnlineInfoBean.getPhotos();
			if (linePicture != null) {
				linePicture.clear();
				if (onlineInfoPhotos != null && onlineInfoPhotos.size() > 0) {
					// Drops null entries from the bean's own list, so get(0) below never returns
					// null.
					onlineInfoPhotos.removeAll(Collections.singleton(null));
					if (onlineInfoPhotos.size() != 0)
						linePicture.addAll(onlineInfoPhotos);
				}

				if (linePicture.size() > 0
						&& Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
					String url = linePicture.get(0).getThumUrl();
					isHavaOnLinePicture = true;
					Tools.setImageViewBitmap(mContext, poiImg, url);
				}
				// The total counts local photo ids plus online photos, for example 2 local and 3
				// online gives 5. Zero shows the placeholder, one shows no arrows, and two or more
				// show the next arrow.
				int sumPic = 0;
				if (poiDetailInfoBean.m_lLocalPhotoIds != null) {
					sumPic += poiDetailInfoBean.m_lLocalPhotoIds.length;
				}
				sumPic += linePicture.size();
				preImg.setVisibility(View.GONE);
				if (sumPic == 0) {
					if (llTakePicture.getVisibility() == View.GONE
							&& !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
						// The take-picture entry appears only when updatePoiCode is 1 and the POI
						// is not a photo-text type.
						if (updatePoiCode == 1) {
							llTakePicture.setVisibility(View.VISIBLE);
						}
					}
					poiAdapter.setNoPic(true, resId);
					stopAutoPlayThread();
					preImg.setVisibility(View.GONE);
					poiAdapter.notifyDataSetChanged();
					nextImg.setVisibility(View.GONE);
				} else if (sumPic == 1) {
					if (llTakePicture.getVisibility() == View.VISIBLE) {
						llTakePicture.setVisibility(View.GONE);
					}
					stopAutoPlayThread();
					poiAdapter.setNoPic(false, resId);
					poiAdapter.notifyDataSetChanged();
					preImg.setVisibility(View.GONE);
					nextImg.setVisibility(View.GONE);
				} else {
					if (llTakePicture.getVisibility() == View.VISIBLE) {
						llTakePicture.setVisibility(View.GONE);
					}
					poiAdapter.setNoPic(false, resId);
					stopAutoPlayThread();
					poiAdapter.notifyDataSetChanged();
					nextImg.setVisibility(View.VISIBLE);
					preImg.setVisibility(View.GONE);
					// The tag must be an Integer. Auto play starts only for the current page or
					// after a forced flush, which is then cleared.
					if (currPos == ((Integer)getTag()).intValue() || bFlushPhoto) {
						startAutoPlayThread();
						bFlushPhoto = false;
					}
				}
				
				if (poiOnlineInfoBean.getLikeNum() != 0) {
					if (showLikeView != null) {
						//增加修改本地LikeNum
						if (poiDetailInfoBean != null) {
							// Overwrites the bean's count with local plus online, for example 3
							// local and 5 online gives 8. Later readers of getLikeNum see the sum.
							poiOnlineInfoBean.setLikeNum(poiDetailInfoBean.m_nLikeNum + poiOnlineInfoBean.getLikeNum());
						}
						showLikeView.setText("" + poiOnlineInfoBean.getLikeNum());
					}
				} 
				
				if (poiOnlineInfoBean.getReadNum() > 0 && topView != null
						&& Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, 
								infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
					topView.findViewById(com.synoria.booking.R.id.view_number_layout).setVisibility(View.VISIBLE);
					// The read count text is updated only when the online count exceeds the local
					// one. Otherwise the layout shows its existing text.
					if (poiOnlineInfoBean.getReadNum() > poiDetailInfoBean.m_nReadNum) {
						TextView viewNumberView = (TextView) topView
								.findViewById(com.synoria.booking.R.id.view_number_text);
						if (viewNumberView != null) {
							viewNumberView.setText(""	+ poiOnlineInfoBean.getReadNum());
						}	
					}				
				}
				
										
				if (showLikeView!=null) {					
					// After the sum above this sets the same value. It changes the label only when
					// the online count was 0 and the local count is negative.
					if (poiDetailInfoBean.m_nLikeNum < poiOnlineInfoBean.getLikeNum()) {
						showLikeView.setText(""+poiOnlineInfoBean.getLikeNum());
					}
				}
				
			
				
				ProfileBean profileBean = poiOnlineInfoBean.getProfile();
				if (profileBean!=null) {
					if (!TextUtils.isEmpty(profileBean.getSummary())){					
						poiDetailInfoBean.m_strSummary = profileBean.getSummary();
						photoName = profileBean.getSummary();					
						
					}
					if (Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, 
							infoItem.m_nPoiId,infoItem.m_lOnlinePoiId)) {
						if (!TextUtils.isEmpty(profileBean.getContent())) {
							poiDetailInfoBean.m_strDescription = profileBean.getContent();						
							poiDetailInfoBean.m_bLocalInfo = false;
						}					
						poiDetailInfoBean.m_nUserId = poiOnlineInfoBean.getUserId();
						long createTime = poiOnlineInfoBean.getCreateTime();
						// Converts milliseconds to seconds with truncation, so 1999 ms becomes 1
						// s.
						poiDetailInfoBean.m_lDateTime = createTime/1000;
						if (!TextUtils.isEmpty(profileBean.getContent())) {
							// Content is rendered with expression spans at half scale. Both title
							// views share one span, and the item names switch to the content text.
							SpannableString spString = NewExpressionUtil.getText(mContext, profileBean.getContent(), 0.5f);
							detailNameTv.setText(spString);
							boldPoiTitle.setText(spString);
							infoItem.m_strSimpleName = profileBean.getContent();	
							infoItem.m_strResultText = profileBean.getContent();	
						}
						fillPhotoInfoView(true);
					}										
				}

					
				
					// The adapter also receives a null profile or gen info as it comes.
					PoiGenInfoBean infoBean = poiOnlineInfoBean.getGenInfo();	
					if (dataAdapter!=null) {
						dataAdapter.setOnLinePoiInformation(infoBean);
						dataAdapter.setInformationPoiOnlineInfo(poiOnlineInfoBean);
						dataAdapter.setOnlinePhotoData(poiOnlineInfoBean.getProfile());
					}
				
			}

		}
	}


}
