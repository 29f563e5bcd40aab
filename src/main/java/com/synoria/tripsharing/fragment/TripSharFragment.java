/*
 * Shows a paged list of trip-sharing entries around the current position, filtered by the price
 * range and sharing type from the FilterConditionBean passed in the fragment arguments. The first
 * load runs once, as soon as the fragment is both created and visible: it reads the filter, builds
 * the adapter and asks for page 1. getData sends the query through HttpUtiils and parses
 * "sharingObjs" into TripSharBean items. getListUserInfo then fetches user info for those items
 * and hands the page to TripSharAdapter. Sorting, new filters and taps on the failure view go
 * through resetData, which checks the map package at the map centre and posts NO_MAP to mHandler;
 * that message either shows a no-map header or asks for page 1 again.
 */
package com.synoria.tripsharing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.tripsharing.adapter.TripSharAdapter;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.tripsharing.callback.DefaultStringCallBack;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpUtiils;
import com.synoria.utils.MathLib;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CurrentMapView;
import com.synoria.views.NoDataView;
import com.google.gson.Gson;
import com.dorlanor.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks only for the failure layout, and to pull-to-refresh only from the top; further
 * pages come from the adapter's scroll-to-last callback instead.
 */
public class TripSharFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
    private NoDataView noDataView;
    private ProgressBar loadingBar;
    private int type;
    private View loadFailView;
    /**
     * Whole nights between check-in and check-out, computed in initSearchCondition; getData does
     * not send it.
     */
    private int days;
    private Activity mActivity;
    private String roomGroup;
    /**
     * Set after an empty page, an unreadable reply, NO_DATA or NO_MORE_DATA, and checked by the
     * scroll-to-last callback to stop paging; resetData and any non-empty page clear it.
     */
    private boolean isScrollBottom = false;
    private boolean isLoadingMore = true;
    private boolean isLoad;
    private String footerTag = "footerview";
    private TripSharAdapter mAdapter;
    private int sortType = 1;
    private int begin = 0;
    private int end = 20;
    private boolean moreResultsAvailable;
    /**
     * Raised by every resetData and by INIT_DATA when bHideLoading is set; initData sets
     * moreResultsAvailable only while it is still 0.
     */
    private int requestFlag = 0;
    private String cacheKey;
    private LatLngPoint latLngPoint;
    private String cacheLocation;//缓存位置
    private long checkInDate;
    private long checkOutDate;
    private boolean bFilterNoVancy;
    private int hotelType;
    private ListView refreshableView;
    private PullToRefreshListView refreshListView;
    private List<RecommendPOIBean> cacheList = new ArrayList<>();
    private View noResultView;
    private TextView firstToolTipTv;
    private TextView secondToolTipTv;
    /**
     * One-based page sent as "pageNum": scroll-to-last raises it, a failed later page lowers it
     * again, and pull-down and NO_MAP put it back to 1.
     */
    private int pageNum = 1;
    /**
     * Page size sent as "count".
     */
    private int count = 10;
    private int sortBy = 1;
    private boolean isToRefresh = false;
    /**
     * Sort choice sent as "sortBy"; sortData sets it.
     */
    private int preSortPosition = 0;
    /**
     * Lets only one getData request run at a time; both branches of the reply clear it.
     */
    private boolean isLoading;
    /**
     * Taken from CTopWnd.GetPosition on each request and passed to the adapter with each page, so
     * it replaces the point set by initData or filter.
     */
    private MPoint mPoint;

    private boolean isVisibleToUser;
    /**
     * Given to the adapter in initData; the adapter calls it when the list reaches its last item.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback()
    {
        @Override
        public void onScrollToLast(Integer pos)
        {
             // The page number is advanced and the loading footer shown before the request,
             // because getData reads pageNum when it builds the query; not while a page loads or
             // after an empty or unreadable page.
             if(isLoading || isScrollBottom)
             {
                 return;
             }
             pageNum++;
            addFooterView(mActivity.getString(R.string.loading));
            getData();

        }
    };
    private FilterConditionBean filterConditionBean;
    private int minPrice;
    private int maxPrice;
    /**
     * Read from the "sharType" argument, sent as "sharingType" and given to the adapter.
     */
    public int sharType;
    private CurrentMapView currentMapView;
    private float range;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_ticket_view,container,false);
        // initView inflates the footer with mActivity, which onAttach has already set, because
        // attach comes before view creation.
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        // The footer is inflated without a parent and tagged so addFooterView can find it in the
        // list. setOnClickListener marks a view clickable even when the listener is null.
        footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list_view);
        // Only pull-down is possible, so onPullUpToRefresh is never needed.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshableView = refreshListView.getRefreshableView();

        noResultView = view.findViewById(R.id.no_result_view);
        firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
        secondToolTipTv = (TextView) view.findViewById(R.id.second_tooltip_tv);
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_img);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        loadFailView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Must come first: initSearchCondition and initData dereference filterConditionBean, which
        // stays null until the arguments are read.
        getArgumentData();
        // Loads once and only while visible; if the fragment becomes visible later,
        // setUserVisibleHint runs the same steps. initSearchCondition comes before getData because
        // it sets minPrice and maxPrice, and initData comes before getData because the reply needs
        // mAdapter.
        if(!isLoad && getUserVisibleHint())
        {
            initSearchCondition();
            initData();
            getData();
            isLoad = true;
        }
    }

    private void getData()
    {
        if(!isLoading)
        {
            isLoading = true;
            mPoint = CTopWnd.GetPosition();
            // The reply handlers use the page number of this request, even if pageNum has changed
            // while it was running.
            final int page = pageNum;
            Map<String,String> params = new HashMap<>();
            params.put("x",mPoint.x +"");
            params.put("y",mPoint.y +"");
            // The radius is always the first entry of Constant.RADIUS_WORLDSNAPSHOT.
            params.put("radius", Constant.RADIUS_WORLDSNAPSHOT[0] +"");
            params.put("pageNum",pageNum +"");
            params.put("count",count +"");
            // The server sort comes from preSortPosition; sortType is not part of the query.
            params.put("sortBy",preSortPosition +"");
            params.put("sharingType",sharType +"");
            params.put("minPrice",minPrice +"");
            params.put("maxPrice",maxPrice +"");
            HttpUtiils.queryTripSharingAroundByPage(params, new DefaultStringCallBack()
            {
                @Override
                public void onComplete(String result,boolean isError)
                {
                    if(isError)
                    {
                        isLoading = false;
                        // pageNum steps back only if it still holds this request's page and that
                        // page is past the first, so the next scroll asks for the same page again.
                        // Example: pageNum goes from 2 to 3, page 3 fails, and pageNum returns to
                        // 2; the next scroll to the end asks for 3 again. A failed page 1 leaves
                        // pageNum at 1.
                        if(pageNum == page && page > 1)
                        {
                            pageNum--;
                        }
                        endLoad(page);

                        // Each failed request replaces the NoDataView footer.
                        if(noDataView != null)
                        {
                            refreshableView.removeFooterView(noDataView);
                        }
                        noDataView = new NoDataView(mActivity);
                        refreshableView.addFooterView(noDataView);
                    }
                    else
                    {
                        isLoading = false;
                        final List<TripSharBean> list = new ArrayList<>();
                        try
                        {
                            JSONObject json = new JSONObject(result);
                            // If "sharingObjs" is missing, getJSONArray throws JSONException and
                            // the catch branch below runs.
                            JSONArray response = json.getJSONArray("sharingObjs");
                            final List<Long> ids = new ArrayList<Long>();
                            for (int j = 0; j < response.length(); j++)
                            {
                                JSONObject tripitem = (JSONObject) response.get(j);
                                Debuglog.d("tripitem",tripitem.toString());
                                TripSharBean bean = new Gson().fromJson(tripitem.toString(), TripSharBean.class);
                                long userId = bean.getUserId();
                                // ids are kept in the same order as list, because getListUserInfo
                                // pairs them by index.
                                ids.add(userId);
                                list.add(bean);
                            }
                            getListUserInfo(list, ids, page);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A reply that cannot be read ends the list until the next refresh, so
                            // the list laid out again below does not ask for the same page at once.
                            isScrollBottom = true;
                            endLoad(page);
                            Tools.showToast(R.string.sLoadFailed);
                        }

                    }
                }
            });
        }
    }

    /**
     * Ends a load that brought no page: the progress bar, the loading footer and the pull spinner
     * go away.
     */
    private void endLoad(int page)
    {
        // The centre progress bar is only for the first page; later pages show the footer instead.
        if(page == 1)
        {
            loadingBar.setVisibility(View.GONE);
        }
        if (footerView != null)
        {
            refreshableView.removeFooterView(footerView);
        }
        // Stops the pull-down spinner in case this load came from a pull.
        refreshListView.onRefreshComplete();
    }

    /**
     * 批量获取boobuz信息
     */
    private void getListUserInfo(final List<TripSharBean> tripSharBeanList, List<Long> ids, final int page)
    {
        // The page reaches the adapter only in this callback, after the user info arrives,
        // together with the page number the request used.
        ChatLogic.getBoobuzInfo(ids, new ChatLogic.BoobuzInfoCallBack()
        {
            @Override
            public void boobuzInfo(List<BoobuzInfoBean> boobuzInfoBeenList)
            {
                if(page == 1)
                {
                    loadingBar.setVisibility(View.GONE);
                }
                // An empty page marks the end of the list, and a non-empty one opens paging again.
                isScrollBottom = tripSharBeanList.isEmpty();
                // The i-th info goes to the i-th bean; the loop runs over the info list, so beans
                // past its end get no info.
                for (int i = 0; i < boobuzInfoBeenList.size(); i++)
                {
                    BoobuzInfoBean boobuzInfoBean = boobuzInfoBeenList.get(i);
                    tripSharBeanList.get(i).setBoobuzInfoBean(boobuzInfoBean);
                }
                if (footerView != null)
                {
                    refreshableView.removeFooterView(footerView);
                }
                mAdapter.addDatas(tripSharBeanList,page,filterConditionBean,mPoint);
                refreshListView.onRefreshComplete();

            }
        });
    }

    private void initSearchCondition()
    {
        // The filter point is turned into a latitude/longitude pair here.
        latLngPoint = MathLib.Mercat2LatLon(filterConditionBean.getmPoint());
        checkInDate = filterConditionBean.getCheckIn();
        checkOutDate = filterConditionBean.getCheckOut();
        // Inverted: true when entries with no vacancy should be hidden.
        bFilterNoVancy = !filterConditionBean.isShowNoVancy();
        // With no check-in set, check-in becomes this time tomorrow and check-out the day after,
        // so one night; when check-in is set, both dates are taken from the filter as they are.
        if (checkInDate == 0)
        {
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            checkInDate = calendar.getTime().getTime();
            calendar.add(Calendar.DATE, 1);
            checkOutDate = calendar.getTime().getTime();
        }
        roomGroup = filterConditionBean.getRoomGroup();
        // Milliseconds per day are 86,400,000, which fits in an int. Example: the default dates
        // are 172,800,000 and 86,400,000 ms from now, and their difference divides to 1.
        days = (int) ((checkOutDate - checkInDate) / (1000 * 3600 * 24));
        minPrice = filterConditionBean.getMinPrice();
        maxPrice = filterConditionBean.getMaxPrice();

        // A maximum price equal to the top of the slider for the current currency (2000 for CNY,
        // 300 for USD, EUR and GBP) is stored as 0. Other currencies keep the value as given.
        int currency = SettingUtil.getInstance().getCurrency();
        switch (currency) {
            case Constant.CHNCURRENCYCODE:
                if (maxPrice == 2000) {
                    maxPrice = 0;
                }
                break;
            case Constant.USDCURRENCYCODE:
            case Constant.EURCURRENCYCODE:
            case Constant.GBPCURRENCYCODE:
                if (maxPrice == 300) {
                    maxPrice = 0;
                }
                break;
        }
    }

    private void initData() {
        Debuglog.i("!@#", hotelType + "-->initData");
        // Uses the filter's point and falls back to the car position when it has none; getData
        // replaces it with CTopWnd.GetPosition anyway.
        mPoint = filterConditionBean.getmPoint();
        if (mPoint == null) {
            mPoint = CTopWnd.GetCarPosition();
        }
           // The adapter starts empty, and each reply adds to it through addDatas.
           mAdapter = new TripSharAdapter(mActivity, new ArrayList<>(),filterConditionBean,type);
        // Connects the adapter's last-item scroll to paging, and gives it the list and sharing
        // type it needs.
        mAdapter.setCallback(callback);
        mAdapter.setListView(refreshableView);
        mAdapter.setSharType(sharType);
        refreshListView.setAdapter(mAdapter);
        // requestFlag is still 0 only before any reset.
        if (requestFlag == 0) {
            moreResultsAvailable = true;
        }

    }

    /**
     * True when a price filter narrower than the full default range is set, or when sortType is 0,
     * 3, 4 or 5. Example: with CNY, minimum 0, maximum 2000 and sortType 1, bFilterPrice is false
     * and the result is false. With a currency outside the four listed, bFilterPrice stays true.
     */
    private boolean isRequestOnlineData() {
        int minPrice = filterConditionBean.getMinPrice();
        int maxPrice = filterConditionBean.getMaxPrice();

        boolean bFilterPrice = true;

        switch (SettingUtil.getInstance().getCurrency()) {
            case Constant.CHNCURRENCYCODE:
                if (maxPrice == 2000 && minPrice == 0) {
                    bFilterPrice = false;
                }
                break;
            case Constant.USDCURRENCYCODE:
            case Constant.EURCURRENCYCODE:
            case Constant.GBPCURRENCYCODE:
                if (maxPrice == 300 && minPrice == 0) {
                    bFilterPrice = false;
                }
                break;
        }

        return bFilterPrice || sortType == 0 || sortType == 3 || sortType == 5 || sortType == 4;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the failure layout starts a full reload.
            case com.synoria.booking.R.id.layout_fail:
                resetData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for inflating views, reading strings and building NoDataView; onAttach runs before
        // onCreateView, so it is set when initView needs it.
        this.mActivity = activity;
    }
    private View footerView;

    private void addFooterView(String tip) {
        // Looks the footer up by its tag so it is never added twice; the text is updated even when
        // the footer is already shown, and a null tip keeps the current text.
        View footer = refreshableView.findViewWithTag(footerTag);
        if (footer == null)
        {
            refreshableView.addFooterView(footerView);
        }
        TextView textView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        if (tip != null) {
            textView.setText(tip);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        this.isVisibleToUser = isVisibleToUser;
        // A sort asked for while the page was hidden is applied now that it is visible.
        if(isToRefresh && isVisibleToUser)
        {
            isToRefresh = false;
            sortData(preSortPosition);
        }
        // isVisible() is false before the view is attached, so onActivityCreated does the first
        // load in that case; isLoad makes sure only one of the two paths runs it.
        if(!isLoad && isVisibleToUser && isVisible())
        {
            initSearchCondition();
            initData();
            getData();
            isLoad = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Before the first load, resetData does nothing, so the position is only stored and the first
     * request uses it.
     */
    public void sortData(int position)
    {
        preSortPosition = position;
        if(!isVisibleToUser)
        {
            isToRefresh = true;
        }
        else
        {
            resetData();
        }
    }
    private void getArgumentData()
    {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // Keys "filterBean", "sharType" and "hotelType"; without arguments all three keep
            // their defaults.
            this.filterConditionBean = (FilterConditionBean) bundle.getSerializable("filterBean");
            sharType = bundle.getInt("sharType");
            Debuglog.d("fragment-sharType",""+sharType);
            this.hotelType = bundle.getInt("hotelType");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Starts again from page 1; getData does nothing while a request is running.
        pageNum = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {

    }

    /**
     * java.util.Objects exists from API 19 on. A null filter is ignored.
     */
    @RequiresApi(api = 19)
    public void filter(FilterConditionBean filterConditionBean) {
        if (filterConditionBean != null) {
            // The old star selection must be read before this.filterConditionBean is replaced
            // below.
            boolean bStarFilterChange = !Objects.equals(filterConditionBean.getSelectStar(), this.filterConditionBean.getSelectStar());
            int minPrice = filterConditionBean.getMinPrice();
            int maxPrice = filterConditionBean.getMaxPrice();

            int oldMinPrice = this.filterConditionBean.getMinPrice();
            int oldMaxPrice = this.filterConditionBean.getMaxPrice();

            boolean bFilterPriceChange = minPrice != oldMinPrice || maxPrice != oldMaxPrice;
            this.filterConditionBean = filterConditionBean;
            mPoint = filterConditionBean.getmPoint();
            // Computes minPrice, maxPrice and the dates again from the new filter.
            initSearchCondition();
            // Before the first load the new filter is only stored. After it, a reload happens only
            // when people, dates, centre, price range or star selection changed.
            if (isLoad) {
                if (filterConditionBean.isHotelPeopleChanged() ||
                        filterConditionBean.isHotelDateChanged() ||
                        filterConditionBean.isCenterChange() || bFilterPriceChange || bStarFilterChange
                ) {
                    resetData();
                }
            }
        }
    }

    public void sort(int sortType) {
        // sortType does not go into getData's query; isRequestOnlineData and INIT_MORE_DATA read
        // it.
        this.sortType = sortType;
        if (isLoad) {
            resetData();
        }
    }

    public void setNearBy(FilterConditionBean filterConditionBean) {
        this.filterConditionBean = filterConditionBean;
        // Sets sortType to 2 and reloads if the first load has happened.
        this.sortType = 2;
        if (isLoad) {
            resetData();
        }
    }

    public void resetData() {

        // Does nothing before the first load.
        if (isLoad) {
            range = 0;
            cacheList.clear();
            cacheKey = null;
            cacheLocation = null;
            // Clears the end-of-list mark so paging works again after the reload.
            isScrollBottom = false;
            begin = 0;
            end = 20;
            isLoadingMore = true;
            requestFlag++;
            // check whether the map package at the map centre is downloaded, then report it as NO_MAP
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    int mapPackgeId = CTopWnd.GetMapCenterPackageId();
                    Tools.SetCurrentPackageId(mapPackgeId);
                    boolean isHasDownload = Tools.IsMapDownloaded(mapPackgeId);
                    // The Boolean in obj is unboxed for NO_MAP, so it must never be null.
                    mHandler.sendMessage(mHandler.obtainMessage(NO_MAP, isHasDownload));


                }
            });

        }
    }

    /**
     * Carries the options that INIT_DATA reads from msg.obj.
     */
    public class HandlerBean implements Serializable
    {
        public boolean bHideLoading;
        public boolean bGetPrice;
        public boolean bCanLoadMore;
        public boolean bStickTop;
        public boolean bReplace;

        public List<RecommendPOIBean> mList;

        public int request;//请求标记位
    }

    /**
     * Values of msg.what for mHandler.
     */
    private final int NO_DATA = 1;
    private final int GET_MORE_LOCAT_DATA = 3;
    private final int INIT_MORE_LOCAL_DATA = 5;
    private final int INIT_FAIL = 6;
    private final int INIT_MORE_FAIL = 7;
    private final int INIT_DATA = 8;
    private final int NO_MORE_DATA = 9;
    private final int INIT_MORE_DATA = 10;
    private final int INIT_LIST = 11;
    private final int NO_MAP = 12;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, and every
     * case below works on views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends paging, removes the loading footer, the old NoDataView and the map header,
                // and adds a fresh NoDataView footer.
                case NO_DATA:
                    isScrollBottom = true;
                    if (footerView != null)
                    {
                        refreshableView.removeFooterView(footerView);
                    }
                    if(noDataView != null)
                    {
                        refreshableView.removeFooterView(noDataView);
                    }
                    loadingBar.setVisibility(View.GONE);
                    if(currentMapView != null)
                    {
                        refreshableView.removeHeaderView(currentMapView);
                    }
                    refreshListView.onRefreshComplete();
                    refreshListView.setVisibility(View.VISIBLE);

                    noDataView = new NoDataView(mActivity);
                    refreshableView.addFooterView(noDataView);
                    break;
                case INIT_MORE_DATA: {
                    isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    List<RecommendPOIBean> mList = (List<RecommendPOIBean>) msg.obj;
                    if (sortType == 1) {
                        Tools.showToast(R.string.sDiscountUpdateTip);

                        refreshListView.setSelection(0);
                    }
                    break;
                }
                case INIT_FAIL:

                    refreshListView.onRefreshComplete();
                    Tools.showToast(R.string.sLoadFailed);
                    break;
                case INIT_MORE_FAIL:

                    isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    Tools.showToast(R.string.sLoadFailed);
                    break;
                // obj is cast to HandlerBean, and a null obj only clears the footer and header
                // above.
                case INIT_DATA: {
                    if(noDataView != null)
                    {
                        refreshableView.removeFooterView(noDataView);
                    }
                    if(currentMapView != null)
                    {
                        refreshableView.removeHeaderView(currentMapView);
                    }
                    HandlerBean data = (HandlerBean) msg.obj;
                    if (data != null) {
                        List<RecommendPOIBean> mList = data.mList;
                        if (data.bHideLoading) {
                            refreshListView.onRefreshComplete();
                            // Ending the spinner also raises requestFlag.
                            requestFlag++;
                        }
                        // isLoadingMore is the inverse of bCanLoadMore; when more can be loaded,
                        // the loading footer is removed.
                        isLoadingMore = !data.bCanLoadMore;
                        if (!isLoadingMore && footerView != null )
                        {
                            refreshableView.removeFooterView(footerView);
                        }
                        if (data.bGetPrice) {
                        }

                        if (data.bReplace) {
                        }


                        if (data.bStickTop) {
                            Tools.showToast(R.string.sDiscountUpdateTip);

                            refreshListView.setSelection(0);
                        }
                        loadFailView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                        noResultView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        // Without bHideLoading, autoRefresh is asked for after the list is shown.
                        if (data.bHideLoading == false) {
                            refreshListView.autoRefresh();
                        }
                    }

                    break;
                }
                case INIT_MORE_LOCAL_DATA: {

                    isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    List<RecommendPOIBean> mList = (List<RecommendPOIBean>) msg.obj;
                    int position = msg.arg1;
                    int isDisable = msg.arg2;
                    if (isDisable == 1) {
                    }


                    break;
                }
                // Ends paging and changes the footer text to the no-more-data string in place of
                // any NoDataView.
                case NO_MORE_DATA:
                    refreshListView.onRefreshComplete();
                    isScrollBottom = true;
                    if(noDataView != null)
                    {
                        refreshableView.removeFooterView(noDataView);
                    }
                    addFooterView(mActivity.getString(R.string.sNoMoreData));

                    break;
                case GET_MORE_LOCAT_DATA: {
                    int iCase = msg.arg1;

                    break;
                }
                case INIT_LIST: {
                    // obj is unboxed from an Integer, so it must not be null.
                    int position = (int) msg.obj;

                    mAdapter.notifyDataSetChanged();
                    break;
                }
                case NO_MAP: {
                    // Both branches hide the progress bar and the failure view first.
                    isLoadingMore = true;
                    loadingBar.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.GONE);
                    boolean isHasMap = (boolean) msg.obj;
                    if (!isHasMap) {
                        refreshListView.onRefreshComplete();
                        // With no map downloaded, the adapter gets a null list, the map header is
                        // built on the new NoDataView's tip text, and pulling is turned off.
                        mAdapter.addDatas(null,pageNum,null,mPoint);
                        if(noDataView != null)
                        {
                            refreshableView.removeFooterView(noDataView);
                            // The old NoDataView is taken off the list and emptied before its
                            // replacement is built.
                            noDataView.removeAllViews();
                        }
                        noDataView  = new NoDataView(mActivity);
                        TextView tipTextView = noDataView.getTipTextView();
                        if(currentMapView != null)
                        {
                            refreshableView.removeHeaderView(currentMapView);
                        }
                        currentMapView = new CurrentMapView(mActivity, tipTextView);
                        refreshableView.addHeaderView(currentMapView);
                        if (footerView != null )
                        {
                            refreshableView.removeFooterView(footerView);
                        }
                        refreshableView.addFooterView(noDataView);
                        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // Runs on the downloaded branch, after an earlier no-map result may have
                        // set the mode to DISABLED.
                        refreshListView.setCurrentMode();
                        // The first page is asked again in the sort and filter now set.
                        pageNum = 1;
                        // If a request is already running, getData returns without asking again.
                        getData();
                    }
                    break;
                }

            }
        }
    };
}
