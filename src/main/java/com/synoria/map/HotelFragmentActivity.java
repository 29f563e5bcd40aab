/*
 * Runs a hotel list screen with one "all" tab of SleepFragment, fed by a shared
 * FilterConditionBean. On create, and on resume after a map visit, a runnable posted to
 * CommonApplication.zorroHandler reads the position, centre name, city id and admin levels from
 * CTopWnd, then sends INIT_FILTER to mHandler, which builds or refreshes the filter and the
 * fragment. Sort taps go through a lazily built popup and update preSortPosition, the title text
 * and the fragment's order. New filters arrive from HotelFilterActivity results or EventBus
 * events; each is compared with the current one to set change flags before the fragment is
 * filtered again.
 */
package com.synoria.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterChangeBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.synoria.map.fragments.SleepFragment;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HotelFragmentActivity extends BaseSlideTabFragmentActivity
{
    /**
     * Request code for HotelFilterActivity; onActivityResult accepts a result only when this code
     * matches.
     */
    public final int REQUEST_HOTEL_CODE=1002;
	/**
	 * The only fragment in mFragmentList; sorting, filtering, local-name resets and map jumps all
	 * go to it.
	 */
	private SleepFragment allFragment;
	private List<Fragment>      	mFragmentList;
	private PopupWindow sortPopWindow;
	private View priceHighLayout;
	private View priceLowLayout;
	private TextView 		rankTv;
	private TextView        popTv;
	private TextView        priceHighTv;
	private TextView        priceLowTv;
	private TextView        discountTv;
	private TextView        starTv;
	private TextView        nearbyTv;
	private TextView        nameTv;
	private AdminInfo[] 	adminInfos;
	private FilterConditionBean filterBean;
	/**
	 * Filter built from the stored city record on a normal init; filterBean starts as this same
	 * object and is later replaced by beans returned from the filter screen or events.
	 */
	private FilterConditionBean defautFilterBean;
	/**
	 * Theme attributes; index 98 colours the selected sort entry and index 23 the deselected one.
	 * It is recycled in onDestroy.
	 */
	private TypedArray 		typedArray;
	/**
	 * Pixel offset of the sort popup from the bottom edge (50dp), set when the popup is first
	 * built and reused on every re-show and height change.
	 */
	private int bottom;
	
	private int showPos;
	/**
	 * Admin id from the intent, or -1 when absent; initFragmentList uses it to pick the matching
	 * admin level instead of the first one.
	 */
	private int packageId;
	private AdminInfo selectAdmin;
	
	/**
	 * Local copy of the saved show-local-name setting; onResume compares it with the stored value
	 * to detect a change made on another screen.
	 */
	private boolean isShowLocalName;
	private boolean isShowLocalButton;
	private ImageView localImg;
	
	private int preSortPosition=1;   //0 最受欢迎，1 折扣排序，2 价格高到低，3 价格低到高，4 星级最高到低，5 评论最高，6 离中心最近，7 按名称
	/**
	 * Set when the user leaves for the map. The next onResume and initFragmentList then refresh
	 * the search centre and switch to nearby sorting instead of rebuilding the filter and
	 * fragment. initFragmentList clears it.
	 */
	private boolean isClickMap=false;
	
    /**
     * The what codes for mHandler: INIT_FILTER carries the city id in arg1, LOCAL resets the
     * fragment's data, and LOCAL_IMG updates the local-name switch icon.
     */
    private final int INIT_FILTER = 2001;
    private final int LOCAL =202;
    private final int LOCAL_IMG =203;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for onEventMainThread before any filter exists; that method dereferences
		// filterBean, so events are expected only after INIT_FILTER has run.
		EventBus.getDefault().register(this);
		getIntentData();
		initView();
		initData();
		// The tab strip stays hidden because there is only one tab.
		setTabLayoutGone();
	}
	
	private void initView(){
		setTitleText(R.string.s3002);
		sortBtn.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		searchIcon.setVisibility(View.VISIBLE);
		// This sets the inherited filterLayout field; the same-named local below refers to
		// R.id.ll_filter and only gets a click listener.
		filterLayout.setVisibility(View.VISIBLE);
		typedArray =ThemeChangeLogic.getViewTyped(this);
		View filterLayout=findViewById(R.id.ll_filter);
		filterLayout.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		localImg=(ImageView) findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		findViewById(R.id.layout_map).setOnClickListener(this);
		showFloatButton(true);
	}
	
	private void getIntentData(){
		Intent intent=getIntent();
		showPos=intent.getIntExtra("showPos", 0);
		// If packageId stays -1, initFragmentList picks the first admin level.
		packageId=intent.getIntExtra("packageId", -1);
	}
	
	private void initData(){
		isShowLocalName=SettingUtil.getInstance().getShowLocalNameState();
		// All CTopWnd reads happen in this posted runnable. The result goes back through mHandler,
		// so the UI is updated only in handleMessage.
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				mPoint= CTopWnd.GetPosition();
				centerName=CTopWnd.GetSearchCenterName();
				int cityId= CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
				adminInfos= CTopWnd.GetAdminLevels();	
				Message message = mHandler.obtainMessage();
				message.what = INIT_FILTER;
				message.arg1 = cityId;
				mHandler.sendMessage(message);
			}
		});
	
	}
	
	@Override
	protected void onResume() {
		// After a map visit, the map's current position becomes the new centre. It is read before
		// super.onResume() and read again in the posted runnable below, which also sets it as the
		// search centre.
		if(isClickMap){
			mapCenterPoint= CTopWnd.GetPosition();
		}
		super.onResume();
		if(isClickMap){
			CommonApplication.zorroHandler.post(new Runnable() {
	
				@Override
				public void run() {
					mPoint= CTopWnd.GetPosition();
					CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
					centerName=CTopWnd.GetSearchCenterName();
					Debuglog.i("@@@","1->"+mPoint.x+","+mPoint.y+","+centerName);
					int cityId= CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
					adminInfos= CTopWnd.GetAdminLevels();		
					Message message = mHandler.obtainMessage();
					message.what = INIT_FILTER;
					message.arg1 = cityId;
					mHandler.sendMessage(message);
				}
			});
		
		}
		// Runs on every resume to decide whether the local-name switch should be shown; LOCAL_IMG
		// then applies it to localImg.
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(LOCAL_IMG);
			}
		});
		// The setting may have been toggled on another screen while this one was paused. Flipping
		// the local copy and resetting the fragment keeps both in line with the stored value.
		if(isShowLocalName != SettingUtil.getInstance().getShowLocalNameState()){
			isShowLocalName=!isShowLocalName;
			if(allFragment!=null){
				allFragment.resetData();
			}
		}
	}
	
	/**
	 * Builds the filter and fragment on first init, and only refreshes the centre, admin and title
	 * after a map visit. On a map return it reuses the existing filterBean and allFragment, so it
	 * needs a normal init to have run first.
	 */
	private void initFragmentList(int cityId) {
		if(!isClickMap){
			defautFilterBean =new FilterConditionBean();
			DBFilterBean bean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
			//根据币种设置价格上限
			int currentCurrency=SettingUtil.getInstance().getCurrency();
			// Sets the price ceiling by currency setting: 0 gives 2000, and 1 to 3 give 300. Any
			// other value leaves the bean's own default.
			switch (currentCurrency) {
			case 0:
				defautFilterBean.setMaxPrice(2000);
				break;
			case 1:
			case 2:
			case 3:
				defautFilterBean.setMaxPrice(300);
			}
			defautFilterBean.setDbFilterBean(bean);
			defautFilterBean.setCityId(cityId);
			defautFilterBean.setAdminInfos(adminInfos);
			filterBean=defautFilterBean;
		}
		filterBean.setmPoint(mPoint);
		filterBean.setCenterName(centerName);
		if(adminInfos!=null&&adminInfos.length>0){
			// Looks for the admin level whose m_nAdminId equals packageId. If none matches,
			// selectAdmin keeps its previous value, which is null on the first init.
			if(packageId!=-1){
				for (int i = 0; i < adminInfos.length; i++) {
					if(adminInfos[i].m_nAdminId==packageId){
						selectAdmin=adminInfos[i];
						break;
					}
				}
			}else{
				selectAdmin=adminInfos[0];
			}
			
		}
		filterBean.setSelectAdmin(selectAdmin);
		// Returning from the map selects nearby sort without reordering, since setNearBy below
		// passes the new centre to the fragment; the title is then set to "around" the new centre
		// name.
		if(isClickMap){
			setCurrSortType(com.synoria.booking.R.id.ll_nearby);
			setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
		}else{
			// Popular order is the default sort, so the title names the selected admin area, or
			// the generic map area when no admin level was found.
			if(selectAdmin!=null){
				setNearTitleText(Tools.formateString(R.string.sSearchInsidexxx, new String[]{selectAdmin.m_sAdminName}));
			}else{
				setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
			}	
		}
		if(!isClickMap){
			mFragmentList = new ArrayList<>();
			allFragment = new SleepFragment();
			Bundle allBundle = new Bundle();
			allBundle.putSerializable("filterBean", filterBean);
			// Tab type 6 means all hotels.
			allBundle.putInt("hotelType", 6);// 全部
			allFragment.setArguments(allBundle);
			mFragmentList.add(allFragment);
			// Runs only once per activity, because a later INIT_FILTER after a map click skips
			// this block.
			fillTab();
		}
		if(isClickMap){
			allFragment.setNearBy(filterBean);
		}
		isClickMap=false;
	}

	private void fillTab() {
		// Picks the day or night tab icon; showPos from the intent selects the initial tab.
		if(DateUtils.isDayNight()){
			setFragmentTabs(mFragmentList, new int[] {com.synoria.booking.R.drawable.selector_hotel}, new int[] {R.string.sViatorAll},null, showPos);
		}else{
			setFragmentTabs(mFragmentList, new int[] {com.synoria.booking.R.drawable.selector_hotel_night}, new int[] {R.string.sViatorAll},null, showPos);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_icon:
		case R.id.title:
			// Search, sort and filter do nothing until the first INIT_FILTER has created
			// filterBean.
			if (filterBean == null)
				break;
			Intent intent=new Intent(this,RecomendSearchActivity.class);
			// The search screen gets the current point and the whole filter so results use the
			// same conditions.
			intent.putExtra("category", 3);
			intent.putExtra("point", filterBean.getmPoint());
			intent.putExtra("filter", filterBean);
			startActivity(intent);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.layout_sort:
			// sortPopWindow() shows the popup itself on the first tap; later taps only re-show it
			// and its overlay. Its sorts need filterBean and the tab, set by the first INIT_FILTER.
			if (filterBean == null)
				break;
			if(sortPopWindow == null){
				sortPopWindow();
			}else{
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT,  0, bottom);
			}
			break;
		case R.id.layout_map:
			// Only the SleepFragment tab can open the map. isClickMap is set first, so the next
			// onResume reloads the centre from the map.
			if(mFragmentList != null){
				Fragment fragment = mFragmentList.get(viewPager.getCurrentItem());
				if(fragment != null){
					isClickMap=true;
					if(fragment instanceof SleepFragment){
						((SleepFragment)fragment).jumpToMap();
						return;
					}
				}
			}
			break;
		case R.id.layout_filter:
			// HotelFilterActivity gets a copy of the current filter and returns the edited bean
			// under the same "filterBean" key, which onActivityResult reads.
			if (filterBean == null)
				break;
			Intent mIntent=new Intent();
			mIntent.setClass(this, HotelFilterActivity.class);
			mIntent.putExtra("filterBean", filterBean);
			mIntent.putExtra("requestCode", REQUEST_HOTEL_CODE);
			startActivityForResult(mIntent, REQUEST_HOTEL_CODE);
			break; 
		case R.id.local_img:
			// Flips the local flag, the saved setting and the icon together. The CTopWnd
			// preference is written in the posted runnable, and then LOCAL asks the fragment to
			// reload with the new naming.
			isShowLocalName=!isShowLocalName;
			if(SettingUtil.getInstance().getShowLocalNameState()){
				SettingUtil.getInstance().saveShowLocalNameState(false);
				localImg.setImageResource(R.drawable.icon_local_switch_off);
				CommonApplication.zorroHandler.post(new Runnable() {
					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 0, false);
						mHandler.sendEmptyMessage(LOCAL);
					}
				});
			}else{
				SettingUtil.getInstance().saveShowLocalNameState(true);
				localImg.setImageResource(R.drawable.icon_local_switch_on);
				CommonApplication.zorroHandler.post(new Runnable() {
					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 1, false);
						mHandler.sendEmptyMessage(LOCAL);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the popup, shows it with its dimming overlay, and wires every sort row to
	 * sortListener. In landscape the height is capped, for example screen 1080px, bottom 150px
	 * (50dp at density 3) and title 168px give 762px. Otherwise it wraps its content.
	 */
	public void sortPopWindow(){
		sortPopWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);
		bottom=Tools.dip2px(this, 50);
		sortPopWindow.setWidth(Tools.dip2px(this, 160));
		if(Configuration.ORIENTATION_LANDSCAPE==getResources().getConfiguration().orientation){
			sortPopWindow.setHeight(Tools.getScreenHeight(this)-bottom-getTitleHeight());
		}else{
			sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		sortPopWindow.setFocusable(true);
		sortPopWindow.setTouchable(true);
		sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		// Outside touches dismiss the popup, and the dismiss listener below then hides the
		// overlay.
		sortPopWindow.setOutsideTouchable(true);
		sortPopWindow.setContentView(view);
		sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
		Tools.setHalfTransparentIsShow(halfTransparentView,true);
		sortPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Tools.setHalfTransparentIsShow(halfTransparentView,false);
			}
		});
		
		view.findViewById(com.synoria.booking.R.id.ll_star).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_popular).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_coupon).setOnClickListener(sortListener);
		priceHighLayout = view.findViewById(com.synoria.booking.R.id.ll_price_high);
		priceHighLayout.setOnClickListener(sortListener);
		priceLowLayout = view.findViewById(com.synoria.booking.R.id.ll_price_low);
		priceLowLayout.setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_name).setOnClickListener(sortListener);
		
		popTv =(TextView) view.findViewById(com.synoria.booking.R.id.popTv);
		nearbyTv =(TextView) view.findViewById(com.synoria.booking.R.id.nearbyTv);
		discountTv =(TextView) view.findViewById(com.synoria.booking.R.id.discountTv);
		priceHighTv =(TextView) view.findViewById(com.synoria.booking.R.id.priceHighTv);
		priceLowTv =(TextView) view.findViewById(com.synoria.booking.R.id.priceLowTv);
		starTv =(TextView) view.findViewById(com.synoria.booking.R.id.starTv);
		rankTv =(TextView) view.findViewById(com.synoria.booking.R.id.rankTv);
		nameTv =(TextView) view.findViewById(com.synoria.booking.R.id.nameTv);
		
		// Only the discount entry is highlighted on first build, because 1 is the starting value
		// of preSortPosition.
		if(preSortPosition==1)
		{
			discountTv.setTextColor(typedArray.getColor(98, Color.BLACK));
		}
	}
	
	private OnClickListener sortListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the sort so the overlay hides right away.
			sortPopWindow.dismiss();
			setSort(v.getId());
		}
	};

	/**
	 * Maps a popup row to a sort position, recolours the old and new entries, and asks allFragment
	 * to sort. Tapping the current sort does nothing. Positions 0 (popular) and 5 (rank) title the
	 * list as inside the selected admin area; all others title it as around the centre name. The
	 * title changes only when the choice crosses between these two groups. Example: from 5,
	 * tapping price-low sets the "around" title, position 3 and sort(3). From 5, tapping popular
	 * keeps the title.
	 */
	private  void setSort(int id){
		if(sortPopWindow!=null){
			// Recolouring only works once the popup's TextViews exist, hence the popup check.
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		}
		switch (id) {
		case com.synoria.booking.R.id.ll_name:
			if(preSortPosition==7)
				break;
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=7;
			allFragment.sort(7);
			break;
		case com.synoria.booking.R.id.ll_star:
			if(preSortPosition==4)
				break;
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){//从非相关的排序切换到相关的
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=4;
			allFragment.sort(4);
			break;
		case com.synoria.booking.R.id.ll_popular:
			if(preSortPosition == 0)
				break;   
			// Going from rank to popular stays in the same admin group, so the title is left as
			// is.
			if(preSortPosition!=5){
				AdminInfo tempAdmin=filterBean.getSelectAdmin();
				if(tempAdmin!=null&&tempAdmin.m_sAdminName!=null){
					setNearTitleText(String.format(getString(R.string.sSearchInsidexxx), tempAdmin.m_sAdminName));
				}else{
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
				}
			}
			preSortPosition=0;
			allFragment.sort(0);
			break;
		case com.synoria.booking.R.id.ll_rank:
			if(preSortPosition == 5)
				break;
			if(preSortPosition!=0){
				AdminInfo tempAdmin=filterBean.getSelectAdmin();
				if(tempAdmin!=null&&tempAdmin.m_sAdminName!=null){
					setNearTitleText(String.format(getString(R.string.sSearchInsidexxx), tempAdmin.m_sAdminName));
				}else{
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
				}
			}
			preSortPosition=5;
			allFragment.sort(5);
			break;
		case com.synoria.booking.R.id.ll_nearby:
			if(preSortPosition==6)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){//从非相关的排序切换到相关的
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=6;
			allFragment.sort(6);
			break;
		case com.synoria.booking.R.id.ll_coupon:
			if(preSortPosition==1)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=1;
			allFragment.sort(1);
			break;
		case com.synoria.booking.R.id.ll_price_high:
			if(preSortPosition==2)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=2;
			allFragment.sort(2);
			break;
		case com.synoria.booking.R.id.ll_price_low:
			if(preSortPosition==3)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=3;
			allFragment.sort(3);
			break;
		default:
			break;
		}		

		if(sortPopWindow!=null){
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
		}
	}
	
	/**
	 * Same position and title logic as setSort but without calling allFragment.sort.
	 * initFragmentList uses it after a map visit, where setNearBy already gives the fragment the
	 * new centre.
	 */
	public void setCurrSortType(int id){
		if(sortPopWindow!=null){
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		}
		switch (id) {
		case com.synoria.booking.R.id.ll_name:
			if(preSortPosition==7)
				break;
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=7;
			break;
		case com.synoria.booking.R.id.ll_star:
			if(preSortPosition==4)
				break;
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){//从非相关的排序切换到相关的
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=4;
			break;
		case com.synoria.booking.R.id.ll_popular:
			if(preSortPosition == 0)
				break;   
			if(preSortPosition!=5){
				AdminInfo tempAdmin=filterBean.getSelectAdmin();
				if(tempAdmin!=null&&tempAdmin.m_sAdminName!=null){
					setNearTitleText(String.format(getString(R.string.sSearchInsidexxx), tempAdmin.m_sAdminName));
				}else{
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
				}
			}
			preSortPosition=0;
			break;
		case com.synoria.booking.R.id.ll_rank:
			if(preSortPosition == 5)
				break;
			if(preSortPosition!=0){
				AdminInfo tempAdmin=filterBean.getSelectAdmin();
				if(tempAdmin!=null&&tempAdmin.m_sAdminName!=null){
					setNearTitleText(String.format(getString(R.string.sSearchInsidexxx), tempAdmin.m_sAdminName));
				}else{
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
				}
			}
			preSortPosition=5;
			break;
		case com.synoria.booking.R.id.ll_nearby:
			if(preSortPosition==6)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){//从非相关的排序切换到相关的
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=6;
			break;
		case com.synoria.booking.R.id.ll_coupon:
			if(preSortPosition==1)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=1;
			break;
		case com.synoria.booking.R.id.ll_price_high:
			if(preSortPosition==2)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=2;
			break;
		case com.synoria.booking.R.id.ll_price_low:
			if(preSortPosition==3)
				break;	
			if((preSortPosition==0||preSortPosition==5)&&filterBean.getCenterName()!=null){
				setNearTitleText(String.format(getString(R.string.sSearchAroundxxx), filterBean.getCenterName()));
			}
			preSortPosition=3;
			break;
		default:
			break;
		}		
		if(sortPopWindow!=null){
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
		}
	}
	
	/**
	 * Runs on the thread that created the activity and receives results posted back from the
	 * zorroHandler runnables.
	 */
	@SuppressLint({ "HandlerLeak", "NewApi" }) 
	Handler mHandler = new Handler (){
        public void handleMessage(Message msg) {
        	// A result that arrives after the activity is destroyed is dropped, so no fragment is
        	// built for a dead screen.
        	if (msg.what == INIT_FILTER && !isDestroyed()){
        		initFragmentList(msg.arg1);
        	}else if(msg.what == LOCAL){
				if(allFragment !=null){
					allFragment.resetData();
				}
        	}else if(msg.what==LOCAL_IMG){
        		// The switch shows the saved state, not isShowLocalName, so it matches settings
        		// changed elsewhere.
        		if(isShowLocalButton){
        			localImg.setVisibility(View.VISIBLE);
        			if(SettingUtil.getInstance().getShowLocalNameState()){
        				localImg.setImageResource(R.drawable.icon_local_switch_on);
        			}else{
        				localImg.setImageResource(R.drawable.icon_local_switch_off);
        			}
        		}else{
        			localImg.setVisibility(View.GONE);
        		}
        		
        	}
        }
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying data under the hotel request code is treated as a new filter;
		// resultCode is not checked.
		if (requestCode == REQUEST_HOTEL_CODE && data != null){
			FilterConditionBean tempFilterBean=(FilterConditionBean) data.getSerializableExtra("filterBean");
			// The returned point becomes mapCenterPoint, so the map opens at the filter's centre.
			mapCenterPoint = tempFilterBean.getmPoint();
			tempFilterBean.setShowNoVancy(false);
			// Change flags are computed against the current filter before it is replaced. The
			// fragment reads them in filter() to decide what to reload.
			if(!Objects.equals(tempFilterBean.getmPoint(), filterBean.getmPoint())){
				tempFilterBean.setCenterChange(true);
			}else{
				tempFilterBean.setCenterChange(false);
			} 
			//判断房间数有没改变
			if(!Objects.equals(tempFilterBean.getRoomGroup(), filterBean.getRoomGroup())){
				tempFilterBean.setHotelPeopleChanged(true);
			}else{
				tempFilterBean.setHotelPeopleChanged(false);
			} 
			//判断入住和离开日期有没有变化
			if( tempFilterBean.getCheckIn()!=filterBean.getCheckIn()||tempFilterBean.getCheckOut()!=filterBean.getCheckOut()){
				tempFilterBean.setHotelDateChanged(true);
			}else{
				tempFilterBean.setHotelDateChanged(false);
			} 
			AdminInfo tempAdminInfo=tempFilterBean.getSelectAdmin();
			// With popular or rank sorting the title follows the admin area and a changed admin is
			// flagged. With any other sort, only a changed centre name updates the title.
			if(preSortPosition==0||preSortPosition==5){
				if(!Objects.equals(tempAdminInfo,selectAdmin)){
					tempFilterBean.setAdminChange(true);
					selectAdmin=tempAdminInfo;
				}
				if(selectAdmin!=null){
					setNearTitleText(Tools.formateString(R.string.sSearchInsidexxx, new String[]{selectAdmin.m_sAdminName}));
				}else{
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
				}	
			}else{
				if (!TextUtils.equals(centerName, tempFilterBean.getCenterName())) {
					centerName=tempFilterBean.getCenterName();
					setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{centerName}));
				}
			}
			filterBean=tempFilterBean;
			allFragment.filter(filterBean);
			// The centre and admin flags are cleared after filter() has seen them so later filter
			// calls do not act on them again; the people and date flags stay set.
			filterBean.setCenterChange(false);
			filterBean.setAdminChange(false);
		}
	}

	/**
	 * Returns the popup TextView for a sort position 0 to 7, or null for any other value or before
	 * the popup is built.
	 */
	private TextView getTextViewByPosition(int position){
		TextView textView=null;
		switch (position) {
		case 0:  //最受欢迎排序
			textView=popTv;
			break;
		case 1:  //最优惠的
			textView=discountTv;
			break;
		case 2:  //价格高到低
			textView=priceHighTv;
			break;
		case 3:  //价格低到高
			textView=priceLowTv;
			break;
		case 4:   //星级最高到低
			textView=starTv;
			break;
		case 5:   //评论最高的
			textView=rankTv;
			break;
		case 6:   //离中心最近
			textView=nearbyTv;
			break;
		case 7:   //按名称
			textView=nameTv;
			break;
		default:
			break;
		}
		return textView;
	}
	
	@SuppressLint("NewApi")
    @Subscribe
    public void onEventMainThread(Object object) {
        if (object instanceof FilterChangeBean) {
            FilterChangeBean changedBean = (FilterChangeBean) object;
            // Only a change for the city being shown is applied. The stored record is then
            // reloaded and compared field by field with the current filter.
            if(changedBean.cityId==filterBean.getCityId()){
            	DBFilterBean dbBean =  FilterOperDb.getInstance().getRecord(changedBean.cityId,FilterOperDb.TYPE_HOTEL);
            	if(dbBean != null){
            		// When the room group differs, adult and child counts are copied with it so
            		// the guest numbers stay consistent.
            		if(Objects.equals(dbBean.getRoomGroup(), filterBean.getRoomGroup())){
            			filterBean.setHotelPeopleChanged(false);
            		}else{
            			filterBean.setRoomGroup(dbBean.getRoomGroup());
            			filterBean.setHotelPeopleChanged(true);
            			filterBean.setAdultCount(dbBean.getAdultCount());
            			filterBean.setChildCount(dbBean.getChildCount());
            		}
            			// Dates are copied and flagged only when check-in or check-out differs;
            			// otherwise the date flag is cleared so the fragment skips reloading
            			// dates.
            			if( filterBean.getCheckIn()==dbBean.getCheckIn()&&filterBean.getCheckOut()==dbBean.getCheckOut()){
            			filterBean.setHotelDateChanged(false);
            		}else{
            			filterBean.setCheckIn(dbBean.getCheckIn());
            			filterBean.setCheckOut(dbBean.getCheckOut());
            			filterBean.setHotelDateChanged(true);
            		}
            		// Filters again even when nothing changed, with both flags false in that case.
            		allFragment.filter(filterBean);
            	}
            }
        }else if (object instanceof FilterConditionBean) {
        		// A whole new filter bean from another screen follows the same compare, title and
        		// replace steps as onActivityResult, except that mapCenterPoint is left alone.
        		FilterConditionBean tempFilterBean=(FilterConditionBean) object;
        		tempFilterBean.setShowNoVancy(false);
        		if(!Objects.equals(tempFilterBean.getmPoint(), filterBean.getmPoint())){
        			tempFilterBean.setCenterChange(true);
        		}else{
        			tempFilterBean.setCenterChange(false);
        		} 
        		//判断房间数有没改变
        		if(!Objects.equals(tempFilterBean.getRoomGroup(), filterBean.getRoomGroup())){
        			tempFilterBean.setHotelPeopleChanged(true);
        		}else{
        			tempFilterBean.setHotelPeopleChanged(false);
        		} 
        		//判断入住和离开日期有没有变化
        		if( tempFilterBean.getCheckIn()!=filterBean.getCheckIn()||tempFilterBean.getCheckOut()!=filterBean.getCheckOut()){
        			tempFilterBean.setHotelDateChanged(true);
        		}else{
        			tempFilterBean.setHotelDateChanged(false);
        		} 
        		//判断行政区变没变化
        		AdminInfo tempAdminInfo=tempFilterBean.getSelectAdmin();
        		if(preSortPosition==0||preSortPosition==5){
        			if(!Objects.equals(tempAdminInfo,selectAdmin)){
        				tempFilterBean.setAdminChange(true);
        				selectAdmin=tempAdminInfo;
        			}
        			if(selectAdmin!=null){
        				setNearTitleText(Tools.formateString(R.string.sSearchInsidexxx, new String[]{selectAdmin.m_sAdminName}));
        			}else{
        				setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{getString(R.string.sMapArea)}));
        			}
        			
        		}else{
        			if (!TextUtils.equals(centerName, tempFilterBean.getCenterName())) {
        				centerName=tempFilterBean.getCenterName();
        				setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{centerName}));
        			}
        		}
        		filterBean=tempFilterBean;
        		allFragment.filter(filterBean);
        		filterBean.setCenterChange(false);
        		filterBean.setAdminChange(false);

        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further EventBus calls into onEventMainThread once filterBean has
		// been cleared below.
		EventBus.getDefault().unregister(this);
		viewPager=null;
		mFragmentList = null;
		sortPopWindow = null;
		// The TypedArray is recycled and the reference dropped so it cannot be read again.
		typedArray.recycle();
		typedArray=null;
		filterBean= null;
		defautFilterBean = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup height depends on orientation, so it is recomputed for the new configuration.
		if(sortPopWindow!=null){
			if(Configuration.ORIENTATION_LANDSCAPE==getResources().getConfiguration().orientation){
				sortPopWindow.setHeight(Tools.getScreenHeight(this)-bottom-getTitleHeight());
			}else{
				sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
			}
			// A showing popup keeps its old size, so it is dismissed and shown again to apply the
			// new height.
			if(sortPopWindow.isShowing()){
				sortPopWindow.dismiss();
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT,  0, bottom);
			}	
			// Dismissing runs the dismiss listener, which hides the overlay, so the overlay is
			// shown again when the popup is back on screen.
			if(sortPopWindow.isShowing()){
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
			}
			
		}
	}
}
