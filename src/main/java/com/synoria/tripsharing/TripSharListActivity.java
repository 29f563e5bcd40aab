/*
 * Shows a screen of trip-sharing entries as a one-page slide pager whose single page is a
 * TripSharFragment. On creation it reads intent extras and wires views, then posts work to
 * CommonApplication.zorroHandler to read the position, center name and city id from CTopWnd. The
 * results come back through mHandler, which builds the default filter and adds the fragment.
 * Toolbar clicks open a sort popup, a filter screen whose result re-filters the fragment, a map
 * screen, or a publish screen picked by the current page index, and a local-name toggle stored in
 * SettingUtil.
 */
package com.synoria.tripsharing;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;
import com.synoria.CTopWnd;
import com.synoria.db.FilterOperDb;
import com.synoria.map.MapActivity;
import com.synoria.map.TicketFilterActivity;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.synoria.map.fragments.PartnerFragment;
import com.synoria.map.fragments.RecommendFragment;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.tripsharing.fragment.TripSharFragment;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.List;

public class TripSharListActivity extends BaseSlideTabFragmentActivity {
	private int currentItem = -1;
	/**
	 * Request code for TicketFilterActivity. onActivityResult only applies a returned filter when
	 * the code matches this value.
	 */
	public final int REQUEST_TRIP_CODE = 1002;
	/**
	 * These are the message codes handled by mHandler. INIT_FILTER carries the city id in arg1,
	 * LOCAL refreshes the current page after the local-name setting changes, and LOCAL_IMG syncs
	 * the local button's visibility and icon.
	 */
	private final int INIT_FILTER = 2001;
	private final int LOCAL = 202;
	private final int LOCAL_IMG = 203;
	/**
	 * filterBean starts as the same object as defautFilterBean, so changes made through either one
	 * show in both. onActivityResult later replaces it with the bean the filter screen returns.
	 */
	private FilterConditionBean defautFilterBean, filterBean;
	private TripSharFragment tripSharFragment;
	private TypedArray typedArray;
	private View filterLayout, bottomView;
	/**
	 * This is the popup's y offset in pixels, set from 50dp when the sort popup is first built. It
	 * is reused whenever the popup is re-shown or resized.
	 */
	private int bottom;
	private TextView recentTv,likeTv,viewTv,nearbyTv,rankTv;
	/**
	 * This defaults to true when the "key" extra is absent, and infoBarItem is only read when it
	 * is false.
	 */
	private boolean isFromTourService;	
	private PopupWindow sortPopWindow;
	private InfoBarItem infoBarItem;
	private ImageView localImg;	
	private boolean isShowLocalButton;	
	private final int GET_ADMIN_ID = 1;	
	private List<Fragment> mFragmentList;	
	/**
	 * fillNewTab adds the trip fragment only while this value is 1. initData also passes it to the
	 * pager as its offscreen limit.
	 */
	private int offscreenPageLimit = 1;
	/**
	 * The Activity and this field are created on the main thread, so messages from the
	 * zorroHandler tasks are handled here on the UI thread, where touching views is allowed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {			
			if(msg.what == INIT_FILTER){				
				initFragmentList(msg.arg1);
			}
			else if(msg.what == LOCAL){				
				// Only a RecommendFragment on the visible page is reset. Other page types ignore
				// the local-name change.
				Fragment fragment = mFragmentList.get(viewPager.getCurrentItem());
				if(fragment instanceof RecommendFragment)					
					((RecommendFragment)fragment).resetData();
			}
			else if(msg.what == LOCAL_IMG){
				// This is the same visibility rule as onPageSelected. The button shows only when
				// CTopWnd allows it and the current page is a RecommendFragment or
				// PartnerFragment.
				if(isShowLocalButton){									
					Fragment fragment = mFragmentList.get(getCurrItem());
					if(fragment instanceof RecommendFragment
							|| fragment instanceof PartnerFragment){
						localImg.setVisibility(View.VISIBLE);							
						// The icon mirrors the saved local-name state so it matches what the
						// toggle in onClick last stored.
						if(SettingUtil.getInstance().getShowLocalNameState())
							localImg.setImageResource(R.drawable.icon_local_switch_on);						
						else
							localImg.setImageResource(R.drawable.icon_local_switch_off);
					}else{
						localImg.setVisibility(View.GONE);
					}
				}else{
					localImg.setVisibility(View.GONE);
				}
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
		initData();
	}
	

	/**
	 * The CTopWnd flag is queried again on each resume, so the local button follows changes made
	 * while another screen was in front.
	 */
	protected void onResume() {
		super.onResume();
		CommonApplication.zorroHandler.post(new Runnable() {			
			@Override
			public void run() {
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(LOCAL_IMG);
			}
		});
	}

