/*
 * Screen for creating or editing a trip: a named, dated, ordered list of up to six places, shown
 * over the shared map view. A trip comes from the database when the intent carries a parent id, or
 * starts empty. Places are added in two ways. Tapping the map fills a bottom pager of points, and
 * its add icon appends the current one. Places from TripLogic's change listener are also added. In
 * both cases engine lookups run on CommonApplication.zorroHandler, and the result returns through
 * mHandler on the UI thread, where mTripList is changed and the list adapter rebuilt. Leaving by
 * back or the back button writes the trip through saveTrip, subject to the name checks.
 */
package com.synoria.map;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.db.OperDb;
import com.synoria.map.adapters.AddTripDragAdapter;
import com.synoria.map.adapters.ClickCallBack;
import com.synoria.map.adapters.GestureCallBack;
import com.synoria.map.adapters.ViewPagerAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.map.logics.DataChangeListener;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.TripLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.CusGLSurfaceView;
import com.dorlanor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddNewTripActivity extends BaseMapActivity implements View.OnClickListener{
	/**
	 * Record that saveTrip fills from the name field and date text and then writes to the
	 * database.
	 */
	TripRecordBean tripRecord = new TripRecordBean();
	/**
	 * Ordered places of the trip; saveTrip turns each index into that place's rank and parent id.
	 */
	List<TripDetailBean> mTripList = new ArrayList<TripDetailBean>();
	TripDetailBean tripDetail = new TripDetailBean();
	/**
	 * Upper limit of places: at this size the add entry is hidden and map taps no longer open the
	 * detail pager.
	 */
	private final int MAX_LIST = 6;
	private final int SHOW_DATE = 1;
	/**
	 * Marker for "no parent id in the intent", which means a new trip that saveTrip inserts rather
	 * than updates.
	 */
	private final int DEFAULT_INTENT = -1;
	int parentId;
	/**
	 * Back handling reads this from the intent, defaulting to 1: with 1 an empty name only blocks
	 * leaving when places exist, with 2 an empty name always blocks.
	 */
	private int tripFlag;
	/**
	 * Date last returned by TripCalendarActivity; it is sent back to that screen as its starting
	 * date and stays null until a first result.
	 */
	private Date date;
	 private ImageView hide_img;// show the addNewPlaces
	 private RelativeLayout all_rel,tripLinearLayout;
	 private View title,recenterView;
	 private View addNewPlace;
	 private AddTripDragAdapter mAdapter;
	 private ListView listView;// add trip list
	 private EditText tripNameEdit;
	 private TextView tripDateTv;
	 private View tripBottmLayout,leftBtn,rightBtn,addBtn;
	 private List<InfoBarItem> mInfoBarList;
	 private InfoBarItem mInfoItem;
	 private ViewPager tripViewPager;
	
	
	 private FrameLayout  mMapContainer;// map layout
	 
	/**
	 * Receives places pushed by TripLogic while this screen is registered between onCreate and
	 * onDestroy.
	 */
	DataChangeListener changeListener = new DataChangeListener() {
		
		@Override
		public void onChange(Object changeObject) {
			final TripDetailBean tripDetail = (TripDetailBean)changeObject;
			// The duplicate check relies on TripDetailBean.equals, so what counts as the same
			// place is decided by that class.
			if(mTripList != null && mTripList.contains(tripDetail)){
				 Toast.makeText(AddNewTripActivity.this, R.string.sAddedToTrip, Toast.LENGTH_SHORT).show();
			}else {
				// The engine lookups run on the zorroHandler thread; the list itself is only
				// changed later in mHandler's TRIP_CHANGE branch on the UI thread.
				CommonApplication.zorroHandler.post(new Runnable() {
					
					@Override
					public void run() {
						 StaticPOIInfo staticPoiInfo = CTopWnd.GetStaticInfoByPoiID(tripDetail.getM_PoiId());
						   // When static info exists the place gets its static name and
						   // coordinates and is marked as not online; otherwise those fields are
						   // left as they came in.
						   if (staticPoiInfo!=null) {
								tripDetail.setM_sStaticName(staticPoiInfo.m_sStaticName);
								tripDetail.setM_nStaticLng(staticPoiInfo.m_nStaticLng);
								tripDetail.setM_nStaticLat(staticPoiInfo.m_nStaticLat);
								tripDetail.setbOnlinePOI(false);
							}
						   
						   TripPoiInfoBean poiInfo = CTopWnd.GetTourPoiDescById(tripDetail.getM_PoiId());
						   tripDetail.setM_nPicId(poiInfo.m_lPicId);
						   tripDetail.setM_strSummary(poiInfo.m_strSummary);
						   mHandler.sendMessage(mHandler.obtainMessage(TRIP_CHANGE, tripDetail));
					}
				});
			}
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // findView must run before init, because init writes into tripDateTv and the map
        // container. getIntentData runs last, so a stored trip's name, date and places replace
        // today's date set by init.
        setContentView(com.synoria.booking.R.layout.trip_edit);
        SetTitleText(R.string.sEditMyTrip);
        findView();
        init();
        getIntentData();
        TripLogic.getInstance().addListener(changeListener);
        CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Both engine settings are reset to -1 on the engine thread as soon as the screen
				// opens.
				CTopWnd.SetPoiShowType(-1);
				CTopWnd.SetSearchedPoiId(-1);
				
			}
		});
	}
	
	public void setAddBtnIsShow(){
		// The add entry is hidden once the list holds MAX_LIST (6) places.
		if (mTripList != null && mTripList.size() >= MAX_LIST) {
			addNewPlace.setVisibility(View.GONE);
		}else {
			addNewPlace.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a parentID extra nothing is loaded, and the list stays empty with no adapter set on
	 * listView until the first place arrives.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		parentId = intent.getIntExtra("parentID", DEFAULT_INTENT);
		tripFlag = intent.getIntExtra("tripFlag", 1);
		
		if (parentId != DEFAULT_INTENT) {
			mTripList = OperDb.getInstance().getTripDetailBeans(parentId);
			// A null result from the database becomes an empty list, so later size and add calls
			// on mTripList do not need null checks for this case.
			if (mTripList == null) {
				mTripList = new ArrayList<TripDetailBean>();
			}
			TripRecordBean tripRecord = OperDb.getInstance().getOneTripRecordBean(parentId);
			if (tripRecord != null) {
				tripNameEdit.setText(tripRecord.gettPlaceName());
				// Same dd.MM.yyyy shape that showDateText builds, so saveTrip can parse the text
				// back whichever way it was set.
				SimpleDateFormat  sdf = new SimpleDateFormat("dd.MM.yyyy");
				tripDateTv.setText(sdf.format(new Date(tripRecord.getTripTime())));
			}
			// The visibility check runs before the adapter is set: a loaded trip of six places
			// opens with the add entry already hidden.
			setAddBtnIsShow();
			listView.setAdapter(new AddTripDragAdapter(this, mTripList,listView,callback));
		}
	}
	  private void findView() {
		  tripNameEdit = (EditText)findViewById(com.synoria.booking.R.id.trip_edit_name);
          // Focus is requested on the name field, both normally and as if from touch.
          tripNameEdit.requestFocus();
          tripNameEdit.requestFocusFromTouch();
		  tripDateTv = (TextView)findViewById(com.synoria.booking.R.id.trip_edit_date);
		  listView = (ListView)findViewById(com.synoria.booking.R.id.listView);
		  hide_img = (ImageView) findViewById(com.synoria.booking.R.id.hide_img);
		  tripLinearLayout = (RelativeLayout) findViewById(com.synoria.booking.R.id.list_rel);
		  mMapContainer = (FrameLayout) findViewById(com.synoria.booking.R.id.map_container_fra);
		  recenterView = findViewById(com.synoria.booking.R.id.recenter);
		  all_rel = (RelativeLayout)findViewById(com.synoria.booking.R.id.all_container_rel);
		  title = findViewById(R.id.title);
		  addNewPlace = findViewById(com.synoria.booking.R.id.add_new_place);
		  tripBottmLayout = findViewById(com.synoria.booking.R.id.rl_trip_bottom_layout);
		  leftBtn = findViewById(com.synoria.booking.R.id.trip_left_btn);
		  rightBtn = findViewById(com.synoria.booking.R.id.trip_right_btn);
		  addBtn = findViewById(com.synoria.booking.R.id.add_trip_icon);
		  tripViewPager = (ViewPager) findViewById(com.synoria.booking.R.id.trip_viewpager);
		  tripViewPager.setOnPageChangeListener(pageListener);
		  leftBtn.setOnClickListener(this);
		  rightBtn.setOnClickListener(this);
		  addBtn.setOnClickListener(this);
		  recenterView.setOnClickListener(this);
		  findViewById(com.synoria.booking.R.id.trip_edit_finish).setOnClickListener(this);
		  tripDateTv.setOnClickListener(this);
		  tripDateTv.setOnClickListener(this);
		  hide_img.setOnClickListener(this);
		  addNewPlace.setOnClickListener(this);
		  
		  // This adapter is built over the list as it is before getIntentData runs and is not
		  // attached to listView. It is only used in onConfigurationChanged to size the list view.
		  mAdapter =new AddTripDragAdapter(this, mTripList,listView,callback);
	      }
@Override
		public void onClickBack(View view) {
			// Only btnBack saves or finishes; any other view routed here only folds the add panel.
			switch (view.getId()) {
			case R.id.btnBack:
				if (tripFlag == 1) {
					if (tripNameEdit.getText().toString().equals("")) {
						// With tripFlag 1 and no name, a trip without places is dropped by
						// finishing without saving, while one with places keeps the user here with
						// a hint.
						if (mTripList.size() > 0) {
							Toast.makeText(getApplicationContext(), R.string.sEnterTripNameTip, Toast.LENGTH_LONG).show();
						}else {
							finish();
						}
						
					}else {
						saveTrip();
						finish();
					}
				}else if (tripFlag == 2) {
					if (tripNameEdit.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), R.string.sEnterTripNameTip, Toast.LENGTH_LONG).show();
					}else {
						saveTrip();
						finish();
					}
				}
				break;

			default:
				showAddMenu(false);
				break;
			}
			
		}
		/**
		 * Date parts for the date picker dialog; month is zero-based as Calendar gives it.
		 */
		int year,month,day;
		private void init(){
			Calendar d = Calendar.getInstance();
			Date myDate = new Date();
			d.setTime(myDate);
			year = d.get(Calendar.YEAR);
			month = d.get(Calendar.MONTH);
			day = d.get(Calendar.DAY_OF_MONTH);
			showDateText(year, month, day);
			 // The shared GL map view is added at index 0 so it sits below the other children of
			 // the container.
			 mMapContainer = (FrameLayout) findViewById(com.synoria.booking.R.id.map_container_fra);
			 CusGLSurfaceView mapView = SynoriaApplication.getInstance().getSurfaceView();
			 mapView.setGestureCallBack(gesture, this, false);
			 mMapContainer.addView(mapView, 0);
			 showAddMenu(true);
		}
		@Override
		public void onResume(){
			super.onResume();
			// The shared map view is attached again only when the container has no children, which
			// keeps it from being added twice.
			if(mMapContainer!=null && mMapContainer.getChildCount()==0){
				CusGLSurfaceView mapView = SynoriaApplication.getInstance().getSurfaceView();
				mapView.setGestureCallBack(gesture, this, false);
				 mMapContainer.addView(mapView, 0);
			}
			CommonApplication.zorroHandler.post(new Runnable() {
				
				@Override
				public void run() {
				// The map view style change runs on the engine thread each time the screen
				// resumes, before navigation styling is left.
				CTopWnd.OnMapViewStyleChanged(2);
					
				}
			});
			
			MapLogic.exitNaviStyle(true);
		}
		
		/**
		 * show detail info
		 * @param barList show poi list
		 * @param item item to select
		 */
		private void showDetailView(List<InfoBarItem> barList,InfoBarItem item){
			// A hidden panel is made visible; a shown one stays as it is and only its pages are
			// replaced.
			if (tripBottmLayout.getVisibility() == View.GONE) {
				tripBottmLayout.setVisibility(View.VISIBLE);
			}
			List<View> views= new ArrayList<View>();
			if (barList.size() > 0) {
				for (int i = 0; i < barList.size(); i++) {
					InfoBarItem tempItem =barList.get(i);
					View view = getLayoutInflater().inflate(com.synoria.booking.R.layout.detail_tv, null);
					TextView poiName = (TextView) view.findViewById(com.synoria.booking.R.id.poi_name);
					ImageView poiImg = (ImageView) view.findViewById(com.synoria.booking.R.id.poi_img);
					poiName.setText(tempItem.m_strSimpleName);
					// With no small picture id the icon is a resource chosen by type. The "_w"
					// suffix variant is used only when DateUtils.isDayNight() is false and the
					// point is not a sponsor type.
					if (tempItem.m_nSmallPicId == 0) {
						if (DateUtils.isDayNight()) {
							poiImg.setImageResource(Tools.getPoiTypeWithSubImgId(getResources(), tempItem.m_poiSponsorType, tempItem.m_iconName, getPackageName(),""));
						} else if (Constant.isSponsorType(tempItem.m_poiSponsorType)){
							poiImg.setImageResource(Tools.getPoiTypeWithSubImgId(getResources(), tempItem.m_poiSponsorType, tempItem.m_iconName, getPackageName(),""));
						}else {
							int resourceId = Tools.getPoiTypeWithSubImgId(getResources(), tempItem.m_poiSponsorType, tempItem.m_iconName, getPackageName(),"_w");
							poiImg.setImageResource(resourceId);
						}
					}else {
						Bitmap bitmap = Tools.getZipPicByZipPath(tempItem.m_nSmallPicId, tempItem.m_sZipFullPath, (int)getResources().getDisplayMetrics().density);
						if (bitmap != null) {
							poiImg.setImageBitmap(bitmap);
						}
					}
					views.add(view);
					// currItem becomes the last page whose result text equals the chosen item's;
					// if none matches it keeps its earlier value.
					if (barList.get(i).m_strResultText.equals(item.m_strResultText)) {
						currItem = i;
					}
				}
			
			pagerAdapter = new ViewPagerAdapter(views);
			tripViewPager.setAdapter(pagerAdapter);
			tripViewPager.setCurrentItem(currItem);
			
				// The map flag for the chosen item is placed on the engine thread.
				CommonApplication.zorroHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setPostion((float)item.m_fx, (float)item.m_fy);
					}
				});
			
		}
			// Arrow visibility is set from the page count even when barList was empty, which hides
			// both arrows.
			judgeIsShowSildeBtn(views.size(), currItem);
	}
	   
		  /**
		   * show left and right button
		   * @param size number of pages
		   * @param currPosition current page
		   */
		 private void judgeIsShowSildeBtn(int size,int currPosition){
			   // For example, three pages at position 1 show both arrows, at position 0 only the
			   // right one, and at position 2 only the left one.
			   if (size > 1) {
					if (currPosition == 0) {// the position is the start
						leftBtn.setVisibility(View.GONE);
						rightBtn.setVisibility(View.VISIBLE);
					}else if (currPosition == size - 1) {//the position is the last
						leftBtn.setVisibility(View.VISIBLE);
						rightBtn.setVisibility(View.GONE);
					}else {
						leftBtn.setVisibility(View.VISIBLE);
						rightBtn.setVisibility(View.VISIBLE);
					}
				}else {
					leftBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}
		  }
		  public void  setPostion( float x, float y){
		    	// Places or clears the result flag through MapLogic; true shows it at x, y, and
		    	// the other calls here pass false with an item's coordinates to remove it.
		    	MapLogic.setFlagPositionNoRefresh(true, MapActivity.RESULT_FLAG, x,y);
		    }
		
		/**
		 * Set while a drag is in progress so that the lifted finger restores the panels hidden
		 * during the move.
		 */
		private boolean isMove = false;
		float lastX,lastY;
		private GestureCallBack gesture = new GestureCallBack() {
			
			@Override
			public void upCallBack(final int state) {

			}
			
			@Override
			public void doubleClick() {
				
			}
			
			@Override
			public void callBack(int mode, int pointCount, MotionEvent event) {
				
				switch (mode) {
				// Each new touch records its start point and folds the add panel into the hide_img
				// button.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					showAddMenu(false);// the add menu was show,now to hide
					break;
				case MotionEvent.ACTION_MOVE: 
					// Only moves reported with two to five pointers are checked here; a
					// one-pointer move never hides the panels.
					if (pointCount == 3 || pointCount == 5 ||pointCount == 4 || pointCount == 2) {
						float x = event.getX() - lastX;
						float y = event.getY() - lastY;
						// a move of more than 15 pixels counts as sliding
						if ((float) Math.sqrt(x * x + y * y)>15) {
							CTopWnd.SetPosStyle(2);
							isMove = true;
							all_rel.setVisibility(View.GONE);
							title.setVisibility(View.GONE);
						}
					}
					break;	
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// After a drag the panels come back and the recenter button is shown, since
					// the map may now be off its default position.
					if(isMove){
						all_rel.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
						recenterView.setVisibility(View.VISIBLE);
						isMove=false;
					}
					break;
				default:
					break;
				}
			
				
			}

			@Override
			public void onScrollEnd() {
				
			}

			@Override
			public void clickSubway() {
				
			}

			@Override
			public void onRotating() {
				
			}

			@Override
			public void callResult(Object clickItem, boolean bLongPress) {
				// Decides whether a map tap opens the detail pager or closes it, based on whether
				// the panel is open and what was hit.
				boolean bShowingBottom = false;
				if (tripBottmLayout!= null && tripBottmLayout.getVisibility() == View.VISIBLE) {
					bShowingBottom = true;
				}
				// clickItem is read as an array of search results; a point counts as a POI only
				// when its m_poiId is non-zero.
				SearchResultItem[] item = (SearchResultItem[])clickItem ;
				boolean bHasPoi = false;
				if (clickItem != null) {
					for (int i = 0; i < item.length; i++) {
						if (item[i].m_poiId != 0) {
							bHasPoi = true;
							break;
						}
					}
				}
				// Example: with the panel open, a short tap on items that all have id 0 gives
				// false and closes it. With the panel closed, any non-null tap gives true. With
				// the panel open, a long press on non-null items also gives true.
				boolean bHasResult = ((bShowingBottom && bHasPoi) || ((bLongPress || !bShowingBottom) && clickItem != null)) ;
				
				if (bHasResult == false) {
					if (tripBottmLayout.getVisibility() == View.VISIBLE) {
						tripBottmLayout.setVisibility(View.GONE);
						// The flag of the last shown item is removed, then the list is dropped so
						// the add icon has no page to read until a new tap.
						if (mInfoItem != null) {
							MapLogic.setFlagPositionNoRefresh(false, MapActivity.RESULT_FLAG, (float)mInfoItem.m_fx,(float)mInfoItem.m_fy);
						}
						mInfoBarList = null;
					}
				}else {
					
				
					// A full trip ignores map taps entirely, so no detail panel opens at six
					// places.
					if (mTripList != null && mTripList.size() == MAX_LIST) {return;}
					mInfoBarList=new ArrayList<InfoBarItem>();
					List<SearchResultItem> searchList = Arrays.asList((SearchResultItem[])clickItem);
					mInfoBarList=PoiLogic.getInstance().searchResult2InforbarList(searchList,0,"");
					// The first converted result becomes the selected item and is shown as the
					// starting page.
					mInfoItem = mInfoBarList.get(0);
					showDetailView(mInfoBarList,mInfoBarList.get(0));
				}
				
			}
		
		};
	
	
	/**
	 * Builds dd.MM.yyyy from zero-based month: day 5, month 0 and year y give "05.01.y".
	 */
	private void showDateText(int year,int month,int day){
		String date = String.format("%02d", day)+".";
		date = date + String.format("%02d", month+1)+".";
		date = date + year;
		tripDateTv.setText(date);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onClickBack, but returning true consumes the key to stay here. Otherwise the
		// event goes to super, which handles back as usual, after saving when a name exists.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (tripFlag == 1) {
				if (tripNameEdit.getText().toString().equals("")) {
					if (mTripList.size() > 0) {
						Toast.makeText(getApplicationContext(), R.string.sEnterTripNameTip, Toast.LENGTH_LONG).show();
						return true;
					}
				}else {
					saveTrip();
				}
			}else if(tripFlag == 2){
				if (tripNameEdit.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), R.string.sEnterTripNameTip, Toast.LENGTH_LONG).show();
					return true;
				}else {
					saveTrip();
				}
			}
			
		}
	   return super.onKeyDown(keyCode, event);
	}
	
	/*saves the trip record and all of its places*/
	private void saveTrip() {
		tripRecord.settPlaceName(tripNameEdit.getText().toString());
		// The date is parsed back from the shown text, so whatever sets tripDateTv must keep the
		// format that DateUtils.TIME_FORMAT_TWO reads.
		tripRecord.setTripTime(DateUtils.timeStr2Millisecond(tripDateTv.getText().toString(), DateUtils.TIME_FORMAT_TWO));
		if (parentId == DEFAULT_INTENT) {
			// A new trip gets the id returned by the insert, and every place takes it as parent
			// id.
			long id = OperDb.getInstance().saveTripRecord(tripRecord);
			if (mTripList != null && mTripList.size() > 0) {
				int size = mTripList.size();
				for (int i = 0; i < size; i++) {
					mTripList.get(i).setParentID((int)id);
					// Rank is the list position, so places in order A, B, C are stored with ranks
					// 0, 1 and 2 whatever rank they had before.
					mTripList.get(i).setRank(i);
				}
			}
		}else {
			OperDb.getInstance().saveTripRecord(tripRecord, parentId);
			if (mTripList != null && mTripList.size() > 0) {
				int size = mTripList.size();
				for (int i = 0; i < size; i++) {
					mTripList.get(i).setParentID(parentId);
					mTripList.get(i).setRank(i);
				}
			}
			
		}
		// Places are replaced rather than merged: those stored under parentId are deleted, then
		// the whole list is written.
		OperDb.getInstance().delAllTripDetail(parentId);
		OperDb.getInstance().saveAllTripDetail(mTripList);
		
	}
	
	private void creatDialogOfExit(){
		
		// Asks whether to leave editing; yes finishes the screen, no only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.sExitEdit)
		     .setPositiveButton(getString(R.string.sYes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AddNewTripActivity.this.finish();
					dialog.dismiss();
				}
			})
			.setNegativeButton(getString(R.string.sNo), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void showAddMenu(boolean isShowAdd) {
		// The add panel and hide_img are shown one at a time, so one of them is always visible.
		if (isShowAdd == true) {
			tripLinearLayout.setVisibility(View.VISIBLE);
			hide_img.setVisibility(View.GONE);
		}else {
			tripLinearLayout.setVisibility(View.GONE);
			hide_img.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SHOW_DATE:
			// Built from the year, month and day fields, so the picker opens on the last date
			// chosen or today's date.
			return new DatePickerDialog(this,mDateSetListener,year,month,day);
		}
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){

		public void onDateSet(DatePicker view, int year, int month,
				int day) {
			// The chosen parts are kept so a later picker reopens on them, then the text is
			// rebuilt.
			AddNewTripActivity.this.year = year;
			AddNewTripActivity.this.month = month;
			AddNewTripActivity.this.day = day;
			showDateText(AddNewTripActivity.this.year, AddNewTripActivity.this.month, AddNewTripActivity.this.day);
		}
	};
	/**
	 * Page index chosen by showDetailView; it lasts between calls.
	 */
	private int currItem = 0;
	private ViewPagerAdapter pagerAdapter;
	private final int HIDE_RECENTER = 3;
	private final int REFRESH_ANGLE = 4;
	private final int GET_PITCURE_ID = 5;
	private final int TRIP_CHANGE = 6;
	/**
	 * Handler built on the UI thread when the activity is constructed; engine thread work sends
	 * its results here so views and mTripList are only touched on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case HIDE_RECENTER:
					recenterView.setVisibility(View.GONE);
				break;
				case GET_PITCURE_ID:{
					
					// The place built on the engine thread is added here; this also rebuilds the
					// list, clears the marker for the current page and hides the panel.
					mTripList.add((TripDetailBean)msg.obj);
					// The page still on screen is taken as the place just added, and its flag is
					// cleared below.
					InfoBarItem infoBarItem = mInfoBarList.get(tripViewPager.getCurrentItem());
					setAddBtnIsShow();
					// A new adapter is built instead of notifying the old one, so the list view
					// always shows the current mTripList.
					listView.setAdapter(new AddTripDragAdapter(AddNewTripActivity.this, mTripList,listView,callback));
					MapLogic.setFlagPositionNoRefresh(false, MapActivity.RESULT_FLAG, (float)infoBarItem.m_fx,(float)infoBarItem.m_fy);
					tripBottmLayout.setVisibility(View.GONE);
					Toast.makeText(AddNewTripActivity.this, R.string.sSetSuccess, Toast.LENGTH_SHORT).show();
					}
				break;
				case TRIP_CHANGE:{
					// msg.obj is the place passed in by changeListener, filled in there with the
					// static name, position, picture and summary.
					TripDetailBean tripDetail = (TripDetailBean)msg.obj;
					mTripList.add(tripDetail);
					 setAddBtnIsShow();
					listView.setAdapter(new AddTripDragAdapter(AddNewTripActivity.this, mTripList,listView,callback));
				}
				break;
			}
		};
	};

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);	
			// After a rotation or other configuration change the list view height is computed
			// again from its rows.
			mAdapter.setListViewHeightBasedOnChildren(listView);
		}

		
		private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Arrows are updated and mInfoItem follows the page, so onDestroy and a closing
				// tap clear the flag of the page last shown.
				judgeIsShowSildeBtn(pagerAdapter.getCount(), position);
				mInfoItem = mInfoBarList.get(position);
				CommonApplication.zorroHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setPostion((float)mInfoItem.m_fx, (float)mInfoItem.m_fy);
					}
				});
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clears the flag left by the last shown item so it does not stay on the shared map.
			if (mInfoItem != null) {
				
				MapLogic.setFlagPositionNoRefresh(false, MapActivity.RESULT_FLAG, (float)mInfoItem.m_fx,(float)mInfoItem.m_fy);
			}
			// Resets the state set to 2 when the search screen was opened from here.
			SynoriaApplication.currState = 0;
			// Pairs with addListener in onCreate, so TripLogic stops calling into a destroyed
			// screen.
			TripLogic.getInstance().removeListener(changeListener);
		}

		/**
		 * The list adapter reports row changes here, so the add entry can come back when the list
		 * drops below six.
		 */
		private ClickCallBack callback = new ClickCallBack() {

			@Override
			public void onCallBack(int pos) {
				setAddBtnIsShow();
			}
		};
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case com.synoria.booking.R.id.trip_edit_date:
				 Intent intent = new Intent(AddNewTripActivity.this, TripCalendarActivity.class);
				 intent .putExtra("date", date);
				 // Request code 0 is what onActivityResult matches to read the chosen date.
				 startActivityForResult(intent, 0);
				break;
			case com.synoria.booking.R.id.recenter:{
				recenterView.setVisibility(View.GONE);
				// The map returns to its default style and is redrawn; the button hides until the
				// next drag.
				MapLogic.backToDefaultStyle();
				MapLogic.refreshMap();
			}
			break;
			case com.synoria.booking.R.id.hide_img:{
				showAddMenu(true);
			}
			break;
			case com.synoria.booking.R.id.add_new_place:{
				 // Marks that search was opened from this screen, before starting SearchActivity.
				 SynoriaApplication.currState=2;
				 Intent intents = new Intent(this, SearchActivity.class);
		         startActivity(intents);
			}
			break;
			case com.synoria.booking.R.id.trip_left_btn:{
				int curr = tripViewPager.getCurrentItem();
				// The arrows are only visible where a neighbouring page exists, so the index
				// normally stays within the pager.
				tripViewPager.setCurrentItem(curr -1);
			}
			break;
			case com.synoria.booking.R.id.trip_right_btn:{
				int currItem = tripViewPager.getCurrentItem();
				tripViewPager.setCurrentItem(currItem + 1);
			}
			break;
			case com.synoria.booking.R.id.add_trip_icon:{
				
				InfoBarItem item = mInfoBarList.get(tripViewPager.getCurrentItem());
				
				// This first bean only serves the duplicate check; the place actually added is
				// built again on the engine thread with picture, summary and static data.
				TripDetailBean detailBean = new TripDetailBean();
				detailBean.setM_PoiId(item.m_nPoiId);
				detailBean.setName(item.m_strResultText);
				detailBean.setM_OrigPoitype(item.m_OrigPoitype);
				detailBean.setM_poiRecommendedType(item.m_poiRecommendedType);
				detailBean.setM_poiSponsorType(item.m_poiSponsorType);
				detailBean.setPointx(item.m_fx);
				detailBean.setPointy(item.m_fy);
				
				// A place already in the trip shows a hint; one that Constant.isAllowAddToTrip
				// rejects shows a different hint. Only the remaining case reaches the engine.
				if (mTripList != null && mTripList.contains(detailBean)) {
					Toast.makeText(AddNewTripActivity.this, R.string.sAddedToTrip, Toast.LENGTH_SHORT).show();
				}else if(!Constant.isAllowAddToTrip(item.m_nPoiId,item.m_OrigPoitype)){
					Toast.makeText(AddNewTripActivity.this, R.string.sCanNotAddTrip, Toast.LENGTH_SHORT).show();
				}else{
					CommonApplication.zorroHandler.post(new Runnable() {
						
						@Override
						public void run() {
							TripPoiInfoBean poiInfo = CTopWnd.GetTourPoiDescById(item.m_nPoiId);
							TripDetailBean detailBean = new TripDetailBean();
							detailBean.setM_nPicId(poiInfo.m_lPicId);
							detailBean.setM_strSummary(poiInfo.m_strSummary);
							detailBean.setM_PoiId(item.m_nPoiId);
							detailBean.setName(item.m_strResultText);
							detailBean.setM_OrigPoitype(item.m_OrigPoitype);
							detailBean.setM_poiRecommendedType(item.m_poiRecommendedType);
							detailBean.setM_poiSponsorType(item.m_poiSponsorType);
							detailBean.setPointx((float)item.m_fx);
							detailBean.setPointy((float)item.m_fy);
							detailBean.setSimpleName(item.m_strSimpleName);
							// Rank 0 is temporary; saveTrip numbers every place by its list
							// position.
							detailBean.setRank(0);
							
							StaticPOIInfo staticPoiInfo = CTopWnd.GetStaticInfoByPoiID(item.m_nPoiId);
			    			if (staticPoiInfo!=null) {
			    				detailBean.setM_sStaticName(staticPoiInfo.m_sStaticName);
			    				detailBean.setM_nStaticLng(staticPoiInfo.m_nStaticLng);
			    				detailBean.setM_nStaticLat(staticPoiInfo.m_nStaticLat);
			    				detailBean.setbOnlinePOI(false);
							 }
							// Hands the filled bean to the UI thread, where GET_PITCURE_ID appends
							// it and closes the panel.
							mHandler.sendMessage(mHandler.obtainMessage(GET_PITCURE_ID,detailBean));
						}
					});
				}
			}
			break;
			default:
				break;
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data){
			// Only the data extra is checked, not resultCode; a returned intent without a date
			// extra would leave date null for format.
			if (data != null) {
				switch (requestCode) {
				case 0:{
					date = (Date)data.getSerializableExtra("date");
					// Formatted with the app locale in the same dd.MM.yyyy shape the rest of the
					// screen uses.
					SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy",Tools.getAppLocale());
					tripDateTv.setText(sdfDate.format(date));
				}
					break;
				default:
					break;
				}	
			}
		}
		@Override
		public FrameLayout getMapContainer() {
			// Container that holds the shared map view, for BaseMapActivity.
			return mMapContainer;
		}

		@Override
		public GestureCallBack getMapGestureCallback() {
			// Same gesture handler that init and onResume give to the map view.
			return gesture;
		}

		@Override
		public boolean isScale() {
			// Always false for this screen.
			return false;
		}
	}
