/*
 * Shows the search results for one category of places as a list, taking the keyword, category,
 * online flag and filter bean from the fragment arguments. Offline searches run
 * CTopWnd.SearchRecommendPOIsByCategory on CommonApplication.zorroHandler, and online searches for
 * categories 3, 5 and 8 ask OnlineMapLogic for pages of 20, loading the next page when the adapter
 * reports a scroll to the last row. Search outcomes are posted as messages to mHandler, whose
 * switch toggles the loading, empty, failure and list views and calls fragmentSearchFinish on the
 * host, which must be a RecomendSearchActivity. For offline hotels, GET_PRICE goes on to request
 * prices through HotelLogic and drops rows by vacancy and price range. filter() then re-applies
 * star and price filters to the stored results, or asks the list to refresh.
 */
package com.synoria.map.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.hotelbean.HotelSummary;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.RecomendSearchActivity;
import com.synoria.map.adapters.CouponAdapter;
import com.synoria.map.adapters.HotelAdapter;
import com.synoria.map.adapters.RestaurantAdapter;
import com.synoria.map.adapters.TicketAdapter;
import com.synoria.map.adapters.TripTravelBookListAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.HotelLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.TripBaseDetail;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RecommendSearchFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The search text. initData and the online searches overwrite it, and clearData sets it to "".
     * Every search entry point does nothing when it is empty.
     */
    private String keyWord;
    /**
     * Map position from CTopWnd.GetPosition, passed to the adapters as the list center and to the
     * sort. filter() replaces it with the point of the filter bean.
     */
    private MPoint mPoint;
    /**
     * Stays null for a category that initAdapter has no case for. Otherwise it is the adapter type
     * chosen by category.
     */
    private BaseAdapter mAdapter;
    /**
     * Category code from the arguments. It chooses the adapter in initAdapter and the search path
     * in searchFirstPage: 3 hotel, 4 restaurant, 5 ticket, 6 coupon, and 1, 2 and 8 trip lists.
     */
    public int category;
    private PullToRefreshListView refreshListView;
    private ListView searchListView;
    private View loadingView;
    private View noResultView;
    private Activity mActivity;
    private TextView noResultText;
    private boolean bClickMap = false;
    /**
     * Nonzero means the online searches are used for categories 3, 5 and 8. Zero, the default when
     * the argument is absent, means the local search.
     */
    public int isOnline;
    /**
     * Offline, it holds the whole result list. Online, it is reassigned to hold only the page that
     * just arrived, which the handler then appends to mAllList.
     */
    private List<RecommendPOIBean> searchList = new ArrayList<>();
    /**
     * Accumulates every online page received since the last clearData. It is handed to the adapter
     * through addDatas.
     */
    private List<RecommendPOIBean> mAllList = new ArrayList<>();
    /**
     * Read by jniSearch when it runs rather than when it is posted, so a queued search always uses
     * the latest values written by initData.
     */
    private int searchCategory;
    private String searchKeyWord;
    /**
     * Runs on zorroHandler and calls the native search. It posts the list replacement to mHandler
     * before sending GET_PRICE or NO_DATA. Both go to the same queue in order, so the handler sees
     * the new list.
     */
    private Runnable jniSearch = new Runnable() {
        @Override
        public void run() {
            RecommendPOIBean[] recommendPOIBeen = CTopWnd.SearchRecommendPOIsByCategory(searchCategory, searchKeyWord);
            final List<RecommendPOIBean> results = new ArrayList<>();
            if (recommendPOIBeen != null && recommendPOIBeen.length != 0) {
                // Arrays.asList gives a fixed-size view of the array. recommendList can be
                // reordered in place but not grown or shrunk.
                recommendList = Arrays.asList(recommendPOIBeen);
                // Every branch, including the default, copies the whole result, so results equals
                // recommendList whatever the category is.
                switch (category) {
                    case 3:
                        results.addAll(recommendList);
                        break;
                    case 4:
                        results.addAll(recommendList);
                        break;
                    case 5:
                        results.addAll(recommendList);
                        break;
                    case 6:
                        results.addAll(recommendList);
                        break;
                    default:
                        results.addAll(recommendList);
                        break;
                }
                publishResults(results);
                // The keyword rides along as msg.obj. An empty native result instead publishes an
                // empty list, which clears the shown rows, and sends NO_DATA.
                mHandler.sendMessage(mHandler.obtainMessage(GET_PRICE, searchKeyWord));
            } else {
                publishResults(results);
                mHandler.sendMessage(mHandler.obtainMessage(NO_DATA, searchKeyWord));
            }
        }
    };
    /**
     * Message codes handled by mHandler. Codes 1 to 4 serve the offline and first-page paths, and
     * 5 to 7 serve online paging.
     */
    public static final int GET_PRICE = 1;
    public static final int FLUSH_LIST = 2;
    public static final int LOAD_FAILED = 3;
    public static final int NO_DATA = 4;
    public static final int INIT_ONLINE_SEARCH_LIST = 5;
    public static final int INIT_MORE_ONLINE_SEARCH_LIST = 6;
    public static final int NO_MORW_ONLINE_DATA = 7;
    /**
     * True while a hotel price request is running. getPriceByList sets it, and FLUSH_LIST and
     * LOAD_FAILED clear it, so a pull-to-refresh cannot start a second request.
     */
    private boolean isLoading = false;
    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * builds the fragment. It is the thread where every view change in the switch below takes
     * place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // The offline search and initOnlineData send this code once results exist. It
                // shows the list, sorts recommendList into searchList with sort type 0, then
                // starts hotel pricing, which does anything only for category 3.
                case GET_PRICE:
                    ((RecomendSearchActivity) mActivity).fragmentSearchFinish();
                    noResultView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    sort(0);
                    msg.obj.toString();
                    mAdapter.notifyDataSetChanged();
                    getPriceByList();
                    break;
                // Sent when pricing has updated or pruned the rows. It ends the pull-to-refresh
                // animation and redraws.
                case FLUSH_LIST:
                    isLoading = false;
                    refreshListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    break;
                // Sent by every online failure and by a failed price request. It swaps the list
                // for loadFailView, whose click starts a retry.
                case LOAD_FAILED:
                    isLoading = false;
                    refreshListView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.VISIBLE);
                    break;
                case NO_DATA:
                    ((RecomendSearchActivity) mActivity).fragmentSearchFinish();
                    refreshListView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                    break;
                // First online page. It appends the page to mAllList and hands the whole list to
                // the adapter type of the category.
                case INIT_ONLINE_SEARCH_LIST:
                    isLoadingMore = false;
                    ((RecomendSearchActivity) mActivity).fragmentSearchFinish();
                    noResultView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    isLoading = false;
                    mAllList.addAll(searchList);
                    // Among the searches this class starts, only category 5 reaches the else
                    // branch, and its adapter is a TicketAdapter.
                    if (category == 3) {
                        ((HotelAdapter) mAdapter).addDatas(mAllList, false, filterConditionBean, mPoint);
                    } else if (category == 8) {
                        ((TripTravelBookListAdapter) mAdapter).addDatas(mAllList, filterConditionBean, mPoint);
                    } else {
                        ((TicketAdapter) mAdapter).addDatas(mAllList, false, filterConditionBean, mPoint);
                    }
                    refreshListView.setSelection(0);
                    // A first page of fewer than 20 means the server has nothing more to give. For
                    // example, 12 results show the no-more footer right away.
                    if (mAllList.size() < 20) {
                        addFooterView(mActivity.getString(R.string.sNoMoreData));
                    }
                    break;
                // A later page. isLoadingMore is cleared so the next scroll to the last row can
                // ask again.
                case INIT_MORE_ONLINE_SEARCH_LIST:
                    isLoadingMore = false;
                    loadingView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    ((RecomendSearchActivity) mActivity).fragmentSearchFinish();
                    mAllList.addAll(searchList);
                    if (category == 3) {
                        ((HotelAdapter) mAdapter).addDatas(mAllList, false, filterConditionBean, mPoint);
                    } else if (category == 8) {
                        ((TripTravelBookListAdapter) mAdapter).addDatas(mAllList, filterConditionBean, mPoint);
                    } else {
                        ((TicketAdapter) mAdapter).addDatas(mAllList, false, filterConditionBean, mPoint);
                    }
                    // A short page, for example 7 of 20, sets isScrollBottom, which blocks any
                    // more requests from the scroll callback and shows the no-more footer.
                    if (searchList.size() < 20) {
                        isScrollBottom = true;
                        addFooterView(mActivity.getString(R.string.sNoMoreData));
                        refreshListView.onRefreshComplete();
                    }
                    break;
                // A later page came back empty, so paging stops in the same way as for a short
                // page.
                case NO_MORW_ONLINE_DATA:
                    isScrollBottom = true;
                    loadingView.setVisibility(View.GONE);
                    ((RecomendSearchActivity) mActivity).fragmentSearchFinish();
                    addFooterView(mActivity.getString(R.string.sNoMoreData));
                    refreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard once a finger moves more than 2 dp vertically from where it went
     * down. Returning false leaves scrolling and clicks to the list.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    float disY = moveY - downY;
                    if (Math.abs(disY) > Tools.dp2Px(mActivity, 2)) {
                        Tools.hideKeyBoard(mActivity);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Y position of the last ACTION_DOWN, compared against each ACTION_MOVE.
     */
    private float downY;
    /**
     * Error layout that LOAD_FAILED shows. Clicking it retries the first page.
     */
    private View loadFailView;
    public View halfTransparentView;
    /**
     * Map-center region ids, filled on zorroHandler in onCreateView. They are sent with the
     * attraction and hotel online searches.
     */
    public int provinceId;
    public int adminId;
    /**
     * Filter settings. This starts as the filterBean argument and is replaced by each filter()
     * call, and pricing and filtering read it.
     */
    private FilterConditionBean filterConditionBean;
    private LatLngPoint latLngPoint;
    private long checkInDate;
    private long checkOutDate;
    private String roomGroup;
    private int days;
    private int maxPrice;
    private int minPrice;
    /**
     * True when rows without vacancy should be dropped, which is the inverse of isShowNoVancy.
     */
    private boolean bFilterNoVancy;
    private int preSortPosition;
    private boolean isShowLocalButton;
    /**
     * The most recent native search result. sort() and the star and price filter use it as the
     * source, so those work only on offline results.
     */
    private List<RecommendPOIBean> recommendList;
    /**
     * Footer inflated once and reused for both the loading and the no-more text. addFooterView
     * finds it by footerTag.
     */
    private View footerView;
    private View proBar;
    /**
     * Set once the last online page is known. It stays set until the fragment is recreated,
     * because clearData does not reset it.
     */
    private boolean isScrollBottom = false;
    /**
     * Guards against overlapping page requests. The scroll callback sets it, and the
     * INIT_ONLINE_SEARCH_LIST and INIT_MORE_ONLINE_SEARCH_LIST messages clear it.
     */
    private boolean isLoadingMore = false;
    private String footerTag = "footerview";
    /**
     * Offset of the next online page. Each successful response advances it by the size of the
     * page, so after pages of 20 and 20 the next request starts at 40.
     */
    private int begin = 0;
    private String recommendTypes;
    private int requestLanguage;
    /**
     * Given to HotelAdapter, and to TicketAdapter when online, which call it when the last row is
     * reached. It shows a loading footer and asks for the next page of the same online search.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            // Both flags must be clear. A request still in flight, or a last page already seen,
            // turns the scroll into a no-op.
            if (!isLoadingMore && !isScrollBottom) {
                isLoadingMore = true;
                addFooterView(mActivity.getString(R.string.loading));
                if (isOnline!=0&&category==8){
                    initViatorTripOnlineData(keyWord, category, false);
                }else if (isOnline!=0&&category==5)
                    initAttractionOnlineData(keyWord, category, false);
                else if (isOnline!=0&&category==3)
                    initHotelOnlineData(keyWord, category, false);
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for view inflation, string lookups, keyboard hiding and the casts to
        // RecomendSearchActivity.
        mActivity = activity;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The order matters. Arguments are read before initView because the pull mode depends on
     * category and isOnline, mPoint is read before initAdapter because the adapters take its x and
     * y, and initAdapter needs the list view from initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_rec_search, container, false);
        mPoint = CTopWnd.GetPosition();
        getArgumentData();
        initView(view);
        // adminId and provinceId are sent as parameters by the online attraction and hotel
        // searches. They are assigned asynchronously on zorroHandler, and the searches start on
        // mHandler once they are set.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                adminId = JniMethods.GetAdminIdByMapCenter();
                provinceId = JniMethods.GetProvinceIdByMapCenter();
                // The search is posted back to mHandler. While onCreateView holds that thread it
                // cannot run there, so initAdapter has already set mAdapter when the search
                // starts, provided the view is created on mHandler's looper thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchFirstPage();
                    }
                });
            }
        });
        initAdapter();
        return view;
    }

    public void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.mList);
        // Pull-to-refresh, which re-runs hotel pricing, is turned on only for the offline hotel
        // list. Every other list is a plain list.
        if (isOnline == 0 && category == 3) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshListView.setOnRefreshListener(this);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        searchListView = refreshListView.getRefreshableView();
        searchListView.setOnTouchListener(listTouchListener);
        searchListView.setVisibility(View.VISIBLE);
        loadingView = view.findViewById(com.synoria.booking.R.id.loading);
        noResultView = view.findViewById(R.id.no_result_view);
        noResultText = (TextView) view.findViewById(R.id.first_tooltip_tv);
        // Inflated without a parent, so it is attached only when addFooterView first adds it to
        // the ListView.
        footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        // A null listener still makes the footer clickable, so a tap on it is consumed by the
        // footer itself.
        footerView.setOnClickListener(null);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        // Retry path: the loading view is shown and the first page is requested again through the
        // same dispatch as at startup.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                searchFirstPage();
            }
        });
    }

    /**
     * Without arguments the fields keep their defaults: a null keyword, category 0 and offline
     * mode.
     */
    private void getArgumentData() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            keyWord = mBundle.getString("keyWord");
            category = mBundle.getInt("category");
            isOnline = mBundle.getInt("isOnline");
            filterConditionBean = (FilterConditionBean) mBundle.getSerializable("filterBean");
        }
    }

    private void initAdapter() {
        // This local bean, carrying the current position, is used only by the TicketAdapter case.
        // The other adapters get a fresh empty FilterConditionBean.
        FilterConditionBean filterConditionBean = new FilterConditionBean();
        filterConditionBean.setmPoint(CTopWnd.GetPosition());
        // Each adapter is built around searchList and centered on mPoint. Only the hotel and
        // online ticket adapters get the list view and scroll callback that paging needs.
        switch (category) {
            case 1:
                mAdapter = new TripTravelBookListAdapter(mActivity, searchList, new FilterConditionBean(), "");
                ((TripTravelBookListAdapter) mAdapter).setTrip(false);
                ((TripTravelBookListAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                break;
            case 2:
                mAdapter = new TripTravelBookListAdapter(mActivity, searchList, new FilterConditionBean(), "");
                ((TripTravelBookListAdapter) mAdapter).setTrip(true);
                ((TripTravelBookListAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                break;
            case 3:
                mAdapter = new HotelAdapter(mActivity, searchList, new FilterConditionBean(), POITYPE.TOURIST_HOTEL, getString(R.string.sHotel));
                ((HotelAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                ((HotelAdapter) mAdapter).setListView(searchListView);
                ((HotelAdapter) mAdapter).setCallback(callback);
                break;

            case 4:
                mAdapter = new RestaurantAdapter(mActivity, searchList, new FilterConditionBean(), POITYPE.TOURIST_RESTAURANT, getString(R.string.sRestaurant));
                ((RestaurantAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                break;
            case 5:
                mAdapter = new TicketAdapter(mActivity, searchList, filterConditionBean, POITYPE.TOURIST_NIGHT, getString(R.string.sNightEvent));
                ((TicketAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                if (isOnline!=0){
                    ((TicketAdapter) mAdapter).setListView(searchListView);
                    ((TicketAdapter) mAdapter).setCallback(callback);
                }
                break;
            case 6:
                mAdapter = new CouponAdapter(mActivity, searchList, POITYPE.TOURIST_SHOPPING, getString(R.string.sOutletStores));
                ((CouponAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                break;
            case 8:
                mAdapter = new TripTravelBookListAdapter(mActivity, searchList, new FilterConditionBean(), getString(R.string.sTrip));
                ((TripTravelBookListAdapter) mAdapter).setCenter(mPoint.x, mPoint.y);
                break;
        }
        // With no matching case, for example category 7, no adapter is attached.
        if (mAdapter != null)
            refreshListView.setAdapter(mAdapter);

    }


    /**
     * Offline search. keyWord must not be null, and an empty keyword leaves everything as it is.
     */
    public void initData(String keyWord, int category, boolean isFilterData) {
        if (keyWord.length() != 0) {
            this.keyWord = keyWord;
            searchKeyWord = keyWord;
            searchCategory = category;
            // Stops a native search that may still be running before the new one is queued.
            CTopWnd.StopSearch();
            loadingView.setVisibility(View.VISIBLE);
            // Drops a queued run that has not started, so a burst of keywords results in one
            // search for the last one.
            CommonApplication.zorroHandler.removeCallbacks(jniSearch);
            CommonApplication.zorroHandler.post(jniSearch);
        }
    }

    /**
     * Appends trip results to searchList without clearing mAllList or advancing begin, and reports
     * through GET_PRICE like the offline path.
     */
    public void initOnlineData(String keyWord, int category, boolean isFilterData) {
        if (keyWord.length() != 0) {
            this.keyWord = keyWord;
            searchKeyWord = keyWord;
            searchCategory = category;
            searchList.clear();
            OnlineMapLogic.getInstance().asyncSearchTripByKeyword(keyWord, begin, 20, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    // The callback casts the response unchecked. A response of another shape
                    // throws ClassCastException here.
                    BasePoiSearcBean<Map<String, List<TripBaseDetail>>> mapBasePoiSearcBean = (BasePoiSearcBean<Map<String, List<TripBaseDetail>>>) response;
                    Map<String, List<TripBaseDetail>> stringListMap = mapBasePoiSearcBean.getObj();
                    // Trips are read from the "Triplist" entry. A map that has entries but no
                    // non-empty "Triplist" list sends no message, so the view stays as it was.
                    if (stringListMap != null && stringListMap.size() > 0) {
                        List<TripBaseDetail> mTripBaseDetailList = stringListMap.get("Triplist");
                        if (mTripBaseDetailList != null && mTripBaseDetailList.size() > 0) {
                            searchList.addAll(PoiUtils.getSearchTripByKeywordBean(mTripBaseDetailList));
                            mAdapter.notifyDataSetChanged();
                            mHandler.sendMessage(mHandler.obtainMessage(GET_PRICE, searchKeyWord));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(NO_DATA, searchKeyWord));
                    }

                }

                @Override
                public void onFailure(Exception error, String msg) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            });
        }
    }

    /**
     * Online attraction search. It fetches 20 results from offset begin, filtered by the fixed
     * recommendTypes list and by the region ids found in onCreateView.
     */
    public void initAttractionOnlineData(String keyWord, int category, boolean isFilterData) {
        if (keyWord.length() != 0) {
            this.keyWord = keyWord;
            searchKeyWord = keyWord;
            searchCategory = category;
            recommendTypes = "15241,15242,15245,15247,15248,15250";
            // Cleared before the request so that a response with no usable body leaves begin
            // unchanged, since it adds the size of an empty list.
            searchList.clear();
            OnlineMapLogic.getInstance().asyncSearchRecommByKeyword(keyWord, recommendTypes, begin, 20, adminId, provinceId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if (searchBean.getObj() != null) {
                        // A body of any type other than OnlineObjBean is ignored: no message is
                        // sent and the view stays in its current state.
                        if (searchBean.getObj() instanceof OnlineObjBean) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<Object> guidelist = onlineObjBean.getGuidelist();
                            // POIs and guides are merged into one list. This replaces searchList
                            // rather than filling it.
                            searchList = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                            if (searchList != null && searchList.size() > 0) {
                                // begin is still 0 for the first page, which picks the
                                // initial-page message. Later pages pick the append message, and
                                // an empty later page ends paging.
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(INIT_ONLINE_SEARCH_LIST);
                                else
                                    mHandler.sendEmptyMessage(INIT_MORE_ONLINE_SEARCH_LIST);
                            } else {
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(NO_DATA);
                                else
                                    mHandler.sendEmptyMessage(NO_MORW_ONLINE_DATA);
                            }
                        }
                    }
                    // Runs after the message is sent but still within this callback, so the
                    // handler's choice of branch never depends on the new offset.
                    begin += searchList ==null?0:searchList.size();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            });
        }
    }
    /**
     * Trip search that pages the same way as the attraction and hotel searches, reading results
     * from "Triplist".
     */
    public void initViatorTripOnlineData(String keyWord, int category, boolean isFilterData) {
        if (keyWord.length() != 0) {
            requestLanguage = CommonTools.getRequestLanguage();
            // Only for this request, a language code of 4 is sent as 8. The other searches send
            // CommonTools.getRequestLanguage() unchanged.
            if (requestLanguage == 4)
                requestLanguage = 8;
            this.keyWord = keyWord;
            searchKeyWord = keyWord;
            searchCategory = category;
            recommendTypes = "5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23";
            searchList.clear();
            OnlineMapLogic.getInstance().asyncSearchTripByKeyword(keyWord, begin, 20, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    BasePoiSearcBean<Map<String, List<TripBaseDetail>>> mapBasePoiSearcBean = (BasePoiSearcBean<Map<String, List<TripBaseDetail>>>) response;
                    Map<String, List<TripBaseDetail>> map = mapBasePoiSearcBean.getObj();
                    if (map != null && map.size() > 0) {
                        List<TripBaseDetail> tripBaseDetailList = map.get("Triplist");
                        if (tripBaseDetailList != null && tripBaseDetailList.size() > 0) {
                            // The converted page replaces searchList, and paging then follows the
                            // same rules as the attraction search.
                            searchList = PoiUtils.getSearchTripByKeywordBean(tripBaseDetailList);
                            if (searchList != null && searchList.size() > 0) {
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(INIT_ONLINE_SEARCH_LIST);
                                else
                                    mHandler.sendEmptyMessage(INIT_MORE_ONLINE_SEARCH_LIST);
                            } else {
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(NO_DATA);
                                else
                                    mHandler.sendEmptyMessage(NO_MORW_ONLINE_DATA);
                            }
                        }
                    }
                    begin += searchList ==null?0:searchList.size();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            });
        }
    }
    /**
     * Online hotel search. It is the same as the attraction search apart from the recommendTypes
     * list it sends.
     */
    public void initHotelOnlineData(String keyWord, int category, boolean isFilterData) {
        if (keyWord.length() != 0) {
            this.keyWord = keyWord;
            searchKeyWord = keyWord;
            searchCategory = category;
            recommendTypes = "15001,15002,15003,15004,15244,15251";
            searchList.clear();
            OnlineMapLogic.getInstance().asyncSearchRecommByKeyword(keyWord, recommendTypes, begin, 20, adminId, provinceId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if (searchBean.getObj() != null) {
                        if (searchBean.getObj() instanceof OnlineObjBean) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<Object> guidelist = onlineObjBean.getGuidelist();
                            searchList = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                            if (searchList != null && searchList.size() > 0) {
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(INIT_ONLINE_SEARCH_LIST);
                                else
                                    mHandler.sendEmptyMessage(INIT_MORE_ONLINE_SEARCH_LIST);
                            } else {
                                if (begin == 0)
                                    mHandler.sendEmptyMessage(NO_DATA);
                                else
                                    mHandler.sendEmptyMessage(NO_MORW_ONLINE_DATA);
                            }
                        }
                    }
                    begin += searchList ==null?0:searchList.size();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            });
        }
    }
    /**
     * Resets the lists and the paging offset so that the next online search starts from the first
     * page. mAdapter must be non-null here.
     */
    public void clearData() {
        searchList.clear();
        mAllList.clear();
        begin = 0;
        keyWord = "";
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fires only in offline hotel mode, the one case where initView registers this listener. It
     * re-prices the current rows unless a price request is already running.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading)
            getPriceByList();
    }

    /**
     * The list mode is PULL_FROM_START or DISABLED, so a pull from the end never reaches this
     * method.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Objects.equals needs API 19. The fragment's current filterConditionBean must be non-null,
     * which means the filterBean argument was given, or the first lookup throws.
     */
    @RequiresApi(api = 19)
    public void filter(FilterConditionBean filterConditionBean) {
        if (filterConditionBean != null) {
            // The center is taken from the bean held before this call, not from the new one.
            mPoint = this.filterConditionBean.getmPoint();
            boolean starFilterChange = false;
            boolean priceFilterChange = false;
            // The star and price changes are detected by comparing with the old bean. That bean is
            // replaced further down, so the comparison has to happen first.
            if (!Objects.equals(filterConditionBean.getSelectStar(), this.filterConditionBean.getSelectStar())) {
                starFilterChange = true;
            }
            if (filterConditionBean.getMinPrice() != this.filterConditionBean.getMinPrice() || filterConditionBean.getMaxPrice() != this.filterConditionBean.getMaxPrice()) {
                priceFilterChange = true;
            }
            this.filterConditionBean = filterConditionBean;
            // Recomputes the derived search fields (dates, days, prices, vacancy flag) from the
            // new bean.
            initSearchCondition();
            if (priceFilterChange || starFilterChange) {
                // Star and price filters run locally on the last native result, with no network
                // request. recommendList must be non-null for this.
                List<RecommendPOIBean> recommendPOIBeen = FilterLogic.filterHotel(recommendList, this.filterConditionBean);
                searchList.clear();
                searchList.addAll(recommendPOIBeen);
                // An empty filter result swaps the list for the no-result view with its own
                // message. Otherwise the default no-result text is restored for later use.
                if (searchList.size() == 0) {
                    noResultView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    noResultText.setText("Sorry, we did not find any offer corresponding to your request");
                } else {
                    noResultView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    noResultText.setText(getString(R.string.sNoSearchResult));
                }
                // When only people, dates or center changed, the pull-to-refresh list is asked to
                // refresh instead. Its registered listener, in offline hotel mode, re-prices the
                // rows.
                mAdapter.notifyDataSetChanged();
            } else if (this.filterConditionBean.isHotelPeopleChanged() || this.filterConditionBean.isHotelDateChanged() || this.filterConditionBean.isCenterChange())
                refreshListView.autoRefresh();
        }
    }

    /**
     * Stores the filter conditions in fields: the center as latitude and longitude, the dates, the
     * room group, the night count and the price range.
     */
    private void initSearchCondition() {
        latLngPoint = MathLib.Mercat2LatLon(filterConditionBean.getmPoint());
        checkInDate = filterConditionBean.getCheckIn();
        checkOutDate = filterConditionBean.getCheckOut();
        // Inverted, so that true means rows without vacancy get dropped.
        bFilterNoVancy = !filterConditionBean.isShowNoVancy();
        // A check-in of 0 means no date was picked. The default becomes tomorrow to the day after,
        // both at the current time of day, which gives days = 1.
        if (0 == checkInDate) {
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(calendar.DATE, 1);
            checkInDate = calendar.getTime().getTime();
            calendar.add(calendar.DATE, 1);
            checkOutDate = calendar.getTime().getTime();
        }
        roomGroup = filterConditionBean.getRoomGroup();
        // Whole days between check-in and check-out, rounded, so a night of 23 or 25 hours still
        // counts. 86,400,000 ms gives 1.
        days = (int) Math.round((checkOutDate - checkInDate) / 86400000.0);
        minPrice = filterConditionBean.getMinPrice();
        maxPrice = filterConditionBean.getMaxPrice();
        int currency = SettingUtil.getInstance().getCurrency();
        switch (currency) {
            case 0:
                // For currency 0 a maximum of 2000 is stored as 0, and for currencies 1 to 3 a
                // maximum of 300. getPriceByList widens these same values to a large bound
                // instead.
                if (maxPrice == 2000)
                    maxPrice = 0;
                break;
            case 1:
            case 2:
            case 3:
                if (maxPrice == 300)
                    maxPrice = 0;
                break;
        }
    }

    /**
     * Prices the offline hotel rows. It builds one id list, asks HotelLogic for rates, attaches
     * each summary to the matching bean, then removes rows from the adapter list by vacancy and
     * price. Only category 3 with a filter bean and a non-empty searchList gets past the checks.
     */
    private void getPriceByList() {
        if (category == 3) {
            if (filterConditionBean != null && searchList != null && searchList.size() != 0 && !isLoading) {
                // Set before the request and cleared by the FLUSH_LIST or LOAD_FAILED message, so
                // a pull-to-refresh cannot start a second request while this one runs.
                isLoading = true;
                String hotelIds = "";
                List<String> hotelIdList = new ArrayList<>();
                // Rows with an empty booking id are left out of both forms. For example, ids "12",
                // "" and "34" give hotelIds "12,34" and hotelIdList [12, 34].
                for (int i = 0; i < searchList.size(); i++) {
                    if (!TextUtils.isEmpty(searchList.get(i).GetExpediaBookingId())) {
                        String hotelIdStr = searchList.get(i).GetExpediaBookingId();
                        if (hotelIds.length() != 0)
                            hotelIds += ",";
                        hotelIds += hotelIdStr;

                        hotelIdList.add(hotelIdStr);
                    }
                }

                // These locals repeat what initSearchCondition computes, but are read from the
                // current bean on every call, so the price request never uses stale fields.
                long checkInDate = filterConditionBean.getCheckIn();
                long checkOutDate = filterConditionBean.getCheckOut();
                boolean bFilterNoVancy = !filterConditionBean.isShowNoVancy();
                if (0 == checkInDate) {
                    Date date = new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    calendar.add(calendar.DATE, 1);
                    checkInDate = calendar.getTime().getTime();
                    calendar.add(calendar.DATE, 1);
                    checkOutDate = calendar.getTime().getTime();
                }
                String roomGroup = filterConditionBean.getRoomGroup();
                int minPrice = filterConditionBean.getMinPrice();
                int maxPrice = filterConditionBean.getMaxPrice();
                // A maximum of 2000 for currency 0, or 300 for currencies 1 to 3, is widened to
                // 20000000 or 300000. The range check below then keeps higher rates. For example,
                // with currency 1 and a maximum of 300, a rate of 450 stays.
                int currency = SettingUtil.getInstance().getCurrency();
                switch (currency) {
                    case 0:
                        if (maxPrice == 2000)
                            maxPrice = 20000000;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        if (maxPrice == 300)
                            maxPrice = 300000;
                        break;
                }
                // Nights are rounded from the millisecond difference. For example, check-in and
                // check-out 86,400,000 ms apart give 1.
                final int days = (int) Math.round((checkOutDate - checkInDate) / 86400000.0);
                // The anonymous callback can capture only effectively final locals. maxPrice is
                // reassigned above, so a final copy is taken here.
                final int maxPriceValue = maxPrice;
                // Both dates are passed as seconds, formatted MM/dd/yyyy, and the id list is sent
                // as a single comma-joined string.
                HotelLogic.getInstance().getHotelPriceByList(hotelIds, DateUtils.showDate(checkInDate / 1000, "MM/dd/yyyy"),
                        DateUtils.showDate(checkOutDate / 1000, "MM/dd/yyyy"), 100, roomGroup, days, new HotelLogic.HotelPriceCallBack() {
                            @Override
                            public void callBack(boolean result, List<HotelSummary> hotelSummaries) {
                                if (result) {
                                    int i;
                                    // Each summary is matched to the first bean whose booking id
                                    // equals the summary's id as a string. The number of nights is
                                    // attached so that it can be shown with the rate.
                                    if (hotelSummaries != null && hotelSummaries.size() != 0) {
                                        for (i = 0; i < hotelSummaries.size(); i++) {
                                            long hotelId = hotelSummaries.get(i).getHotelId();
                                            hotelSummaries.get(i).setDays(days);
                                            for (int j = 0; j < searchList.size(); j++) {
                                                RecommendPOIBean poiBean = searchList.get(j);
                                                if (poiBean.GetExpediaBookingId().equals("" + hotelId)) {
                                                    poiBean.hotelSummary = hotelSummaries.get(i);
                                                    Debuglog.i("hotelId", hotelId + "-->" + poiBean.m_strTitle);
                                                    break;
                                                }
                                            }
                                        }
                                        // Rows are removed from the adapter's list while i walks
                                        // searchList. After a successful removal i is decremented,
                                        // which keeps the index on the next element whenever the
                                        // adapter's list is searchList itself.
                                        for (i = 0; i < searchList.size(); i++) {
                                            RecommendPOIBean poiBean = searchList.get(i);
                                            String hotelId = poiBean.GetExpediaBookingId();
                                            // With vacancy filtering on, a row that has no booking
                                            // id is dropped, because it cannot have a price.
                                            if (bFilterNoVancy && TextUtils.isEmpty(hotelId)) {
                                                List<RecommendPOIBean> hotelPOIBeanList = ((HotelAdapter) mAdapter).getmList();
                                                if (hotelPOIBeanList != null) {
                                                    boolean isRemvoe = hotelPOIBeanList.remove(poiBean);
                                                    if (isRemvoe)
                                                        i--;
                                                    hotelPOIBeanList.remove(poiBean);
                                                }
                                            } else {
                                                if (hotelIdList.contains(hotelId)) {
                                                    List<RecommendPOIBean> hotelPOIBeanList = ((HotelAdapter) mAdapter).getmList();
                                                    // A hotel that was asked for but got no summary back
                                                    // is marked as having no vacancy. It is removed only
                                                    // when vacancy filtering is on.
                                                    if (poiBean.hotelSummary == null) {
                                                        poiBean.bNoVacancy = true;
                                                        if (bFilterNoVancy && hotelPOIBeanList != null) {
                                                            boolean isRemvoe = hotelPOIBeanList.remove(poiBean);
                                                            if (isRemvoe)
                                                                i--;
                                                            hotelPOIBeanList.remove(poiBean);
                                                        }
                                                    } else {
                                                        // getLowRate must hold a number, or Float.parseFloat
                                                        // throws. A rate outside [minPrice, maxPriceValue]
                                                        // is removed. For example, with bounds 50 to 200, a
                                                        // rate of 230 is removed and 120 stays.
                                                        float price = Float.parseFloat(poiBean.hotelSummary.getLowRate());
                                                        if (price < minPrice || price > maxPriceValue) {
                                                            boolean isRemvoe = hotelPOIBeanList.remove(poiBean);
                                                            if (isRemvoe)
                                                                i--;
                                                            hotelPOIBeanList.remove(poiBean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Sent even when the service returned no summaries, so that
                                    // the refresh indicator and isLoading are always reset after a
                                    // successful call.
                                    mHandler.sendEmptyMessage(FLUSH_LIST);
                                } else
                                    mHandler.sendEmptyMessage(LOAD_FAILED);

                            }
                        });
            }
        }
    }


    /**
     * Sorts the last native result and copies it into searchList. Online pages never set
     * recommendList, so they are not reordered here.
     */
    public void sort(int sortType) {
        if (recommendList != null && recommendList.size() > 0) {
            // recommendList is passed to the sort, and it is then copied into searchList, so the
            // shown order is whatever the list holds after this call.
            PoiLogic.getInstance().sortSearchListHotel(sortType, recommendList, mPoint);
            searchList.clear();
            searchList.addAll(recommendList);
            // Moves the list back to the first row so that the new order is seen from the top.
            refreshListView.setSelection(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The live list of the results shown: searchList offline; online, where searchList holds only
     * the last page received, mAllList.
     */
    public List<RecommendPOIBean> getRecommendList() {
        return isOnline != 0 ? mAllList : searchList;
    }

    /** Starts the first page of the online search of the category, or the offline one. */
    private void searchFirstPage() {
        // Only categories 8, 5 and 3 have an online path. Offline mode, or any other category,
        // runs the local search.
        if (isOnline!=0&&category==8){
            initViatorTripOnlineData(keyWord, category, false);
        }else if (isOnline!=0&&category==5)
            initAttractionOnlineData(keyWord, category, false);
        else if (isOnline!=0&&category==3)
            initHotelOnlineData(keyWord, category, false);
        else
            initData(keyWord, category, false);
    }

    /**
     * Copies the results into searchList on mHandler's thread, where the rest of the list updates
     * also run. Being posted before the GET_PRICE or NO_DATA message keeps the two in order.
     */
    private void publishResults(final List<RecommendPOIBean> results) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                searchList.clear();
                searchList.addAll(results);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addFooterView(String text) {
        // The tag finds the footer only when it is already attached, which keeps it from being
        // added twice when the loading text changes to the no-more text.
        View frameView = searchListView.findViewWithTag(footerTag);
        if (frameView == null) {
            searchListView.addFooterView(footerView);
        }
        TextView moreText = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        // A null text keeps the footer's current text.
        if (text != null)
            moreText.setText(text);
    }

}