	private void initData() {
		setOffscreenPageLimit(offscreenPageLimit);
		// This typed array supplies the theme colors used by the sort popup. It stays open for the
		// Activity's lifetime and is recycled in onDestroy.
		typedArray = ThemeChangeLogic.getViewTyped(this);	
		CommonApplication.zorroHandler.post(new Runnable() {			
			@Override
			public void run() {
				// mPoint and centerName are set inside the posted task before the message is sent.
				// That order guarantees initFragmentList sees them filled in when INIT_FILTER
				// arrives.
				mPoint = CTopWnd.GetPosition();
				centerName = CTopWnd.GetSearchCenterName();
				int cityId = CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
				Message message = mHandler.obtainMessage();
				message.what = INIT_FILTER;
				message.arg1 = cityId;				
				mHandler.sendMessage(message);
			}
		});
		bottomView.setVisibility(View.VISIBLE);	
	}	
	
	/**
	 * This builds the filter for the city: it loads the stored record for that city, applies a
	 * currency-based price cap and the current position and center name, then creates the fragment
	 * list.
	 */
	private void initFragmentList(int cityId){
		defautFilterBean = new FilterConditionBean();                
        DBFilterBean dbFilterBean = FilterOperDb.getInstance().getRecord(cityId, 3);
        defautFilterBean.setDbFilterBean(dbFilterBean);        
        defautFilterBean.setCityId(cityId);
        // CNY caps the price at 2000 and USD, EUR and GBP at 300; any other currency keeps the
        // bean's own default.
        int currency = SettingUtil.getInstance().getCurrency();
        switch (currency) {
        case CommonConstant.CHNCURRENCYCODE:
        	defautFilterBean.setMaxPrice(2000);
        	break;
        case CommonConstant.USDCURRENCYCODE:
        case CommonConstant.EURCURRENCYCODE:
        case CommonConstant.GBPCURRENCYCODE:
        	defautFilterBean.setMaxPrice(300);
        	break;
        default:
        	break;
        }
        // Because filterBean is an alias, setmPoint and setCenterName also change
        // defautFilterBean.
        filterBean = defautFilterBean;
        filterBean.setmPoint(mPoint);
		filterBean.setCenterName(centerName);        
		// The list is rebuilt on each INIT_FILTER. Its indexes must match pager positions, because
		// onPageSelected and mHandler look up fragments by position.
		mFragmentList = new ArrayList<Fragment>();
		fillNewTab();
	}
	
	private void initView() {
		setRightBtnGone();
		setTitleText(R.string.sTripSharing);	
		setRightBtnGone();
		setPagerSlidingPageChangeListener(listener);
		filterLayout = findViewById(R.id.ll_filter);
		TextView publishTv = (TextView)findViewById(R.id.text_submit);
		publishTv.setVisibility(View.VISIBLE);
		publishTv.setText(R.string.sPublish);	
		// The publish button, title, sort, filter, search and local views all route their clicks
		// to this Activity's onClick.
		publishTv.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		searchIcon.setVisibility(View.VISIBLE);
		bottomView = findViewById(R.id.filterLayout);
		sortBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		localImg = (ImageView)findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
		findViewById(R.id.layout_map).setVisibility(View.VISIBLE);
		alertWinImg = (ImageButton)findViewById(com.synoria.booking.R.id.alert_window_imagebtn);
		alertWinImg.setVisibility(View.GONE);
		hideSearchIcon();
	}
			
