/*
 * Shows trip offers as 20 category tabs, each a RecommendFragment that shares one filter bean, and
 * applies filtering, sorting and a local-name switch to them. onCreate registers with EventBus,
 * reads the intent extras and wires the views. It then posts a position lookup to
 * CommonApplication.zorroHandler, whose city id comes back to mHandler as INIT_FILTER; that
 * message builds the filter and the tabs. Later changes fan out to every tab, and then the visible
 * tab reloads. These changes are filters returned from TicketFilterActivity, picks from a lazily
 * built sort popup, and local-name toggles. Sorting and filtering need the tabs to exist, and
 * sorting also needs the popup's text views.
 */
package com.synoria.map;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.common.beans.EventViewController;
import com.common.beans.SearchResultClickEvent;
import com.synoria.CTopWnd;
import com.synoria.db.FilterOperDb;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.fragments.PartnerFragment;
import com.synoria.map.fragments.RecommendFragment;
import com.synoria.map.fragments.SearchBaseSlideFragmentActivity;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * viewPager, mPoint, centerName, sortBtn, filterBtn, searchIcon, alertWinImg and
 * halfTransparentView are not declared here and come from the base class.
 */
public class TripFragmentActivity extends SearchBaseSlideFragmentActivity {
	
	
	/**
	 * Tab selected first when setFragmentTabs builds the strip; getIntentData replaces the -1 with
	 * the "currentItem" extra, which defaults to 0.
	 */
	private int currentItem=-1;
	/**
	 * Request code for TicketFilterActivity; onActivityResult acts only on results carrying this
	 * code.
	 */
	public final int REQUEST_TRIP_CODE = 1002;
	/**
	 * INIT_FILTER, LOCAL and LOCAL_IMG are the message codes handled by mHandler; INIT_FILTER
	 * carries the city id in arg1.
	 */
	private final int INIT_FILTER=2001;
	private final int LOCAL=202;
	private final int LOCAL_IMG=203;
	private final int GET_ADMIN_ID = 0x01;

