/*
 * Shows the full result list for one search keyword in one result category, or the user's
 * favourites matching the keyword, and acts on the item the user taps. onCreate reads the intent.
 * It then runs a task posted to CommonApplication.zorroHandler, which decides from the map
 * centre's package whether a downloaded map is present and calls initData. With a downloaded map,
 * or for favourites, the whole result set arrives at once from CTopWnd or OperSDDb; otherwise each
 * category has its own online request for 20 items from offset begin, and scrolling to the last
 * row asks for the next page. Outcomes reach the views as mHandler messages, which pick the
 * adapter and the list: mListView offline and for favourites, the pull-to-refresh list over
 * mAllLoadList online. A tap opens a child search, a trip, a POI list or the map, or goes to
 * OnClickAddressItem, which acts according to SynoriaApplication.currState.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.SearchResultClickEvent;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.SearchResultItem;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.Debuglog;
import com.common.utils.tools.Jump2TripUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.adapters.FavoriteAdapter;
import com.synoria.map.adapters.SearchResultsAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RouteBean;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.logics.CommonUseAddrLogic;
import com.synoria.map.logics.MapCenterLogic;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.map.logics.PoiFragmentLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.RouteLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.TripLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.NoDataView;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.AddressBean;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidImgInfo;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PackageBean;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.TravelbookBaseDetail;
import com.dorlanor.bean.TripBaseDetail;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Two list views share the screen: mListView for favourites and offline results, and
 * refreshListView for paged online results. INIT_DATA shows one and hides the other. Pull mode
 * stays DISABLED, and both listener methods of the pull-to-refresh interface are empty.
 */