	/**
	 * The fragment gets the current filterBean and sharType 0 as arguments. It is added both to
	 * mFragmentList and to the pager, so index 0 in the list matches page 0.
	 */
	private void fillNewTab(){
		
		if(offscreenPageLimit == 1){
			Bundle bundle = new Bundle();
			bundle.putSerializable("filterBean", filterBean);
			bundle.putInt("sharType", 0);
			tripSharFragment = new TripSharFragment();
			tripSharFragment.setArguments(bundle);
			mFragmentList.add(tripSharFragment);
			addFragment(tripSharFragment);			
		}
	}
	private void getIntentData(){
		Intent intent = getIntent();
		isFromTourService = intent.getBooleanExtra("key",true);
		if(!isFromTourService)
			infoBarItem = (InfoBarItem)intent.getSerializableExtra("infoitem");	
		currentItem = intent.getIntExtra("currentItem", 0);
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch(v.getId()){	
		case R.id.btnBack:
			finish();
			break;
		// The first tap builds and shows the popup, anchored on filterLayout. Later taps re-show
		// the cached popup on sortBtn and dim the background with the half-transparent view, which
		// the dismiss listener hides again.
		case R.id.layout_sort: 
			if(sortPopWindow == null)
				sortPopWindow();
			else{
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0,bottom);				
			}					
			break;
		case R.id.layout_map:
			startActivity(new Intent(this, MapActivity.class));
			break;
		// The current filterBean is handed to the filter screen. The edited bean comes back
		// through onActivityResult under REQUEST_TRIP_CODE.
		case R.id.layout_filter:			
			Intent filterIntent = new Intent();
            filterIntent.setClass(this, TicketFilterActivity.class);            
            filterIntent.putExtra("filterBean",filterBean);
            filterIntent.putExtra("isTrip",true);            
            startActivityForResult(filterIntent, REQUEST_TRIP_CODE);
			break;
		case R.id.local_img:
			
			// The toggle saves the new state and swaps the icon at once. It then posts the
			// matching CTopWnd preference (1 for on, 0 for off), and the LOCAL message refreshes
			// the visible page after that preference is written.
			if(SettingUtil.getInstance().getShowLocalNameState()){
				SettingUtil.getInstance().saveShowLocalNameState(false);
				localImg.setImageResource(R.drawable.icon_local_switch_off);
				CommonApplication.zorroHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 0,false);
						mHandler.sendEmptyMessage(LOCAL);
					}
				});
				
				
				
				}else{
				SettingUtil.getInstance().saveShowLocalNameState(true);				
				localImg.setImageResource(R.drawable.icon_local_switch_on);	
				CommonApplication.zorroHandler.post(new Runnable() {					
					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 1,false);
						mHandler.sendEmptyMessage(LOCAL);							
					}
				});
					
			}
			break;
		case R.id.text_submit:	
			// The current page index picks the publish screen, from 0 for hotel to 13 for sport.
			// Any other index does nothing. fillNewTab adds one page, so tapping publish normally
			// opens the hotel screen.
			switch (getCurrItem()) {
			case 0:
				startActivity(new Intent(TripSharListActivity.this, PublishHotelSharingActivity.class));
				break;
			case 1:
				startActivity(new Intent(TripSharListActivity.this, PublishResortSharingActivity.class));
				break;
			case 2:
				startActivity(new Intent(TripSharListActivity.this, PublishApartmentSharingActivity.class));
				break;
			case 3:
				startActivity(new Intent(TripSharListActivity.this, PublishVisitTourSharingActivity.class));
				break;
			case 4:
				startActivity(new Intent(TripSharListActivity.this, PublishTourGuideSharingActivity.class));
				break;
			case 5:
				startActivity(new Intent(TripSharListActivity.this, PublishCampingSharingActivity.class));
				break;
			case 6:
				startActivity(new Intent(TripSharListActivity.this, PublishCarRentalSharingActivity.class));
				break;
			case 7:
				startActivity(new Intent(TripSharListActivity.this, PublishCarPoolingSharingActivity.class));
				break;
			case 8:
				startActivity(new Intent(TripSharListActivity.this, PublishTaxiCarDriverSharingActivity.class));
				break;
			case 9:
				startActivity(new Intent(TripSharListActivity.this, PublishShopTourSharingActivity.class));
				break;
			case 10:
				startActivity(new Intent(TripSharListActivity.this, PublishRestaurantSharingActivity.class));
				break;
			case 11:
				startActivity(new Intent(TripSharListActivity.this, PublishBarSharingActivity.class));
				break;
			case 12:
				startActivity(new Intent(TripSharListActivity.this, PublishClubSharingActivity.class));
				break;
			case 13:
				startActivity(new Intent(TripSharListActivity.this, PublishSportSharingActivity.class));
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}	
	
	/**
	 * Only the request code and a non-null data intent are checked, not resultCode. The returned
	 * bean replaces filterBean, and its center-change flag is cleared. TextUtils.equals treats two
	 * nulls as equal, so the title is rewritten only when the center name really changed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_TRIP_CODE && data != null){            
        	filterBean = (FilterConditionBean)data.getSerializableExtra("filterBean");
        	filterBean.setCenterChange(false);
        	if(!TextUtils.equals(centerName, filterBean.getCenterName())){
    			centerName = filterBean.getCenterName();
    			setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx,new String[]{centerName}));    		
        	}
        	tripSharFragment.filter(filterBean);
        }
		
    }	
	
	/**
	 * In landscape the height is the screen height minus the 50dp offset minus 60 pixels. For
	 * example, with a density of 2 the offset is 100px, so a 720px-high screen gives a height of
	 * 560.
	 */
	public void sortPopWindow(){        
        sortPopWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_snapshot_dialog_layout, null);
        bottom = Tools.dip2px(this, 50);
        sortPopWindow.setWidth(Tools.dip2px(this,160));
        if(Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation){        	
        	sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom - 60);
        }else{
        	sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);	  
        }          
        sortPopWindow.setFocusable(true);       
        sortPopWindow.setTouchable(true);        
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        sortPopWindow.setOutsideTouchable(true);  
        sortPopWindow.setContentView(view);
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Tools.setHalfTransparentIsShow(halfTransparentView, false);
			}
		});
        // The popup is shown before the click listeners and text views are bound. Its row views
        // exist once the content view is set, so binding afterwards still works.
        sortPopWindow.showAtLocation(filterLayout, Gravity.BOTTOM | Gravity.LEFT, 0,bottom);
        view.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_recent).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_like).setOnClickListener(sortListener);      	        
        view.findViewById(com.synoria.booking.R.id.ll_view).setOnClickListener(sortListener);        
        view.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
        
        nearbyTv = (TextView)view.findViewById(com.synoria.booking.R.id.nearbyTv);
        // The nearby label starts highlighted, which matches the initial preSortPosition of 0.
        nearbyTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        recentTv = (TextView)view.findViewById(com.synoria.booking.R.id.recentTv);
        likeTv = (TextView)view.findViewById(com.synoria.booking.R.id.likeTv);
        viewTv = (TextView)view.findViewById(com.synoria.booking.R.id.viewTv);
        rankTv = (TextView)view.findViewById(com.synoria.booking.R.id.rankTv);
    
    }	
	private View.OnClickListener sortListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The popup is dismissed first, so its dismiss listener removes the dimming before the
			// list is re-sorted.
			sortPopWindow.dismiss();	
			setSort(view.getId());
		}
		
	};
	
	/**
	 * This is the selected sort index, 0 to 4, in the same order getTextViewByPosition uses:
	 * nearby, recent, like, view, rank.
	 */
	private int preSortPosition = 0;
	private void setSort(int id){		
		// The old selection's label is reset to the normal theme color before the index changes.
		// Worked example: with nearby selected, tapping ll_like resets nearbyTv, sets the index to
		// 2, calls sortData(2) and highlights likeTv. An unknown id keeps the old index but still
		// re-sorts.
		getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		switch (id) {
		case com.synoria.booking.R.id.ll_nearby:
			if(preSortPosition != 0)
				preSortPosition = 0;
			break;
		case com.synoria.booking.R.id.ll_recent:			
			if(preSortPosition != 1)
				preSortPosition = 1;
			break;
		case com.synoria.booking.R.id.ll_like:			
			if(preSortPosition != 2)
				preSortPosition = 2;
			break;
		case com.synoria.booking.R.id.ll_view:			
			if(preSortPosition != 3)
				preSortPosition = 3;
			break;
		case com.synoria.booking.R.id.ll_rank:			
			if(preSortPosition != 4)
				preSortPosition = 4;
			break;
		default:
			break;
		}
		tripSharFragment.sortData(preSortPosition);					
		getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
		if(preSortPosition == 0){			
		}
	}
	
	/**
	 * This returns null for any index outside 0 to 4. setSort only passes preSortPosition, which
	 * stays in that range.
	 */
	private TextView getTextViewByPosition(int position){
		TextView textView = null;
		switch (position) {
		case 0:
			textView = this.nearbyTv;
			break;
		case 1:
			textView = recentTv;				
			break;
		case 2:
			textView = likeTv;	
			break;
		case 3:
			textView = viewTv;	
			break;
		case 4:
			textView = rankTv;				
			break;
		default:
			break;
		}
		return textView;
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// The typed array must not be read after this call.
		typedArray.recycle();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(sortPopWindow != null){
			if(Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation){        	
				sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom - getTitleHeight());
	        }else {
	        	sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);	     
	        }

            // re-show the popup so the new height takes effect
            if(sortPopWindow.isShowing()){
	            // A popup that is already showing is dismissed and shown again so the new height
	            // takes effect. The dismiss listener clears the dimming, so the next check turns
	            // it back on.
	            sortPopWindow.dismiss();
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
			}
			if(sortPopWindow.isShowing()){
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
			}			
		}
		
	}
	
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {			
		@Override
		public void onPageSelected(int position) {			
			// The page position indexes straight into mFragmentList, which relies on the list and
			// the pager having the same order.
			Fragment fragment = mFragmentList.get(position);													
			if(fragment instanceof RecommendFragment){					
				((RecommendFragment)fragment).checkResetGetData();
			}
			if(isShowLocalButton){									
				if(fragment instanceof RecommendFragment
						|| fragment instanceof PartnerFragment){
					localImg.setVisibility(View.VISIBLE);							
					if(SettingUtil.getInstance().getShowLocalNameState())
						localImg.setImageResource(R.drawable.icon_local_switch_on);						
					else
						localImg.setImageResource(R.drawable.icon_local_switch_off);
				}else{
					localImg.setVisibility(View.GONE);
				}
			}else{
				localImg.setVisibility(View.GONE);
			}
			// The alert button is hidden on every page change, just as initView hides it at
			// startup.
			alertWinImg.setVisibility(View.GONE);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {			
		}
	};
}
