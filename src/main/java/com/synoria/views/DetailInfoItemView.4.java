package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.adapters.LoadDataCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.views.RecyclerView.LRecyclerViewAdapter;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.dorlanor.R;
import java.util.LinkedList;
import java.util.List;

/**
 * Detail panel for one POI: a top header (photo or general layout) is added as a RecyclerView
 * header, and the rows below are DetailInfoBean entries whose viewType selects the row kind.
 * Clicks on the title, buttons and images are routed to this view's own listener.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private View view;
	private RecyclerView recyclerView;
	private View loadingView;
	private LRecyclerViewAdapter recyclerViewAdapter;
	private DetailInfoItemAdapter dataAdapter;
	private LayoutInflater mInflater;
	private LinearLayout scrollChildLayout;
	private InnerScrollView innerScrollView;
	private InfoBarItem infoItem;
	private boolean isHotel = false;
	private boolean isShowTopPrice = false;
	private TextView hotelBoldPrice;
	private TextView detailNameTv;
	private TextView boldPoiTitle;
	private ImageView detailIconBtnSocial;
	private ImageView detailIconBtn;
	private View topView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private boolean isShowLeftBtn;
	private boolean isShowRightBtn;
	private View topFl;
	private ImageView poiBackBtn;
	private View topDivider;
	private ImageView hideImg;
	private RoundedImageView poiImg;
	private View poiImgBg;
	private View topInfoView;
	
	//photo album
	private View actionBarView;
	private ImageView preImg;
	private ImageView nextImg;
	private View userLaout;
	private TextView userNameTv;
	private TextView userTimeTv;
	private TextView userCityTv;
	private CustomUrlTextView userDescTv;
	private View llTakePicture;
	private CircleImageView userAvatarImg;
	private ViewPager poiViewpager;
	
	private View giftLL;
	private TextView giftTv;
	private TextView typeValueTv;
	private TextView addrValueTv;
	private ImageView taxiImage;
	private View rlTel;
	private TextView telValueTv;
	private ImageView hotelStarImage;
	private TextView addressTextView;
	private int transToolType;
	
	private TravelBookDetailBean travelBookDetailBean;
	private POIDetailInfoBean poiDetailInfoBean;
	private NewTripBean tripBean;
	/**
	 * Read once in initView; assigning it later has no effect on the bound views.
	 */
	private InnerScrollView.ScrollViewListener innerScrollListener;
	private ViewPager.OnPageChangeListener viewPageChangeListener;
	/**
	 * infoItem, mInflater and the show/listener fields must be set before this runs; they are read
	 * here only once.
	 */
	public void initView() {
		
		view = mInflater.inflate(com.synoria.booking.R.layout.my_poi_info_item, null);
		addView(view);
		loadingView = view.findViewById(com.synoria.booking.R.id.loading_view);
		recyclerView = (RecyclerView) view.findViewById(com.synoria.booking.R.id.detail_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		dataAdapter = new DetailInfoItemAdapter(mContext, infoItem);
		dataAdapter.setDetailItemView(this);
		
		recyclerViewAdapter = new LRecyclerViewAdapter(dataAdapter, mContext);
		recyclerView.setAdapter(recyclerViewAdapter);
		innerScrollView = (InnerScrollView) view.findViewById(com.synoria.booking.R.id.poi_scroll);
		scrollChildLayout = (LinearLayout) view.findViewById(com.synoria.booking.R.id.scroll_linearlayout);
		hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
		// Showing the top price also marks the POI as a hotel.
		if(isShowTopPrice){
			isHotel = true;
		}
		detailNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.detail_TextView);
		boldPoiTitle = (TextView) view.findViewById(com.synoria.booking.R.id.poi_title);
		detailNameTv.setOnClickListener(this);
		boldPoiTitle.setOnClickListener(this);
		detailIconBtnSocial = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_iconbutton_social);
		detailIconBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_iconbutton);
		detailIconBtn.setOnClickListener(this);
		detailIconBtnSocial.setOnClickListener(this);
		
		leftBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_left_button);
		rightBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_right_button);
		
		leftBtn.setVisibility(isShowLeftBtn?View.VISIBLE:View.GONE);
		rightBtn.setVisibility(isShowRightBtn?View.VISIBLE:View.GONE);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		poiBackBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.poi_back_btn);
		poiBackBtn.setOnClickListener(this);
		topDivider = view.findViewById(com.synoria.booking.R.id.top_divider);
		hideImg = (ImageView) view.findViewById(com.synoria.booking.R.id.hide_img);
		poiImg = (RoundedImageView) view.findViewById(com.synoria.booking.R.id.poi_img);
		poiImg.setOnClickListener(this);
		poiImgBg = view.findViewById(com.synoria.booking.R.id.poi_img_bg);
		poiImgBg.setOnClickListener(this);
		poiImgBg.setVisibility(View.VISIBLE);
		topInfoView = view.findViewById(com.synoria.booking.R.id.poi_top_view);
		topFl = view.findViewById(com.synoria.booking.R.id.top_fl);
		topFl.setOnClickListener(this);
		
		innerScrollView.setScrollViewListener(innerScrollListener);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View root = inflater.inflate(com.synoria.booking.R.layout.review_container, null);
		LinearLayout topViewContainer = (LinearLayout) root.findViewById(com.synoria.booking.R.id.reviews_container);
		
		// Photo-text POI types and type 902 get the photo header, and every other type gets the
		// general header. Fields bound only by the other header stay null, e.g. typeValueTv,
		// giftLL and rlTel on the photo path, and userNameTv on the general path.
		if((Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) ||902 == infoItem.m_OrigPoitype)){// photo POI  
			topView = mInflater.inflate(com.synoria.booking.R.layout.poi_photo_model, null);
			topViewContainer.addView(topView);
			initPhotoInfoView(topView);
		}else{
			topView = mInflater.inflate(com.synoria.booking.R.layout.poi_general_top_layout, null);
			topViewContainer.addView(topView);
			initGeneraTopView(topView);
		}

		// As an adapter header, the top view scrolls together with the detail rows.
		recyclerViewAdapter.addHeaderView(topViewContainer);


		setPoiIcon(poiImg, DateUtils.isDayNight(),true); // init
		fillTitleView();
	}
	
	/**
	 * Title priority is remark, then simple name, then result text, then the POI type's name. Type
	 * 174 gets an empty title, a type with no text resource leaves the titles unchanged, and type
	 * 0 falls back to s201.
	 */
	private void fillTitleView() {
		if(!TextUtils.isEmpty(infoItem.remark)){// remark
			detailNameTv.setText(infoItem.remark);
			boldPoiTitle.setText(infoItem.remark);
		}else if(!TextUtils.isEmpty(infoItem.m_strSimpleName)){// simple name
			detailNameTv.setText(infoItem.m_strSimpleName);
			boldPoiTitle.setText(infoItem.m_strSimpleName);
		}else	if(!TextUtils.isEmpty(infoItem.m_strResultText)){// name
			detailNameTv.setText(infoItem.m_strResultText);
			boldPoiTitle.setText(infoItem.m_strResultText);
		}else if(infoItem.m_OrigPoitype != 0){
			if(infoItem.m_OrigPoitype == 174){
				detailNameTv.setText("");
				boldPoiTitle.setText("");
			}else{
				int resouceId = Tools.getPoiTypeTextId(mContext.getResources(), infoItem.m_OrigPoitype, mContext.getPackageName());
				if(resouceId != 0){
					detailNameTv.setText(mContext.getString(resouceId));
					boldPoiTitle.setText(mContext.getString(resouceId));
				}
			}
		}else{
			detailNameTv.setText(mContext.getString(R.string.s201));
			boldPoiTitle.setText(mContext.getString(R.string.s201));
		}
		// mContext must be an Activity or this cast throws.
		TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
		showDetailIconImage(transToolType ,typedArray);
	}
	
	/**
	 * Requires initView first, since poiViewpager is bound only while the header is built. Height
	 * is 9/16 of the width, truncated: 1080 gives 607. The pager's parent must use FrameLayout
	 * params or the cast fails.
	 */
	public void initViewP(int m_bInitWidth, int maxHeight) {
		showMaxHeight = maxHeight;
		screenHeight = Tools.getScreenHeight(mContext);
		FrameLayout.LayoutParams poiViewPagerParams = (FrameLayout.LayoutParams)poiViewpager.getLayoutParams();
		poiViewPagerParams.height = (int) (m_bInitWidth * 0.5625);
		poiViewpager.setLayoutParams(poiViewPagerParams);
		if(llTakePicture!=null){
			// The same params instance is given to the take-picture layout, so both get the same
			// size.
			llTakePicture.setLayoutParams(poiViewPagerParams);
		}
	}

	private int screenHeight;
	private int showMaxHeight;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenHeight = Tools.getScreenHeight(mContext);
	}

	private void initPhotoInfoView(View topView) {
		actionBarView = topView.findViewById(com.synoria.booking.R.id.actionbarLayout);
		preImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.preImg);
		preImg.setOnClickListener(this);
		nextImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.nextImg);
		nextImg.setOnClickListener(this);
		userLaout = topView.findViewById(com.synoria.booking.R.id.user_layout);
		userLaout.setOnClickListener(this);
		userNameTv = (TextView) topView.findViewById(com.synoria.booking.R.id.user_name_tv);
		userTimeTv = (TextView) topView.findViewById(com.synoria.booking.R.id.time_tv);
		userCityTv = (TextView) topView.findViewById(com.synoria.booking.R.id.city_tv);
		userDescTv = (CustomUrlTextView) topView.findViewById(com.synoria.booking.R.id.user_desc);
		userDescTv.setMovementMethod();
		userDescTv.setMaxLines(5);
		userDescTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		userDescTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the description behaves like tapping the user row.
				userLaout.performClick();
			}
		});
		llTakePicture = topView.findViewById(com.synoria.booking.R.id.ll_take_pitcure);
		userAvatarImg = (CircleImageView) topView.findViewById(com.synoria.booking.R.id.user_img);
		poiViewpager = (ViewPager) topView.findViewById(com.synoria.booking.R.id.poi_pager);
		poiViewpager.setOnPageChangeListener(viewPageChangeListener);
		addressTextView = (TextView) topView.findViewById(com.synoria.booking.R.id.show_user_address);
		topView.findViewById(com.synoria.booking.R.id.take_photo_btn).setOnClickListener(this);
		llTakePicture.setOnClickListener(this);
	}
	
	private void initGeneraTopView(View topView) {
		giftTv = (TextView) topView.findViewById(R.id.textview_boobuz_gift);
		giftLL = topView.findViewById(R.id.ll_boobuz_gift);
		giftLL.setOnClickListener(this);

		actionBarView = topView.findViewById(com.synoria.booking.R.id.actionbarLayout);
		preImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.preImg);
		preImg.setOnClickListener(this);
		nextImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.nextImg);
		nextImg.setOnClickListener(this);
		llTakePicture = topView.findViewById(com.synoria.booking.R.id.ll_take_pitcure);
		poiViewpager = (ViewPager) topView.findViewById(com.synoria.booking.R.id.poi_pager);
		poiViewpager.setOnPageChangeListener(viewPageChangeListener);
		typeValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.category_value);
		addrValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.addr_value);
		taxiImage = (ImageView) topView.findViewById(com.synoria.booking.R.id.taxi_icon_btn);
		taxiImage.setOnClickListener(this);

		rlTel = topView.findViewById(com.synoria.booking.R.id.rl_cate_tel);
		rlTel.setOnClickListener(this);
		hotelStarImage = (ImageView) topView.findViewById(com.synoria.booking.R.id.type_star_iamge);
		telValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.tel_value);
		topView.findViewById(com.synoria.booking.R.id.take_photo_btn).setOnClickListener(this);
		llTakePicture.setOnClickListener(this);
		
		//distance
		View distanceLL = topView.findViewById(com.synoria.booking.R.id.rl_distance);
		// Distance to the car position is shown only for POIs outside a trip (trip id 0 or
		// negative).
		if(infoItem.m_lTripId <= 0){
			distanceLL.setVisibility(View.VISIBLE);
			TextView textView = (TextView) topView.findViewById(com.synoria.booking.R.id.dis_value);
			MPoint g_carInfo = CTopWnd.GetCarPosition();
			String distance = SearchLogic.getInstance().getDis((float)infoItem.m_fx, (float)infoItem.m_fy, g_carInfo.x, g_carInfo.y);
			distance = String.format(mContext.getString(R.string.sDistanceToYou),distance);
			// Map-clicked POIs show only the distance to you. Others show their stored distance
			// followed by it in parentheses.
			if(infoItem.isClickMapPOI){
				textView.setText(distance);
			}else{
				// A missing distance, or the literal text "null", hides the row, though its text
				// is still set below.
				if(infoItem.poiDistance == null||infoItem.poiDistance.equals("null")){
					distanceLL.setVisibility(View.GONE);
				}
				textView.setText(infoItem.poiDistance+" ("+distance+")");
			}
		}
	}

	/**
	 * Appends rows without clearing, so each call adds another set. 902 gets row 19, and row 21 is
	 * added for online info, or for a non-photo POI with a non-zero id that is not 902.
	 */
	private void fillRecommendPOIData() {
		if(902 == infoItem.m_OrigPoitype ){
			DetailInfoBean recommendBean = new DetailInfoBean();
			recommendBean.viewType = 19;
			dataAdapter.getDataList().add(recommendBean);
		}
		if(infoItem.isLoadOnLineInfo){
			DetailInfoBean recomentBean = new DetailInfoBean();
			recomentBean.viewType = 21;
			dataAdapter.getDataList().add(recomentBean);
		}else{
			if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)&&infoItem.m_nPoiId!=0&&infoItem.m_OrigPoitype!=902){
				DetailInfoBean recomentBean = new DetailInfoBean();
				recomentBean.viewType = 21;
				dataAdapter.getDataList().add(recomentBean);
			}
		}

		recyclerViewAdapter.notifyDataSetChanged();

		Debuglog.i("@@##","fillRecommendPOI-->" + infoItem.m_sStaticName);
		// mHanler must be assigned before this call. The delay lets the first rows render before
		// fillPartnerNearby adds more.
		mHanler.postDelayed(loadBootomDataRunnable, 200);
	}

	private boolean fillPartnerNearby() {
		if(dataAdapter !=null&&dataAdapter.getDataList() != null){
			Debuglog.i("@@##","fillPartnerNeaby-->" + infoItem.m_sStaticName);
			// poiDetailInfoBean must be set before this runs; there is no null check on it.
			if(poiDetailInfoBean.isOnLineInfo){
				DetailInfoBean travelbookBean = new DetailInfoBean();
				travelbookBean.viewType = 22;
				dataAdapter.getDataList().add(travelbookBean);
				
				if(infoItem.m_lTripId != 0){
					DetailInfoBean placeNearbyBean = new DetailInfoBean();
					placeNearbyBean.viewType = 20;
					dataAdapter.getDataList().add(placeNearbyBean);
				}
				
				DetailInfoBean placeNearbyBean = new DetailInfoBean();
				placeNearbyBean.viewType = 5;
				dataAdapter.getDataList().add(placeNearbyBean);
				
				fillOnlinePlaceNearby();
			}else{
				// Offline branch: travel book row only for non-photo, non-902 types, trip row (20)
				// only inside a trip, and nearby row (5) only when online info is not being
				// loaded.
				if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) &&902 != infoItem.m_OrigPoitype ){
					DetailInfoBean travelbookBean = new DetailInfoBean();
					travelbookBean.viewType = 22;
					dataAdapter.getDataList().add(travelbookBean);
				}
				if(infoItem.m_lTripId != 0){
					DetailInfoBean placeNearbyBean = new DetailInfoBean();
					placeNearbyBean.viewType = 20;
					dataAdapter.getDataList().add(placeNearbyBean);
				}
				if(!infoItem.isLoadOnLineInfo){
					DetailInfoBean placeNearbyBean = new DetailInfoBean();
					placeNearbyBean.viewType = 5;
					dataAdapter.getDataList().add(placeNearbyBean);
				}
				recyclerViewAdapter.notifyDataSetChanged();
			try {
				if(Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)
						||902 == infoItem.m_OrigPoitype
						||901 == infoItem.m_OrigPoitype){
				tourPoiView = new TourPoiView(mContext, infoItem, new LoadDataCallBack() {
					
					@Override
					public void loadDataSuccess(List<RecommendPOIBean[]> dataList) {
						// Only a list of exactly six arrays is used; any other size leaves the
						// rows unchanged. The index order is fixed: travel book, place stay,
						// hotel, restaurant, attraction, shopping.
						if(dataList != null&&dataList.size() == 6){
							RecommendPOIBean[] travelbookBean = dataList.get(0);
							RecommendPOIBean[] placeStayBean = dataList.get(1);
							RecommendPOIBean[] hotelBean = dataList.get(2);
							RecommendPOIBean[] restaurantList = dataList.get(3);
							RecommendPOIBean[] attractionList = dataList.get(4);
							RecommendPOIBean[] shoppingList2 = dataList.get(5);
							
							// Place-stay rows take the first item's m_lItemId as their trip id, or
							// 0 when that array is empty; the other groups use the POI's own trip
							// id.
							long trip = placeStayBean.length>0?placeStayBean[0].m_lItemId:0;
							List<DetailInfoBean> placeStayList = PoiUtils.placeNearby2DetailInfoBean(placeStayBean, 14, trip);
							//15
							List<DetailInfoBean> travelBookList = PoiUtils.placeNearby2DetailInfoBean(travelbookBean, 15, infoItem.m_lTripId);
							//9
							List<DetailInfoBean> hotelList = PoiUtils.placeNearby2DetailInfoBean(hotelBean, 9, infoItem.m_lTripId);
							//8
							List<DetailInfoBean> restaurantList2 = PoiUtils.placeNearby2DetailInfoBean(restaurantList, 8, infoItem.m_lTripId);
							//7
							List<DetailInfoBean> attractionList2 = PoiUtils.placeNearby2DetailInfoBean(attractionList, 7, infoItem.m_lTripId);
							//6
							List<DetailInfoBean> shoppingList = PoiUtils.placeNearby2DetailInfoBean(shoppingList2, 6, infoItem.m_lTripId);
							
							// Final append order is travel book (15), place stay (14), hotel (9),
							// restaurant (8), attraction (7), shopping (6), all after the rows
							// already present.
							hotelList.addAll(restaurantList2);
							hotelList.addAll(attractionList2);
							hotelList.addAll(shoppingList);
							travelBookList.addAll(placeStayList);
							travelBookList.addAll(hotelList);
							if(dataAdapter != null){
								dataAdapter.getDataList().addAll(travelBookList);
								recyclerViewAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
				// This condition is the exact negation of the TourPoiView test above, so exactly
				// one of the two loaders is created.
				if(902 != infoItem.m_OrigPoitype&&901 != infoItem.m_OrigPoitype&&!Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)){
					placePartnerView = new PlacePatnerView(mContext, infoItem, new LoadDataCallBack() {
						
						@Override
						public void loadDataSuccess(List<RecommendPOIBean[]> dataList) {
							// Only a list of exactly two arrays is used: place-nearby rows (1)
							// followed by partner-nearby rows (2).
							if(dataList != null&&dataList.size() == 2){
								RecommendPOIBean[] placeNearyBeans = dataList.get(0);
								RecommendPOIBean[] partnerNearbeans = dataList.get(1);
								List<DetailInfoBean> placeNearbyList = PoiUtils.placeNearby2DetailInfoBean(placeNearyBeans, 1, infoItem.m_nTripId);
								List<DetailInfoBean> partnerNearbyList = PoiUtils.placeNearby2DetailInfoBean(partnerNearbeans, 2, infoItem.m_nTripId);
								placeNearbyList.addAll(partnerNearbyList);
								if (dataAdapter != null && dataAdapter.getDataList() != null) {
									dataAdapter.getDataList().addAll(placeNearbyList);
									recyclerViewAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				}
			} catch (Exception e) {
			}
			}
		}
		// Always returns true, whichever branch ran.
		return true;
	}
	
	private Runnable loadBootomDataRunnable = new Runnable() {

		@Override
		public void run() {
			fillPartnerNearby();
		}
	};
	private List<DetailInfoBean> partnerList = new LinkedList<DetailInfoBean>();
	private PlacePatnerView placePartnerView;
	private TourPoiView tourPoiView;
	/**
	 * Used by fillRecommendPOIData to schedule fillPartnerNearby; null until assigned.
	 */
	Handler mHanler;
}
