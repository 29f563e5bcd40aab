/*
 * Hosts a search screen for recommended POIs that switches between a history list, a flat result
 * list and an embedded RecommendSearchFragment. It uses offline engine search through CTopWnd or
 * online search through OnlineMapLogic, depending on whether the map package at the map centre is
 * downloaded. Native calls run as runnables posted to CommonApplication.zorroHandler, and results
 * come back to the main thread through mHandler messages or posts. searchMode decides where typed
 * text goes and is reset to jumpMode whenever the box is cleared. For category 3 a
 * FilterConditionBean of dates and people is edited through child activities and EventBus events,
 * stored with FilterOperDb and pushed to the fragment, while a lazily built sort popup maps its
 * entries to fragment sort types.
 */
package com.synoria.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.BaseSearchItem;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.FilterOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.adapters.CommonSearchAdapter;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterChangeBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.RecommendSearchFragment;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.UnivealSearchBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class RecomendSearchActivity extends BaseFragmentActivity implements OnClickListener{
	private View dataBaseLayout;
	private View searchResultLayout;
	private View fragmentLayout;
	private TextView titleText;
	private View clearButton;
	private EditText searchEditText;
	private View searchBtn;
	/**
	 * Section header row for online results: a bean with view type 1 whose m_OrigPoitype names the
	 * section; reassigned for each non-empty section in onlineSearch.
	 */
	RecommendPOIBean mHeaderBean;
	/**
	 * Set when the map button is pressed; onResume then refreshes mPoint and switches to the
	 * nearby sort.
	 */
	private boolean bClickMap = false;
	public View halfTransparentView;
	private ListView searchResultList;
	private ListView dataBaseListView;
	private CommonSearchAdapter mAdapter;
	private Context mContext;
	/**
	 * Backs mAdapter. jniSearch refills this same list in place, while onlineSearch replaces it
	 * with a fresh list and hands that to the adapter with setData.
	 */
	private List<RecommendPOIBean> searchList = new ArrayList<>();
	private View progressBar;
	private String searchKeyWord;
	private List<Integer> categoryList;
	/**
	 * Mode the screen was opened in (or switched to 4 in onCreate); searchMode is restored to it
	 * when the text is cleared.
	 */
	private int jumpMode = 0;
	//0 表示垂直搜索，1表示app模式，2 表示find your destination 模式，3 表示全屏的fragment，4表示在线
	private int searchMode = 0;
	private TypedArray typedArray;
	private RecommendSearchFragment recommendFragment;
	private boolean isShowLocalButton;
	private ImageView localImg;
	private String keyWord;
	private int category;
	/**
	 * History entries resolved to recommendation beans by showDataBaseData and shown by the
	 * GET_FAVORITE message.
	 */
	private List<RecommendPOIBean> favoriteList = new LinkedList<>();
	private int cityId;
	public MPoint mPoint;
	private FilterConditionBean filterBean;
	private View filterLayout;
	private View filterBtn;
	private View sortBtn;
	private View mapBtn;
	public String centerName;
    /**
     * Admin levels around the current position, filled by initFragmentData; the first entry
     * becomes the selected admin in initFilterCondition.
     */
    private AdminInfo[] adminInfos;
	private TextView checkInTv;
	private TextView checkOutTv;
	private TextView childTv;
	private TextView adultTv;
    public MPoint mapCenterPoint;
	private View datePeopleFilterView;
	private long countryId;
	private long provinceid;
	private long adminId;
	private View mClearButton;
	private View noResultView;
    /**
     * True when the map package at the map centre is downloaded; it chooses offline engine search
     * and initData over online search and the online init methods.
     */
    private boolean isOfflineMap;
    /**
     * Y offset in pixels for showing the sort popup above the bottom edge; set when the popup is
     * first built and reused on later shows.
     */
    private int bottom;
    /**
     * Row being built inside the online result loops; each iteration assigns a new bean before
     * adding it to searchList.
     */
    private RecommendPOIBean mRecommendPOIBean;

	/**
	 * Intent data must be read before the views are set up, because the hint text and category
	 * branches depend on searchMode and category. The offline/online decision arrives later from a
	 * posted runnable, so isOfflineMap is false until it runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.activity_recommend_search);
		typedArray = ThemeChangeLogic.getViewTyped(this);
		EventBus.getDefault().register(this);
		getIntentData();
		initCommomView();
		initSearchFunction();
		// Map package, admin, province and country IDs are fetched on zorroHandler; the IDs are
		// kept for onlineSearch, and the UI decision is posted back to mHandler.
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				int mapCenterPackageId = CTopWnd.GetMapCenterPackageId();
				final boolean hasOfflineMap = DownloadMapUtils.isMapDownloaded(mapCenterPackageId);
				adminId = JniMethods.GetAdminIdByMapCenter();
				provinceid = JniMethods.GetProvinceIdByMapCenter();
				countryId = JniMethods.GetCountryIdByMapCenter();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// With an offline map, mode 1 shows the history list at once and mode 2
						// also shows the filter bar and hides the flat results; other modes wait
						// for typing.
						if (hasOfflineMap){
							isOfflineMap = true;
							if (searchMode == 1) {
								showDataBaseData();
							} else if (searchMode == 2) {
								initShowMoreView();
								searchResultLayout.setVisibility(View.GONE);
								showDataBaseData();
							}
						}else {
							initShowMoreView();
							isOfflineMap = false;
							// Without an offline map, category 5 moves both searchMode and
							// jumpMode to 4, so clearing the text later returns to 4 rather than
							// to the mode from the intent.
							if (category == 5){
								searchMode =4;
								jumpMode = 4;
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Created on the main thread during construction, so every case here touches views on the UI
	 * thread; the worker runnables only send messages to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the local-name toggle only when isShowLocalButton is set, with the icon
			// matching the stored setting.
			case LOCAL_IMG:
				if (isShowLocalButton) {
					localImg.setVisibility(View.VISIBLE);
					if (SettingUtil.getInstance().getShowLocalNameState()) {
						localImg.setImageResource(R.drawable.icon_local_switch_on);
					} else {
						localImg.setImageResource(R.drawable.icon_local_switch_off);
					}
				} else {
					localImg.setVisibility(View.GONE);
				}
				
				break;
			// Sent after the local-name preference was written on the worker thread, so the
			// fragment reloads with the new setting and without the flag initData receives as true
			// elsewhere.
			case CHANGE_LOCAL:
				if (recommendFragment != null) {
					recommendFragment.initData(keyWord, category, false);
				}
				break;
			// For category 3 the filter and date/people bar are built before the fragment, because
			// addFragment puts filterBean into the fragment's arguments.
			case INIT_DATA:
				if (category == 3) {
					initFilterCondition(cityId);
					initDatePeopleView();
				}
				addFragment();
				break;
			case LOCAL_BUTTON:
				if (isShowLocalButton) {
					localImg.setVisibility(View.VISIBLE);
					if (SettingUtil.getInstance().getShowLocalNameState()) {
						localImg.setImageResource(R.drawable.icon_local_switch_on);
					} else {
						localImg.setImageResource(R.drawable.icon_local_switch_off);
					}
				} else {
					localImg = (ImageView) findViewById(R.id.local_img);
					localImg.setVisibility(View.GONE);
				}
				break;
			// msg.obj is the key the search ran for; results for an older key are ignored, so a
			// slow search cannot overwrite the views of a newer one.
			case SEARCH_DATA:
				String key = msg.obj.toString();
				if (TextUtils.equals(key, searchKeyWord)) {
					progressBar.setVisibility(View.GONE);
					if (searchList == null || searchList.size() == 0) {
						mClearButton.setVisibility(View.VISIBLE);
						noResultView.setVisibility(View.VISIBLE);
                        searchResultLayout.setVisibility(View.GONE);
					} else {
						noResultView.setVisibility(View.GONE);
						dataBaseLayout.setVisibility(View.GONE);
                        mClearButton.setVisibility(View.VISIBLE);
						searchResultLayout.setVisibility(View.VISIBLE);
					}
					mAdapter.notifiData(searchKeyWord);
				}
				break;
			// Attaches a new adapter over favoriteList and shows only the history layout, hiding
			// fragment and flat results.
			case GET_FAVORITE:
				if (favoriteList != null && favoriteList.size() >= 0) {
					dataBaseLayout.setVisibility(View.VISIBLE);
					CommonSearchAdapter mHistoryAdapter = new CommonSearchAdapter(mContext, favoriteList);
					dataBaseListView.setAdapter(mHistoryAdapter);
				}
				fragmentLayout.setVisibility(View.GONE);
				dataBaseLayout.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Request codes for the people picker, the calendar and the category filter pages, matched in
	 * onActivityResult.
	 */
	private final int REQUEST_HOTEL_CODE = 1111;
	private final int SET_DATE = 2222; 
	private final int FILTER_PAGE = 3333; 
	/**
	 * Message codes handled by mHandler.
	 */
	private final int LOCAL_IMG = 2;
	private final int LOCAL_BUTTON = 5;
	private final int CHANGE_LOCAL = 3;
	private final int INIT_DATA = 4;
	private final int SEARCH_DATA = 6;
	private final int GET_FAVORITE = 7;

	/**
	 * Wires the search box: text changes route to the flat search or the fragment according to
	 * searchMode, and the IME search key runs a search on the trimmed text.
	 */
	private void initSearchFunction() {
		// The soft keyboard is requested 500 ms later from a Timer thread, after focus has been
		// requested below.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			    InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.showSoftInput(searchEditText, 0);
			}
		},500);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.addTextChangedListener(new TextWatcher() {

			// In mode 3 this callback changes nothing; otherwise a non-empty box hides the search
			// icon, and an empty one shows the history layout and the icon again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    if(searchMode==3){
			    	return;
			    }
				if (s.length() != 0) {
					searchBtn.setVisibility(View.GONE);
				}else {
					noResultView.setVisibility(View.GONE);
					dataBaseLayout.setVisibility(View.VISIBLE);
					searchResultLayout.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			// Does the real routing. Every edit, including setText from initShowMoreView or the
			// clear button, passes through here.
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing restores the opening mode and drops any pending jniSearch, so no late
				// result list appears over the history layout.
				if (TextUtils.isEmpty(s.toString())) {
					searchMode = jumpMode;
					CommonApplication.zorroHandler.removeCallbacks(jniSearch);
					mClearButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					fragmentLayout.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.GONE);
					dataBaseLayout.setVisibility(View.VISIBLE);
				}else {
					keyWord = s.toString();
					// Modes 2, 3 and 4 send the text to the fragment instead of the flat list; the
					// clear button stays hidden until fragmentSearchFinish shows it.
					if (searchMode == 3 || searchMode == 2 || searchMode == 4) {
						mClearButton.setVisibility(View.GONE);
					    fragmentLayout.setVisibility(View.VISIBLE);
					    searchResultLayout.setVisibility(View.GONE);
						dataBaseLayout.setVisibility(View.GONE);
					    
					    // First fragment use: offline, initFragmentData first gathers position,
					    // city and admin data and then adds the fragment through INIT_DATA;
					    // online, the fragment is added at once with the keyword from this edit.
					    if (recommendFragment == null) {
                           if (isOfflineMap){
							   initFragmentData();
                           }else {
                               addFragment();
                           }
					    }else {
                            // An existing fragment is reloaded with the online method for
                            // categories 8, 5 and 3; in any other case, including offline,
                            // initData is used.
                            if (!isOfflineMap&&category==8) {
                                recommendFragment.initViatorTripOnlineData(keyWord, category, false);
                            }else if (!isOfflineMap&&category==5){
                                recommendFragment.initAttractionOnlineData(keyWord, category, false);
                            }else if (!isOfflineMap&&category==3){
                                recommendFragment.initHotelOnlineData(keyWord,category,false);
                            }
                            else {
                                recommendFragment.initData(keyWord, category, false);
                            }
					    }
					}else {
						mClearButton.setVisibility(View.GONE);
						dataBaseLayout.setVisibility(View.GONE);
						searchResultLayout.setVisibility(View.VISIBLE);
						if (isOfflineMap) {
                            search(s.toString());
                        }else{
                            onlineSearch(s.toString());
                        }
					}
				}
			}
		});
		/*搜索键监听*/
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			// Only the IME search action triggers a search; the text is trimmed first, so "  cafe
			// " is searched as "cafe".
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(searchEditText.getText())) {
						String key = searchEditText.getText().toString();
						if (isOfflineMap) {
                            search(key.trim());
                        }else{
                            onlineSearch(key.trim());
                        }
					}
				}
				// Returning false lets the default IME handling run after the search starts.
				return false;
			}
		});
		// These views are bound after the listeners are attached; the listeners only read them
		// once text changes, which happens after this method returns.
		noResultView = findViewById(R.id.no_result_view);
		progressBar = findViewById(R.id.progress_img);
		mClearButton = findViewById(R.id.ivclearbutton);
		mClearButton.setOnClickListener(this);
		searchBtn = findViewById(R.id.left_image);
		// The adapter shares searchList; jniSearch results reach it by in-place refill, online
		// results by setData.
		mAdapter = new CommonSearchAdapter(RecomendSearchActivity.this, searchList);
		searchResultList.setAdapter(mAdapter);
	}
	
	/**
	 * Ends the loading state by showing the clear button and hiding the progress image.
	 */
	public void fragmentSearchFinish() {
		mClearButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Binds the header views and back/clear buttons, and picks the hint from searchMode and
	 * category, so getIntentData must already have run.
	 */
	private void initCommomView() {
	    findViewById(R.id.btnBack).setOnClickListener(this);
		clearButton = findViewById(R.id.ivclearbutton);
		clearButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchResultLayout = findViewById(R.id.search_result_layout);
		dataBaseLayout = findViewById(R.id.database_layout);
		fragmentLayout = findViewById(R.id.fragment_layout);
		halfTransparentView = findViewById(R.id.viewId);
		searchBtn = findViewById(com.synoria.booking.R.id.image_search);
		findViewById(R.id.search_text_layout).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.search_textview);
		searchEditText = (EditText)findViewById(R.id.search_edit);
		// Mode 1 has its own hint; otherwise categories 3, 5 and 8 get their own hints, and any
		// other category keeps the layout's hint.
		if (searchMode == 1) {
			searchEditText.setHint(getString(R.string.sBookingAPPSearchTip));
		}else {
			switch (category) {
			case 3:
				searchEditText.setHint(getString(R.string.sHotelSearchTip));
				break;
			case 5:
				searchEditText.setHint(getString(R.string.sAttractionSearchTip));
				break;
			case 8:
				searchEditText.setHint(getString(R.string.sTripSearchTip));
				break;

			default:
				break;
			}
		}
		titleText.setVisibility(View.GONE);
		searchEditText.setVisibility(View.VISIBLE);
		searchResultList = (ListView) findViewById(R.id.mList);
		searchResultList.setOnTouchListener(listTouchListener);
		localImg = (ImageView) findViewById(R.id.local_img);
		// Toggles the stored local-name setting, updates the icon immediately, then writes the
		// matching CTopWnd preference on the worker thread before asking the fragment to reload
		// through CHANGE_LOCAL.
		localImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SettingUtil.getInstance().getShowLocalNameState()) {
					SettingUtil.getInstance().saveShowLocalNameState(false);
					localImg.setImageResource(R.drawable.icon_local_switch_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(4, 0, false);
							mHandler.sendEmptyMessage(CHANGE_LOCAL);
						}
					});
				} else {
					SettingUtil.getInstance().saveShowLocalNameState(true);
					localImg.setImageResource(R.drawable.icon_local_switch_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(4, 1, false);
							mHandler.sendEmptyMessage(CHANGE_LOCAL);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shows the filter/sort/map bar and wires its buttons. A non-empty keyword from the intent is
	 * put in the box with the cursor at the end, which also fires afterTextChanged.
	 */
	private void initShowMoreView() {
		filterLayout = findViewById(R.id.filterLayout);
		if (!TextUtils.isEmpty(keyWord)) {
	    	titleText.setText(keyWord);
	    	searchEditText.setText(keyWord);
	    	clearButton.setVisibility(View.VISIBLE);
		    searchEditText.setSelection(keyWord.length());
		}
		
		filterLayout.setVisibility(View.VISIBLE);
		filterBtn = findViewById(R.id.layout_filter);
		sortBtn = findViewById(R.id.layout_sort);
		mapBtn = findViewById(R.id.layout_map);
		filterBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
	}

	/**
	 * Starts an online universal search around the admin, province and country IDs read in
	 * onCreate. The response is turned into section headers and rows in searchList, and results
	 * that arrive late are discarded.
	 */
	private void onlineSearch(String key){
		// An empty key returns at once, and modes 2 and 3 never use the flat online list.
		if (key.length()==0||searchMode==2||searchMode==3){
			return;
		}
		searchKeyWord = key;
		// A fresh list is made current before the request; the callback keeps its own reference
		// and compares it with searchList, so any newer search makes this response stale.
		final List<RecommendPOIBean> resultList = new ArrayList<>();
		searchList = resultList;
		int lang = CTopWnd.GetOnlineSearchLangType();
		CommonApplication.setLang(lang);
		SettingUtil.getInstance().getLanguage();
		OnlineMapLogic.getInstance().asyncUniveralsearchBooking(searchKeyWord, adminId, provinceid, countryId, 0, 3, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
			@Override
			public void onSuccess(Object response, boolean isSuccess) {
				Debuglog.i("在线搜索","在线搜索成功"+response);
				// If another search replaced searchList since this request started, the response
				// is dropped, and neither the list nor the progress image is touched.
				if (resultList != searchList) {
					return;
				}
				BasePoiSearcBean<UnivealSearchBean<GuidBaseInfo>> base = (BasePoiSearcBean<UnivealSearchBean<GuidBaseInfo>>) response;
				MPoint mPoint = CTopWnd.GetPosition();
				// Hotel-type section: one header with m_OrigPoitype 3, then one row per POI
				// carrying title, coordinates and the online flag.
				if (base.getObj().getLhotel()!=null && base.getObj().getLhotel().size()>0){
					mHeaderBean = new RecommendPOIBean();
					mHeaderBean.setViewType(1);
					mHeaderBean.setM_OrigPoitype(3);
					searchList.add(mHeaderBean);
					for(int i=0;i<base.getObj().getLhotel().size();i++) {
						mRecommendPOIBean = new RecommendPOIBean();
						mRecommendPOIBean.setViewType(0);
						PoiBean poiBean = base.getObj().getLhotel().get(i);
						ArrayMap<Integer, String> baseMap = new ArrayMap<>();
						mRecommendPOIBean.setM_strTitle(poiBean.getNameZH());
						mRecommendPOIBean.setM_fPtX(poiBean.getX());
						mRecommendPOIBean.setM_fPtY(poiBean.getY());
						mHeaderBean.setM_OrigPoitype(3);
						mRecommendPOIBean.isOnlineInfo=true;
						// Guide entries are matched to a POI by linkPoiId equal to the POI ID; a
						// match copies summary and counters, and a photo URL when a photo path is
						// present.
						if (base.getObj().getLhotelguide()!=null) {
							for (int j = 0; j < base.getObj().getLhotelguide().size(); j++) {
								if (base.getObj().getLhotelguide().get(j).getLinkPoiId() == poiBean.getId()) {
									mRecommendPOIBean.setM_strSummary(base.getObj().getLhotelguide().get(j).getSummary());
									mRecommendPOIBean.setM_nLikeNumber(base.getObj().getLhotelguide().get(j).getLike());
									mRecommendPOIBean.setM_nReviewNumber(base.getObj().getLhotelguide().get(j).getReviewNumber());
									mRecommendPOIBean.setM_nReadNumber(base.getObj().getLhotelguide().get(j).getReadNumber());
									if (base.getObj().getLhotelguide().get(j).getPhotoPath() != null) {
										String url = Tools.getOnlinePicUrl(base.getObj().getLhotelguide().get(j).getPhotoPath(), base.getObj().getLhotelguide().get(j).getMainPhoto() + "", true);
										mRecommendPOIBean.setOnLineUri(url);
									}
								}
							}
						}
						// Distance is measured from the vehicle position read once per response,
						// not from the search centre.
						String infoDis = SearchLogic.getInstance().getDis(poiBean.getX(), poiBean.getY(), mPoint.x, mPoint.y);
						mRecommendPOIBean.setDistanceStr(infoDis);
						searchList.add(mRecommendPOIBean);
					}
				}
				// Section with header type 5, built like the hotel-type section except that no
				// photo URL is taken from the guides.
				if (base.getObj().getlVisit()!=null && base.getObj().getlVisit().size()>0) {
					mHeaderBean = new RecommendPOIBean();
					mHeaderBean.setViewType(1);
					mHeaderBean.setM_OrigPoitype(5);
					searchList.add(mHeaderBean);
					for (int i = 0; i < base.getObj().getlVisit().size(); i++) {
						mRecommendPOIBean = new RecommendPOIBean();
						PoiBean poiBean = base.getObj().getlVisit().get(i);
						mRecommendPOIBean.setViewType(0);
						ArrayMap<Integer, String> baseMap = new ArrayMap<>();
						mRecommendPOIBean.setM_strTitle(poiBean.getNameZH());
						mRecommendPOIBean.setM_fPtX(poiBean.getX());
						mRecommendPOIBean.setM_fPtY(poiBean.getY());
						mRecommendPOIBean.isOnlineInfo = true;
						if (base.getObj().getlVguide() != null) {
							for (int j = 0; j < base.getObj().getlVguide().size(); j++) {
								if (base.getObj().getlVguide().get(j).getLinkPoiId() == poiBean.getId()) {
									mRecommendPOIBean.setM_strSummary(base.getObj().getlVguide().get(j).getSummary());
									mRecommendPOIBean.setM_nLikeNumber(base.getObj().getlVguide().get(j).getLike());
									mRecommendPOIBean.setM_nReviewNumber(base.getObj().getlVguide().get(j).getReviewNumber());
									mRecommendPOIBean.setM_nReadNumber(base.getObj().getlVguide().get(j).getReadNumber());
								}
							}
						}
						String infoDis = SearchLogic.getInstance().getDis(poiBean.getX(), poiBean.getY(), mPoint.x, mPoint.y);
						mRecommendPOIBean.setDistanceStr(infoDis);
						searchList.add(mRecommendPOIBean);
					}
				}
					// Section with header type 8; summary and counters come from the entry itself,
					// with no guide lookup.
					if (base.getObj().getLtrip()!=null && base.getObj().getLtrip().size()>0){
						mHeaderBean = new RecommendPOIBean();
						mHeaderBean.setViewType(1);
						mHeaderBean.setM_OrigPoitype(8);
						searchList.add(mHeaderBean);
						for (int i=0;i<base.getObj().getLtrip().size();i++){
							mRecommendPOIBean = new RecommendPOIBean();
							ArrayMap<Integer,String> baseMap = new ArrayMap<>();
							mRecommendPOIBean.setViewType(0);
							mRecommendPOIBean.setM_strTitle(base.getObj().getLtrip().get(i).getNameZH());
							mRecommendPOIBean.setM_fPtX(base.getObj().getLtrip().get(i).getX());
							mRecommendPOIBean.setM_fPtY(base.getObj().getLtrip().get(i).getY());
							mRecommendPOIBean.isOnlineInfo=true;
							mRecommendPOIBean.setM_strSummary(base.getObj().getLtrip().get(i).getSummary());
							mRecommendPOIBean.setM_nLikeNumber(base.getObj().getLtrip().get(i).getLike());
							mRecommendPOIBean.setM_nReviewNumber(base.getObj().getLtrip().get(i).getReviewNumber());
							mRecommendPOIBean.setM_nReadNumber(base.getObj().getLtrip().get(i).getReadNumber());
							String infoDis  = SearchLogic.getInstance().getDis(base.getObj().getLtrip().get(i).getX(),base.getObj().getLtrip().get(i).getY(),mPoint.x,mPoint.y);
							mRecommendPOIBean.setDistanceStr(infoDis);
							searchList.add(mRecommendPOIBean);
					}
				}
				// Sections come out in a fixed order: types 3, 5, then 8, and each appears only
				// when its list is non-empty.
				mAdapter.setData(searchList);
				progressBar.setVisibility(View.GONE);
			}

			// On failure the progress image is hidden, and searchList stays as the empty list set
			// before the request.
			@Override
			public void onFailure(Exception error, String msg) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Collects history records for every category in categoryList on the calling thread, then
	 * resolves them to recommendation beans on the worker thread. GET_FAVORITE is sent in every
	 * case, so the history layout appears even when nothing resolves.
	 */
	private void showDataBaseData() {
		dataBaseListView = (ListView) findViewById(R.id.database_listview);
		dataBaseListView.setOnTouchListener(listTouchListener);
		final List<BaseSearchItem> mHistoryList = new ArrayList<>();
		// A null or empty categoryList leaves mHistoryList empty, so only an empty array of IDs is
		// passed to the native lookup.
		if(categoryList!=null && categoryList.size()>0){
			for(int i = 0;i<categoryList.size();i++){
				int category = categoryList.get(i);
				List<AdressHistoryRecordBean> categoryHistory = OperSDDb.getInstance().getHistoryRecordsByType(category);
				if(categoryHistory!=null){
					mHistoryList.addAll(categoryHistory);
				}
			}
		}
		// The cast below holds because the list is filled only from getHistoryRecordsByType
		// results.
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				List<Integer> poiIdList = new LinkedList<Integer>();
				for (int i=0;i<mHistoryList.size();i++) {
					AdressHistoryRecordBean baseSearchItem = (AdressHistoryRecordBean)mHistoryList.get(i);
					StaticPOIInfo staticPOIInfo = new StaticPOIInfo();
					staticPOIInfo.m_nStaticLat=baseSearchItem.getM_nStaticLat();
					staticPOIInfo.m_nStaticLng=baseSearchItem.getM_nStaticLng(); 
					staticPOIInfo.m_sStaticName=baseSearchItem.getM_sStaticName();
					int poiIDByStaticInfo = CTopWnd.GetPoiIDByStaticInfo(staticPOIInfo);
					// A history entry whose latitude, longitude and name map to POI ID 0 is
					// skipped, so the result can be shorter than the history.
					if (poiIDByStaticInfo!=0) {
						poiIdList.add(poiIDByStaticInfo);
					}
 				}
				long[] poiIds = new long[poiIdList.size()];
				for (int i = 0; i < poiIdList.size(); i++) {
					poiIds[i]=poiIdList.get(i);
				}
				// favoriteList is replaced only when the lookup returns an array; on null it keeps
				// its earlier contents.
				RecommendPOIBean[] recommendPOIBeen = CTopWnd.GetRecommendInfoByPoiIds(poiIds);
				if (recommendPOIBeen!=null) {
					List<RecommendPOIBean> mList = Arrays.asList(recommendPOIBeen);
					favoriteList.clear();
					favoriteList.addAll(mList);
				}
				Message message = mHandler.obtainMessage();
				message.what = GET_FAVORITE;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Reads categories, mode, keyword, category and filter from the intent. mPoint ends up as the
	 * filter bean's point when a filter was passed, otherwise as CTopWnd.GetPosition().
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		categoryList = (List<Integer>) intent.getSerializableExtra("categoryList");
		searchMode = intent.getIntExtra("searchMode", 0);
		// The opening mode is remembered so clearing the search can return to it.
		jumpMode = searchMode;
		keyWord = intent.getStringExtra("keyWord");
		category = intent.getIntExtra("category", 0);
		mPoint = (MPoint) intent.getSerializableExtra("point");
		filterBean = (FilterConditionBean)intent.getSerializableExtra("filter");
		if (filterBean!=null) {
			mPoint=filterBean.getmPoint();
		} else {
		    mPoint = CTopWnd.GetPosition();
        }
	}
	
	/**
	 * Switches to full-screen fragment mode (3) for the given category. The date/people bar is
	 * shown only for category 3, and the fragment is created through initFragmentData or reloaded
	 * offline or online with the current text.
	 */
	public void showFragmentData(int category) {
		searchMode = 3;
		searchResultLayout.setVisibility(View.GONE);
		dataBaseLayout.setVisibility(View.GONE);
		fragmentLayout.setVisibility(View.VISIBLE);
        initShowMoreView();
        this.category = category;
	    // datePeopleFilterView exists only after initDatePeopleView has run, hence the null check.
	    if (datePeopleFilterView != null) {
	        if (category == 3) {
	            datePeopleFilterView.setVisibility(View.VISIBLE);
	        } else {
	            datePeopleFilterView.setVisibility(View.GONE);
	        }
        }
	    if (recommendFragment == null) {
	        initFragmentData();
		}else {
			if (isOfflineMap){
				recommendFragment.initData(searchEditText.getText().toString(), category, false);
			}else {
				recommendFragment.initOnlineData(searchEditText.getText().toString(), category, false);
			}
		}
	}
	
	/**
	 * Replaces the container content with a new fragment whose arguments carry the category,
	 * isOnline (0 offline, 1 online), keyword and filterBean. The arguments are copied at this
	 * point, so filterBean must be ready beforehand.
	 */
	private void addFragment() {
		fragmentLayout.setVisibility(View.VISIBLE);
		dataBaseLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.GONE);
    	recommendFragment = new RecommendSearchFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("category", category);
		if (isOfflineMap){
			bundle.putInt("isOnline", 0);
		}else {
			bundle.putInt("isOnline", 1);
		}
    	bundle.putString("keyWord", keyWord);
    	bundle.putSerializable("filterBean", filterBean);
    	recommendFragment.setArguments(bundle);
    	FragmentManager manager = getSupportFragmentManager();
    	FragmentTransaction ft = manager.beginTransaction();
    	ft.replace(R.id.fragment_container, recommendFragment);
    	ft.commit();
	}
	/**
	 * Hides the keyboard once a touch on a list moves vertically more than Tools.dp2Px(this, 2)
	 * from where it went down. It always returns false, so the list still scrolls.
	 */
	private OnTouchListener listTouchListener = new OnTouchListener() {
		private float downY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY= event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				float disY = moveY-downY;
				if (Math.abs(disY)>Tools.dp2Px(RecomendSearchActivity.this, 2)) {
	                Tools.hideKeyBoard(searchEditText, RecomendSearchActivity.this);
				}
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * EventBus callback for filter changes, used only for category 3. It reloads the stored hotel
	 * record for the event's city and compares it with filterBean, which must already be set. Each
	 * changed part sets its changed flag and reloads the fragment, so a change in both people and
	 * dates reloads twice.
	 */
	@Subscribe
	@SuppressLint("NewApi")
	public void onEventMainThread(FilterChangeBean bean) {
		if (category == 3) {
			DBFilterBean dbFilterBean = FilterOperDb.getInstance().getRecord(bean.cityId, FilterOperDb.TYPE_HOTEL);
			if (dbFilterBean!=null) {
				// A changed room group also copies the adult and child counts; an equal one only
				// clears the people-changed flag.
				if (!Objects.equals(dbFilterBean.getRoomGroup(), filterBean.getRoomGroup())) {
					filterBean.setRoomGroup(dbFilterBean.getRoomGroup());
					filterBean.setHotelPeopleChanged(true);
					filterBean.setAdultCount(dbFilterBean.getAdultCount());
					filterBean.setChildCount(dbFilterBean.getChildCount());
					if (recommendFragment!=null) {
						recommendFragment.initData(keyWord, category,true);
					}
				} else {
					filterBean.setHotelPeopleChanged(false);
				}
				// Dates are compared as millisecond values; any difference in check-in or
				// check-out copies both.
				if(filterBean.getCheckIn()==dbFilterBean.getCheckIn()&&filterBean.getCheckOut()==dbFilterBean.getCheckOut()) {
					filterBean.setHotelDateChanged(false);
				} else {
					filterBean.setCheckIn(dbFilterBean.getCheckIn());
					filterBean.setCheckOut(dbFilterBean.getCheckOut());
					filterBean.setHotelDateChanged(true);
					if (recommendFragment!=null) {
						recommendFragment.initData(keyWord, category, true);
					}
				}
			}
		}
	}

	/**
	 * After returning from the map, the position is refreshed and the nearby sort chosen;
	 * setCurrSortType sorts only if nearby was not already active.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (bClickMap) {
	        mPoint = CTopWnd.GetPosition(); 
			setCurrSortType(com.synoria.booking.R.id.ll_nearby);
		}
	}

	/**
	 * Sets the native search centre and current admin to the current position on the worker
	 * thread, and collects the centre name, city ID, admin levels and local-button flag.
	 */
	public void initFragmentData() {
		CommonApplication.zorroHandler.post(new Runnable() {
			public void run() {
				mPoint = CTopWnd.GetPosition();
				mapCenterPoint = mPoint;
				CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
				CTopWnd.SetCurAdmin(mPoint.x, mPoint.y);
				centerName = CTopWnd.GetSearchCenterName();
				cityId=CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
				adminInfos = CTopWnd.GetAdminLevels();
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				// LOCAL_BUTTON is queued before INIT_DATA, so the toggle is updated first.
				// INIT_DATA then uses the cityId and adminInfos just written here for the category
				// 3 filter.
				mHandler.sendEmptyMessage(LOCAL_BUTTON);
				mHandler.sendEmptyMessage(INIT_DATA);
			}
		});
	}
	
	/**
	 * Fills the check-in and check-out labels and the adult and child counts from filterBean, so
	 * initFilterCondition must have run first. Taps open the people picker with the rooms built
	 * from the room group, or the calendar with the current dates.
	 */
	public void initDatePeopleView() {
		datePeopleFilterView = findViewById(R.id.date_people_filter);
		datePeopleFilterView.setVisibility(View.VISIBLE);
		checkInTv = (TextView)datePeopleFilterView.findViewById(R.id.show_pre_date);
		checkOutTv = (TextView)datePeopleFilterView.findViewById(R.id.show_lat_date);
		checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
		checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));
		adultTv = (TextView)datePeopleFilterView.findViewById(R.id.txt_show_adultes_count);
		childTv = (TextView)datePeopleFilterView.findViewById(R.id.txt_show_child_count);
		int childCount = filterBean.getChildCount();
		int adultCount = filterBean.getAdultCount();
		if (childCount>1) {
			childTv.setText(""+childCount);
		}else {
			childTv.setText(""+childCount);
		}
		if (adultCount>1) {
			adultTv.setText(""+adultCount);

		}else {
			adultTv.setText(""+adultCount);
		}
		// The picker gets the people list built from filterBean's room group; its result returns
		// under REQUEST_HOTEL_CODE.
		datePeopleFilterView.findViewById(R.id.layout_filter_people).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent peopleIntent = new Intent(mContext, HotelPeopleSetActivity.class);
				peopleIntent.putExtra("list", (Serializable)Tools.getPeoleListByRooms(filterBean.getRoomGroup()));
				RecomendSearchActivity.this.startActivityForResult(peopleIntent, REQUEST_HOTEL_CODE);
			}
		});
		// The calendar receives the current check-in and check-out as Date values and answers
		// under SET_DATE.
		datePeopleFilterView.findViewById(R.id.layout_filter_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent calender = new Intent(mContext,CalendarActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("firstdate",new Date(filterBean.getCheckIn()));
		        bundle.putSerializable("lastdate",new Date(filterBean.getCheckOut()));
		        calender.putExtras(bundle);
		        startActivityForResult(calender, SET_DATE);
			}
		});
	}
	
	/**
	 * Builds a new hotel filter for the city from its stored record, creating and storing a
	 * default record when none exists. The new bean replaces filterBean, with the current point
	 * and admin levels.
	 */
	public void initFilterCondition(int cityId) {
		FilterConditionBean defautFilterBean =  new FilterConditionBean();
        DBFilterBean dbFilterBean = FilterOperDb.getInstance().getRecord(cityId,FilterOperDb.TYPE_HOTEL);
		// Default stay: opened at any moment T, check-in is T plus one day and check-out is T plus
		// two days, for 2 adults.
		if (dbFilterBean==null) {
			dbFilterBean = new DBFilterBean();
			Date date=new Date();
		    Calendar calend= new GregorianCalendar();
		    calend.setTime(date);
		    calend.add(Calendar.DATE, 1);
		    long checkInDate=calend.getTime().getTime();            
		    dbFilterBean.setCheckIn(checkInDate);
		    calend.add(Calendar.DATE, 1);
		    long  checkOutDate= calend.getTime().getTime();
		    dbFilterBean.setCheckOut(checkOutDate);
		    dbFilterBean.setAdultCount(2);
		    FilterOperDb.getInstance().insert(dbFilterBean);
		}
		int currency = SettingUtil.getInstance().getCurrency();
		// Any other currency leaves the bean's default.
		switch (currency) {
		case Constant.CHNCURRENCYCODE:
			defautFilterBean.setMaxPrice(2000);
			break;
		case Constant.USDCURRENCYCODE:
		case Constant.EURCURRENCYCODE:
		case Constant.GBPCURRENCYCODE:
			defautFilterBean.setMaxPrice(300);
			break;

		default:
			break;
		}
		defautFilterBean.setDbFilterBean(dbFilterBean);
		defautFilterBean.setCityId(cityId);
		// The earlier filterBean, including any from the intent, is discarded here.
		filterBean = defautFilterBean;
		filterBean.setmPoint(mPoint);
		// With admin levels present, the first one is preselected; otherwise the bean keeps no
		// admin selection.
		if ((adminInfos!=null)&& adminInfos.length>0) {
			filterBean.setAdminInfos(adminInfos);
			filterBean.setSelectAdmin(adminInfos[0]);
		}
	}

	/**
	 * Dispatches clicks for back, clear, sort, map and filter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivclearbutton:
			// Clearing returns to the opening mode, shows history and empties the fragment;
			// setText("") then runs the empty branch of afterTextChanged.
			searchMode = jumpMode;
			dataBaseLayout.setVisibility(View.VISIBLE);
			fragmentLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.GONE);
			if (recommendFragment != null) {
				recommendFragment.clearData();
			}
			searchEditText.setText("");
			break;
		case R.id.layout_sort:
			// The popup is built on first use, and sortPopWindow() shows it as well; later taps
			// only show it again with the overlay.
			if (sortPopWindow == null) {
				sortPopWindow();
			} else {
				Tools.setHalfTransparentIsShow(halfTransparentView, true);
				sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
			}
			break;
		case R.id.layout_map:
			
			// The flag is set even when the fragment has no list yet, so onResume still switches
			// to the nearby sort.
			bClickMap = true;
			if (recommendFragment != null && recommendFragment.getRecommendList() != null) {
				MapLogic.showRecomPoiOnMapWithFilter(recommendFragment.getRecommendList(), this, -2, Constant.isNearbyKindSort(preSortPosition),filterBean);
			}
			break;
		case R.id.layout_filter:
			Intent mIntent = new Intent();
			// Only categories 3, 5, 4 and 6 have a filter page; any other category returns without
			// launching anything.
			switch (category) {
			case 3:
				mIntent.setClass(this, HotelFilterActivity.class);
				break;
			case 5:
				mIntent.setClass(this, TicketFilterActivity.class);
				break;
			case 4:
				mIntent.setClass(this, RestaurantFilterActivity.class);
				break;
			case 6:
				mIntent.setClass(this, CouponFilterActivity.class);
				break;

			default:
				return;
			}
			mIntent.putExtra("filterBean", filterBean);
			startActivityForResult(mIntent, FILTER_PAGE);
			break;

		default:
			break;
		}
	}
	/**
	 * Applies the result of the people picker, the calendar or a filter page. Each path changes
	 * filterBean, refreshes labels where needed, passes the bean to the fragment and, for people
	 * and dates, stores it with FilterOperDb.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HOTEL_CODE && data !=null) {
	        List<HotelPeopleSetBean> selectPeopleBean = (List<HotelPeopleSetBean>) data.getSerializableExtra("people");
	        String roomGroup = Tools.getRoomGroupStr(selectPeopleBean);
	        // The helper's array holds adults at index 0 and children at index 1.
	        int[] count = Tools.getChildAndAdultCount(selectPeopleBean);
			int adultCount = count[0];
			int childCount = count[1];
			// Only the adult and child counts are compared; a different room split with the same
			// totals counts as unchanged.
			if(filterBean.getChildCount()==childCount&&filterBean.getAdultCount()==adultCount) {
				filterBean.setHotelPeopleChanged(false);
			} else {
				filterBean.setHotelPeopleChanged(true);
	        	filterBean.setAdultCount(adultCount);
	        	filterBean.setChildCount(childCount);
	        	filterBean.setRoomGroup(roomGroup);
	    		flushPeopleCount(adultCount, childCount);
	    		if (recommendFragment != null) {
	    			recommendFragment.filter(filterBean);
	    		}
	    		FilterOperDb.getInstance().insertFilterBean(filterBean);
	        }
	        // The centre and admin change flags are cleared after every people result, changed or
	        // not.
	        filterBean.setCenterChange(false);
	        filterBean.setAdminChange(false);
		}else if (requestCode == SET_DATE && data != null) {
			// The first and last dates of the returned list become check-in and check-out; for
			// [d1, d2, d3] that gives d1 and d3. An empty list would fail at get(0).
			List<Date> dates = (List<Date>)data.getSerializableExtra("dates");
			long checkInValue = dates.get(0).getTime();
			long checkOutValue = dates.get(dates.size()-1).getTime();
			if(filterBean.getCheckIn()!=checkInValue||filterBean.getCheckOut()!=checkOutValue) {
				filterBean.setHotelDateChanged(true);
				filterBean.setCheckIn(checkInValue);
				filterBean.setCheckOut(checkOutValue);
				flushCheckDate(checkInValue, checkOutValue);
				if (recommendFragment != null) {
					recommendFragment.filter(filterBean);
				}
				FilterOperDb.getInstance().insertFilterBean(filterBean);
			}
		} else if (requestCode==FILTER_PAGE&&data!=null) {
			FilterConditionBean bean = (FilterConditionBean) data.getSerializableExtra("filterBean");
			if (bean!=null) {
				filterBean = bean;
				if (recommendFragment != null) {
					recommendFragment.filter(filterBean);
				}
			}
		}
	}

	/**
	 * Sets both dates on filterBean and shows them in the labels; checkInTv and checkOutTv must
	 * have been bound by initDatePeopleView.
	 */
	public void flushCheckDate(long checkInDate,long checkOutDate) {
		filterBean.setCheckIn(checkInDate);
		filterBean.setCheckOut(checkOutDate);
		checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
		checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));
	}
	
	/**
	 * Sets both counts on filterBean and shows them in the labels; childTv and adultTv must have
	 * been bound by initDatePeopleView.
	 */
	public void flushPeopleCount(int adultCount,int childCount) {
		filterBean.setAdultCount(adultCount);
		filterBean.setChildCount(childCount);
		if (childCount>1) {
			childTv.setText(""+childCount);
		}else {
			childTv.setText(""+childCount);
		}
		if (adultCount>1) {
			adultTv.setText(""+adultCount);
		}else {
			adultTv.setText(""+adultCount);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Searches each category in categoryList for searchKeyWord on the worker thread and builds one
	 * section per category with results: a header row, then at most three rows.
	 */
	private Runnable jniSearch = new Runnable() {
		@Override
		public void run() {
			// Results are collected in a new list here. The adapter's list is refilled from it on
			// the main thread, and the adapter is then refreshed by the SEARCH_DATA message.
			final String key = searchKeyWord;
			final List<RecommendPOIBean> newList = new ArrayList<>();
			if (categoryList!=null) {
				for (int i = 0; i < categoryList.size(); i++) {
					RecommendPOIBean[] recommends = CTopWnd.SearchRecommendPOIsByCategory(categoryList.get(i), searchKeyWord);
					if(recommends!=null){
						List<RecommendPOIBean> results = Arrays.asList(recommends);
						RecommendPOIBean recommendPOIBean = new RecommendPOIBean();
						recommendPOIBean.viewType = 1;
						recommendPOIBean.m_OrigPoitype = categoryList.get(i);
						// More than three results adds the header and the first three only, and
						// leaves the header's searchResult unset. One to three results records the
						// count on the header; 5 results give header + 3 rows, 2 results a header
						// with searchResult 2 + 2 rows. Empty or null results add nothing.
						if (results.size()>3) {
							newList.add(recommendPOIBean);
							
							List<RecommendPOIBean> beanList = results.subList(0, 3);
							newList.addAll(beanList);
						}else if (results.size()>0) {
						    recommendPOIBean.searchResult = results.size();
							newList.add(recommendPOIBean);
							newList.addAll(results);
						}
					}
				}
			}
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The refill happens only if the key is still current. The SEARCH_DATA message
					// carries the captured key, and the handler checks it again.
					if (TextUtils.equals(key, searchKeyWord)) {
						searchList.clear();
						searchList.addAll(newList);
					}
					mHandler.sendMessage(mHandler.obtainMessage(SEARCH_DATA,key));
				}
			});
		}
	}; 
	/**
	 * Runs the offline search for a key. CTopWnd.StopSearch() is called first, even for an empty
	 * key. Mode 2 only stores the keyword and shows the fragment, mode 3 does nothing, and other
	 * modes queue jniSearch.
	 */
	private void search(String key) {
		CTopWnd.StopSearch();
		if (key.length()==0) {
			return;
		}
		if (searchMode == 2) {
			keyWord = key;
            fragmentLayout.setVisibility(View.VISIBLE);
            dataBaseLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
		} else if (searchMode == 3) {
			
		} else {
			searchKeyWord = key;
			dataBaseLayout.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.GONE);
		    // Removing before posting keeps at most one pending jniSearch, so quick typing
		    // searches only the newest key once the worker reaches it.
		    CommonApplication.zorroHandler.removeCallbacks(jniSearch);
		    CommonApplication.zorroHandler.post(jniSearch);
		}
	}

	/**
	 * Built on the first sort tap; the option TextViews used by getTextViewByPosition are bound at
	 * the same time.
	 */
	private PopupWindow sortPopWindow;
	/**
	 * Called from popup clicks. The old option's text is reset to theme colour index 23,
	 * preSortPosition is updated, sort runs only when the position changed, and the new option is
	 * coloured with index 98. The colour steps need the popup, because the option views exist only
	 * after it is built.
	 */
	private void setSort(int id) {
		if (sortPopWindow!=null) {
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		}
		switch (id) {
		case com.synoria.booking.R.id.ll_name:
			if (preSortPosition!=7){
				preSortPosition = 7;
			}
			break;
		case com.synoria.booking.R.id.ll_star:
			if (preSortPosition!=4) {
				preSortPosition = 4;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_popular:
			if (preSortPosition!=0) {
				preSortPosition = 0;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_rank:
			if (preSortPosition!=5) {
				preSortPosition = 5;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_nearby:
			if (preSortPosition!=6) {
				preSortPosition = 6;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_coupon:
			if (preSortPosition!=1) {
				preSortPosition = 1;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_price_high:
			if (preSortPosition!=2) {
				preSortPosition = 2;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_price_low:
			if (preSortPosition!=3) {
				preSortPosition = 3;
				sort(preSortPosition);
			}
			break;
		default:
			break;
		}
		if (sortPopWindow!=null) {
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
		}
	}
	/**
	 * Same selection and highlight steps as setSort, used from onResume to select a sort by view
	 * ID even before the popup exists.
	 */
	public void setCurrSortType(int id) {
		if (sortPopWindow!=null) {
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
		}
		switch (id) {
		case com.synoria.booking.R.id.ll_name:
			if (preSortPosition!=7){
				preSortPosition = 7;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_star:
			if (preSortPosition!=4) {
				preSortPosition = 4;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_popular:
			if (preSortPosition!=0) {
				preSortPosition = 0;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_rank:
			if (preSortPosition!=5) {
				preSortPosition = 5;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_nearby:
			if (preSortPosition!=6) {
				preSortPosition = 6;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_coupon:
			if (preSortPosition!=1) {
				preSortPosition = 1;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_price_high:
			if (preSortPosition!=2) {
				preSortPosition = 2;
				sort(preSortPosition);
			}
			break;
		case com.synoria.booking.R.id.ll_price_low:
			if (preSortPosition!=3) {
				preSortPosition = 3;
				sort(preSortPosition);
			}
			break;
		default:
			break;
		}
		if (sortPopWindow!=null) {
			getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98, Color.BLACK));
		}
	}
	/**
	 * Maps the popup position to the fragment's sort type: 0→0, 1→3, 2→5, 3→4, 4→6, 5→1, 6→2, 7→7,
	 * any other→3. Choosing the price-high entry stores position 2 and sends sortType 5. Without a
	 * fragment nothing happens.
	 */
	public void sort(int preSortPosition) {
		if (recommendFragment!= null) {
			int sortType = 3;
			switch (preSortPosition) {
			case 0:
				sortType = 0;
				break;
			case 1:
				sortType = 3;
				break;
			case 2:
				sortType = 5;
				break;
			case 3:
				sortType = 4;
				break;
			case 4:
				sortType = 6;
				break;
			case 5:
				sortType = 1;
				break;
			case 6:
				sortType = 2;
				break;
			case 7:
				sortType = 7;
				break;
			default:
				break;
			}
			recommendFragment.sort(sortType);
		}
	}
	/**
	 * 排序：弹出吧窗口
	 */
	public void sortPopWindow() {
		// Builds, shows and wires the sort popup once, and binds the option TextViews that setSort
		// and setCurrSortType recolour.
		sortPopWindow = new PopupWindow(RecomendSearchActivity.this);
		/*
		 * 设置窗口布局显示
		 */
		View view = LayoutInflater.from(RecomendSearchActivity.this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);
		// bottom is kept in the field, because later shows from onClick reuse it as the y offset.
		bottom = Tools.dip2px(this, 50);
		sortPopWindow.setWidth(Tools.dip2px(this, 160));
		// In landscape the height is the screen height minus bottom minus 60 pixels; if
		// Tools.dip2px gives 100 and the screen is 720 high, the popup is 560 high. In portrait it
		// wraps its content.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
		{
			sortPopWindow.setHeight(Tools.getScreenHeight(this)-bottom-60);
		}else
		{
			sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		sortPopWindow.setFocusable(true);
		sortPopWindow.setTouchable(true);
		sortPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_transparent));
		/*
		 * 点击屏幕部分消除背景
		 */
		sortPopWindow.setOutsideTouchable(true);
		sortPopWindow.setContentView(view);
		sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
		// The star option is clickable only for category 3 and hidden for others; the name option
		// is always hidden.
		if (category == 3) {
			view.findViewById(com.synoria.booking.R.id.ll_star).setOnClickListener(sortListener);
		} else {
			view.findViewById(com.synoria.booking.R.id.ll_star).setVisibility(View.GONE);
		}
		view.findViewById(com.synoria.booking.R.id.ll_popular).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_coupon).setOnClickListener(sortListener);
		View priceHighLayout = view.findViewById(com.synoria.booking.R.id.ll_price_high);
		priceHighLayout.setOnClickListener(sortListener);
		View priceLowLayout = view.findViewById(com.synoria.booking.R.id.ll_price_low);
		priceLowLayout.setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
		view.findViewById(com.synoria.booking.R.id.ll_name).setVisibility(View.GONE);
		popTv = (TextView) view.findViewById(com.synoria.booking.R.id.popTv);
		nearbyTv = (TextView) view.findViewById(com.synoria.booking.R.id.nearbyTv);
		// On first build only positions 0 and 6 get the highlight colour; other positions are
		// highlighted the next time a sort is chosen.
		if (preSortPosition == 0) {
			popTv.setTextColor(typedArray.getColor(98, Color.BLACK));
		}else if (preSortPosition==6) {
			nearbyTv.setTextColor(typedArray.getColor(98, Color.BLACK));
		}
		discountTv = (TextView) view.findViewById(com.synoria.booking.R.id.discountTv);
		priceHighTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceHighTv);
		priceLowTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceLowTv);
		starTv = (TextView) view.findViewById(com.synoria.booking.R.id.starTv);
		rankTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankTv);
		nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.nameTv);
		Tools.setHalfTransparentIsShow(halfTransparentView, true);
		// Dismissal hides the half-transparent overlay shown with the popup.
		sortPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Tools.setHalfTransparentIsShow(halfTransparentView, false);
			}
		});
	}
	private TextView priceHighTv;
	private TextView priceLowTv;
	private TextView starTv;
	private TextView rankTv;
	/**
	 * Current sort position, 0 until a sort is chosen; it is the key for both
	 * getTextViewByPosition and sort.
	 */
	private int preSortPosition;
	private TextView nameTv;
	private TextView discountTv;

	/**
	 * The popup is closed before the sort is applied.
	 */
	private OnClickListener sortListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sortPopWindow.dismiss();
			setSort(v.getId());
		}
	};


	
	/**
	 * Returns the option TextView for a sort position, or null for positions outside 0 to 7 and
	 * for any position before the popup has been built.
	 */
	private TextView getTextViewByPosition(int position) {
		TextView tv = null;
		switch (position) {
		case 0:
			tv = popTv;
			break;
		case 1:
			tv = discountTv;
			break;
		case 2:
			tv = priceHighTv;
			break;
		case 3:
			tv = priceLowTv;
			break;
		case 4:
			tv = starTv;
			break;
		case 5:
			tv = rankTv;
			break;
		case 6:
			tv = nearbyTv;
			break;
		case 7:
			tv = nameTv;
			break;
			
		default:
			break;
		}
		return tv;
	}
	private TextView popTv;
	private TextView nearbyTv;

	/**
	 * Releases the TypedArray read in onCreate and removes the EventBus registration made there,
	 * so no filter events reach this destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		typedArray.recycle();
		EventBus.getDefault().unregister(this);
	}
}