	/**
	 * Read from the "key" extra with a default of true; only when it is false is infoBarItem read
	 * from "infoitem".
	 */
	private boolean isFromTourService;
	private InfoBarItem infoBarItem;
	private List<Fragment> mFragmentList;
	/**
	 * Filter shared by all tabs; it starts as the very object in defautFilterBean and is replaced
	 * by the bean returned from the filter screen.
	 */
	private FilterConditionBean filterBean;
	private FilterConditionBean defautFilterBean;
	/**
	 * Theme attributes used for sort text colors; obtained in initData and recycled in onDestroy.
	 */
	private TypedArray typedArray;
	/**
	 * Pixel offset of the sort popup from the bottom edge, set to 50dp on the first
	 * sortPopWindow() call and reused when re-showing or rotating.
	 */
	private int bottom;
	private View filterLayout;
	private PopupWindow sortPopWindow;
	/**
	 * One fragment per category tab, null until fillNewTab runs; sortData calls each without a
	 * null check, so it needs the tabs built first.
	 */
	private RecommendFragment all,ari,classes,cruises,cultural,daytrip,friendly,food,holiday;
	private RecommendFragment luxury,multiday,privateFragment,shopping,show,tickets,parks,tours;
    private RecommendFragment transfert,vip,walkBike;
    private ImageView localImg;
    /**
     * Refreshed from CTopWnd.IsShowLocalAddressBtn on each onResume; while false the local toggle
     * stays hidden on every tab.
     */
    private boolean isShowLocalButton;

	
	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the activity, the
	 * main thread; work posted to zorroHandler reports back here so views are only touched on that
	 * thread.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==INIT_FILTER) {
				initFragmentList(msg.arg1);
			} else if(msg.what==LOCAL){
				// Every built category fragment is told that the local-name setting changed; after
				// that only the visible tab reloads through resetData.
				if (all!=null) {
					all.changeLocal();
				}
				if (ari!=null) {
					ari.changeLocal();
				}
				if (cruises!=null) {
					cruises.changeLocal();
				}
				if (classes!=null) {
					classes.changeLocal();
				}
				if (walkBike!=null) {
					walkBike.changeLocal();
				}
				if (vip!=null) {
					vip.changeLocal();
				}
				if (transfert!=null) {
					transfert.changeLocal();
				}
				if (tours!=null) {
					tours.changeLocal();
				}
				if (parks!=null) {
					parks.changeLocal();
				}
				if (tickets!=null) {
					tickets.changeLocal();
				}
				if (show!=null) {
					show.changeLocal();
				}
				if (shopping!=null) {
					shopping.changeLocal();
				}
				if (privateFragment!=null) {
					privateFragment.changeLocal();
				}
				if (multiday!=null) {
					multiday.changeLocal();
				}
				if (luxury!=null) {
					luxury.changeLocal();
				}
				if (holiday!=null) {
					holiday.changeLocal();
				}
				if (food!=null) {
					food.changeLocal();
				}
				if (friendly!=null) {
					friendly.changeLocal();
				}
				if (daytrip!=null) {
					daytrip.changeLocal();
				}
				if (cultural!=null) {
					cultural.changeLocal();
				}
				// The pager position indexes mFragmentList directly because the list order is the
				// tab order set in fillNewTab.
				Fragment fragment=mFragmentList.get(viewPager.getCurrentItem());
	      		if (fragment instanceof RecommendFragment) {
					((RecommendFragment) fragment).resetData();
				}
			} else if (msg.what==LOCAL_IMG) {
				// Same visibility rule as onPageSelected: the icon shows only when the button is
				// allowed and the current tab is a RecommendFragment or PartnerFragment, and its
				// image follows the saved local-name state.
				if (isShowLocalButton) {
					Fragment firstFragment=mFragmentList.get(getCurrItem());
					if (firstFragment instanceof RecommendFragment||firstFragment instanceof PartnerFragment) {
						localImg.setVisibility(View.VISIBLE);
						if (SettingUtil.getInstance().getShowLocalNameState()) {
							localImg.setImageResource(R.drawable.icon_local_switch_on);
						} else {
						    localImg.setImageResource(R.drawable.icon_local_switch_off);
						}
					} else {
						localImg.setVisibility(View.GONE);
					}
				} else {
					localImg.setVisibility(View.GONE);
				}
			}
		
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must precede any event; both onEventMainThread handlers depend on it, and
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		// Intent data is read first because currentItem must be set before fillNewTab passes it to
		// setFragmentTabs.
		getIntentData();
		initView();
		// Runs last because it only posts work; the tabs appear later when INIT_FILTER is handled.
		initData();
	}
	
	@Subscribe
	public void onEventMainThread(EventViewController bean) {
		// Another screen can close this list by posting an EventViewController whose finish flag
		// is set.
		if (bean!=null&&bean.isFinishListPage()) {
			finish();
		}
	}
	
	@Subscribe
	public void onEventMainThread(SearchResultClickEvent bean) {
		if (bean!=null) {
			// A chosen search result moves the search center: the package id is taken from the map
			// center, setMapCenter runs, then each tab is told to flushData.
			int mapPackgeId=CTopWnd.GetMapCenterPackageId();
			Tools.SetCurrentPackageId(mapPackgeId);
			setMapCenter();
			// The list is null until INIT_FILTER has been handled; an earlier event flushes
			// nothing. The cast holds because fillNewTab adds only RecommendFragment instances.
			if (mFragmentList!=null) {
				for (int i = 0; i < mFragmentList.size(); i++) {
					RecommendFragment rec=(RecommendFragment) mFragmentList.get(i);
					rec.flushData();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SynoriaApplication.currState=0;
		// The button flag is read inside zorroHandler's runnable and the icon is updated back on
		// mHandler through LOCAL_IMG, so the icon is rechecked on every return to this screen.
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				isShowLocalButton=CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(LOCAL_IMG);
			}
		});
	}

	private void initData() {
		// The limit matches the 20 tabs that fillNewTab creates.
		setOffscreenPageLimit(20);
		typedArray=ThemeChangeLogic.getViewTyped(this);


		// Position, search center name and city id come from CTopWnd inside this runnable; mPoint
		// and centerName are stored in fields, and only the city id travels in the message to
		// initFragmentList.
		CommonApplication.zorroHandler.post(new Runnable(){

			@Override
			public void run() {
				mPoint=CTopWnd.GetPosition();
				centerName=CTopWnd.GetSearchCenterName();
				int cityId=CTopWnd.GetCityIdByPosition(mPoint.x,mPoint.y);
				Message message=mHandler.obtainMessage();
				message.what=INIT_FILTER;
				message.arg1=cityId;
				mHandler.sendMessage(message);
			}

		});

	}
	private void initFragmentList(int cityId) {
		// Default filter: the FilterOperDb record for this city with the second argument 3, the
		// city id, and a currency-dependent price cap.
		defautFilterBean=new FilterConditionBean();
		DBFilterBean dbFilterBean=FilterOperDb.getInstance().getRecord(cityId, 3);
		defautFilterBean.setDbFilterBean(dbFilterBean);
		defautFilterBean.setCityId(cityId);
		int currency = SettingUtil.getInstance().getCurrency();

		// Any other currency keeps the bean's default maximum.
		switch (currency) {
			// Example: Constant.CHNCURRENCYCODE caps the price at 2000, while the USD, EUR and GBP
			// codes all cap it at 300.
			case Constant.CHNCURRENCYCODE:
				defautFilterBean.setMaxPrice(2000);
				break;
			case Constant.USDCURRENCYCODE:
				defautFilterBean.setMaxPrice(300);
				break;
			case Constant.EURCURRENCYCODE:
				defautFilterBean.setMaxPrice(300);

				break;
			case Constant.GBPCURRENCYCODE:
				defautFilterBean.setMaxPrice(300);
				break;
			default:

				break;
		}
		// filterBean and defautFilterBean are the same object here, so the point and center name
		// set next land on both.
		filterBean=defautFilterBean;
		filterBean.setmPoint(mPoint);
		filterBean.setCenterName(centerName);
		mFragmentList = new ArrayList<Fragment>();
		fillNewTab();
	}

	private void initView() {
		// initView only wires widgets; the tabs that the page listener indexes are built later by
		// INIT_FILTER.
		setPagerSlidingPageChangeListener(listener);
		searchIcon.setVisibility(View.VISIBLE);
		filterLayout=findViewById(R.id.filterLayout);
		sortBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		localImg=(ImageView)findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
		showFloatButton(false);
		findViewById(R.id.layout_map).setVisibility(View.GONE);
		alertWinImg.setVisibility(View.VISIBLE);
		showSearchTitle(getString(R.string.sTripSearchTip));
	}

	private void fillNewTab() {
		// One Bundle holding filterBean is shared by all 20 fragments. Data types follow the tab
		// index: tab 0 gets 30 and tab i from 1 to 19 gets i+4, so ari at 1 gets 5 and walkBike at
		// 19 gets 23.
		Bundle bundle=new Bundle();
		bundle.putSerializable("filterBean", filterBean);
		mFragmentList = new ArrayList<Fragment>();
		all=new RecommendFragment();
		all.setArguments(bundle);
		all.setDataType(30);
		mFragmentList.add(all);
		ari=new RecommendFragment();
		ari.setArguments(bundle);
		ari.setDataType(5);
		mFragmentList.add(ari);
		classes=new RecommendFragment();
		classes.setArguments(bundle);
		classes.setDataType(6);
		mFragmentList.add(classes);
		cruises=new RecommendFragment();
		cruises.setArguments(bundle);
		cruises.setDataType(7);
		mFragmentList.add(cruises);
		cultural=new RecommendFragment();
		cultural.setArguments(bundle);
		cultural.setDataType(8);
		mFragmentList.add(cultural);
		daytrip=new RecommendFragment();
		daytrip.setArguments(bundle);
		daytrip.setDataType(9);
		mFragmentList.add(daytrip);
		friendly=new RecommendFragment();
		friendly.setArguments(bundle);
		friendly.setDataType(10);
		mFragmentList.add(friendly);
		food=new RecommendFragment();
		food.setArguments(bundle);
		food.setDataType(11);
		mFragmentList.add(food);
		holiday=new RecommendFragment();
		holiday.setArguments(bundle);
		holiday.setDataType(12);
		mFragmentList.add(holiday);
		luxury=new RecommendFragment();
		luxury.setArguments(bundle);
		luxury.setDataType(13);
		mFragmentList.add(luxury);
		multiday=new RecommendFragment();
		multiday.setArguments(bundle);
		multiday.setDataType(14);
		mFragmentList.add(multiday);
		privateFragment=new RecommendFragment();
		privateFragment.setArguments(bundle);
		privateFragment.setDataType(15);
		mFragmentList.add(privateFragment);
		shopping=new RecommendFragment();
		shopping.setArguments(bundle);
		shopping.setDataType(16);
		mFragmentList.add(shopping);
		show=new RecommendFragment();
		show.setArguments(bundle);
		show.setDataType(17);
		mFragmentList.add(show);
		tickets=new RecommendFragment();
		tickets.setArguments(bundle);
		tickets.setDataType(18);
		mFragmentList.add(tickets);
		parks=new RecommendFragment();
		parks.setArguments(bundle);
		parks.setDataType(19);
		mFragmentList.add(parks);
		tours=new RecommendFragment();
		tours.setArguments(bundle);
		tours.setDataType(20);
		mFragmentList.add(tours);
		transfert=new RecommendFragment();
		transfert.setArguments(bundle);
		transfert.setDataType(21);
		mFragmentList.add(transfert);
		vip=new RecommendFragment();
		vip.setArguments(bundle);
		vip.setDataType(22);
		mFragmentList.add(vip);
		walkBike=new RecommendFragment();
		walkBike.setArguments(bundle);
		walkBike.setDataType(23);
		mFragmentList.add(walkBike);
		// Chooses the day or night icon set. Both icon arrays and the string array hold 20 entries
		// in mFragmentList order and must stay aligned with it; currentItem picks the first tab
		// shown.
		if (DateUtils.isDayNight()) {
			setFragmentTabs(mFragmentList, new int[] { com.synoria.booking.R.drawable.viator_selector_all,
					com.synoria.booking.R.drawable.viator_selector_air,com.synoria.booking.R.drawable.viator_selector_classes,
					com.synoria.booking.R.drawable.viator_selector_cruises,com.synoria.booking.R.drawable.viator_selector_cultural,
					com.synoria.booking.R.drawable.viator_selector_daytrip,com.synoria.booking.R.drawable.viator_selector_friendly,
					com.synoria.booking.R.drawable.viator_selector_food,com.synoria.booking.R.drawable.viator_selector_holiday,
					com.synoria.booking.R.drawable.viator_selector_luxury,com.synoria.booking.R.drawable.viator_selector_multiday,
					com.synoria.booking.R.drawable.viator_selector_private,com.synoria.booking.R.drawable.viator_selector_shopping,
					com.synoria.booking.R.drawable.viator_selector_show,com.synoria.booking.R.drawable.viator_selector_tickets,
					com.synoria.booking.R.drawable.viator_selector_parks,com.synoria.booking.R.drawable.viator_selector_tours,
					com.synoria.booking.R.drawable.viator_selector_transfers,com.synoria.booking.R.drawable.viator_selector_vip,
					com.synoria.booking.R.drawable.viator_selector_walkbike,},new int[]{R.string.sViatorAll,
					R.string.sViatorAir,R.string.sViatorClasses,R.string.sViatorCurises,R.string.sViatorCultural,
					R.string.sViatorDaytrip,R.string.sViatorFriendly,R.string.sViatorFood,R.string.sViatorHoliday,
					R.string.sViatorLuxury,R.string.sViatorMultiDay,R.string.sViatorPrivate,R.string.sViatorShopping,
					R.string.sViatorShow,R.string.sViatorTickets,R.string.sViatorParks,R.string.sViatorTours,
					R.string.sViatorTransfer,R.string.sViatorVIP,R.string.sViatorWalkBike,},null,currentItem);
		} else {
			// Night variants, in the same order as the day icons and the shared string list.
			setFragmentTabs(mFragmentList, new int[] { com.synoria.booking.R.drawable.viator_selector_all_night,
					com.synoria.booking.R.drawable.viator_selector_air_night,com.synoria.booking.R.drawable.viator_selector_classes_night,
					com.synoria.booking.R.drawable.viator_selector_cruises_night,com.synoria.booking.R.drawable.viator_selector_cultural_night,
					com.synoria.booking.R.drawable.viator_selector_daytrip_night,com.synoria.booking.R.drawable.viator_selector_friendly_night,
					com.synoria.booking.R.drawable.viator_selector_food_night,com.synoria.booking.R.drawable.viator_selector_holiday_night,
					com.synoria.booking.R.drawable.viator_selector_luxury_night,com.synoria.booking.R.drawable.viator_selector_multiday_night,
					com.synoria.booking.R.drawable.viator_selector_private_night,com.synoria.booking.R.drawable.viator_selector_shopping_night,
					com.synoria.booking.R.drawable.viator_selector_show_night,com.synoria.booking.R.drawable.viator_selector_tickets_night,
					com.synoria.booking.R.drawable.viator_selector_parks_night,com.synoria.booking.R.drawable.viator_selector_tours_night,
					com.synoria.booking.R.drawable.viator_selector_transfers_night,com.synoria.booking.R.drawable.viator_selector_vip_night,
					com.synoria.booking.R.drawable.viator_selector_walkbike_night,},new int[]{R.string.sViatorAll,
					R.string.sViatorAir,R.string.sViatorClasses,R.string.sViatorCurises,R.string.sViatorCultural,
					R.string.sViatorDaytrip,R.string.sViatorFriendly,R.string.sViatorFood,R.string.sViatorHoliday,
					R.string.sViatorLuxury,R.string.sViatorMultiDay,R.string.sViatorPrivate,R.string.sViatorShopping,
					R.string.sViatorShow,R.string.sViatorTickets,R.string.sViatorParks,R.string.sViatorTours,
					R.string.sViatorTransfer,R.string.sViatorVIP,R.string.sViatorWalkBike,},null,currentItem);
		}
	}

	private void getIntentData() {
		Intent intent=getIntent();
		isFromTourService=intent.getBooleanExtra("key", true);
		if (!isFromTourService) {
			infoBarItem=(InfoBarItem) intent.getSerializableExtra("infoitem");
		}
		// With no extra the first tab, index 0, opens.
		this.currentItem=intent.getIntExtra("currentItem", 0);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:
	    case R.id.menu_list:
			finish();
			break;
		case R.id.layout_sort:
			// The popup is built on the first tap; later taps reuse it and show it at the same
			// spot with the dim overlay.
			if (sortPopWindow==null) {
				sortPopWindow();
			} else {
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
			}
			break;
		case R.id.layout_filter:
			// filterBean stays null until INIT_FILTER is handled, so the filter button does
			// nothing before the tabs exist.
			if (filterBean == null)
				break;
			Intent intent=new Intent();
			intent.setClass(this, TicketFilterActivity.class);
			intent.putExtra("filterBean", filterBean);
			intent.putExtra("isTrip", true);
			startActivityForResult(intent, REQUEST_TRIP_CODE);
			break;
		case R.id.search_icon:
		case R.id.search_textview:
			// Opens the search screen with searchMode 2, category 8 sent both as a one-item list
			// and as a single value, and the current point.
			Intent mIntent=new Intent(this, RecomendSearchActivity.class);
			mIntent.putExtra("searchMode", 2);
			List<Integer> categoryList=new LinkedList<Integer>();
			categoryList.add(8);
			mIntent.putExtra("categoryList", (Serializable)categoryList);
			mIntent.putExtra("category",8);
			mIntent.putExtra("point", mPoint);
			startActivity(mIntent);
			break;
        case R.id.local_img:
            // The toggle flips the saved state and the icon at once, then sets the CTopWnd
            // preference on zorroHandler and sends LOCAL to refresh the tabs. Example: when on,
            // the state saves false, the icon turns off and setPrefValue(4, 0, false) runs.
            if (SettingUtil.getInstance().getShowLocalNameState()) {
                SettingUtil.getInstance().saveShowLocalNameState(false);
                localImg.setImageResource(R.drawable.icon_local_switch_off);
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.setPrefValue(4, 0, false);
                        mHandler.sendEmptyMessage(LOCAL);
                    }
                });
            } else {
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
	
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		super.onActivityResult(requestCode, arg1, data);
		// Only the request code and a non-null Intent are checked; the result code is not read.
		if (requestCode==REQUEST_TRIP_CODE&&data!=null) {
			filterBean =(FilterConditionBean) data.getSerializableExtra("filterBean");
			filterBean.setCenterChange(false);
			// The title changes only when the center name differs; TextUtils.equals also treats
			// two nulls as equal.
			if (!TextUtils.equals(centerName,filterBean.getCenterName())) {
				centerName=filterBean.getCenterName();
				setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx, new String[]{centerName}));
			}
			// Every tab receives the new filter, but only the visible tab reloads through
			// checkResetGetData.
			for (int i = 0; i < mFragmentList.size(); i++) {
				((RecommendFragment) mFragmentList.get(i)).filter(filterBean);
			}
			((RecommendFragment) mFragmentList.get(viewPager.getCurrentItem())).checkResetGetData();
		}
	}
	
    /**
     * sort pop window
     */ 
	public void sortPopWindow()  {
       // Builds the popup once and shows it; after this call onClick only re-shows it.
       sortPopWindow = new PopupWindow(this);  
       View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);  
       // The 50dp offset and 160dp width are in pixels from dip2px; in landscape the height is the
       // screen height minus that offset and the title height, and in portrait it wraps its
       // content.
       bottom=Tools.dip2px(this, 50);
       sortPopWindow.setWidth(Tools.dip2px(this, 160));
       if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
    	   sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom-getTitleHeight());
       } else {
    	   sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
       }
       sortPopWindow.setFocusable(true);  
       sortPopWindow.setTouchable(true);
       sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
       sortPopWindow.setOutsideTouchable(true);  
       sortPopWindow.setContentView(view);
       sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
       // The dim overlay appears with the popup; the dismiss listener hides it, so any dismissal,
       // by outside touch or by a pick, clears it.
       Tools.setHalfTransparentIsShow(halfTransparentView, true);
       sortPopWindow.setOnDismissListener(new OnDismissListener() {
      	
		@Override
		public void onDismiss() {
			Tools.setHalfTransparentIsShow(halfTransparentView, false);
		}
	});     
      View starViwe = view.findViewById(com.synoria.booking.R.id.ll_star);
      starViwe.setOnClickListener(sortListener);
      // The star row is hidden, but its text view is still cached so position 4 in
      // getTextViewByPosition resolves.
      starViwe.setVisibility(View.GONE);
      View popViwe = view.findViewById(com.synoria.booking.R.id.ll_popular);
      popViwe.setOnClickListener(sortListener);
      View couponViwe = view.findViewById(com.synoria.booking.R.id.ll_coupon);
      couponViwe.setOnClickListener(sortListener);
      View priceHighViwe = view.findViewById(com.synoria.booking.R.id.ll_price_high);
      priceHighViwe.setOnClickListener(sortListener);
      View priceLowViwe = view.findViewById(com.synoria.booking.R.id.ll_price_low);
      priceLowViwe.setOnClickListener(sortListener);
      View nearbyViwe = view.findViewById(com.synoria.booking.R.id.ll_nearby);
      nearbyViwe.setOnClickListener(sortListener);
      View rankViwe = view.findViewById(com.synoria.booking.R.id.ll_rank);
      rankViwe.setOnClickListener(sortListener);
      View nameViwe = view.findViewById(com.synoria.booking.R.id.ll_name);
      nameViwe.setOnClickListener(sortListener);
      
      // These cached views back getTextViewByPosition; setSort and setCurrSortType need them to be
      // set before they run.
      this.popTv = (TextView)view.findViewById(com.synoria.booking.R.id.popTv); 
      this.discountTv = (TextView)view.findViewById(com.synoria.booking.R.id.discountTv); 
      this.priceHighTv = (TextView)view.findViewById(com.synoria.booking.R.id.priceHighTv); 
      this.priceLowTv = (TextView)view.findViewById(com.synoria.booking.R.id.priceLowTv); 
      this.starTv = (TextView)view.findViewById(com.synoria.booking.R.id.starTv); 
      this.rankTv = (TextView)view.findViewById(com.synoria.booking.R.id.rankTv); 
      this.nearbyTv = (TextView)view.findViewById(com.synoria.booking.R.id.nearbyTv); 
      // Popular starts highlighted with the theme color at index 98, matching preSortPosition 0.
      popTv.setTextColor(typedArray.getColor(98, Color.BLACK));
      this.nameTv = (TextView)view.findViewById(com.synoria.booking.R.id.nameTv); 
	}
	
	/**
	 * Current sort type from 0 to 7, matching getTextViewByPosition; starts at 0, the popular row.
	 */
	private int preSortPosition=0;
	private OnClickListener sortListener= new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup is dismissed before sorting, so its overlay is gone when the tabs reload.
			sortPopWindow.dismiss();
			setSort(v.getId());
		}
	};
	
	private OnPageChangeListener listener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Switching tabs lets the newly shown fragment load if it needs to, then applies the
			// same local-icon rule as LOCAL_IMG.
			Fragment fragment=mFragmentList.get(position);
      		if (fragment instanceof RecommendFragment) {
				((RecommendFragment) fragment).checkResetGetData();
			}
      		
			if (isShowLocalButton) {
				if (fragment instanceof RecommendFragment||fragment instanceof PartnerFragment) {
					localImg.setVisibility(View.VISIBLE);
					 if (SettingUtil.getInstance().getShowLocalNameState()) {
							localImg.setImageResource(R.drawable.icon_local_switch_on);
					    } else {
							localImg.setImageResource(R.drawable.icon_local_switch_off);
					    }
				} else {
					localImg.setVisibility(View.GONE);
				}
			} else {
				localImg.setVisibility(View.GONE);
			}
			alertWinImg.setVisibility(View.VISIBLE);
      		
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

	};

	/**
	 * Public way into setSort; it needs the popup's text views to have been built.
	 */
	public void setCurrSortType(int id) {
		setSort(id);
	}
	
	/**
	 * 设置是按照什么来排序
	 * @param id 点击后的按钮id
	 */
	private void setSort(int id) {
      	// Example: with position 0 and a tap on ll_price_low, popTv gets color 23, the position
      	// becomes 3, each tab sorts by 3, and priceLowTv gets color 98.
      	getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		switch (id) {
		case com.synoria.booking.R.id.ll_name:
			if(preSortPosition!=7){
                   this.preSortPosition=7; 
            }
			break;
		case com.synoria.booking.R.id.ll_star:
			if(preSortPosition!=4)
          {
                  this.preSortPosition=4; 
         }
			break;
			
		case com.synoria.booking.R.id.ll_popular:
			if(preSortPosition!=0)
          {
                  this.preSortPosition=0; 
         }
			break;
			
		case com.synoria.booking.R.id.ll_rank:
			if(preSortPosition!=5)
          {
                  this.preSortPosition=5; 
         }
			break;
			
		case com.synoria.booking.R.id.ll_nearby:
			if(preSortPosition!=6)
          {
                  this.preSortPosition=6; 
         }
			break;
			
		case com.synoria.booking.R.id.ll_coupon:
			if(preSortPosition!=1)
          {
                  this.preSortPosition=1; 
         }
			break;
			
		case com.synoria.booking.R.id.ll_price_high:
			if(preSortPosition!=2)
          {
                  this.preSortPosition=2; 
         }
			break;

		case com.synoria.booking.R.id.ll_price_low:
			if(preSortPosition!=3)
          {
                  this.preSortPosition=3; 
         }
			break;
			
		default:
			// An unknown id keeps the previous position, so that sort is reapplied and its
			// highlight restored.
			break;
		}
		
		sortData(preSortPosition);
		getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
	}

	
	private void sortData(int type) {
		// All 20 tabs are sorted, but only the visible tab reloads through resetData.
		all.sort(type);
		ari.sort(type);
		classes.sort(type);
		cruises.sort(type);
		cultural.sort(type);
		daytrip.sort(type);
		friendly.sort(type);
		food.sort(type);
		holiday.sort(type);
		luxury.sort(type);
		multiday.sort(type);
		privateFragment.sort(type);
		shopping.sort(type);
		show.sort(type);
		tickets.sort(type);
	    parks.sort(type);
	    tours.sort(type);
	    transfert.sort(type);
	    vip.sort(type);
	    walkBike.sort(type);


		Fragment fragment=mFragmentList.get(viewPager.getCurrentItem());
      		if (fragment instanceof RecommendFragment) {
				((RecommendFragment) fragment).resetData();
			}
	}

	/* sort item text views */
	private TextView popTv,discountTv,priceHighTv,priceLowTv,starTv,rankTv,nearbyTv,nameTv;
	
	/**
	 * Maps sort positions 0 to 7 onto the popup's text views; any other value, or any call before
	 * the popup is built, yields null.
	 */
	private TextView getTextViewByPosition(int position){
		switch (position) {
		case 0: return popTv;
		case 1: return discountTv;
		case 2: return priceHighTv;
		case 3: return priceLowTv;
		case 4: return starTv;
		case 5: return rankTv;
		case 6: return nearbyTv;
		case 7: return nameTv;
		default:return null;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The TypedArray is recycled here, where the activity ends.
		typedArray.recycle();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (sortPopWindow!=null) {
			// The height rule must match sortPopWindow(), where bottom and the popup are first set.
			if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
				sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom-getTitleHeight());
			} else {
				sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
			}
			// A popup that is showing is re-shown so the new height and position take effect; a
			// closed one uses the height on its next show.
			if (sortPopWindow.isShowing()) {
				sortPopWindow.dismiss();
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
			}
			// dismiss() fires the listener that hides the overlay, so the overlay is shown again
			// once the popup is back up.
			if (sortPopWindow.isShowing()) {
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
			}
		}
	}
	
}
