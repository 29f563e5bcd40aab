/*
 * Runs the search screen of the map app: text typed into the search field is searched either by
 * the native engine, when the map package under the map center is downloaded, or by the online
 * service, and the results fill a list with a no-result header row. When the field is empty, a tab
 * pager of history, favorite, nearby place, nearby brand and security fragments is shown instead.
 * Background work is posted to zorroHandler or plain threads, and its results come back through
 * mUpdateHandler messages on the main thread. Picking a result is routed by
 * SynoriaApplication.currState to the map, route, trip, common address, own place, position
 * picker, map-center, chat or event flows. Alongside the place search, the typed text is matched
 * case-insensitively against local contacts and, on the IME search action, against server users.
 */
package com.synoria.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.SearchResultClickEvent;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.SearchResultItem;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.Jump2TripUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.activitys.AddFriendActivity;
import com.synoria.chat.bean.SearchUserResultBean;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.chat.utils.XmppTools;
import com.synoria.db.ContactOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.adapters.FavoriteAdapter;
import com.synoria.map.adapters.PagerSlidingTabAdapter;
import com.synoria.map.adapters.SearchResultsAdapter;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RouteBean;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.FavoriteFragment;
import com.synoria.map.fragments.HistoryFragment;
import com.synoria.map.fragments.NearbyBrandFragment;
import com.synoria.map.fragments.NearbyPlaceFragment;
import com.synoria.map.fragments.SecurityFragment;
import com.synoria.map.logics.CommonUseAddrLogic;
import com.synoria.map.logics.MapCenterLogic;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.map.logics.PoiFragmentLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.RouteLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TripLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomRelativeLayout;
import com.synoria.views.PagerSlidingTabStrip;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.bean.AddressBean;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidImgInfo;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.TravelbookBaseDetail;
import com.dorlanor.bean.TripBaseDetail;
import com.dorlanor.bean.UnivealSearchBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