public class MoreSearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
	private ListView mListView;
	private Context mContext;
	private TextView nearbyTitleTv,titleTv,firstToolTipTv, secondToolTipTv;
	/**
	 * Raw list shared by all modes. In offline and favourite mode it holds the whole result set.
	 * Online it holds only the page last received, because initData clears it before each request
	 * and the callbacks fill it.
	 */
	private List mList = new ArrayList();
	/**
	 * Online, this chooses the request in initData: 501 places, 502 address, 504 map packages, 505
	 * recommendations, 506 travel books, 507 trips, 508 tourism, 509 POIs. Offline, 504 chooses
	 * SearchMoreMaps. initView lowers values above 520 by 50, and it runs before any initData
	 * call, so the search also sees the lowered value.
	 */
	private int category;
	private String keyWord;
	/**
	 * True when the keyword is matched against saved favourites instead of the search categories.
	 * This takes priority over isOfflineMap in initData, in INIT_DATA and in the click listener.
	 */
	private boolean bFavorite;
	/**
	 * Created in initView over mList and replaced in INIT_DATA (online) by one over mAllLoadList.
	 * LOAD_DATA appends pages to it, and the scroll callback is attached to it.
	 */
	private SearchResultsAdapter mSearchResultsAdapter;
	private View loadBar,notNetWorkTv,noResultView;
	/**
	 * Adapter for mListView, used only in favourite and offline mode. No scroll callback is set on
	 * it here, so those modes show a single result set.
	 */
	private BaseAdapter mAdapter;;
	private ImageView localImg;
	/**
	 * isLoadingMore is true from a scroll-triggered request until INIT_DATA, LOAD_DATA or
	 * SEARCH_FAIL. isScrollBottom is true once a search reports nothing further. Either flag makes
	 * the scroll callback skip its request, so it never starts a second page while one is
	 * outstanding.
	 */
	private boolean isLoadingMore = false,isScrollBottom = false,isShowLocalButton;
	/**
	 * Message codes for mHandler. INIT_DATA and NO_DATA answer the first page (begin == 0, or
	 * for map packages the first page with a package not yet downloaded), LOAD_DATA and
	 * NO_MORE_DATA a later one.
	 */
	private final int INIT_DATA = 1;
	private final int LOAD_DATA = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * SHOW_LOCAL_BUTTON and SET_NEARBY_TITLE carry results of work done in tasks posted to
	 * zorroHandler, so the views themselves are changed only in handleMessage.
	 */
	private final int SHOW_LOCAL_BUTTON = 4;
	private final int SET_NEARBY_TITLE = 5;
	private final int NO_DATA = 6;
	private final int SEARCH_FAIL = 7;
	private View footerView;
    /**
     * isOfflineMap is set once, in the onCreate task. isLocal is a snapshot of the show-local-name
     * setting, which onResume compares with the current setting to detect a change made elsewhere.
     */
    private boolean isOfflineMap,isLocal;
    SearchResultItem mSearchResultItem;
    /**
     * Region ids of the map centre, read in the onCreate task. They are passed to the 502, 505,
     * 508 and 509 requests.
     */
    private int adminId;
    private int provinceId;
    /**
     * Offset of the next online page. Each onSuccess advances it. The retry view, the local-name
     * button and onResume reset it to 0 before searching again.
     */
    private int begin;
    private NoDataView noDataView;
    private List<SearchResultItem> mLoadList;
    // all items loaded so far in online mode (pages are appended)
    private List<SearchResultItem> mAllLoadList = new ArrayList<SearchResultItem>();
    private int loadnumber = 0;
    private PullToRefreshListView refreshListView;
    private ListView refreshableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for SearchResultClickEvent here; onDestroy unregisters.
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = this;
		setContentView(com.synoria.booking.R.layout.activity_more_search);
		// Must run before initView, which reads category and bFavorite to pick the title.
		getIntentData();
		initView();
		// Everything this task reads comes from CTopWnd, JniMethods and DownloadMapUtils. View
		// changes are sent to mHandler instead of being made here.
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
                isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendEmptyMessage(SHOW_LOCAL_BUTTON);
                adminId = JniMethods.GetAdminIdByMapCenter();
                provinceId = JniMethods.GetProvinceIdByMapCenter();
                int mapCenterPackageId = CTopWnd.GetMapCenterPackageId();
                boolean hasOfflineMap = DownloadMapUtils.isMapDownloaded(mapCenterPackageId);
                if (hasOfflineMap) {
                    isOfflineMap = true;
                } else {
                    isOfflineMap = false;
                }
                // Called last in the task, after isOfflineMap, adminId and provinceId are set. An
                // earlier call would choose the path and region from the default false and 0.
                initData();
			}
		});
	}

	private void initView() {
		titleTv = (TextView)findViewById(R.id.search_tv);
		notNetWorkTv = findViewById(com.synoria.booking.R.id.layout_fail);
		notNetWorkTv.setOnClickListener(this);
    	if (!bFavorite) {
			// Example: category 555 becomes 505, so the title is looked up as the string resource
			// "sMore505".
			if (category > 520) {
				category = category - 50;
			}
			// getIdentifier returns 0 for a missing name, and setText with 0 throws. The empty
			// catch then leaves the title as laid out.
			try {
				titleTv.setText(getResources().getIdentifier("sMore"+category, "string", getPackageName()));
			} catch (Exception e) {
			}		
		}else{
			titleTv.setText(R.string.sFavourite);
		}

		findViewById(R.id.btnBack).setOnClickListener(this);
		localImg = (ImageView) findViewById(R.id.local_img);
        nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);

        
		findViewById(R.id.local_img).setOnClickListener(this);
		loadBar = findViewById(R.id.progress_img);
		mListView = (ListView) findViewById(com.synoria.booking.R.id.listview);
		noResultView = findViewById(R.id.no_result_view);
		firstToolTipTv = (TextView) findViewById(R.id.first_tooltip_tv);
		secondToolTipTv = (TextView) findViewById(R.id.second_tooltip_tv);
		mListView.setOnItemClickListener(searchResultClickListener);
		// Sets the search centre and current admin to the current position, then builds the
		// "around" title from CTopWnd's centre name. The title goes to nearbyTitleTv through
		// SET_NEARBY_TITLE.
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				MPoint mPoint = CTopWnd.GetPosition();
				CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
				CTopWnd.SetCurAdmin(mPoint.x,mPoint.y);
				String nearby = Tools.formateString(R.string.sSearchAroundxxx, new String[]{CTopWnd.GetSearchCenterName()});
				mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE, nearby));
			}
		});
        // First adapter, over mList, kept so the scroll callback and list view are wired before
        // any result. INIT_DATA replaces it in online mode.
        mSearchResultsAdapter = new SearchResultsAdapter(MoreSearchActivity.this, mList, DateUtils.isDayNight());
        refreshListView = (PullToRefreshListView) findViewById(com.synoria.booking.R.id.refresh_list);
        // Hidden until INIT_DATA decides which of the two lists the mode uses.
        mListView.setVisibility(View.GONE);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnRefreshListener(this);
        mSearchResultsAdapter.setScrollBottomCallBack(callback);
        refreshableView = refreshListView.getRefreshableView();
        mSearchResultsAdapter.setListView(refreshableView);
        // Taken here so the first onResume, which runs after onCreate, sees no change and does not
        // start a second search.
        isLocal = SettingUtil.getInstance().getShowLocalNameState();

    }

    private void getIntentData() {
    	Intent intent = getIntent();
    	// Missing extras give category 0, a null keyword and bFavorite false.
    	category = intent.getIntExtra("category", 0);
    	keyWord = intent.getStringExtra("keyWord");
    	bFavorite = intent.getBooleanExtra("bFavorite", false);
	}
    /**
     * Starts one search for the current mode and posts its outcome to mHandler. Online, it asks
     * for 20 items from offset begin and moves begin in the success callback, so calling it again
     * fetches the next page. To start over, callers reset begin (and mAllLoadList) first. Online,
     * a category that matches none of the branches below sends no request and posts no message.
     */
    private void initData() {
        if (isOfflineMap || bFavorite) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Favourites are searched only here, in either mode.
                    if (bFavorite) {
                        mList = OperSDDb.getInstance().searchFavoriteByKey(keyWord);
                    } else {
                        SearchResultItem[] mSearchResultItems;
                        if (504 != category) {
                            mSearchResultItems = CTopWnd.SearchMore(keyWord, category, false, false);
                        } else {
                            mSearchResultItems = CTopWnd.SearchMoreMaps(keyWord);
                        }
                        // Arrays.asList gives a fixed-size view, so mList must not be cleared or
                        // grown in this mode. The online branch, which does both, is reached only
                        // while isOfflineMap and bFavorite are false.
                        mList = Arrays.asList(mSearchResultItems);
                    }
                    mHandler.sendEmptyMessage(INIT_DATA);
                }
            });
        } else {
            // Emptied so that mList holds just the page about to arrive, which the onSuccess code
            // fills and INIT_DATA or LOAD_DATA then read.
            mList.clear();
            if (category == 504) {// map packages not yet downloaded
                String strPackageId = "";
                // Joins the downloaded package ids with commas and drops the trailing comma: ids
                // 12 and 34 give "12,34," and then "12,34". With no downloaded package, the string
                // stays "".
                if (DownloadMapUtils.getDownloadedMaplist() != null && DownloadMapUtils.getDownloadedMaplist().size() > 0) {
                    for (int i = 0; i < DownloadMapUtils.getDownloadedMaplist().size(); i++) {
                        strPackageId = strPackageId + String.valueOf(DownloadMapUtils.getDownloadedMaplist().get(i)) + ",";
                    }
                    strPackageId = strPackageId.substring(0, strPackageId.length() - 1);
                }
                OnlineMapLogic.getInstance().asyncSearchPackagesByKeyword(keyWord, strPackageId, begin, 20, new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean<Map<String, List<PackageBean>>> mBasePoi = (BasePoiSearcBean<Map<String, List<PackageBean>>>) obj;
                        Map<String, List<PackageBean>> map = mBasePoi.getObj();
                        if (map.get("packages") != null && map.get("packages").size() > 0) {
                            for (int i = 0; i < map.get("packages").size(); i++) {
                                // Each returned package is checked again locally. Only packages
                                // not yet downloaded become rows: category 101, marked online,
                                // carrying just the package id.
                                if (!DownloadMapUtils.isMapDownloaded(map.get("packages").get(i).getId())) {
                                    SearchResultItem mSearchResultItem = new SearchResultItem();
                                    mSearchResultItem.setM_eItemCategory(101);
                                    mSearchResultItem.setOnline(true);
                                    mSearchResultItem.setM_nPackageId(map.get("packages").get(i).getId());
                                    mList.add(mSearchResultItem);
                                }
                            }
                            // Tests mAllLoadList rather than begin == 0 because skipping fully
                            // downloaded pages can move begin past 0 while nothing has been shown
                            // yet.
                            if (mList != null && mList.size() > 0) {
                                if (mAllLoadList.isEmpty()) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                // Every package on this page is downloaded already; go on to the next page.
                                begin = begin + map.get("packages").size();
                                initData();
                                // Returning skips the begin update at the end of onSuccess, which
                                // would otherwise add this page's count a second time.
                                return;
                            }
                        } else {
                            if (mAllLoadList.isEmpty()) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        // Moves by the number of packages the server returned, not the number
                        // shown. For example, a page of 20 with 5 already downloaded shows 15
                        // rows, and begin goes from 0 to 20.
                        begin = begin + (map.get("packages") == null ? 0 : map.get("packages").size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        // A failed request leaves begin and mAllLoadList as they were. The retry
                        // view resets both (online) before searching again.
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                    }
                });
            }

            if (category == 509) {// POI
                // Limited to the map centre's admin and province, in the request language from
                // CommonTools.
                OnlineMapLogic.getInstance().asyncSearchByKeyword(keyWord, begin, 20, adminId, provinceId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean<OnlineObjBean<GuidImgInfo>> mBasePoi = (BasePoiSearcBean<OnlineObjBean<GuidImgInfo>>) obj;
                        if (mBasePoi.getObj().getPoilist() != null && mBasePoi.getObj().getPoilist().size() > 0) {
                            mList.addAll(PoiUtils.getSearchByTypeAroundBean(mBasePoi.getObj().getPoilist(), mBasePoi.getObj().getGuidelist(), mContext));
                            if (mList != null && mList.size() > 0) {
                                // Unlike the 504 branch, the first page is recognised by begin ==
                                // 0.
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        // Advances by the converted rows in mList, not by the raw poilist size.
                        // For example, pages of 20 and then 7 rows take begin from 0 to 20 and
                        // then to 27, the second page posting LOAD_DATA.
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);

                    }
                });
            }

            if (category == 502) {// address

                OnlineMapLogic.getInstance().asyncSearchAddressByKeyword(keyWord, adminId, provinceId, begin, 20, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean<Map<String, List<AddressBean>>> mBasePoi = (BasePoiSearcBean<Map<String, List<AddressBean>>>) obj;
                        // Rows come only from the "laddress" entry of the returned map. With that
                        // entry missing or empty, the first page reports NO_DATA and a later page
                        // NO_MORE_DATA.
                        List<AddressBean> mLaddress = mBasePoi.getObj().get("laddress");
                        if (mLaddress != null && mLaddress.size() > 0) {
                            mList.addAll(PoiUtils.getSearchAddressByKeywordBean(mLaddress));
                            if (mList != null && mList.size() > 0) {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                    }
                });
            }


			// Type filter for the 505 request. The 508 request sends TouristType through the same
			// asyncSearchRecommByKeyword call.
			String ChildType = "15001,15002,15003,15004,15244,15251";// recommendation types
            if (category == 506) { // travel book
                OnlineMapLogic.getInstance().asyncSearchTravelBookBykeyword(keyWord, begin, 20, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean<Map<String, ArrayList>> searchBean = (BasePoiSearcBean<Map<String, ArrayList>>) obj;
                        Map<String, ArrayList> objMap = searchBean.getObj();
                        List<SearchResultItem> searchiList = new ArrayList<SearchResultItem>();
                        // Rows come from the "TBlist" entry. A null or empty map counts as no
                        // data.
                        if (objMap != null && objMap.size() > 0) {
                            List<TravelbookBaseDetail> travelbookBaseDetailList = (List<TravelbookBaseDetail>) objMap.get("TBlist");
                            mList.addAll(PoiUtils.getSearchByTypeAroundTravelbookBean(travelbookBaseDetailList));
                            if (mList != null && mList.size() > 0) {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        // Same offset rule as the POI branch: begin grows by the rows converted
                        // from this page.
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                        isLoadingMore = false;
                    }
                });

            }



	    	if (category == 505) { // recommendation

                OnlineMapLogic.getInstance().asyncSearchRecommByKeyword(keyWord, ChildType, begin, 20, adminId, provinceId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean searchBean = (BasePoiSearcBean) obj;
                        // The instanceof test also guards the raw casts that follow. Any other
                        // payload type is treated as an empty page.
                        if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<GuidBaseInfo> guidelist = onlineObjBean.getGuidelist();
                            mList.addAll(PoiUtils.getSearchByTypeAroundRecommendBean(poilist, guidelist, mContext));
                            if (mList != null && mList.size() > 0) {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                        isLoadingMore = false;
                    }
                });
            }

            String TouristType = "15241,15242,15245,15247,15248,15250,15005,15006,15007,15243,15249,15008,15009,15010,15246";// tourism types
            if (category == 508) { // tourism
                // Same call and handling as 505; only the type filter differs.
                OnlineMapLogic.getInstance().asyncSearchRecommByKeyword(keyWord, TouristType, begin, 20, adminId, provinceId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean searchBean = (BasePoiSearcBean) obj;
                        if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<GuidBaseInfo> guidelist = onlineObjBean.getGuidelist();
                            mList.addAll(PoiUtils.getSearchByTypeAroundRecommendBean(poilist, guidelist, mContext));
                            if (mList != null && mList.size() > 0) {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                        isLoadingMore = false;
                    }
                });

            }


	    	if (category == 507) { // trip
                OnlineMapLogic.getInstance().asyncSearchTripByKeyword(keyWord, begin, 20, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        BasePoiSearcBean<Map<String, List<TripBaseDetail>>> mapBasePoiSearcBean = (BasePoiSearcBean<Map<String, List<TripBaseDetail>>>) obj;
                        Map<String, List<TripBaseDetail>> map = mapBasePoiSearcBean.getObj();
                        // Both a missing map and a missing or empty "Triplist" lead to NO_DATA on
                        // the first page and NO_MORE_DATA on later ones.
                        if (map != null && map.size() > 0) {
                            List<TripBaseDetail> tripBaseDetailList = map.get("Triplist");

                            if (tripBaseDetailList != null && tripBaseDetailList.size() > 0) {
                                mList.addAll(PoiUtils.getSearchByTypeAroundTripBean(tripBaseDetailList));
                                if (mList != null && mList.size() > 0) {
                                    if (begin == 0) {
                                        mHandler.sendEmptyMessage(INIT_DATA);
                                    } else {
                                        mHandler.sendEmptyMessage(LOAD_DATA);
                                    }
                                } else {
                                    if (begin == 0) {
                                        mHandler.sendEmptyMessage(NO_DATA);
                                    } else {
                                        mHandler.sendEmptyMessage(NO_MORE_DATA);
                                    }
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                        isLoadingMore = false;
                    }
                });

            }

	    	if (category == 501) { // places

                // The places request takes no admin, province or language, only keyword and
                // paging.
                OnlineMapLogic.getInstance().asyncSearchAdminBykeyword(keyWord, begin, 20, new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object obj, boolean bIsFromCache) {
                        // Cleared again so this page's rows are the only content of mList before
                        // "adminlist" is converted.
                        mList.clear();
                        Debuglog.i("在线搜索", "在线搜索成功" + obj);
                        MPoint mpt = CTopWnd.GetPosition();
                        BasePoiSearcBean<Map<String, List<AdminBean>>> searchBean = (BasePoiSearcBean<Map<String, List<AdminBean>>>) obj;
                        Map<String, List<AdminBean>> listMap = searchBean.getObj();
                        if (listMap != null && listMap.size() > 0) {
                            List<AdminBean> list = listMap.get("adminlist");
                            mList.addAll(PoiUtils.getSearchAdminBean(list));
                            if (mList != null && mList.size() > 0) {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(LOAD_DATA);
                                }
                            } else {
                                if (begin == 0) {
                                    mHandler.sendEmptyMessage(NO_DATA);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            }
                        } else {
                            if (begin == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        }
                        // begin grows by the rows converted from "adminlist", as in the other
                        // branches.
                        begin = begin + (mList == null ? 0 : mList.size());
                    }

                    @Override
                    public void onFailure(Exception e, String result) {
                        loadBar.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEARCH_FAIL);
                    }
                });

            }
        }
    }

	/**
	 * Puts the shared footer row under the paged list and sets its text. The footer is inflated
	 * once and reused, and a null tipString keeps its current text.
	 */
	private void addFooterView(String tipString) {
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.list_footer_view, null);
			// The tag lets findViewWithTag below tell whether the footer is already attached, so
			// it is not added twice.
			footerView.setTag(footerTag);
			footerView.setOnClickListener(null);
			footerView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
		}
		
		// Checked against refreshableView, the inner ListView of the pull-to-refresh list, which
		// is the list paged results use.
		View findViewWithTag = refreshableView.findViewWithTag(footerTag);
		if (findViewWithTag == null) {
			refreshableView.addFooterView(footerView);
		}
		
		TextView moreTv = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
		if (tipString != null) {
			moreTv.setText(tipString);
		}
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

            finish();

			break;
		// Retry after SEARCH_FAIL: hides the failure view and the list and shows the progress bar
		// while the search runs again.
		case com.synoria.booking.R.id.layout_fail:
			notNetWorkTv.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
            // Online, paging restarts from the first page with an empty accumulated list. Offline
            // results are fetched whole, so nothing needs resetting.
            if (!isOfflineMap) {
                begin = 0;
                mAllLoadList.clear();
            }
			initData();
			break;
		case R.id.local_img:
			// begin is reset even offline, where it is not read.
			begin = 0;
			if (!isOfflineMap) {
				mAllLoadList.clear();
				// The online adapter wraps mAllLoadList, so this empties the visible list before
				// new results arrive.
				mSearchResultsAdapter.notifyDataSetChanged();
			}
			if (SettingUtil.getInstance().getShowLocalNameState()) {
				SettingUtil.getInstance().saveShowLocalNameState(false);
				localImg.setImageResource(R.drawable.icon_local_switch_off);
                // The preference is set before initData in the same task, so the new search starts
                // only after CTopWnd has the new value.
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.setPrefValue(4, 0, false);
                        initData();
                    }
                });
			}else{
				SettingUtil.getInstance().saveShowLocalNameState(true);
				localImg.setImageResource(R.drawable.icon_local_switch_on);
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.setPrefValue(4, 1, false);
                        initData();
                    }
                });
			}
            break;
		default:
			break;
		}
		
	}
	
	/**
	 * Finds the tapped result in the list of the current mode and routes it by poi type, then
	 * address flags, then item category. Most routes start another screen or hand the item to
	 * OnClickAddressItem.
	 */
	AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SearchResultItem item;
            if (!isOfflineMap && !bFavorite) {
                // the pull-to-refresh list has a header row
                item = mAllLoadList.get(position - 1);
            } else {
                item = (SearchResultItem) mList.get(position);
            }
			// Poi types 901 and 902 open the trip app with the poi id and type. They skip history
			// and all routes below.
			if (item.getM_poitype() == 901||item.getM_poitype() == 902) {
				Jump2TripUtils.jump2TripAppTripTravelBook(MoreSearchActivity.this, item.m_poiId, item.getM_poitype());
			} else {
				// An online address result flagged HNFlag 1 with segment ids opens
				// SearchChildActivity in online-child mode and is not saved to history.
				if (!isOfflineMap && category == 502 && item.getSegIds() != null && item.getHNFlag() == 1) {
					Intent intent2Child = new Intent(MoreSearchActivity.this, SearchChildActivity.class);
					intent2Child.setAction("search_online_child");
					intent2Child.putExtra("SearchResultItem", item);
					startActivity(intent2Child);
				} else {
					// Categories 102, 103 and 104 are left out of search history; all others,
					// including 101 map packages, are saved.
					if (item.m_eItemCategory != 102 && item.m_eItemCategory != 103 && item.m_eItemCategory != 104) {
						SearchLogic.getInstance().saveHistoryItem(item);
					}
					// Category 101 (online map packages) and any category not listed reach the
					// default case, so after the history save nothing else happens.
					switch (item.m_eItemCategory) {
					case 4:
						PoiFragmentLogic.getInstance().JumpToPoiListPage(MoreSearchActivity.this, item.m_OrigPoitype, 0, 0);
						break;
					case 3:
					case 11:
						OnClickAddressItem(item, mList);
						break;
					case 10:
						PoiFragmentLogic.getInstance().ClickBrandJump(MoreSearchActivity.this, item.m_OrigPoitype, item.m_OrigPoitype, item.m_brandtype, item.m_strResultText);
						break;
					case 1:
						// Results with a house number open SearchChildActivity with their index:
						// showTag 1 for a pure-digit house block, otherwise 2.
						if (item.m_bContainHouseNumber) {
							if (item.m_bPureDigitHouseBlock) {
								Intent intent = new Intent(MoreSearchActivity.this, SearchChildActivity.class);
								intent.putExtra("showTag", 1);
								intent.putExtra("bMainSearch", false);
								intent.putExtra("position", item.m_nNormalResultIndex);
								intent.putExtra("SearchResultItem", item);
								startActivity(intent);
							} else {
								Intent intent = new Intent(MoreSearchActivity.this, SearchChildActivity.class);
								intent.putExtra("showTag", 2);
								intent.putExtra("bMainSearch", false);
								intent.putExtra("position", item.m_nNormalResultIndex);
								intent.putExtra("SearchResultItem", item);
								startActivity(intent);
							}
						} else {
                            // Online, the full accumulated list goes with the item, so the map can
                            // show every result loaded so far.
                            if (isOfflineMap || bFavorite) {
                                OnClickAddressItem(item, mList);
                            } else {

                                OnClickAddressItem(item, mAllLoadList);
                            }
                        }
						break;
					// Before jumpToMap, category 104 becomes poi type 901 and keeps its trip id.
					// Category 103 becomes 902 and is passed as travel.
					case 104:
						item.m_OrigPoitype = 901;
						jumpToMap(item, false);
						break;
					case 103:
						item.m_OrigPoitype = 902;
						jumpToMap(item, true);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Acts on a chosen item according to SynoriaApplication.currState: show it on the map, add it
	 * to a route, a trip, a common address or an owned place, send it as a chat position, or move
	 * the map centre. The mList parameter hides the field of the same name.
	 */
	private void OnClickAddressItem(SearchResultItem pSearchResultItem, List<SearchResultItem> mList) {
		switch (SynoriaApplication.currState) {
		case 0:
			// Case 0 shows the result on the map. An existing map activity stack is cleared first,
			// then MapActivity opens with action "search_result".
			if (ActivityUtils.isExist2Map()) {
				ActivityUtils.clearMap2Map();
			}

			Intent intent2 = new Intent(this, MapActivity.class);
			intent2.setAction("search_result");
			List<InfoBarItem> inforbarlist;
			InfoBarItem curentItem;
			// A POI result (category 1) with a non-zero poi id sends the whole list as info-bar
			// items and marks the tapped one as current. Any other result sends a list holding
			// only itself.
			if (pSearchResultItem.m_eItemCategory == 1 && pSearchResultItem.m_poiId != 0) {
				inforbarlist = PoiLogic.getInstance().searchResult2InforbarList(mList, 0L, "");
				PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
				curentItem = PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
			} else {
				inforbarlist = new ArrayList<>();
				curentItem = PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
				inforbarlist.add(curentItem);
			}
			intent2.putExtra("InfoBarItem", curentItem);
			intent2.putExtra("InfoBarList", (Serializable) inforbarlist);
			intent2.putExtra("poitypeName", keyWord);
			intent2.putExtra("mode", 1);
			intent2.putExtra("poiHighLight", 1);
			startActivity(intent2);
			break;
		case 1:
			RouteBean routeBean = new RouteBean();
			routeBean.setX(pSearchResultItem.m_fx);
			routeBean.setY(pSearchResultItem.m_fy);
			routeBean.setName(pSearchResultItem.m_strResultText);
			routeBean.setPoiId(pSearchResultItem.m_poiId);
			RouteLogic.getInstance().add(routeBean);
			// Cases 1 and 2 finish this screen after adding the point; the route or trip screen
			// behind it takes over.
			this.finish();
			break;
		case 2:
			// When the check fails, a toast is shown and the method returns, leaving the screen
			// open and nothing added. Cases 3 and 4 behave the same way.
			if (!Constant.isAllowAddToTrip(pSearchResultItem.m_poiId, pSearchResultItem.m_OrigPoitype)) {

				Tools.showToast(R.string.sCanNotAddTrip);
				return;
			}
			TripDetailBean tripDetailBean = new TripDetailBean();
			tripDetailBean.setPointx(pSearchResultItem.m_fx);
			tripDetailBean.setPointy(pSearchResultItem.m_fy);
			tripDetailBean.setM_PoiId(pSearchResultItem.m_poiId);
			tripDetailBean.setM_OrigPoitype(pSearchResultItem.m_OrigPoitype);
			tripDetailBean.setM_poiRecommendedType(pSearchResultItem.m_poiRecommendedType);
			tripDetailBean.setM_poiSponsorType(pSearchResultItem.m_poiSponsorType);
			tripDetailBean.setName(pSearchResultItem.m_strResultText);
			tripDetailBean.setSimpleName(pSearchResultItem.m_strSimpleName);
			tripDetailBean.setM_nPackageId(pSearchResultItem.m_nPackageId);
			tripDetailBean.setM_sZipFullPath(pSearchResultItem.m_sZipFullPath);

			TripLogic.getInstance().addTravel(tripDetailBean);
			this.finish();
			break;
		case 3:
			if (!Constant.isAllowSetCommAddr(pSearchResultItem.m_poiId, pSearchResultItem.m_OrigPoitype)) {

				Tools.showToast(R.string.sCanNotSetCommAddr);
				return;
			}
			// Only this case resets currState to 0, before the common address is stored with the
			// current time.
			SynoriaApplication.currState = 0;
			CommUseAddrBean commUseAddrBean = new CommUseAddrBean();
			commUseAddrBean.setPointx(pSearchResultItem.m_fx);
			commUseAddrBean.setPointy(pSearchResultItem.m_fy);
			commUseAddrBean.setRecordTime(DateUtils.getCurrTime());
			commUseAddrBean.setsPlaceName(pSearchResultItem.m_strResultText);
			commUseAddrBean.setM_PoiId(pSearchResultItem.m_poiId);
			commUseAddrBean.setM_OrigPoitype(pSearchResultItem.m_OrigPoitype);
			commUseAddrBean.setM_poiRecommendedType(pSearchResultItem.m_poiRecommendedType);
			commUseAddrBean.setM_poiSponsorType(pSearchResultItem.m_poiSponsorType);
			commUseAddrBean.setSimpleName(pSearchResultItem.m_strSimpleName);
			commUseAddrBean.setM_nPackageId(pSearchResultItem.m_nPackageId);
			commUseAddrBean.setM_nSmallPicId(pSearchResultItem.m_lSmallPicId);
			commUseAddrBean.setM_sZipFullPath(pSearchResultItem.m_sZipFullPath);
			CommonUseAddrLogic.getInstance().add(commUseAddrBean);
			closeSpecial();
			break;
		case 4:
			if (!Constant.isAllowOwnByUser(pSearchResultItem.m_poiId, pSearchResultItem.m_OrigPoitype)) {

				Tools.showToast(R.string.sCanNotOwnByUser);
				return;
			}
			InfoBarItem item = PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
			OwnPlaceLogic.getInstance().notifyChange(item);
			closeSpecial();
			break;
		case 5:
			SelectPosBean selectPosBean = new SelectPosBean();
			selectPosBean.setX(pSearchResultItem.m_fx);
			selectPosBean.setY(pSearchResultItem.m_fy);
			selectPosBean.setName(pSearchResultItem.m_strResultText);
			selectPosBean.setPoiId(pSearchResultItem.m_poiId);
			selectPosBean.setPoiType(pSearchResultItem.m_OrigPoitype);
			// The position is posted on EventBus before this screen and the special screens close.
			EventBus.getDefault().post(selectPosBean);
			finish();
			ActivityUtils.closeSpecial();
			break;
		case 6:
			// Case 6 moves the map centre: it sends the change event, notifies MapCenterLogic,
			// closes the special screens and then sets CTopWnd's position to the result.
			Tools.sendChangeMapCenterEvent(pSearchResultItem.m_fx, pSearchResultItem.m_fy, true);
			MapCenterLogic.getInstance().notifyChange(SearchLogic.getInstance().conve2Mpoint(pSearchResultItem));
			closeSpecial();
			CTopWnd.SetPosition(pSearchResultItem.m_fx,pSearchResultItem.m_fy);
			break;
		case 8:
			finish();
			ActivityUtils.closeSpecial();
			InfoBarItem friendChatPos = PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
			EventBus.getDefault().post(friendChatPos);
			break;
		// Any other currState, 7 included, does nothing.
		default:
			break;
		}

	}
	/**
	 * Called by the online adapter when the last row is reached. It asks for the next page only if
	 * no request is pending and no search has reported the end. The loading footer is shown first.
	 */
	ScrollToLastCallback callback = new ScrollToLastCallback() {

		@Override
		public void onScrollToLast(Integer pos) {
			if (!isLoadingMore && !isScrollBottom){
				isLoadingMore = true;
				addFooterView(getString(R.string.loading));

					initData();
			}

		}
	};
	
	
	/**
	 * Created with the no-argument constructor during construction on the main thread, so
	 * handleMessage runs on the main looper. This is why results from posted tasks and callbacks
	 * change views only here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				isLoadingMore = false;
				isScrollBottom = false;
				loadBar.setVisibility(View.GONE);
				// Shown for every mode, then hidden again below in online mode, which uses
				// refreshListView.
				mListView.setVisibility(View.VISIBLE);

				if (bFavorite) {
					refreshListView.setVisibility(View.GONE);

					mAdapter = new FavoriteAdapter(MoreSearchActivity.this, mList);
					((FavoriteAdapter) mAdapter).setHighKey(keyWord);
					mListView.setAdapter(mAdapter);
				} else if (!isOfflineMap) {
                    // Appends the first page to the accumulated list, and a fresh adapter is built
                    // over it. Clicks index mAllLoadList with position - 1, so the list and the
                    // adapter must stay the same object.
                    mAllLoadList.addAll(mList);
                    mSearchResultsAdapter = new SearchResultsAdapter(MoreSearchActivity.this, mAllLoadList, DateUtils.isDayNight());
                    mListView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    refreshListView.setOnRefreshListener(MoreSearchActivity.this);
                    mSearchResultsAdapter.setScrollBottomCallBack(callback);
                    refreshableView = refreshListView.getRefreshableView();
                    mSearchResultsAdapter.setListView(refreshableView);
                    refreshListView.setAdapter(mSearchResultsAdapter);
                    refreshListView.setOnItemClickListener(searchResultClickListener);
                    // fewer than one page returned: nothing more to load
                    if (mList.size() < 20) {
                        addFooterView(getString(R.string.sNoMoreData));
                    }

                }else{
					// Offline results come whole, so the plain list gets an adapter over mList and
					// no paging.
					refreshListView.setVisibility(View.GONE);
					mAdapter = new SearchResultsAdapter(MoreSearchActivity.this,
							mList, DateUtils.isDayNight());
					mListView.setAdapter(mAdapter);
				}
				break;
			case SET_NEARBY_TITLE:
				nearbyTitleTv.setText((String)msg.obj);
				break;
			case LOAD_DATA:
				isLoadingMore = false;
				// Unlike INIT_DATA, nothing is added to mAllLoadList here. Clicks on this page
				// line up only if addData adds to the list the adapter was built over, which is
				// mAllLoadList.
				mSearchResultsAdapter.addData(mList);
				break;
			case SHOW_LOCAL_BUTTON:
				localImg.setVisibility(isShowLocalButton?View.VISIBLE: View.GONE);
				break;
			case NO_MORE_DATA:
				loadBar.setVisibility(View.GONE);
				// Ends paging until the next INIT_DATA sets isScrollBottom back to false; until
				// then the scroll callback makes no further requests.
				isScrollBottom = true;
				addFooterView(getString(R.string.sNoMoreData));
				break;
			case NO_DATA:
				// Also ends paging, so the scroll callback makes no request until INIT_DATA resets
				// the flag.
				isScrollBottom = true;
				loadBar.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);

				firstToolTipTv.setText(R.string.sNoInformation);
				noResultView.setVisibility(View.VISIBLE);
				break;
			case SEARCH_FAIL:
				isLoadingMore = false;
				loadBar.setVisibility(View.GONE);
                refreshListView.setVisibility(View.GONE);
				// The failure view is the retry control handled in onClick.
				notNetWorkTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Tag marking the footer row, used by addFooterView to find it on the list.
	 */
	private String footerTag = "footerview";
	
    /**
     * Shows one trip or travel-book result on the map as a single-item info-bar list. Only when
     * bTravel is false is the result's trip id copied to the info-bar item before SearchLogic
     * opens the full POI info.
     */
    public void jumpToMap(SearchResultItem pSearchResultItem, boolean bTravel) {
		List<InfoBarItem> inforbarlist = new LinkedList<InfoBarItem>();
		InfoBarItem item = PoiLogic.getInstance().searchResult2Inforbar(pSearchResultItem, 0L, "");
		if (!bTravel) {
			item.m_lTripId = pSearchResultItem.m_lTripId;
		}
		inforbarlist.add(item);
		SearchLogic.getInstance().clickItemShowFullPoiInfo(this, inforbarlist, item, 1, 0);
	}
    /**
     * Both pull callbacks are empty, as refreshListView's mode is set to DISABLED in initView and
     * in INIT_DATA.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * A SearchResultClickEvent whose finish flag is true closes this screen; a null event or a
     * false flag is ignored.
     */
    @Subscribe
    public void onEventMainThread(SearchResultClickEvent bean) {
        if (bean != null && bean.isFinish()) {
            finish();
        }
    }
    /**
     * Pairs with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // The button icon is refreshed on every resume, since the setting can change on another
        // screen.
        super.onResume();
        if (SettingUtil.getInstance().getShowLocalNameState()) {
            localImg.setImageResource(R.drawable.icon_local_switch_on);

        }else{
            localImg.setImageResource(R.drawable.icon_local_switch_off);
        }
        // A change since the snapshot in isLocal runs a fresh search from the first page, online
        // clearing the accumulated list first. The snapshot is then updated so the next resume
        // does not repeat the search.
        if (isLocal != SettingUtil.getInstance().getShowLocalNameState()) {
            if (!isOfflineMap) {
                begin = 0;
                mAllLoadList.clear();
                mSearchResultsAdapter.notifyDataSetChanged();
            }
            initData();
            isLocal = SettingUtil.getInstance().getShowLocalNameState();
        }


    }
}
