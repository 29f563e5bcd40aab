/*
 * Abstract base for a hotel list screen that sets up the header, sort popup, date and guest
 * filter, and a draggable partner button, and leaves sorting, map, local-name and filter handling
 * to subclasses. onCreate reads intent extras, inflates the layout, wires views in initView, then
 * initData posts engine queries to CommonApplication.zorroHandler. Their results come back on the
 * main thread through runOnUiThread and mHandler. filterBean is shared by the date and people
 * filter, the fragment arguments and the search intent, and is not created here: it must be
 * non-null before those paths run. The sort popup is built on first use and reused, and its rows
 * map to sort positions 0 to 7.
 */
package com.synoria.map.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.SearchCenterAndCity;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.taxi.activitys.UserAgreementActivity;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.CalendarActivity;
import com.synoria.map.HotelPeopleSetActivity;
import com.synoria.map.RecomendSearchActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomRelativeLayout;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseListFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

	public TextView nearbyTitleTv;
	public ImageButton alertWinImg;
	private ImageView localImg;
	private ImageView backIcon;
	public TextView cityText;
	/**
	 * Set from CTopWnd.GetPosition inside getMapCenter's background runnable, so it stays null
	 * until that runnable has run.
	 */
	public MPoint mPoint;
	/**
	 * Starts equal to mPoint and is refreshed from the engine position in each onPause.
	 */
	public MPoint mapCenterPoint;
	/**
	 * Filled by getMapCenter and copied into filterBean when the filter button is tapped.
	 */
	public String centerName;
	/**
	 * Taken from the "type" intent extra; it is -1 when the extra is absent.
	 */
	private int jumpType;
	
	/**
	 * lastX and lastY hold the raw touch point of the previous drag event, so each move applies
	 * only the delta since then.
	 */
	private int lastY;
	private int lastX;
	/**
	 * Bounds for clamping the float button, updated by the layout's size-change callback; they
	 * stay 0 until that callback fires.
	 */
	private int screenWidth;
	private int screenHeight;
	private int maxLeftMargin;
	private int maxTopMargin;
	
	/**
	 * Raw point of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int downX;
	private int downY;
	
	private Context mContext;
	private boolean isSearch;
	
	/**
	 * Written on the zorroHandler thread and then read in mHandler's LOCAL_BUTTON case, which is
	 * posted after the write.
	 */
	private boolean isShowLocalButton;
	/**
	 * Mirrors SettingUtil's saved local-name state; onResume resyncs it if the setting changed
	 * while this screen was hidden.
	 */
	private boolean isShowLocalName;
	/**
	 * Currently selected sort row, 0 to 7, matching the view tags set in sortPopWindow and the
	 * cases of getTextViewByPosition.
	 */
	public int preSortPosition = 1;
	/** 酒店预订--居住时间与入住人数
	 */
	private View datePeopleFilterView;
	private TextView checkInTv,checkOutTv,adultTv,childTv;

	private TextView popTv,nearbyTv,discountTv,priceHighTv,priceLowTv,starTv,rankTv,nameTv;
	
	/**
	 * True when the last gesture on the float button moved at most 5 px on both axes, so its click
	 * listener treats it as a tap.
	 */
	private boolean clickormove;
	/**
	 * Request codes for the people picker and calendar results.
	 */
	private final int REQUEST_HOTEL_CODE = 1111;
	private final int SET_DATE = 2222;
	/**
	 * Message ids handled by mHandler below.
	 */
	private final int SET_NEARBY_TITLE = 0x1;
	private final int LOCAL_BUTTON = 0x2;
	private final int LOCAL = 0x3;

	/**
	 * sort type by fascilities
	 */
	private int type;
	private AdminInfo[] adminInfos;
	/**
	 * Built with the no-argument constructor while the activity is created, so its messages run on
	 * the main thread and can touch views posted from the engine runnable.
	 */
	private Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj carries the already formatted "search around" string.
			case SET_NEARBY_TITLE: {
				String name = (String) msg.obj;
				setNearTitleText(name);
			}break;
			// Shows the local-name icon only if the engine allows it, with the on or off image
			// chosen from the saved setting.
			case LOCAL_BUTTON: {
				if(isShowLocalButton){
					localImg.setVisibility(View.VISIBLE);
					if(SettingUtil.getInstance().getShowLocalNameState())
						localImg.setImageResource(R.drawable.icon_local_switch_on);
					else localImg.setImageResource(R.drawable.icon_local_switch_off);
				}
				else localImg.setVisibility(View.GONE);
			}break;
			// Sent after a toggle is pushed to the engine; the icon follows isShowLocalName and
			// then the subclass reacts.
			case LOCAL: {
				if(isShowLocalName)
					localImg.setImageResource(R.drawable.icon_local_switch_on);
				else localImg.setImageResource(R.drawable.icon_local_switch_off);

				clickLocalButton();
			}break;
			}
		}

	};

	/**
	 * Theme attributes; indices 98 and 23 are used for the selected and unselected sort text
	 * colours. Recycled in onDestroy.
	 */
	private TypedArray typedArray;
	private View priceHighLayout;
	private View priceLowLayout;


	public FilterConditionBean filterBean;
	public SleepFragment sleepFragment;

	public View filterBtn;
	public View sortBtn;
	private View filterLayout;
	public View halfTransparentView;
	
	private TextView title;
	private View searchIcon;
	
	/**
	 * getIntentData runs before the layout is set. initView must run before initData, because the
	 * async callback in getMapCenter writes to cityText and localImg.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getIntentData();
		setContentView(com.synoria.booking.R.layout.activity_hotel_list);
		initView();
		initData();
	}
	
	//获取Intent中的数据
	public void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
            isSearch = intent.getBooleanExtra("isSearch", false);
			jumpType = intent.getIntExtra("type",-1);
        }
	}
	
	//初始化入住时间人数选择界面
	public void initDatePeopleView(){

		datePeopleFilterView =  findViewById(R.id.date_people_filter);
		checkInTv = (TextView) datePeopleFilterView.findViewById(R.id.show_pre_date);
		checkOutTv = (TextView) datePeopleFilterView.findViewById(R.id.show_lat_date);
		checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
		checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));
		adultTv = (TextView) datePeopleFilterView.findViewById(R.id.txt_show_adultes_count);
		childTv = (TextView) datePeopleFilterView.findViewById(R.id.txt_show_child_count);
		int childNum = filterBean.getChildCount();
		int adultNum = filterBean.getAdultCount();
		if(childNum>1){
			childTv.setText(childNum+"");
		}else{
			childTv.setText(childNum+"");
		}
		
		if(adultNum>1){
			adultTv.setText(adultNum+"");
		}else{
			adultTv.setText(adultNum+"");
		}
		
		//人数选择
		datePeopleFilterView.findViewById(R.id.layout_filter_people).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HotelPeopleSetActivity.class);
				// The room group is turned into a people list and cast to Serializable so it can
				// travel as an intent extra.
				intent.putExtra("list", (Serializable)Tools.getPeoleListByRooms(filterBean.getRoomGroup()));
				startActivityForResult(intent,REQUEST_HOTEL_CODE);
			}
		});
		
		//日期选择
		datePeopleFilterView.findViewById(R.id.layout_filter_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent calender = new Intent(mContext, CalendarActivity.class);
				Bundle bundle = new Bundle();
				// The stored longs are wrapped as Date objects under the keys the calendar screen
				// receives.
				bundle.putSerializable("firstdate", new Date(filterBean.getCheckIn()));
				bundle.putSerializable("lastdate", new Date(filterBean.getCheckOut()));
				calender.putExtras(bundle);
				startActivityForResult(calender, SET_DATE);
			}
		});
		
	};
	
	public void setDatePeopleFilterVisiblity(boolean b){
	};
	
	/**
	 * Writes the new dates into filterBean and then refreshes the labels; checkInTv and checkOutTv
	 * exist only after initDatePeopleView.
	 */
	public void flushCheckDate(long checkIn,long checkOut){
		filterBean.setCheckIn(checkIn);
		filterBean.setCheckOut(checkOut);
		checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
		checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));
	};
	
	/**
	 * Same pattern as flushCheckDate for guest counts; needs initDatePeopleView to have run first.
	 */
	public void flushPeopleCount(int adultCount,int childCount){
		filterBean.setAdultCount(adultCount);
		filterBean.setChildCount(childCount);
		if(childCount>1){
			childTv.setText(childCount+"");
		}else{
			childTv.setText(childCount+"");
		}
		if(adultCount>1){
			adultTv.setText(adultCount+"");
		}else{
			adultTv.setText(adultCount+"");
		}
		
	};
	
	/**
	 * type overrides the given default: (1, x) gives position 3, (2, x) gives 0, and for example
	 * (5, 2) keeps 2.
	 */
	public void initDefautSortType(int type,int defaultSortType){
		this.type = type;
		preSortPosition = defaultSortType;
		switch (type) {
		case 1:
			preSortPosition = 3;
			break;
		case 2:
			preSortPosition =0;
			break;
		default:
			break;
		}
	};
	/** 初始化旅馆Fragment显示
	 */
	public void addFragment(){
		Bundle b = new Bundle();
		//实例化SleepFragment
		sleepFragment = new SleepFragment();
		//将要传的值绑定到bundle  
		b.putInt("hotelType", 6);
		b.putSerializable("filterBean", filterBean);
		//添加到Fragment
		sleepFragment.setArguments(b);
		//获取FragmentManager
		FragmentManager manager=getSupportFragmentManager();
		//开启Fragment事物
		FragmentTransaction transaction=manager.beginTransaction();
		//使用replace()方法将这个Fragment添加到Activity中  
		transaction.replace(R.id.fragment_container, sleepFragment);
		transaction.commitAllowingStateLoss();
	}
	
	//初始化组件
	public void initView(){
		CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout)findViewById(R.id.fragment_layout);
		// Drag bounds follow the layout size. The max margins subtract Tools.dip2px(this, 60), the
		// same size used for the float button's params; for example, width 1080 minus 180 gives
		// 900.
		customRelativeLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				screenWidth = w;
				screenHeight = h;
				maxLeftMargin = screenWidth - Tools.dip2px(BaseListFragmentActivity.this,60);
				maxTopMargin = screenHeight - Tools.dip2px(BaseListFragmentActivity.this,60);
			}
		});

		findViewById(R.id.ll_select_city).setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.tv_city_value);


		searchIcon = findViewById(R.id.left_image);
		title = (TextView) findViewById(R.id.search_textview);
		title.setVisibility(View.VISIBLE);
		nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);
		filterLayout = findViewById(R.id.filterLayout);
		halfTransparentView = findViewById(R.id.viewId);
		filterBtn = findViewById(R.id.layout_filter);
		sortBtn = findViewById(R.id.layout_sort);
		sortBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);


		// Kept open until onDestroy because sortPopWindow and setSort read colours from it later.
		typedArray = ThemeChangeLogic.getViewTyped(this);

		localImg = (ImageView) findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
		findViewById(R.id.layout_map).setOnClickListener(this);
		View mapImage = findViewById(R.id.map_img);
		mapImage.setVisibility(View.GONE);
		findViewById(R.id.btnMenuView).setVisibility(View.GONE);
		View btnBack = findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListFragmentActivity.this.finish();
			}
		});
	}
	
	//初始化数据
	public void initData(){
		isShowLocalName = SettingUtil.getInstance().getShowLocalNameState();
		getMapCenter();
	}
	//获取城市等信息
	public void getMapCenter(){
		// Engine calls run on zorroHandler. The search center and current admin are set from the
		// current position before the center name, city id and admin levels are read.
		CommonApplication.zorroHandler.post(new Runnable() {
			public void run() {
				mPoint = CTopWnd.GetPosition();
				mapCenterPoint = mPoint;
				CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
				CTopWnd.SetCurAdmin(mPoint.x, mPoint.y);
				final SearchCenterAndCity searchCenterAndCity = CTopWnd.GetSearchCenterAndCity();
				final String str = Tools.formateString(R.string.sSearchAroundxxx,
						new String[]{searchCenterAndCity.searchcentername});
				centerName = CTopWnd.GetSearchCenterName();
				final int cityId = CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
				adminInfos = CTopWnd.GetAdminLevels();

				// initFilterCondition runs before filterBean is touched, so a subclass can prepare
				// the bean there. When admin levels exist, the first is selected; if the array is
				// null or empty, the bean keeps its previous admin data.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initFilterCondition(cityId);
						cityText.setText(searchCenterAndCity.cityname);
						if(adminInfos!=null && adminInfos.length>0){
							filterBean.setAdminInfos(adminInfos);
							filterBean.setSelectAdmin(adminInfos[0]);
						}
					}
				});
				// Syncs engine preference 4 with the saved local-name flag, the same call the
				// local button makes.
				CTopWnd.setPrefValue(4, isShowLocalName ? 1 : 0, false);
				// Title and button state go through mHandler, while the city text above goes
				// through runOnUiThread; all of it lands on the main thread.
				mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE,str));
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(LOCAL_BUTTON);
			}
		});
	}
	
	public void setNearTitleText(String str){
		if(nearbyTitleTv!=null)
		nearbyTitleTv.setText(str);
	}
	
	/**
	 * True only when the saved setting now differs from the cached flag, for example after it was
	 * toggled on another screen. The flag is then flipped, the icon updated and the subclass
	 * notified.
	 */
	protected void onResume() {
		super.onResume();
		if(isShowLocalName == !SettingUtil.getInstance().getShowLocalNameState()){
			isShowLocalName = !isShowLocalName;
			if(isShowLocalName)
				localImg.setImageResource(R.drawable.icon_local_switch_on);
			else  localImg.setImageResource(R.drawable.icon_local_switch_off);
			clickLocalButton();
		}
	}


	/**
	 * Records where the engine position is when leaving, so mapCenterPoint reflects the latest map
	 * state.
	 */
	protected void onPause() {
		super.onPause();
		mapCenterPoint = CTopWnd.GetPosition();
	}

	public void showFilterLayout(){
		if(filterLayout!=null)filterLayout.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Central click dispatch for the views registered with this activity as listener.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:{
			finish();
		}break;
		case R.id.layout_sort:{
			// The first tap builds and shows the popup; later taps re-show the cached one and
			// restore the dim overlay that its dismiss listener cleared.
			if(sortPopWindow == null)
				sortPopWindow();//排序
			else {
				Tools.setHalfTransparentIsShow(halfTransparentView,true);
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
			}
		}break;
		case R.id.layout_map:{//切换到地图界面
			clickMapButton();
		}break;
		case R.id.layout_filter:{//选择筛选条件
			// Copies the current center name into the bean before the subclass opens its filter
			// UI.
			if(filterBean!=null)
				filterBean.setCenterName(centerName);
			clickFilterButton();
			
		}break;
		case R.id.search_icon:
		case R.id.left_image:
		// Opens the recommended search with the current filter bean and its point; needs
		// filterBean to be non-null.
		case R.id.search_textview:{
			Intent intent = new Intent(mContext, RecomendSearchActivity.class);
			intent.putExtra("searchMode", 2);
			List<Integer> categoryList = new LinkedList<Integer>();
			categoryList.add(3);
			intent.putExtra("categoryList",(java.io.Serializable)categoryList);
			intent.putExtra("category", 3);
			intent.putExtra("point", filterBean.getmPoint());
			intent.putExtra("filter",filterBean);
			startActivity(intent);
		}break;
		case R.id.local_img: {//本地化按钮
			// Flips and saves the flag on the main thread, pushes it to the engine on
			// zorroHandler, then posts LOCAL so the icon and subclass update after the engine
			// call.
			isShowLocalName = isShowLocalName ? false : true;
			SettingUtil.getInstance().saveShowLocalNameState(isShowLocalName);
			CommonApplication.zorroHandler.post(new Runnable() {
				
				public void run() {
					CTopWnd.setPrefValue(4, isShowLocalName ? 1 : 0, false);
					mHandler.sendEmptyMessage(LOCAL);
				}
			});
		}break;
			case R.id.ll_select_city: {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("isShowMapSelectedBtn", true);
				// Global state is set before the city search screen starts.
				SynoriaApplication.currState = 6;
				startActivity(intent);
			} break;
		}
	}


	/**
	 * Null until the first sort tap; setSort checks this to decide whether row colours exist.
	 */
	PopupWindow sortPopWindow;
	public void sortPopWindow(){
		sortPopWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);
		// bottom is computed only here but reused by onClick when re-showing the popup, which is
		// safe because onClick only does that once this method has run.
		bottom = Tools.dip2px(BaseListFragmentActivity.this,50);
		sortPopWindow.setWidth(Tools.dip2px(this,160));
		// In landscape the height fills the space left below the title; for example, screen 720
		// minus bottom 150 minus title 60 gives 510. In portrait it wraps its content.
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
			sortPopWindow.setHeight(Tools.getScreenHeight(this)-bottom-getTitleHeight());
		else sortPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and given a background, so a tap outside dismisses it, and
		// the dismiss listener then hides the dim overlay.
		sortPopWindow.setFocusable(true);
		sortPopWindow.setTouchable(true);
		sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		sortPopWindow.setOutsideTouchable(true);
		sortPopWindow.setContentView(view);
		sortPopWindow.showAtLocation(sortBtn,Gravity.BOTTOM | Gravity.LEFT, 0, bottom);

		Tools.setHalfTransparentIsShow(halfTransparentView, true);
		sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Tools.setHalfTransparentIsShow(halfTransparentView,false);
			}
		});

		// Each row's tag is its sort position. The star row (tag 6) is only wired when type is 1
		// and hidden otherwise.
		View sortLayout = view.findViewById(com.synoria.booking.R.id.ll_star);
		
		if(type ==1){
			sortLayout.setOnClickListener(sortListener);
			sortLayout.setTag(6);
		}else sortLayout.setVisibility(View.GONE);
		
		sortLayout = view.findViewById(com.synoria.booking.R.id.ll_popular);
		sortLayout.setOnClickListener(sortListener);
		sortLayout.setTag(0);
		
		sortLayout = view.findViewById(com.synoria.booking.R.id.ll_coupon);
		sortLayout.setTag(3);
		sortLayout.setOnClickListener(sortListener);
		
		priceHighLayout = view.findViewById(com.synoria.booking.R.id.ll_price_high);
		priceHighLayout.setOnClickListener(sortListener);
		priceHighLayout.setTag(4);
		
		priceLowLayout =  view.findViewById(com.synoria.booking.R.id.ll_price_low);
		priceLowLayout.setOnClickListener(sortListener);
		priceLowLayout.setTag(5);
		
		sortLayout = view.findViewById(com.synoria.booking.R.id.ll_nearby);
		sortLayout.setOnClickListener(sortListener);
		sortLayout.setTag(2);
		
		sortLayout = view.findViewById(com.synoria.booking.R.id.ll_rank);
		sortLayout.setOnClickListener(sortListener);
		sortLayout.setTag(1);
		
		sortLayout = view.findViewById(com.synoria.booking.R.id.ll_name);
		sortLayout.setOnClickListener(sortListener);
		sortLayout.setTag(7);
		
		popTv = (TextView)view.findViewById(com.synoria.booking.R.id.popTv);
		nearbyTv = (TextView)view.findViewById(com.synoria.booking.R.id.nearbyTv);
		discountTv = (TextView)view.findViewById(com.synoria.booking.R.id.discountTv);
		priceHighTv = (TextView)view.findViewById(com.synoria.booking.R.id.priceHighTv);
		priceLowTv = (TextView)view.findViewById(com.synoria.booking.R.id.priceLowTv);
		starTv = (TextView)view.findViewById(com.synoria.booking.R.id.starTv);
		rankTv = (TextView)view.findViewById(com.synoria.booking.R.id.rankTv);
		nameTv = (TextView)view.findViewById(com.synoria.booking.R.id.nameTv);
		// Highlights the row for the current position; positions outside 0 to 7 return null and
		// are skipped.
		TextView immTv = getTextViewByPosition(preSortPosition);
		if(immTv!=null) immTv.setTextColor(typedArray.getColor(98, Color.BLACK));
		
	}

	/**
	 * On gaining focus, titleHeight becomes the top of the window's visible frame; until then it
	 * keeps the default 60.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			Rect rect= new Rect();        
			Window window = getWindow();        
			window.getDecorView().getWindowVisibleDisplayFrame(rect); 
			titleHeight = rect.top;
		}
	}
	private int titleHeight = 60;
	private int bottom;

	public int getTitleHeight(){
		return titleHeight;
	}

	/**
	 * The tag is unboxed as Integer; any exception from the cast or sort is swallowed, and the
	 * popup is dismissed either way.
	 */
	View.OnClickListener sortListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				setSort((Integer)v.getTag());
			} catch (Exception e) {}
			sortPopWindow.dismiss();
		}
	};

	 /**
	  * Does nothing for the current position. Otherwise the subclass sorts first and the row
	  * colours are swapped. Example: from 1 to 5, rankTv gets colour 23 and priceLowTv gets 98.
	  * Before the popup exists, only the position is stored.
	  */
	 public void setSort(int position){
		 if(preSortPosition!=position){
			 sort(position);
			 if(sortPopWindow == null)
				 preSortPosition = position;
			 else {
				 TextView immTv = getTextViewByPosition(preSortPosition);
				 immTv.setTextColor(typedArray.getColor(23, Color.BLACK));
				 preSortPosition = position;
				 immTv = getTextViewByPosition(preSortPosition);
				 immTv.setTextColor(typedArray.getColor(98, Color.BLACK));
			 }
		}
	 }
	 
	 /**
	  * Inverse of the tags set in sortPopWindow; for any value outside 0 to 7 it returns null.
	  */
	 private TextView getTextViewByPosition(int position){
		 TextView immTv = null;
		 switch (position) {
		case 0:
			immTv = popTv; 
			break;
		case 1:
			immTv = rankTv;
			break;
		case 2:
			immTv = nearbyTv;
			break;
		case 3:
			immTv = discountTv;
			break;
		case 4:
			immTv = priceHighTv;
			break;
		case 5:
			immTv = priceLowTv;
			break;
		case 6:
			immTv = starTv;
			break;
		case 7:
			immTv = nameTv;
			break;
		}
		
		 return immTv;
	 }
	 
	 /**
	  * Subclass hooks: sort receives the new position before it is stored, and initFilterCondition
	  * receives the city id from getMapCenter.
	  */
	 public abstract void sort(int position);
	 public abstract void clickMapButton();
	 public abstract void clickLocalButton();
	 public abstract void clickFilterButton();

	public abstract void initFilterCondition(int cityId);

	/**
	 * Releases the theme attributes held since initView.
	 */
	protected void onDestroy(){
		super.onDestroy();
		if(typedArray!=null)typedArray.recycle();
	}


	//float buttons
	public void showFloatButton(final boolean bExpedia){
		alertWinImg = (ImageButton)findViewById(com.synoria.booking.R.id.alert_window_imagebtn);
		//detect onTouch event for button
		alertWinImg.setVisibility(View.VISIBLE);
		alertWinImg.setBackgroundResource(bExpedia?com.synoria.booking.R.drawable.partner_expedia:com.synoria.booking.R.drawable.partner_viator);
		alertWinImg.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				final int ea = event.getAction();
				// Defaults only matter for ACTION_MOVE, which overwrites them.
				int left = 200;
				int top = 200;
				int right = 0;
				int buttom = 0;
				switch (ea) {
				case MotionEvent.ACTION_DOWN://点击
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					downX = lastX;
					downY = lastY;
					break;

				case MotionEvent.ACTION_MOVE://移动
					// Delta since the previous event, not since ACTION_DOWN, so each move shifts
					// the view by the latest step.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					left = v.getLeft() + dx;
					top = v.getTop() + dy;
					right = v.getRight() + dx;
					buttom = v.getBottom() + dy;
					// Each edge is clamped while keeping the view's size; for example, left -10
					// becomes 0 and right becomes the width, while right beyond screenWidth pins
					// right and recomputes left.
					if(left < 0){
						left = 0;
						right = left + v.getWidth();
					}
					if(right > screenWidth){
						right = screenWidth;
						left = right - v.getWidth();
					}
					if(top < 0){
						top = 0;
						buttom = top + v.getHeight();
					}
					if(buttom > screenHeight){
						buttom = screenHeight;
						top = buttom - v.getHeight();
					}
					// layout moves the view at once but does not persist; ACTION_UP stores the
					// position in LayoutParams.
					v.layout(left, top, right, buttom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP://抬起
					
					// A tap is any gesture whose total movement from the down point is within 5 px
					// on both axes.
					int moveX = (int) (event.getRawX() - downX);
					int moveY = (int) (event.getRawY() - downY);
					if( java.lang.Math.abs(moveX) <=5 &&  java.lang.Math.abs(moveY) <=5){
						clickormove = true;
					}else{
						clickormove = false;
					}
					// New 60-size params with margins from the dragged position, so the next
					// layout pass keeps the button where it was dropped.
					RelativeLayout.LayoutParams alertImgBtnParams = new RelativeLayout.LayoutParams(Tools.dip2px(BaseListFragmentActivity.this,60), Tools.dip2px(BaseListFragmentActivity.this,60));
					alertImgBtnParams.leftMargin = v.getLeft();
					alertImgBtnParams.topMargin = v.getTop();
					Debuglog.i("buttonmargin", "onTounch leftMargin="+v.getLeft()+",topMargin="+v.getTop());

					alertImgBtnParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
					v.setLayoutParams(alertImgBtnParams);
					break;
				}
				// Returning false lets the view's own handling run after this listener, so the
				// click listener fires after ACTION_UP has set clickormove.
				return false;
				}

		});
		alertWinImg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Only a tap opens the agreement screen; a drag ends without navigating.
				if(clickormove){
					Intent intent = new Intent(BaseListFragmentActivity.this , UserAgreementActivity.class);
					intent.putExtra("type", bExpedia?5:6);
					startActivity(intent);
				}
			}
		});
	}

	public void showSearchIcon(){
		if(searchIcon!=null)
			searchIcon.setVisibility(View.VISIBLE);
	}
	/**
	 * Needs initView first, since title and searchIcon are set there; both then route to the
	 * search case in onClick.
	 */
	public void setCanSearch(){
		showSearchIcon();
		title.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
	}

	public void setTitle(String str){
		if(title!=null)
			title.setText(str);
	}
}
