package com.synoria.map.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.hotelbean.HotelSummary;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.adapters.HotelAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.HotelLogic;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

/**
 * The hotel list of a hotel screen (arguments "filterBean" and "hotelType"): the hotels around the
 * filter's centre with their prices for its dates and guests from the hotel service, shown with
 * the map's own entry where the map has the hotel, sorted and filtered (stars, price) on the
 * device. Pages of 20 follow as the list is scrolled to its end.
 *
 * Sort codes (sort): 0 most popular, 1 best discount, 2 price high to low, 3 price low to high,
 * 4 stars, 5 best reviewed, 6 nearest, 7 name.
 */
public class SleepFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /** The hotel place type of the map. */
    private static final int HOTEL_TYPE = POITYPE.TOURIST_HOTEL;
    private static final int PAGE_SIZE = 20;
    /** Search radius in km when the filter sets none. */
    private static final int DEFAULT_RADIUS = 50;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** PoiLogic.sortSearchListHotel's code for each of this fragment's sort codes. */
    private static final int[] POI_SORT = {0, 3, 4, 5, 6, 1, 2, 7};
    /** PoiLogic.sortSearchListHotel's code for nearest first. */
    protected static final int POI_SORT_NEARBY = 2;

    private static final int LOADED = 1;
    private static final int LOAD_FAILED = 2;

    private Activity mActivity;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View loadingBar;
    private View loadFailView;
    private View noResultView;
    private HotelAdapter adapter;
    /** Every hotel loaded, in the current sort. */
    private final List<RecommendPOIBean> allList = new ArrayList<RecommendPOIBean>();
    /** The hotels the filter lets through, as the adapter shows them. */
    private final List<RecommendPOIBean> showList = new ArrayList<RecommendPOIBean>();
    protected FilterConditionBean filterBean;
    private int poiSortType = POI_SORT[1];
    private int requestFlag;
    private boolean isLoading;
    private boolean isMoreAvailable;
    /** Whether the request in flight asks for a further page. */
    private boolean isPaging;
    private String cacheKey;
    private String cacheLocation;
    private int days;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != requestFlag) {
                return;
            }
            isLoading = false;
            refreshListView.onRefreshComplete();
            loadingBar.setVisibility(View.GONE);
            if (msg.what == LOADED) {
                @SuppressWarnings("unchecked")
                List<RecommendPOIBean> page = (List<RecommendPOIBean>) msg.obj;
                if (msg.arg2 == 0) {
                    allList.clear();
                }
                allList.addAll(page);
                showData();
            } else if (allList.isEmpty() || !isPaging) {
                loadFailView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
            }
        }
    };

    private final ScrollToLastCallback scrollCallback = new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            if (!isLoading && isMoreAvailable) {
                loadMore();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterBean = (FilterConditionBean) bundle.getSerializable("filterBean");
        }
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_ticket_view, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list_view);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        noResultView = view.findViewById(R.id.no_result_view);
        ((TextView) view.findViewById(R.id.first_tooltip_tv)).setText(R.string.sNoSearchResult);
        loadingBar = view.findViewById(R.id.progress_img);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new HotelAdapter(mActivity, showList, filterBean, HOTEL_TYPE, getString(R.string.sHotel));
        MPoint center = getCenter();
        adapter.setCenter(center.x, center.y);
        adapter.setListView(listView);
        adapter.setCallback(scrollCallback);
        refreshListView.setAdapter(adapter);
        loadData();
    }

    private MPoint getCenter() {
        return filterBean != null && filterBean.getmPoint() != null ? filterBean.getmPoint() : CTopWnd.GetPosition();
    }

    /**
     * Asks for the first page of hotels again; an answer to an older request is dropped.
     */
    private void loadData() {
        requestFlag++;
        isLoading = true;
        isPaging = false;
        isMoreAvailable = false;
        loadingBar.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        long checkIn = filterBean == null ? 0 : filterBean.getCheckIn();
        long checkOut = filterBean == null ? 0 : filterBean.getCheckOut();
        if (checkIn == 0) {
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, 1);
            checkIn = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            checkOut = calendar.getTimeInMillis();
        }
        days = (int) Math.max(1, Math.round((checkOut - checkIn) / (double) DAY_MILLIS));
        String roomGroup = filterBean == null || filterBean.getRoomGroup() == null ? "2" : filterBean.getRoomGroup();
        int radius = filterBean != null && filterBean.getSearchDistance() > 0 ? filterBean.getSearchDistance() : DEFAULT_RADIUS;
        LatLngPoint latLng = MathLib.Mercat2LatLon(getCenter());
        // Prices and stars are filtered here on the device, so every hotel is asked for.
        HotelLogic.getInstance().getHotelPriceListByLocation(requestFlag, latLng, radius, "KM",
                DateUtils.showDate(checkIn / 1000, "MM/dd/yyyy"), DateUtils.showDate(checkOut / 1000, "MM/dd/yyyy"),
                PAGE_SIZE, roomGroup, true, Tools.getExpediaSortType(0), 0, 0, 1, 5, "", days, priceCallBack);
    }

    private void loadMore() {
        isLoading = true;
        isPaging = true;
        HotelLogic.getInstance().getMoreHotelByLocation(requestFlag, cacheKey, cacheLocation, PAGE_SIZE, days, priceCallBack);
    }

    private final HotelLogic.HotelPriceCallBack2 priceCallBack = new HotelLogic.HotelPriceCallBack2() {
        @Override
        public void callBack(boolean sucess, final List<HotelSummary> hotelSummaryList, boolean isMore,
                             String key, String location, int requestCount, final int flag) {
            if (flag != requestFlag) {
                return;
            }
            if (!sucess) {
                mHandler.sendMessage(mHandler.obtainMessage(LOAD_FAILED, flag, 0));
                return;
            }
            final boolean firstPage = !isPaging;
            isMoreAvailable = isMore;
            cacheKey = key;
            cacheLocation = location;
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<RecommendPOIBean> page = toPoiBeans(hotelSummaryList);
                    mHandler.sendMessage(mHandler.obtainMessage(LOADED, flag, firstPage ? 0 : 1, page));
                }
            });
        }
    };

    /**
     * The map's entries of the hotels it has, the others made from their summary, in the order of
     * the summaries, each with its distance from the centre and the hotel's price and discount.
     */
    private List<RecommendPOIBean> toPoiBeans(List<HotelSummary> hotels) {
        List<RecommendPOIBean> mapBeans = new ArrayList<RecommendPOIBean>();
        if (!hotels.isEmpty()) {
            long[] ids = new long[hotels.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = hotels.get(i).getHotelId();
            }
            RecommendPOIBean[] beans = CTopWnd.GetRecommendPOIsByOriginalId(ids);
            if (beans != null) {
                for (RecommendPOIBean bean : beans) {
                    try {
                        bean.hotelId = Long.parseLong(bean.GetExpediaBookingId());
                        mapBeans.add(bean);
                    } catch (NumberFormatException e) {
                        // an entry without a hotel booking id is left out
                    }
                }
            }
        }
        List<RecommendPOIBean> list = PoiUtils.mergeRecPoiHotelSum(mapBeans, hotels);
        MPoint center = getCenter();
        for (RecommendPOIBean bean : list) {
            bean.distanceStr = SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, center.x, center.y);
        }
        return list;
    }

    /**
     * Sorts every hotel loaded and shows those the filter lets through. The sorts
     * (PoiLogic.sortSearchListHotel) compare m_nPrice and m_nCoupon, which the list rows overwrite
     * with the map's own values: they get the hotel service's price for the stay again first.
     */
    private void showData() {
        for (RecommendPOIBean bean : allList) {
            if (bean.hotelSummary != null) {
                bean.m_nPrice = Math.round(bean.hotelSummary.getDisplayPrice());
                bean.m_nCoupon = bean.hotelSummary.getCoupon();
            }
        }
        PoiLogic.getInstance().sortSearchListHotel(poiSortType, allList, getCenter());
        showList.clear();
        showList.addAll(FilterLogic.filterHotel(allList, filterBean));
        adapter.notifyDataSetChanged();
        boolean empty = showList.isEmpty();
        noResultView.setVisibility(empty ? View.VISIBLE : View.GONE);
        refreshListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Sorts the list by one of this fragment's sort codes.
     */
    public void sort(int sortType) {
        sortByPoiType(POI_SORT[sortType]);
    }

    /**
     * Sorts the list by a PoiLogic.sortSearchListHotel code.
     */
    protected void sortByPoiType(int type) {
        poiSortType = type;
        if (adapter != null && !allList.isEmpty()) {
            showData();
            listView.setSelection(0);
        }
    }

    /**
     * Takes a new filter: a change of stars or prices filters the loaded hotels again; a change
     * of guests, dates, centre or area asks for the hotels again.
     */
    public void filter(FilterConditionBean bean) {
        filter(bean, bean.isHotelPeopleChanged() || bean.isHotelDateChanged());
    }

    /**
     * Takes a new filter as filter does, the change of guests or dates given by stayChanged.
     */
    protected void filter(FilterConditionBean bean, boolean stayChanged) {
        boolean localChange = filterBean == null
                || !Objects.equals(bean.getSelectStar(), filterBean.getSelectStar())
                || bean.getMinPrice() != filterBean.getMinPrice() || bean.getMaxPrice() != filterBean.getMaxPrice();
        boolean searchChange = stayChanged || bean.isCenterChange()
                || bean.isAdminChange() || filterBean == null || bean.getSearchDistance() != filterBean.getSearchDistance();
        filterBean = bean;
        if (searchChange) {
            loadData();
        } else if (localChange && adapter != null) {
            showData();
        }
    }

    /**
     * Asks for the hotels again, e.g. when the place names switched language.
     */
    public void resetData() {
        if (adapter != null) {
            loadData();
        }
    }

    /**
     * Takes a filter with a new centre and shows the hotels around it, nearest first.
     */
    public void setNearBy(FilterConditionBean bean) {
        poiSortType = POI_SORT_NEARBY;
        searchAround(bean);
    }

    /**
     * Takes a filter with a new centre and asks for the hotels around it.
     */
    protected void searchAround(FilterConditionBean bean) {
        filterBean = bean;
        if (adapter != null) {
            MPoint center = getCenter();
            adapter.setCenter(center.x, center.y);
            loadData();
        }
    }

    /**
     * Shows the listed hotels on the map.
     */
    public void jumpToMap() {
        MapLogic.showRecomPoiOnMapWithFilter(showList, mActivity, -2, poiSortType == POI_SORT_NEARBY, filterBean);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Answers still on their way are dropped.
        requestFlag++;
    }
}