/**
 * The activity is its own click listener for the back, clear, local switch, search icon and the
 * "more" rows. Most state lives in fields that several callbacks share.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private EditText searchEdit;
	private ImageView mClearButton;
	private ListView mSearchResultListView;
	
	private View backBtn, progressBar, topLayout, llNearbyTitle, llOtherPartView;
	
	private SearchResultsAdapter mResultAdapter;
	
	/**
	 * Stays null until the first search. fillContents or the online path replace it with a new
	 * list each time, so the adapter has to be given the new list again after every search.
	 */
	private ArrayList<SearchResultItem> searchResultList;
	
	private LayoutInflater mInflater;
	private Activity mActivity;
	private ImageView localImg;
	
	private PagerSlidingTabStrip slidingTabTrip;
	private ViewPager viewPager;
	private PagerSlidingTabAdapter slidTabAdapter;
	private List<Fragment> listFragments;
	private HistoryFragment historyFragment;
	/**
	 * Index of the tab to open first, read from the "showPos" extra. A nonzero value also moves
	 * focus off the search field when the screen is created.
	 */
	private int showPos; 
	/**
	 * Starts as the "key" extra, which prefills the search field. searchUser later overwrites it
	 * with each key it looks up, so server replies for older keys are ignored.
	 */
	private String searchKey; 
	
	
	/**
	 * Keyword of the latest offline search, already trimmed. jniSearch compares it with the value
	 * it started with, so results for a keyword that has been replaced are dropped.
	 */
	private String m_strCurKeyWord = null;
	/**
	 * Dynamic flag passed to the native search together with m_strCurKeyWord. It is true for
	 * searches started while typing and false for searches started by the enter key, by the
	 * keyboard closing or on resume.
	 */
	private boolean m_bDynamicSearch = true;
	
	public static int currSetCommonAddressType = -1;
	
	/**
	 * Divisors for the tab width. A tab gets screen width divided by the count only when there are
	 * at least this many tabs in that orientation.
	 */
	public int landspaceNumber = 8;
	public int portraitNumber = 5;
	
	/**
	 * Set in onPause so that the layout resize that happens while the screen is left or returned
	 * to is not taken as the keyboard closing. The next size change, or onResume on the offline
	 * path, clears it.
	 */
	private boolean isjump = false;
	
	private LinearLayout tabLayoutContainer;
	
	private TextView noResultTipTv, nearbyTitleTv;
	private View noResultView, ivClearSwitchView;
	
	/**
	 * Counts searches that end without results. setShowTipByCount rotates through five tips with
	 * it, so the tip changes from one empty search to the next.
	 */
	private int noSearchResultCount;
	
	/**
	 * Favorites whose text matches the current offline keyword. It is filled only inside jniSearch
	 * and shown by fillContents in the favorite panel.
	 */
	private List<FavoriteBean> mList;
	
	private View boobuzLayout, favoriteLayout;
	private ImageView boobuzAvatarImg;
	private TextView nickNameTv, favoriteMoreTv;
	private ListView favoriteListView;
	private View searchBtn;
	
	View ivclearSwitchView;
	
	private long curUserId;//用于点击搜索到的用户头像跳转至用户资料界面
	
	/**
	 * Server users found for the current text. The "more" row passes it to AddFriendActivity, and
	 * each text change resets it to null.
	 */
	private List<SearchUserResultBean> boobuzList;
	
	/**
	 * Map position saved in onPause. On the offline path onResume writes it back with
	 * CTopWnd.SetPosition, so changes made by screens opened from here are undone on return.
	 */
	private MPoint mPoint;
	
	/**
	 * Last keyboard state seen by the size listener. The SEARCH_LIST message reuses it as the
	 * dynamic flag when the local-name switch reruns the search.
	 */
	boolean isSoftKeyShow;
	
	/**
	 * Read from CTopWnd on zorroHandler in onCreate. Every place that shows localImg checks it
	 * first, so the switch stays hidden when this is false.
	 */
	private boolean isShowLocalButton;
	//用于判断是否点击搜索按钮（避免在键盘收回时会执行自动搜索）
	private boolean isClickSearchKey;
	
	
	/**
	 * Y coordinate of the last ACTION_DOWN, which listTouchListener uses to measure the vertical
	 * drag.
	 */
	private float downY;
	
	private boolean isOfflineMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before any view is set up and unregistered in onDestroy, so onEventMainThread
		// can close this screen while it exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_search_layout);
		mActivity = this;
		mInflater = getLayoutInflater();
		
		// Must run before fillTabLayout, which selects the tab at showPos, and before the prefill
		// at the end of onCreate, which uses searchKey.
		getIntentData();
		
		initView();
		// Comes after initView because every listener is attached to a view that initView looks
		// up.
		initListener();
		fillTabLayout();
		
		// Every CTopWnd and JniMethods call in this class goes through zorroHandler; UI changes
		// from there are sent back as mUpdateHandler messages. isOfflineMap and the admin ids are
		// only set when this runs, and until then isOfflineMap keeps its default false.
		CommonApplication.zorroHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MPoint point = CTopWnd.GetPosition();
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				// Sent only after isShowLocalButton has been set, so the handler shows or hides
				// localImg with the value just read.
				mUpdateHandler.sendEmptyMessage(SHOW_LOCAL_BUTTON);
				//set curr search center
				CTopWnd.SetSearchCenter(point.x, point.y);
				//set curr admin
				CTopWnd.SetCurAdmin(point.x, point.y);
				// Builds the "search around" title from the name of the search center that was
				// just set. The handler puts it into nearbyTitleTv on the main thread.
				String str = Tools.formateString(R.string.sSearchAroundxxx,
						new String[] { CTopWnd.GetSearchCenterName() });
				
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
						SET_NEARBY_TITLE, str));
				// The admin, province and country ids of the map center are passed unchanged to
				// the online search in search().
				adminId = JniMethods.GetAdminIdByMapCenter();
				provinceid = JniMethods.GetProvinceIdByMapCenter();
				countryId = JniMethods.GetCountryIdByMapCenter();
				int mapCenterPackageId = CTopWnd.GetMapCenterPackageId();
				// isOfflineMap is true exactly when the package under the map center is downloaded;
				// search() then uses the native engine, otherwise the online service.
				boolean hasOfflineMap = DownloadMapUtils.isMapDownloaded(mapCenterPackageId);
				if(hasOfflineMap)
				{
					isOfflineMap = true;
				}else {
					isOfflineMap = false;
				}
			}
		});
		// With a tab other than the first requested, the title takes focus, so the search field
		// does not start focused.
		if(showPos != 0)
		{
			nearbyTitleTv.setFocusable(true);
			nearbyTitleTv.setFocusableInTouchMode(true);
			nearbyTitleTv.requestFocus();
		}
		// Setting the text fires searchTextWatcher, which starts a dynamic search for the
		// prefilled key at once.
		if(!TextUtils.isEmpty(searchKey))
		{
			searchEdit.setText(searchKey);
		}
	}
	/**
	 * Closes the screen when another component posts a SearchResultClickEvent whose isFinish is
	 * true. Null events and false flags are ignored.
	 */
	@Subscribe
	public void onEventMainThread(SearchResultClickEvent bean)
	{
		if(bean != null && bean.isFinish())
		{
			finish();
		}		
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();	
		// On this path the current text, when there is any, is searched again with dynamic search
		// off each time the screen returns.
		if(!isOfflineMap)
		{
			if(SettingUtil.getInstance().getShowLocalNameState())
			{
				localImg.setImageResource(R.drawable.icon_local_switch_on);
				mUpdateHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						if (!TextUtils.isEmpty(searchEdit.getText()))
						{
							search(searchEdit.getEditableText().toString(), false);
						}
					}
				});
				
			}else 
			{
				localImg.setImageResource(R.drawable.icon_local_switch_off);
				mUpdateHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						if (!TextUtils.isEmpty(searchEdit.getText()))
						{
							search(searchEdit.getEditableText().toString(), false);
						}
					}
				});
			}
		}else {
			// On the offline path the screen does not search again. It only refreshes the switch
			// icon, clears the isjump flag and restores the saved map position.
			if(SettingUtil.getInstance().getShowLocalNameState())
			{
				localImg.setImageResource(R.drawable.icon_local_switch_on);
			}else {
				localImg.setImageResource(R.drawable.icon_local_switch_off);
			}
			isjump = false;
			if(mPoint!=null)
			{
				CTopWnd.SetPosition(mPoint.x, mPoint.y);
			}
			// Search state is reset on zorroHandler, after SetPosition has already been called
			// here on the calling thread.
			CommonApplication.zorroHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					CTopWnd.ResetSearchState();
				}
			});
		}
		
		
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Marks that the next layout size change comes from leaving or returning, not from the
		// keyboard.
		isjump = true;
		mPoint = CTopWnd.GetPosition();
		// Hides the keyboard before another screen covers this one.
		Tools.hideKeyBoard(searchEdit, mActivity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops result messages and a queued native search, so neither reaches fillContents once
		// the views are gone.
		mUpdateHandler.removeMessages(MSG_UPDATE_RESULT);
		CommonApplication.zorroHandler.removeCallbacks(jniSearch);
		CTopWnd.StopSearch();
		if(listFragments != null && listFragments.size() > 0)
		{
			listFragments.clear();
			listFragments = null;
		}
	}
	
	private void getIntentData()
	{
		Intent turnIntent = getIntent();
		// Defaults to 0, the first tab. The key may be null, and onCreate checks for that before
		// using it.
		showPos = turnIntent.getIntExtra("showPos", 0);
		searchKey = turnIntent.getStringExtra("key");
	}
	
	private void initView()
	{
		findViewById(R.id.scrollview).setOnTouchListener(listTouchListener);
		topLayout = findViewById(R.id.top_layout);
		llOtherPartView = findViewById(R.id.ll_other_part_view);
		mSearchResultListView = (ListView) findViewById(R.id.search_result_listView);
		ivclearSwitchView = findViewById(R.id.iv_clear_switch_view);
		// The no-result view is a non-selectable header added before the adapter is set. It makes
		// every list position one higher than the index in searchResultList.
		mSearchResultListView.addHeaderView(initNoResultView(),null,false);
		// searchResultList is still null here. The list gets real data only when fillContents or
		// the online path set a new list.
		mResultAdapter = new SearchResultsAdapter(SearchActivity.this, searchResultList, isDayNight);
		mSearchResultListView.setAdapter(mResultAdapter);
		
		mClearButton = (ImageView) findViewById(R.id.ivclearbutton);
		localImg = (ImageView) findViewById(R.id.local_img);
		searchEdit = (EditText) findViewById(R.id.search_edit);
				
		// Uses the same state value that makes a picked result move the map center in
		// OnClickAddressItem, so the hint asks for a location.
		if(SynoriaApplication.currState == 6)
		{
			searchEdit.setHint(getString(R.string.sSetLocationTip));
		}
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				
		backBtn = findViewById(R.id.btnBack);
		progressBar = findViewById(R.id.progress_img);
		
		llNearbyTitle = findViewById(R.id.ll_nearby_title);
		nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);
		
		
		slidingTabTrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab_strip);
		slidingTabTrip.setOnPageChangeListener(pageChangeListener);
		tabLayoutContainer = (LinearLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager)findViewById(R.id.search_viewpager);
		// A limit of 5 keeps all five tab fragments alive, so switching tabs does not recreate
		// them.
		viewPager.setOffscreenPageLimit(5);
		
		CustomRelativeLayout searchLayout = (CustomRelativeLayout)findViewById(R.id.cus_rel_layout);
		// A second watcher besides searchTextWatcher. On every change it hides the user and
		// favorite panels until a new search fills them again. The search icon shows only while
		// the field is empty.
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				boobuzLayout.setVisibility(View.GONE);
				favoriteLayout.setVisibility(View.GONE);
				if(charSequence.length() != 0){
					searchBtn.setVisibility(View.GONE);
				}else{
					searchBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// Treats a height increase as the keyboard closing. For example, a change from 800 to 1200
		// px with text in the field runs a non-dynamic search, unless the enter key has just
		// searched. A shrink only records that the keyboard is shown.
		searchLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener()
		{
			
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				if (!isjump)
				{
					// oldh is 0 on the first layout pass, which must not count as the keyboard
					// closing.
					if(oldh != 0 && oldh < h)
					{
						isSoftKeyShow = false;
						if(!TextUtils.isEmpty(searchEdit.getText()))
						{
							// The enter key sets isClickSearchKey before it hides the keyboard.
							// This branch consumes the flag, so that search is not repeated.
							if(!isClickSearchKey)
							{
								mClearButton.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								if(isShowLocalButton)
								{
									localImg.setVisibility(View.VISIBLE);									
								}
								search(searchEdit.getEditableText().toString(), false);
							}else {
								//if click search key,do nothing
								isClickSearchKey = false;
							}
						}
					}else {
						isSoftKeyShow = true;
					}
				} else
				{
					isjump = false;
				}
			}
		});
		searchBtn = findViewById(R.id.left_image);
		searchBtn.setOnClickListener(this);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The IME search action only looks up users by nickname. The place search for the
				// same key comes from the enter-key listener or the keyboard closing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchEdit.getText()))
				{
					Tools.hideKeyBoard(searchEdit, SearchActivity.this);
					final String key = searchEdit.getText().toString();
					searchUser(key);
				}
				// Returning false leaves the action unconsumed, so the default handling still
				// runs.
				return false;
			}
		});
		
		boobuzLayout = findViewById(R.id.layout_boobuz);
		boobuzAvatarImg = (ImageView) findViewById(R.id.imageview_avart);
		nickNameTv = (TextView) findViewById(R.id.textview_boobuz_search);
		
		favoriteLayout = findViewById(R.id.layout_favorite);
		favoriteListView = (ListView) findViewById(R.id.listview_favirate);
		favoriteMoreTv = (TextView) favoriteLayout.findViewById(R.id.textview_view_more);
		
		((TextView)boobuzLayout.findViewById(R.id.textview_search)).setText(R.string.sBoobuzNickName);
		((TextView)favoriteLayout.findViewById(R.id.textview_search)).setText(R.string.sFavourite);
		
		findViewById(R.id.layout_more_favorite).setOnClickListener(this);
		findViewById(R.id.layout_more_boobuz).setOnClickListener(this);
		findViewById(R.id.layout_boobuz_content).setOnClickListener(this);
	}
	
	/**
	 * Shared by the scroll view, the result list and getTounchListener. It hides the keyboard once
	 * the finger moves more than 2 dp vertically, and it returns false so scrolling and clicks
	 * still work.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				float disY = moveY - downY;
				// For example, on a density of 3, 2 dp is 6 px, so a drag from y=100 to y=107
				// hides the keyboard and a drag to y=105 does not.
				if(Math.abs(disY) > Tools.dp2Px(mActivity, 2))
				{
					Tools.hideKeyBoard(searchEdit, mActivity);//up and down move more than two dp can hide softkey
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Inflates the list header and keeps its tip text and container, which fillContents shows,
	 * hides and fills.
	 */
	private View initNoResultView()
	{
		View noSearchResultView = getLayoutInflater().inflate(R.layout.no_search_result_view, null);
		noResultView = noSearchResultView.findViewById(R.id.ll_no_result_view);
		noResultTipTv = (TextView) noSearchResultView.findViewById(R.id.no_search_result_tip_tv);
		return noSearchResultView;
	}
	
	private void initListener()
	{
		mSearchResultListView.setOnItemClickListener(searchResultClickListener);
		mSearchResultListView.setOnTouchListener(listTouchListener);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnKeyListener(searchEditListener);
		mClearButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		localImg.setOnClickListener(this);
	}
	
	/**
	 * Builds five fragments with parallel arrays of icons and labels. Index i of each array
	 * belongs to fragment i, so the three must stay in the same order and have the same length.
	 */
	private void fillTabLayout(){
		listFragments = new ArrayList<Fragment>();
		historyFragment = new HistoryFragment();
		listFragments.add(historyFragment);
		listFragments.add(new FavoriteFragment());
		listFragments.add(new NearbyPlaceFragment());
		listFragments.add(new NearbyBrandFragment());
		listFragments.add(new SecurityFragment());
		
		int[] imgIds;
		// The icon set follows day or night mode once, when the tabs are built.
		if(DateUtils.isDayNight())
		{
			imgIds = new int[]{
					R.drawable.search_selector_recent,
					R.drawable.search_selector_favorite,
					R.drawable.search_selector_placenearby,
					R.drawable.search_selector_brand_nearby,
					R.drawable.search_selector_security_nearby,
			};
		}else 
		{
			imgIds = new int[]{
					R.drawable.search_selector_recent_night,
					R.drawable.search_selector_favorite_night,
					R.drawable.search_selector_placenearby_night,
					R.drawable.search_selector_brand_nearby_night,
					R.drawable.search_selector_security_nearby_night,
			};
		}
		int[] strIds = {R.string.sSearchRecent,
				R.string.sSearchFavorite,
				R.string.sSearchPlace,
				R.string.sSearchBrand,
				R.string.sSecurity,};
	
		int size = listFragments.size();
		for(int i = 0; i < size; i++){
			View view = mInflater.inflate(R.layout.nearby_tab_title_item, null);
			// With five tabs in portrait, 5 >= 5 holds, so each tab gets 1/5 of the screen width,
			// for example 216 px on a 1080 px screen. In landscape 5 < 8, so no width is set and
			// the inflated defaults stay.
			if(size >= portraitNumber && !isLandspace()){//some activities of portrait screen only show 5 items
				view.setLayoutParams(new LinearLayout.LayoutParams(Tools.getScreenWidth(mActivity)/ portraitNumber, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			if(size >= landspaceNumber && isLandspace()){//some activities of landspace screen only show 8 items
				view.setLayoutParams(new LinearLayout.LayoutParams(Tools.getScreenWidth(mActivity)/ landspaceNumber, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			TextView tabName = (TextView) view.findViewById(R.id.tab_name);
			ImageView tabImg = (ImageView) view.findViewById(R.id.tab_img);
			// A zero label id leaves the tab without text.
			if(strIds[i] != 0){
				tabName.setText(strIds[i]);
			}
			
			tabImg.setImageResource(imgIds[i]);
			tabLayoutContainer.addView(view);
		}
		
		slidTabAdapter = new PagerSlidingTabAdapter(getSupportFragmentManager(),
				listFragments);
		viewPager.setAdapter(slidTabAdapter);
		slidingTabTrip.setViewPager(viewPager);
		// Opens the tab given by the "showPos" extra. ViewPager clamps an out-of-range index to
		// the available pages.
		viewPager.setCurrentItem(showPos,true);
	}
	
	/**
	 * check the screen is landscape
	 */
	public boolean isLandspace()
	{
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息  
        int ori = mConfiguration.orientation; //获取屏幕方向  
        if (ori == Configuration.ORIENTATION_LANDSCAPE){  
           return true;
        }else
        {
        	return false;
        }
	}
	
	/**
	 * Stretches the window to the display width and resizes the tabs. Unlike fillTabLayout, tabs
	 * that do not reach the count for the new orientation get MATCH_PARENT width here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		WindowManager windowManager = getWindowManager();    
		Display display = windowManager.getDefaultDisplay();    
		WindowManager.LayoutParams lp = getWindow().getAttributes();    
		lp.width = display.getWidth(); //设置宽度    
		getWindow().setAttributes(lp);   
		
		int size = tabLayoutContainer.getChildCount();
		for(int i = 0; i < size; i++){
			if(size >= portraitNumber && !isLandspace()){//some activities of portrait screen only show 5 items
				tabLayoutContainer.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(Tools.getScreenWidth(mActivity)/ portraitNumber, LinearLayout.LayoutParams.MATCH_PARENT));
			}else if(size >= landspaceNumber && isLandspace()){//some activities of landspace screen only show 8 items
				tabLayoutContainer.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(Tools.getScreenWidth(mActivity)/ landspaceNumber, LinearLayout.LayoutParams.MATCH_PARENT));
			}else {
				tabLayoutContainer.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}

			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Removes a queued native search and stops a running one before closing, so no result
		// arrives for a finished screen.
		case R.id.btnBack:
		CommonApplication.zorroHandler.removeCallbacks(jniSearch);
		CTopWnd.StopSearch();
		SearchActivity.this.finish();
		break;
		case R.id.ivclearbutton:
			// Clearing the text runs the empty branch of searchTextWatcher, which restores the tab
			// view.
			searchEdit.setText("");
			Tools.showSoftInput(searchEdit, SearchActivity.this);
			break;
		// Toggles the local-name setting, then, on zorroHandler, writes 0 for off or 1 for on into
		// CTopWnd preferences. If text is present, it sends SEARCH_LIST to search again; otherwise
		// it sends HIDE_PROGRESS.
		case R.id.local_img:
			if (!TextUtils.isEmpty(searchEdit.getText()))
			{
				// The progress bar is shown at once. It is hidden by the search that follows or,
				// when the field is empty, by HIDE_PROGRESS.
				progressBar.setVisibility(View.VISIBLE);
				mClearButton.setVisibility(View.GONE);
				if (isShowLocalButton)
				{
					localImg.setVisibility(View.VISIBLE);
				}
			}
			
			if(SettingUtil.getInstance().getShowLocalNameState())
			{
				SettingUtil.getInstance().saveShowLocalNameState(false);
				localImg.setImageResource(R.drawable.icon_local_switch_off);
				CommonApplication.zorroHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						CTopWnd.setPrefValue(4, 0, false);
						if (!TextUtils.isEmpty(searchEdit.getText()))
						{
							mUpdateHandler.sendEmptyMessage(SEARCH_LIST);
						} else
						{
							mUpdateHandler.sendEmptyMessage(HIDE_PROGRESS);
						}
					}
				});
				
				
			}else 
			{
				SettingUtil.getInstance().saveShowLocalNameState(true);
				localImg.setImageResource(R.drawable.icon_local_switch_on);
				CommonApplication.zorroHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						CTopWnd.setPrefValue(4, 1, false);
						if (!TextUtils.isEmpty(searchEdit.getText()))
						{
							mUpdateHandler.sendEmptyMessage(SEARCH_LIST);
						} else
						{
							mUpdateHandler.sendEmptyMessage(HIDE_PROGRESS);
						}
					}
				});
			}
			break;
			case R.id.left_image:
				searchEdit.requestFocus();
				Tools.showSoftInput(searchEdit,mActivity);
				break;
			case R.id.layout_more_boobuz:
				// Passes the trimmed text and, if the server lookup has returned, the users it
				// found, so the next screen can show them.
				Intent intent = new Intent(this, AddFriendActivity.class);
				intent.putExtra("key", searchEdit.getText().toString().trim());
				if(boobuzList != null){
					intent.putExtra("list", (Serializable)boobuzList);
				}
				startActivity(intent);
				break;
			case R.id.layout_boobuz_content:
				// Opens the contact page for the user id kept in curUserId.
				ContactLogic.getInstance().jump2contactInfoPage(this,curUserId,null,null,0);
				break;
			case R.id.layout_more_favorite:
				// Opens the full favorite list for the current untrimmed text.
				Intent intent2 = new Intent(this, MoreSearchActivity.class);
				intent2.putExtra("bFavorite", true);
				intent2.putExtra("keyWord", searchEdit.getText().toString());
				startActivity(intent2);
				break;
		}

	}

	
	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		@Override
		public void afterTextChanged(Editable edit)
		{
			// Any text change drops the cached server users, so the "more" row never passes users
			// found for an older text.
			boobuzList = null;
			if (!TextUtils.isEmpty(edit.toString()))
			{
				mClearButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				mSearchResultListView.setVisibility(View.VISIBLE);
				llOtherPartView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
				params.height = Tools.dp2Px(mActivity, 50);
				topLayout.setLayoutParams(params);
				llNearbyTitle.setVisibility(View.GONE);
				search(edit.toString(), true);
				searchLocalUser(searchEdit.getEditableText().toString());
			} else
			{
				// With empty text, the screen cancels a queued native search, restores the 75 dp
				// top bar and shows the tabs again.
				CommonApplication.zorroHandler.removeCallbacks(jniSearch);
				mClearButton.setVisibility(View.GONE);
				if (isShowLocalButton)
				{
					localImg.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				mSearchResultListView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
				params.height = Tools.dp2Px(mActivity,75);
				topLayout.setLayoutParams(params);
				llOtherPartView.setVisibility(View.VISIBLE);
				llNearbyTitle.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Runs on zorroHandler. It searches the native engine and the favorites for the current
	 * keyword and posts the results as MSG_UPDATE_RESULT.
	 */
	private Runnable jniSearch = new Runnable()
     {
		
		@Override
		public void run()
		{
			String tempKey = m_strCurKeyWord;
			SearchResultItem[] results = JniMethods.Search(m_strCurKeyWord, m_bDynamicSearch, true, -1);
			mList = OperSDDb.getInstance().searchFavoriteByKey(m_strCurKeyWord);
			boolean isHasResult = CTopWnd.HasResultInLastSearch();
			// If search() replaced the keyword while this was running, the results belong to an
			// old keyword and are dropped.
			if (tempKey.equals(m_strCurKeyWord))
			{
				// When an update is already waiting in the queue, this one is not added.
				boolean isHas = mUpdateHandler.hasMessages(MSG_UPDATE_RESULT);
				if (!isHas)
				{
					Message msg = new Message();
					msg.what = MSG_UPDATE_RESULT;
					Bundle bundle = new Bundle();
					bundle.putSerializable("results", results);
					bundle.putBoolean("isHasResults", isHasResult);
					msg.setData(bundle);
					mUpdateHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private View.OnKeyListener searchEditListener = new View.OnKeyListener()
	{
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Acts on key release only, so one press of enter starts one search.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
			{
				if (!TextUtils.isEmpty(searchEdit.getText()))
				{
					// Tells the size listener that the keyboard closing that follows must not
					// start a second search.
					isClickSearchKey = true;
					mClearButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					search(searchEdit.getEditableText().toString(), false);
				}
				Tools.hideKeyBoard(searchEdit, mActivity);
				// Consumes the enter key, so the field gets no newline or other default handling.
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Keeps the online results to at most one download prompt per search. search() resets it
	 * before each request.
	 */
	private boolean isDownloadPromptAdded;
	int adminId;
	int provinceid;
	int countryId;
	/**
	 * Working items the online callback reuses for each row. Each row is a new object, and these
	 * fields only hold the last one made.
	 */
	SearchResultItem mSearchResultItem;
	SearchResultItem mHeaderItem;
	
	private void search(String keyword, boolean bDynamicSearch)
	{
		// Offline: clears the shown rows, stops the running native search and queues jniSearch for
		// the new keyword. Online: sends one request and builds the rows in the callback.
		if (isOfflineMap)
		{
			if (searchResultList != null)
			{
				searchResultList.clear();
				if (mResultAdapter != null)
				{
					mResultAdapter.notifyDataSetChanged();
				}

			}
			CTopWnd.StopSearch();
			m_strCurKeyWord = keyword.trim();
			m_bDynamicSearch = bDynamicSearch;
			// Removes a jniSearch still waiting in the queue, so only the newest keyword is
			// searched when typing is fast.
			CommonApplication.zorroHandler.removeCallbacks(jniSearch);
			CommonApplication.zorroHandler.post(jniSearch);
		}
		else
			{
			isDownloadPromptAdded=false;
			// A new list for this request. The adapter gets the list fillContents builds after the
			// rows are in.
			searchResultList = new ArrayList<SearchResultItem>();
			// Sets the application language to the engine's online search language before the
			// request.
			int lang = CTopWnd.GetOnlineSearchLangType();
			CommonApplication.setLang(lang);
			SettingUtil.getInstance().getLanguage();
			OnlineMapLogic.getInstance().asyncUniveralsearchByKeyword(keyword,
					adminId, provinceid, countryId, 0, 3,
					CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {

		                @Override
		                public void onSuccess(Object response, boolean isSuccess) {
		                    Debuglog.i("在线搜索","在线搜索成功"+response);
		                    BasePoiSearcBean<UnivealSearchBean<GuidImgInfo>> mBase= ((BasePoiSearcBean<UnivealSearchBean<GuidImgInfo>>) response);
		                    List<SearchResultItem> mSearchResultItemList=new ArrayList<>();
		                    // Distances in the rows are measured from the map position at the time
		                    // the response arrives.
		                    MPoint mPoint=CTopWnd.GetPosition();
			                	// The first package in the response that is not downloaded adds a
			                	// header row with category 504 and a row with category 101
			                	// carrying its package id. Later packages are skipped once the
			                	// flag is set.
			                	if (mBase.getObj().getLpackage()!=null&&mBase.getObj().getLpackage().size()>0){
									for (int i = 0; i < mBase.getObj().getLpackage().size(); i++)
									{
										if (!isDownloadPromptAdded)
										if (!DownloadMapUtils.isMapDownloaded(mBase.getObj().getLpackage().get(i).getId())){
											isDownloadPromptAdded=true;
											 mHeaderItem = new SearchResultItem();
											 mSearchResultItem = new SearchResultItem();
											mHeaderItem.setM_eItemCategory(504);
											mSearchResultItem.setM_eItemCategory(101);
											mSearchResultItem.setM_nPackageId(mBase.getObj().getLpackage().get(i).getId());
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mHeaderItem);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}
								}
									// Admin section: a header with category 501, then one row per
									// admin. getOnlineResult is called on the same name map with a
									// different last argument to get the result text, the online
									// text, the address and the static name.
									if (mBase.getObj().getLadmin()!=null&&mBase.getObj().getLadmin().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(501);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getLadmin().size(); i++)
										{
											mSearchResultItem = new SearchResultItem();
											AdminBean adminBean=mBase.getObj().getLadmin().get(i);
											mSearchResultItem.setOnlineType(501);
											HashMap<String, String> map = new HashMap<>();
											map.put("name", adminBean.getName());
											map.put("nameZH", adminBean.getNameZH());
											map.put("nameEN", adminBean.getNameEN());
											map.put("namePY", adminBean.getNamePY());
											map.put("parentName", adminBean.getParentName());
											map.put("parentNameZH", adminBean.getParentNameZH());
											map.put("parentNameEN", adminBean.getParentNameEN());
											map.put("parentNamePY", adminBean.getParentNamePY());
											String langOnlineName = CommonTools.getOnlineResult(map, (int)adminBean.getId(), 1, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											String langName = CommonTools.getOnlineResult(map, (int)adminBean.getId(), 1, 0);
											mSearchResultItem.setM_strResultText(langName);
											mSearchResultItem.setM_eItemCategory(1);
											mSearchResultItem.setM_poiId(adminBean.getId());
											mSearchResultItem.setM_OrigPoitype(141);
											mSearchResultItem.setM_fx(adminBean.getX());
											mSearchResultItem.setM_fy(adminBean.getY());
											mSearchResultItem.setOnlineType(501);
											MPoint destpoint = new MPoint();
											destpoint.x = adminBean.getX();
											destpoint.y = adminBean.getY();
											// Turns the map coordinates into latitude and
											// longitude. The casts to int drop the fractional part
											// of each value.
											LatLngPoint latLngPoint = MathLib.Mercat2LatLon(destpoint);
											mSearchResultItem.staticLat = (int) latLngPoint.dlat;
											mSearchResultItem.staticLng = (int) latLngPoint.dlng;
											String staticName = CommonTools.getOnlineResult(map, (int)adminBean.getId(),
													1, 3);
											mSearchResultItem.staticName = staticName;
											mSearchResultItem.isOnline=true;
											String langAddress = CommonTools.getOnlineResult(map, (int)adminBean.getId(), 1, 1);
											mSearchResultItem.onLineAddress=langAddress;
											String infoDis = SearchLogic.getInstance().getDis(adminBean.getX(), adminBean.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}
									// Address section under header 502. Rows keep segIds, the
									// house-number flag and the road id, which the click handler
									// uses to choose the child screen.
									if (mBase.getObj().getLaddress()!=null&&mBase.getObj().getLaddress().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(502);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getLaddress().size(); i++)
										{

											mSearchResultItem = new SearchResultItem();
											mSearchResultItem.setOnlineType(502);
											mSearchResultItem.setM_eItemCategory(1);
											mSearchResultItem.setM_poitype(502);
											AddressBean addressBean = mBase.getObj().getLaddress().get(i);
											HashMap<String, String> map = new HashMap<>();
											map.put("name", addressBean.getName());
											map.put("nameZH", addressBean.getNameZH());
											map.put("nameEN", addressBean.getNameEN());
											map.put("namePY", addressBean.getNamePY());
											map.put("adminName", addressBean.getAdminName());
											map.put("adminNameZH", addressBean.getAdminNameZH());
											map.put("adminNameEN", addressBean.getAdminNameEN());
											map.put("adminNamePY", addressBean.getAdminNamePY());
											map.put("HN", addressBean.getHN());
											map.put("HNZH", addressBean.getHNZH());
											map.put("HNEN", addressBean.getHNEN());
											map.put("HNPY", addressBean.getHNPY());
											String langName = CommonTools.getOnlineResult(map, (int) addressBean.getAdminId(), 2, 0);
											mSearchResultItem.setM_strResultText(langName);
											String langOnlineName = CommonTools.getOnlineResult(map, (int) addressBean.getAdminId(), 2, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											mSearchResultItem.setM_eItemCategory(1);
											mSearchResultItem.setM_strResultText(langName);
											mSearchResultItem.setHNFlag(addressBean.getHNFlag());
											mSearchResultItem.setM_OrigPoitype(801);
											mSearchResultItem.setSegIds(addressBean.getSegIds());
											mSearchResultItem.setM_fx(addressBean.getX());
											mSearchResultItem.setM_fy(addressBean.getY());
											mSearchResultItem.setTwoRoadId(addressBean.getId());
											MPoint destpoint = new MPoint();
											destpoint.x = addressBean.getX();
											destpoint.y = addressBean.getY();
											LatLngPoint latLngPoint = MathLib.Mercat2LatLon(destpoint);
											mSearchResultItem.staticLat = (int) latLngPoint.dlat;
											mSearchResultItem.staticLng = (int) latLngPoint.dlng;
											String staticName = CommonTools.getOnlineResult(map, (int) addressBean.getAdminId(), 2, 3);
											mSearchResultItem.staticName = staticName;
											mSearchResultItem.isOnline = true;
											mSearchResultItem.setM_poiId(addressBean.getId());
											String langAddress = CommonTools.getOnlineResult(map, (int) addressBean.getAdminId(), 2, 1);
											mSearchResultItem.onLineAddress = langAddress;
											String infoDis = SearchLogic.getInstance().getDis(addressBean.getX(), addressBean.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}
									// Travel book section under header 506. Rows have category 103
									// and poitype 902, which the click handler sends to
									// Jump2TripUtils.
									if (mBase.getObj().getlTB()!=null&&mBase.getObj().getlTB().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(506);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getlTB().size(); i++)
										{

											mSearchResultItem = new SearchResultItem();
											mSearchResultItem.setOnlineType(506);
											mSearchResultItem.setM_eItemCategory(103);
											mSearchResultItem.setM_poitype(902);
											HashMap<String, String> map = new HashMap<>();
											TravelbookBaseDetail mTravel = mBase.getObj().getlTB().get(i);
											map.put("nameZH", mTravel.getNameZH());
											map.put("nameEN", mTravel.getNameEN());
											map.put("nameFR", mTravel.getNameFR());
											String langName = CommonTools.getOnlineResult(map, (int) mTravel.getAdminId(), 6, 0);
											String langOnlineName = CommonTools.getOnlineResult(map, (int) mTravel.getAdminId(), 6, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											mSearchResultItem.setM_strResultText(langName);
											mSearchResultItem.setM_poiId(mTravel.getId());
											mSearchResultItem.setOnlineLinkPoiId(mTravel.getMainphoto());
											mSearchResultItem.setOnlinePhotoPath(mTravel.getPhotoPath());
											String infoDis = SearchLogic.getInstance().getDis(mTravel.getX(), mTravel.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}
									// Hotel section under header 505. The type name is looked up
									// as the string resource "s" plus the type, so each type that
									// can arrive needs such a resource: getIdentifier returns 0
									// for an unknown name, and getString then throws.
									if (mBase.getObj().getLhotel()!=null&&mBase.getObj().getLhotel().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(505);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getLhotel().size(); i++)
										{
											mSearchResultItem = new SearchResultItem();
											mSearchResultItem.setM_eItemCategory(1);
											mSearchResultItem.setOnlineType(505);
											PoiBean hotelBean = mBase.getObj().getLhotel().get(i);
											HashMap<String, String> map = new HashMap<>();
											String typeName = mActivity.getString(mActivity.getResources().getIdentifier("s" + hotelBean.getType(), "string", mActivity.getPackageName()));
											map.put("typeName", typeName);
											map.put("name", hotelBean.getName());
											map.put("nameZH", hotelBean.getNameZH());
											map.put("nameEN", hotelBean.getNameEN());
											map.put("namePY", hotelBean.getNamePY());
											map.put("address", hotelBean.getAddress());
											map.put("addressZH", hotelBean.getAddressZH());
											map.put("addressEN", hotelBean.getAddressEN());
											map.put("addressPY", hotelBean.getAddressPY());
											map.put("adminName", hotelBean.getAdminName());
											map.put("adminNameZH", hotelBean.getAdminNameZH());
											map.put("adminNameEN", hotelBean.getAdminNameEN());
											map.put("adminNamePY", hotelBean.getAdminNamePY());
											map.put("type", hotelBean.getType() + "");
											String langName = CommonTools.getOnlineResult(map, (int) hotelBean.getAdminId(), 0, 0);
											mSearchResultItem.setM_strResultText(langName);
											String langOnlineName = CommonTools.getOnlineResult(map, (int) hotelBean.getAdminId(), 0, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											mSearchResultItem.setM_poiSponsorType(hotelBean.getSubType());
											mSearchResultItem.setM_poiId(hotelBean.getId());
											mSearchResultItem.setM_poiRecommendedType(hotelBean.getRecomType());
											mSearchResultItem.setM_OrigPoitype(hotelBean.getType());
											mSearchResultItem.setM_fx(hotelBean.getX());
											mSearchResultItem.setM_fy(hotelBean.getY());
											String langAddress = CommonTools.getOnlineResult(map, (int) hotelBean.getAdminId(), 0, 1);
											mSearchResultItem.onLineAddress = langAddress;
											MPoint destpoint = new MPoint();
											destpoint.x = hotelBean.getX();
											destpoint.y = hotelBean.getY();
											LatLngPoint latLngPoint = MathLib.Mercat2LatLon(destpoint);
											mSearchResultItem.staticLat = (int) latLngPoint.dlat;
											mSearchResultItem.staticLng = (int) latLngPoint.dlng;
											mSearchResultItem.setM_poiId(hotelBean.getId());
											String staticName = CommonTools.getOnlineResult(map, (int) hotelBean.getAdminId(), 0, 3);
											mSearchResultItem.staticName = staticName;
											mSearchResultItem.isOnline = true;

											// Finds the photo for each hotel in the guide list by
											// linkPoiId. If several guides match, the last one
											// wins.
											if (mBase.getObj().getLhotelguide() != null && mBase.getObj().getLhotelguide().size() > 0)
											{
												for (int j = 0; j < mBase.getObj().getLhotelguide().size(); j++)
												{
													if (mBase.getObj().getLhotelguide().get(j).getLinkPoiId() == hotelBean.getId())
													{
														mSearchResultItem.setOnlineLinkPoiId(mBase.getObj().getLhotelguide().get(j).getMainPhoto());
														mSearchResultItem.setOnlinePhotoPath(mBase.getObj().getLhotelguide().get(j).getPhotoPath());
													}
												}
											}
											String infoDis = SearchLogic.getInstance().getDis(hotelBean.getX(), hotelBean.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}

									// Section under header 508, built like the hotel rows and with
									// the same photo lookup in its own guide list.
									if (mBase.getObj().getlVES()!=null&&mBase.getObj().getlVES().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(508);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getlVES().size(); i++)
										{
											mSearchResultItem = new SearchResultItem();
											mSearchResultItem.setM_eItemCategory(1);
											mSearchResultItem.setOnlineType(508);
											mSearchResultItem.setOnlineType(508);
											PoiBean vesBean = mBase.getObj().getlVES().get(i);
											if (mBase.getObj().getlVESguide() != null && mBase.getObj().getlVESguide().size() > 0)
											{
												for (int j = 0; j < mBase.getObj().getlVESguide().size(); j++)
												{
													if (mBase.getObj().getlVESguide().get(j).getLinkPoiId() == vesBean.getId())
													{
														mSearchResultItem.setOnlineLinkPoiId(mBase.getObj().getlVESguide().get(j).getMainPhoto());
														mSearchResultItem.setOnlinePhotoPath(mBase.getObj().getlVESguide().get(j).getPhotoPath());
													}
												}
											}
											HashMap<String, String> map = new HashMap<>();
											String typeName = mActivity.getString(mActivity.getResources().getIdentifier("s" + vesBean.getType(), "string", mActivity.getPackageName()));
											map.put("typeName", typeName);
											map.put("name", vesBean.getName());
											map.put("nameZH", vesBean.getNameZH());
											map.put("nameEN", vesBean.getNameEN());
											map.put("namePY", vesBean.getNamePY());
											map.put("address", vesBean.getAddress());
											map.put("addressZH", vesBean.getAddressZH());
											map.put("addressEN", vesBean.getAddressEN());
											map.put("addressPY", vesBean.getAddressPY());
											map.put("adminName", vesBean.getAdminName());
											map.put("adminNameZH", vesBean.getAdminNameZH());
											map.put("adminNameEN", vesBean.getAdminNameEN());
											map.put("adminNamePY", vesBean.getAdminNamePY());
											map.put("type", vesBean.getType() + "");
											String langName = CommonTools.getOnlineResult(map, (int) vesBean.getAdminId(), 0, 0);
											String langOnlineName = CommonTools.getOnlineResult(map, (int) vesBean.getAdminId(), 0, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											mSearchResultItem.setM_strResultText(langName);
											mSearchResultItem.setM_poiSponsorType(vesBean.getSubType());
											mSearchResultItem.setM_poiId(vesBean.getId());
											mSearchResultItem.setM_poiRecommendedType(vesBean.getRecomType());
											mSearchResultItem.setM_OrigPoitype(vesBean.getType());
											mSearchResultItem.setM_fx(vesBean.getX());
											mSearchResultItem.setM_fy(vesBean.getY());
											mSearchResultItem.setM_poiId(vesBean.getId());
											String langAddress = CommonTools.getOnlineResult(map, (int) vesBean.getAdminId(), 0, 1);
											mSearchResultItem.onLineAddress = langAddress;
											MPoint destpoint = new MPoint();
											destpoint.x = vesBean.getX();
											destpoint.y = vesBean.getY();
											LatLngPoint latLngPoint = MathLib.Mercat2LatLon(destpoint);
											mSearchResultItem.staticLat = (int) latLngPoint.dlat;
											mSearchResultItem.staticLng = (int) latLngPoint.dlng;
											String staticName = CommonTools.getOnlineResult(map, (int) vesBean.getAdminId(), 0, 3);
											mSearchResultItem.staticName = staticName;
											mSearchResultItem.isOnline = true;
											String infoDis = SearchLogic.getInstance().getDis(vesBean.getX(), vesBean.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}
									// Trip section under header 507. Rows have category 104 and
									// poitype 901, and they keep their poi sequence.
									if (mBase.getObj().getLtrip()!=null&&mBase.getObj().getLtrip().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(507);
										mSearchResultItemList.add(mHeaderItem);
										for (int i = 0; i < mBase.getObj().getLtrip().size(); i++)
										{
											mSearchResultItem = new SearchResultItem();
											mSearchResultItem.setOnlineType(507);
											mSearchResultItem.setM_eItemCategory(104);
											mSearchResultItem.setM_poitype(901);
											TripBaseDetail mTrip = mBase.getObj().getLtrip().get(i);
											HashMap<String, String> map = new HashMap<>();
											map.put("nameZH", mTrip.getNameZH());
											map.put("nameEN", mTrip.getNameEN());
											map.put("nameFR", mTrip.getNameFR());
											map.put("nameFR", mTrip.getNameFR());
											String langName = CommonTools.getOnlineResult(map, (int) mTrip.getAdminId(), 5, 0);
											String langOnlineName = CommonTools.getOnlineResult(map, (int) mTrip.getAdminId(), 5, 2);
											mSearchResultItem.setOnlineResultText(langOnlineName);
											mSearchResultItem.setM_strResultText(langName);
											mSearchResultItem.setM_poiId(mTrip.getId());
											mSearchResultItem.setOnlineLinkPoiId(mTrip.getPictureId());
											mSearchResultItem.setOnlinePhotoPath(mTrip.getPhotoPath());
											mSearchResultItem.setPoiSequence(mTrip.getPoiSequence());
											mSearchResultItem.setM_fx(mTrip.getX());
											mSearchResultItem.setM_fy(mTrip.getY());
											String infoDis = SearchLogic.getInstance().getDis(mTrip.getX(), mTrip.getY(), mPoint.x, mPoint.y);
											mSearchResultItem.setM_strDistance(infoDis);
											mSearchResultItem.setOnline(true);
											mSearchResultItemList.add(mSearchResultItem);
										}
									}

									// Section under header 509. PoiUtils builds the rows from the
									// poi list and the guide list.
									if (mBase.getObj().getPoilist()!=null&&mBase.getObj().getPoilist().size()>0){
										mHeaderItem = new SearchResultItem();
										mHeaderItem.setM_eItemCategory(509);
										mSearchResultItemList.add(mHeaderItem);
										mSearchResultItemList.addAll(PoiUtils.getSearchByTypeAroundBean(mBase.getObj().getPoilist(),mBase.getObj().getGuidelist(),mActivity));
									}
									// Hands the collected rows to fillContents with isHasResults
									// true. When the response is empty, the loop still runs once
									// with a zero-length array, so the no-result tip is shown.
									for (int j = 0; j <= mSearchResultItemList.size(); j++){
										SearchResultItem[] contentsTag = new SearchResultItem[mSearchResultItemList.size()];
										mSearchResultItemList.toArray(contentsTag);
										fillContents(contentsTag,true);

								}
                            // searchResultList here is the list fillContents has just built.
                            mResultAdapter.setData(searchResultList);
		                            		

		                }

		                @Override
		                public void onFailure(Exception exception, final String result) {
		                    mUpdateHandler.post(new Runnable()
		                    {
		                        @Override
		                        public void run()
		                        {
		                            fillContents(null, false);
		                        }
		                    });

		                }
		            });
		}
	}
	
	
	
	/**
	 * Message codes for mUpdateHandler. Each code is handled by exactly one case in handleMessage.
	 */
	private final int MSG_UPDATE_RESULT = 0;
	private final int SET_NEARBY_TITLE = 2;
	private final int SEARCH_LIST = 3;
	private final int HIDE_PROGRESS = 4;
	private final int SHOW_LOCAL_BUTTON = 5;
	private final int SHOW_BOOBUZ = 6;
	private final int SHOW_LOCAL_BOOBUZ = 7;
	
	/**
	 * Created when the activity is constructed, so it runs on the main thread. All view changes
	 * from background work go through it.
	 */
	private Handler mUpdateHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
				{
				case MSG_UPDATE_RESULT:
					Bundle data = msg.getData();
					// Reads the rows and the result flag from the bundle that jniSearch or the
					// complementary search put there.
					SearchResultItem[] contents = (SearchResultItem[]) data.getSerializable("results");
					boolean isHasResults = data.getBoolean("isHasResults", false);
					fillContents(contents, isHasResults);
					msg.obj = null;

					break;
				case SET_NEARBY_TITLE:
					nearbyTitleTv.setText((String) msg.obj);
					break;
				case SEARCH_LIST:
					// Repeats the search for the current text, with the last known keyboard state
					// as the dynamic flag.
					search(searchEdit.getText().toString(), isSoftKeyShow);
					break;
				case HIDE_PROGRESS:
					progressBar.setVisibility(View.GONE);
					break;
				case SHOW_LOCAL_BUTTON:
					localImg.setVisibility(isShowLocalButton ? View.VISIBLE : View.GONE);
					break;
				// Shows the user row for a server match; SHOW_LOCAL_BOOBUZ does the same for a
				// local contact. Without an avatar URL, a theme drawable is used and the
				// TypedArray is recycled.
				case SHOW_BOOBUZ:
					try{
						boobuzLayout.setVisibility(View.VISIBLE);
						SearchUserResultBean bean = (SearchUserResultBean) msg.obj;
						nickNameTv.setText(bean.getNickName());
						if(!TextUtils.isEmpty(bean.getAvatarUrl())){
							SynoriaApplication.userBitMapUtils.display(boobuzAvatarImg, bean.getAvatarUrl());
						}else {
							TypedArray typeArrayed = ThemeChangeLogic.getViewTyped(SearchActivity.this);
			 				boobuzAvatarImg.setImageDrawable(typeArrayed.getDrawable(238));
			 				typeArrayed.recycle();
						}
					}catch(Exception e){}
					break;
				case SHOW_LOCAL_BOOBUZ:
					try{
						boobuzLayout.setVisibility(View.VISIBLE);
						ContactBean bean = (ContactBean) msg.obj;
						nickNameTv.setText(bean.getNickName());
						if(!TextUtils.isEmpty(bean.getAvatarUrl())){
							SynoriaApplication.userBitMapUtils.display(boobuzAvatarImg, bean.getAvatarUrl());
						}else {
							TypedArray typeArrayed = ThemeChangeLogic.getViewTyped(SearchActivity.this);
			 				boobuzAvatarImg.setImageDrawable(typeArrayed.getDrawable(238));
			 				typeArrayed.recycle();
						}
					}catch(Exception e){}
					break;
			}
			
		}
		
	}; 
	/**
	 * Turns one result into a single info bar item and shows its full details. The trip id is
	 * copied only when the item is not a travel book.
	 */
	public void jumpToMap(SearchResultItem item, boolean isTravelBook){
		List<InfoBarItem> infoBarItems = new LinkedList<InfoBarItem>();
		InfoBarItem infoBarItem = PoiLogic.getInstance().searchResult2Inforbar(item,0,"");
		if(!isTravelBook)
			infoBarItem.m_lTripId = item.m_lTripId;
		infoBarItems.add(infoBarItem);
		SearchLogic.getInstance().clickItemShowFullPoiInfo(this,infoBarItems,infoBarItem,1,0);
	}
	
		
		/**
		 * Fills the list only while the field has text. Every call hides the progress bar and
		 * shows the switch if allowed, then sets the favorite panel from mList.
		 */
		private void fillContents(SearchResultItem[] contents, boolean isHasResults)
		{
			if(searchEdit != null)
			{
				if(!TextUtils.isEmpty(searchEdit.getText()))
				{
					// No rows: the tip is set, the header is shown and an empty list is given to
					// the adapter.
					if (contents == null || contents.length <= 0)
					{
						setNoRestTipText(searchEdit.getText().toString());
						noResultView.setVisibility(View.VISIBLE);
						searchResultList = new ArrayList<SearchResultItem>();
						mResultAdapter.setData(searchResultList);
					} else
					{
						searchResultList = new ArrayList<SearchResultItem>(Arrays.asList(contents));
						// Each result set gets a new adapter and list, so the list view drops all
						// old rows.
						mResultAdapter = new SearchResultsAdapter(mActivity, searchResultList,isDayNight);
						mSearchResultListView.setAdapter(mResultAdapter);
						// With rows present but isHasResults false, the header tip is shown above
						// the rows as well.
						if (isHasResults)
						{
							noResultView.setVisibility(View.GONE);
						} else
						{
							noResultView.setVisibility(View.VISIBLE);
							setNoRestTipText(searchEdit.getText().toString());
						}
					}
					mClearButton.setVisibility(View.VISIBLE);
					
					
				}
				if(isShowLocalButton)
				{
					localImg.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
			if(mList != null && mList.size() > 0)
			{
				favoriteLayout.setVisibility(View.VISIBLE);
				FavoriteAdapter mAdapter = new FavoriteAdapter(this,mList);
				mAdapter.setHighKey(searchEdit.getText().toString());
				// At most 6 favorites are listed. For example, 3 matches give the formatted "more
				// results" text with 3, 1 match gives the single-result text, and 6 or more give
				// "view more".
				mAdapter.setDisplayCount(6);
				favoriteListView.setAdapter(mAdapter);
				favoriteMoreTv.setVisibility(View.VISIBLE);
				if(mList.size() >= 6){
					favoriteMoreTv.setText(R.string.sViewMore);
				}else if(mList.size() == 1){
					favoriteMoreTv.setText(R.string.s1Result);
				}else{
					favoriteMoreTv.setText(String.format(getString(R.string.sMoreResults), mList.size()));
				}
			}else {
				favoriteLayout.setVisibility(View.GONE);
			}
			
		}

	
	private void setNoRestTipText(String editStr)
	{
		// A one-character key or exactly one downloaded map always gets the first tip. In any
		// other case the counter goes up and picks a rotating tip.
		if(editStr.length() == 1)
		{
			noResultTipTv.setText(R.string.sSearchTip1);
		}else if(Tools.GetDownloadedMaplist().size() == 1)
		{
			noResultTipTv.setText(R.string.sSearchTip1);
		}else {
			noSearchResultCount++;
			setShowTipByCount(noSearchResultCount);
		}
		
	}
	
	private void setShowTipByCount(int noResultCount)
	{
		// The count picks one of five tips in turn: for example, 1 gives Tip2, 4 gives Tip5, 5
		// gives Tip6 and 6 gives Tip2 again.
		int tip = noResultCount % 5;
		switch(tip)
		{
			case 0:
				noResultTipTv.setText(R.string.sSearchTip6);
				break;
			case 1:
				noResultTipTv.setText(R.string.sSearchTip2);
				break;
			case 2:
				noResultTipTv.setText(R.string.sSearchTip3);
				break;
			case 3:
				noResultTipTv.setText(R.string.sSearchTip4);
				break;
			case 4:
				noResultTipTv.setText(R.string.sSearchTip5);
				break;
		}
	}
	
	/**
	 * Gives other components the search field itself, not a copy of its text.
	 */
	public EditText getSearchEdit()
	{
		return searchEdit;
	}
	
	/**
	 * Lets other views hide the keyboard on drag in the same way as this screen.
	 */
	public View.OnTouchListener getTounchListener()
	{
		return listTouchListener;
	}
	
	private AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView parent, View view, final int position, long id)
		{
			// Only the header can have position 0, and it is not selectable. A tap on the first
			// row gives position 1, which is index 0 in searchResultList.
			if(position < 0){
				return;
			}
			if(searchResultList == null || searchResultList.size() == 0){
				return;
			}
			final SearchResultItem item = searchResultList.get(position-1);
			// Rows with these categories, which include every header category the online path
			// creates, open MoreSearchActivity for that category and the current text.
			if(item.m_eItemCategory == 501 || item.m_eItemCategory == 502
					|| item.m_eItemCategory == 504
					|| item.m_eItemCategory == 505
					|| item.m_eItemCategory == 506
					|| item.m_eItemCategory == 507
					|| item.m_eItemCategory == 508
					|| item.m_eItemCategory == 509
					|| item.m_eItemCategory == 510
					|| item.m_eItemCategory == 551
					|| item.m_eItemCategory == 552
					|| item.m_eItemCategory == 554
					|| item.m_eItemCategory == 555
					|| item.m_eItemCategory == 556
					|| item.m_eItemCategory == 557
					|| item.m_eItemCategory == 558
					|| item.m_eItemCategory == 559
					|| item.m_eItemCategory == 560
					|| item.m_eItemCategory == 512
					|| item.m_eItemCategory == 513
					|| item.m_eItemCategory == 562
					|| item.m_eItemCategory == 563
					|| item.m_eItemCategory == 514
					|| item.m_eItemCategory == 515
					|| item.m_eItemCategory == 516
					|| item.m_eItemCategory == 564
					|| item.m_eItemCategory == 565
					|| item.m_eItemCategory == 566){
				Intent intent = new Intent(SearchActivity.this, MoreSearchActivity.class);
				intent.putExtra("category", item.m_eItemCategory);
				intent.putExtra("keyWord", searchEdit.getText().toString());
				startActivity(intent);
			}else {
				// Travel book rows open the trip app and are not saved to the history.
				if(item.getM_poitype() == 902){
					Jump2TripUtils.jump2TripAppTripTravelBook(SearchActivity.this, item.m_poiId,item.getM_poitype());
					return;
				}else if(item.m_eItemCategory == 561 || item.m_eItemCategory == 511){
					Intent intent = new Intent(SearchActivity.this, PlaceNearbyActivity.class);
					InfoBarItem infoBarItem = new InfoBarItem();
					MPoint mPoint = CTopWnd.GetPosition();
					infoBarItem.m_fx = mPoint.x;
					infoBarItem.m_fy = mPoint.y;
					infoBarItem.m_strSimpleName = getString(getResources().getIdentifier("sMore509","string", getPackageName()));
					intent.putExtra("infoItem", infoBarItem);
					startActivity(intent);
					
					return;
				}
				
				// Every other row except categories 102, 103 and 104 is saved to the search
				// history before it is handled.
				if (item.m_eItemCategory != 102 && item.m_eItemCategory != 103
						&& item.m_eItemCategory != 104)
				{
					SearchLogic.getInstance().saveHistoryItem(item);
				}
				
				switch (item.m_eItemCategory)
				{
				case 1:
					if (item.isOnline)
					{
						// An online address with segments and house-number flag 1 opens the child
						// search for house numbers. Other online addresses are handled like a
						// picked place.
						if (item.getSegIds()!=null&& item.getHNFlag()==1)
						{
							Intent childIntent = new Intent(SearchActivity.this.mActivity, SearchChildActivity.class);
							childIntent.setAction("search_online_child");
							childIntent.putExtra("SearchResultItem", item);
							SearchActivity.this.startActivity(childIntent);
						}else {
							OnClickAddressItem(item, searchResultList);
						}
					}
					else if (item.m_bContainHouseNumber)
					{
								Intent childIntent = new Intent(SearchActivity.this.mActivity, SearchChildActivity.class);
								// Offline rows with house numbers open the child search, with
								// showTag 1 for pure-digit house blocks and 2 otherwise, plus the
								// row's result index.
								if(item.m_bPureDigitHouseBlock){
									childIntent.putExtra("showTag", 1);
								}else {
									childIntent.putExtra("showTag", 2);
								}
								childIntent.putExtra("bMainSearch",true);
								childIntent.putExtra("position",item.m_nNormalResultIndex);
								
								childIntent.putExtra("SearchResultItem",item);
								SearchActivity.this.startActivity(childIntent);
					}
					else
					{
						OnClickAddressItem(item, searchResultList);
					}
					break;
				case 3:
				case 11:
					OnClickAddressItem(item, searchResultList);
					break;
				case 2:
				{
					// Category 2 runs a follow-up native search for the row's result index. The
					// new rows replace the list through the same message that jniSearch uses.
					CommonApplication.zorroHandler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							SearchResultItem[] results = CTopWnd.ComplementarySearch(searchEdit.getText().toString(), false, item.m_nNormalResultIndex, SynoriaApplication.currState == 0);//此处ComplementarySearch，dynamic参数传false
							// the handler reads the results from the message data
							Message msg = mUpdateHandler.obtainMessage(MSG_UPDATE_RESULT);
							Bundle bundle = new Bundle();
							bundle.putSerializable("results", results);
							bundle.putBoolean("isHasResults", results != null && results.length > 0);
							msg.setData(bundle);
							mUpdateHandler.sendMessage(msg);
						}
					});
					
				}
					break;
				case 4:
					PoiFragmentLogic.getInstance().JumpToPoiListPage(mActivity, item.m_OrigPoitype,0,0);
					break;
				case 10:
				{
					PoiFragmentLogic.getInstance().ClickBrandJump(SearchActivity.this.mActivity, item.m_OrigPoitype, item.m_OrigPoitype, item.m_brandtype, item.m_strResultText);
				}
				break;
				case 103:
				{
					// Travel book and trip rows get fixed poi types before they are handled, so
					// the later steps see 902 or 901.
					item.m_OrigPoitype = 902;
					OnClickAddressItem(item, searchResultList);
				}
				break;
				case 104:
				{
					item.m_OrigPoitype = 901;
					OnClickAddressItem(item, searchResultList);
				}
				break;
				default:
					break;
				}
			}
		}
	};
	
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Leaving the first tab hides the keyboard after 500 ms.
			if(position!=0){
				mUpdateHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Tools.hideKeyBoard(searchEdit, mActivity);
						
					}
				}, 500);
				
			}
		}};
	
	// handles a picked result according to the current application state
	private void OnClickAddressItem(SearchResultItem item, List<SearchResultItem> resultList)
	{
		// The current application state decides where the picked result goes. Most branches then
		// close this screen, by finish or closeSpecial.
		switch (SynoriaApplication.currState)
		{
		case 0:
		{
			if (ActivityUtils.isExist2Map())
			{
				ActivityUtils.clearMap2Map();
			}
			Intent turnIntent = new Intent(mActivity, MapActivity.class);
			turnIntent.setAction("search_result");
			List<InfoBarItem> infoList;
			InfoBarItem infoItem;
			// A place row with a poi id sends the whole trimmed result list to the map. Other rows
			// send a list holding only themselves.
			if (item.m_eItemCategory == 1 && item.m_poiId != 0L)
			{
				infoList = PoiLogic.getInstance().searchResult2InforbarList(SearchLogic.getInstance().getTrimList(resultList), 0L, "");
				infoItem = PoiLogic.getInstance().searchResult2Inforbar(item, 0L, "");
			} else
			{
				infoList = new ArrayList<InfoBarItem>();
				infoItem = PoiLogic.getInstance().searchResult2Inforbar(item, 0L, "");
				infoList.add(infoItem);
			}
			turnIntent.putExtra("InfoBarItem", infoItem);
			turnIntent.putExtra("InfoBarList", (Serializable) infoList);
			turnIntent.putExtra("poitypeName", searchEdit.getText().toString());
			turnIntent.putExtra("mode", 1);
			turnIntent.putExtra("poiHighLight", 1);
			startActivity(turnIntent);
		}
		break;
		// Adds the place as a route point, then closes the screen.
		case 1:
		{
			RouteBean routeBean = new RouteBean();
			routeBean.setX(item.m_fx);
			routeBean.setY(item.m_fy);
			routeBean.setName(item.m_strResultText);
			routeBean.setPoiId(item.m_poiId);
			RouteLogic.getInstance().add(routeBean);
			finish();
		}
		break;
		case 2:
		{
			// Places that may not be added to a trip show a toast and leave the screen open.
			if (!Constant.isAllowAddToTrip(item.m_poiId, item.m_OrigPoitype))
			{
				Tools.showToast(R.string.sCanNotAddTrip);
				break;
			}
			TripDetailBean tripDetail = new TripDetailBean();
			tripDetail.setPointx(item.m_fx);
			tripDetail.setPointy(item.m_fy);
			tripDetail.setM_PoiId(item.m_poiId);
			tripDetail.setM_OrigPoitype(item.m_OrigPoitype);
			tripDetail.setM_poiRecommendedType(item.m_poiRecommendedType);
			tripDetail.setM_poiSponsorType(item.m_poiSponsorType);
			tripDetail.setName(item.m_strResultText);
			tripDetail.setSimpleName(item.m_strSimpleName);
			tripDetail.setM_nPackageId(item.m_nPackageId);
			tripDetail.setM_sZipFullPath(item.m_sZipFullPath);
			TripLogic.getInstance().addTravel(tripDetail);
			finish();
		}
		break;
		case 3:
		{
			if (!Constant.isAllowSetCommAddr(item.m_poiId, item.m_OrigPoitype))
			{
				Tools.showToast(R.string.sCanNotSetCommAddr);
				break;
			}
			// The state goes back to 0 before the address is saved, so the next search that picks
			// a result opens the map again.
			SynoriaApplication.currState = 0;
			CommUseAddrBean commUseBean = new CommUseAddrBean();
			commUseBean.setPointx(item.m_fx);
			commUseBean.setPointy(item.m_fy);
			commUseBean.setRecordTime(DateUtils.getCurrTime());
			commUseBean.setsPlaceName(item.m_strResultText);
			commUseBean.setM_PoiId(item.m_poiId);
			commUseBean.setM_OrigPoitype(item.m_OrigPoitype);
			commUseBean.setM_poiRecommendedType(item.m_poiRecommendedType);
			commUseBean.setM_poiSponsorType(item.m_poiSponsorType);
			commUseBean.setSimpleName(item.m_strSimpleName);
			commUseBean.setM_nPackageId(item.m_nPackageId);
			commUseBean.setM_nSmallPicId(item.m_lSmallPicId);
			commUseBean.setM_sZipFullPath(item.m_sZipFullPath);
			CommonUseAddrLogic.getInstance().add(commUseBean);
			closeSpecial();
		}
		break;
		case 4:
			if (!Constant.isAllowOwnByUser(item.m_poiId, item.m_OrigPoitype))
			{
				Tools.showToast(R.string.sCanNotOwnByUser);
				break;
			}
			// Allowed places are passed as an info bar item to OwnPlaceLogic listeners.
			OwnPlaceLogic.getInstance().notifyChange(PoiLogic.getInstance().searchResult2Inforbar(item, 0L, ""));
			closeSpecial();
			break;
		case 5:
		{
			// The picked position goes out on EventBus to whoever asked for it.
			SelectPosBean selectPosBean = new SelectPosBean();
			selectPosBean.setX(item.m_fx);
			selectPosBean.setY(item.m_fy);
			selectPosBean.setName(item.m_strResultText);
			selectPosBean.setPoiId(item.m_poiId);
			selectPosBean.setPoiType(item.m_OrigPoitype);
			EventBus.getDefault().post(selectPosBean);
			finish();
			ActivityUtils.closeSpecial();
		}
		break;
		case 6:
		{
			// Moves the map center to the place and sets the engine position after the screens are
			// closed.
			Tools.sendChangeMapCenterEvent(item.m_fx, item.m_fy, true);
			MapCenterLogic.getInstance().notifyChange(SearchLogic.getInstance().conve2Mpoint(item));
			closeSpecial();
			CTopWnd.SetPosition(item.m_fx, item.m_fy);
		}
		break;
		case 7:
		{
			InfoBarItem infoBarItem = new InfoBarItem();
			// A row without a poi id sends its coordinates and names; a row with one sends only
			// the id.
			if (item.m_poiId == 0L)
			{
				infoBarItem.m_nPoiId = item.m_poiId;
				infoBarItem.m_OrigPoitype = item.m_OrigPoitype;
				infoBarItem.m_strSimpleName = item.m_strSimpleName;
				infoBarItem.m_strResultText = item.m_strResultText;
				infoBarItem.m_fx = item.m_fx;
				infoBarItem.m_fy = item.m_fy;
			} else
			{
				infoBarItem.m_nPoiId = item.m_poiId;
			}
			ChatUtils.getSendLocationJson(this, infoBarItem);
			finish();
			ActivityUtils.closeSpecial();
		}
		break;
		case 8:
		{
			finish();
			ActivityUtils.closeSpecial();
			// Posts the info bar item after finishing, so the receiver opens the details.
			InfoBarItem showInfo = PoiLogic.getInstance().searchResult2Inforbar(item, 0L, "");
			EventBus.getDefault().post(showInfo);
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void landscape() {
		super.landscape();
	}
	@Override
	public void portrait() {
		super.portrait();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key cancels the native search, just as the back button does, before the default
		// handling closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			CommonApplication.zorroHandler.removeCallbacks(jniSearch);
			CTopWnd.StopSearch();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Scans local contacts on a new thread. The first contact whose nickname equals the key,
	 * ignoring case, is shown, and only if the field still holds the same text.
	 */
	private void searchLocalUser(final String key)
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				List<ContactBean> list = ContactOperDb.getInstance().searchContactByKey(key);
				if(list == null || list.size() == 0){
					return;
				}
				for(int i = 0; i < list.size();i++){
					ContactBean bean = list.get(i);
					if(bean.getNickName() == null || !bean.getNickName().toLowerCase().equals(key.toLowerCase())){
						continue;
					}else {
						if (TextUtils.equals(key, searchEdit.getText().toString()))
						{
							Message message = mUpdateHandler.obtainMessage();
							message.what = SHOW_LOCAL_BOOBUZ;
							message.obj = bean;
							mUpdateHandler.sendMessage(message);
						}
						break;
					}
				}
			}
		}).start();
	}
	
	private void searchUser(final String key)
	{
		// Once a user row is shown, no new server lookup is made until a text change hides the
		// row.
		if(boobuzLayout.getVisibility() == View.VISIBLE){
			return;
		}
		searchKey = key;
		new Thread(){
			public void run() {
				try {
					if(!XmppTools.isConnected()){
						return;
					}
				} catch (XMPPException e) {
					return;
				}
				// Searching users runs only while the chat connection is up. A failed connection
				// check ends the thread without a result.
				final List<SearchUserResultBean> users = ContactLogic.getInstance().searchUsers(key);
				mUpdateHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The user list is kept only if the field still holds the key it was
						// searched for.
						if (TextUtils.equals(key, searchEdit.getText().toString()))
						{
							boobuzList = users;
						}
					}
				});
				if(users == null || users.size() == 0){
					return;
				}
				for(int i = 0; i < users.size();i++){
					SearchUserResultBean bean = users.get(i);
					if(bean.getNickName() == null || !bean.getNickName().toLowerCase().equals(key.toLowerCase())){
						continue;
					}else {
						// The match is shown only if no newer searchUser call has replaced
						// searchKey meanwhile.
						if (TextUtils.equals(key, searchKey))
						{
							Message message = mUpdateHandler.obtainMessage();
							message.what = SHOW_BOOBUZ;
							message.obj = bean;
							mUpdateHandler.sendMessage(message);
						}
						break;
					}
				}
			}
		}.start();
	}
}
