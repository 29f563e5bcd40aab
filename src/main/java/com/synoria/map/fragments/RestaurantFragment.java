/*
 * Lists the places of one type around a centre for a tab of the restaurant screen, loading a page
 * at a time and filtering on the device. resetData bumps generation and starts again from the
 * first page. loadData runs on zorroHandler and picks the engine or the online server according to
 * whether the centre's map is downloaded. deliver then posts LOADED or NO_MORE to mHandler on the
 * UI thread; the server's failure posts FAILED. mHandler drops messages of an older generation,
 * appends each page to mAllList and calls showList, which filters mAllList into the adapter. The
 * next page is asked for when the adapter reports a scroll to the last row.
 */
package com.synoria.map.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.EatFragmentActivity;
import com.synoria.map.adapters.RestaurantAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab of the restaurant list (EatFragmentActivity): the places of getDataType() around the
 * centre, 20 a page. With the map of the centre downloaded they come from the engine (popular and
 * rank page through the admin area, the other sorts widen a radius), otherwise from the online
 * map server. Sort positions are those of the activity's sort menu (0 popular ... 7 name).
 */
public class RestaurantFragment extends Fragment {
    /**
     * Number of places asked for per page, from the engine's sorted query and from the server.
     */
    private static final int PAGE = 20;
    /**
     * The what codes of mHandler messages; arg1 carries the generation in which the request was
     * made.
     */
    private static final int LOADED = 1;
    private static final int NO_MORE = 2;
    private static final int FAILED = 3;

    private EatFragmentActivity mActivity;
    private FilterConditionBean filterBean;
    private MPoint mPoint;
    private int adminId;
    /**
     * Current sort position. It decides the query that loadData and loadOnlineData make and, with
     * an offline map, the order PoiLogic.sortRestaurant gives mAllList.
     */
    private int sortType = 0;
    /**
     * Offset of the next page: the count of places received since the last resetData.
     */
    private int begin = 0;
    /**
     * The radius the engine reported for the last nearby query; 0 before the first one.
     */
    private float range;
    /**
     * Written on the engine thread by each loadData; sort reads it to tell whether the current
     * list came from the engine.
     */
    private boolean hasOfflineMap;
    /**
     * Set by the first resetData. Until then, sort and filter only store their input, and the
     * first load waits until the tab is shown.
     */
    private boolean isLoad;
    /**
     * isLoading blocks further page requests while one is in flight; isScrollBottom is set once a
     * page comes back empty.
     */
    private boolean isLoading;
    private boolean isScrollBottom;
    /**
     * Counter of list resets. Each request captures it, and results carrying an older value are
     * dropped, so a reset during a load cannot mix old and new pages. It is volatile because the
     * engine thread reads it.
     */
    private volatile int generation;

    /**
     * mAllList holds every place received since the last reset; mAdapterList is the adapter's own
     * list, fed by showList through addDatas.
     */
    private final List<RecommendPOIBean> mAllList = new ArrayList<RecommendPOIBean>();
    private final List<RecommendPOIBean> mAdapterList = new ArrayList<RecommendPOIBean>();
    private RestaurantAdapter mAdapter;
    private PullToRefreshListView refreshListView;
    private ProgressBar loadingBar;
    private View noResultView;
    private View loadFailView;
    private TextView firstToolTipTv;

    /**
     * The engine's and the server's type of the places this tab lists.
     */
    protected int getDataType() {
        return POITYPE.TOURIST_RESTAURANT;
    }

    /**
     * The name of the places of this tab, shown in the rows.
     */
    protected int getTypeNameId() {
        return R.string.sRestaurant;
    }

    private final ScrollToLastCallback callback = new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            // Asks for the next page only when none is in flight and the end has not been reached.
            if (!isLoading && !isScrollBottom) {
                loadData();
            }
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != generation) {
                return;
            }
            // Any answer of the current generation ends the load, failures included.
            isLoading = false;
            loadingBar.setVisibility(View.GONE);
            switch (msg.what) {
                case LOADED:
                    mAllList.addAll((List<RecommendPOIBean>) msg.obj);
                    // Engine results are sorted again on the device across all pages by sortType;
                    // server pages keep the order the server sent.
                    if (hasOfflineMap) {
                        PoiLogic.getInstance().sortRestaurant(sortType, mAllList, mPoint);
                    }
                    showList();
                    break;
                case NO_MORE:
                    // An empty page marks the end. The list is still refreshed, so an empty first
                    // page shows the no-result view.
                    isScrollBottom = true;
                    showList();
                    break;
                case FAILED:
                    // The retry view replaces the list only when nothing has been loaded; a failed
                    // later page leaves the shown places as they are.
                    if (mAllList.isEmpty()) {
                        refreshListView.setVisibility(View.GONE);
                        loadFailView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (EatFragmentActivity) getActivity();
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_ticket_view, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list_view);
        // Pull-to-refresh is off; paging comes from the adapter's scroll callback instead.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        noResultView = view.findViewById(R.id.no_result_view);
        firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_img);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailView.setVisibility(View.GONE);
                loadData();
            }
        });
        // A filterBean argument is required, because setFilter dereferences it.
        filterBean = (FilterConditionBean) getArguments().getSerializable("filterBean");
        setFilter(filterBean);
        mAdapter = new RestaurantAdapter(mActivity, mAdapterList, filterBean, getDataType(), getString(getTypeNameId()));
        mAdapter.setListView(refreshListView.getRefreshableView());
        mAdapter.setCallback(callback);
        refreshListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once, the first time the tab is shown. isVisible() keeps this from running before
        // the view is attached.
        if (!isLoad && isVisibleToUser && isVisible()) {
            resetData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab that is visible from the start, for which setUserVisibleHint may have run
        // before the view existed.
        if (!isLoad && getUserVisibleHint()) {
            resetData();
        }
    }

    private void setFilter(FilterConditionBean bean) {
        filterBean = bean;
        mPoint = bean.getmPoint();
        adminId = bean.getSelectAdmin() == null ? 0 : bean.getSelectAdmin().m_nAdminId;
    }

    /**
     * Loads the list again from its first page.
     */
    public void resetData() {
        // Does nothing before onCreateView has built the views.
        if (loadingBar == null) {
            return;
        }
        isLoad = true;
        generation++;
        isScrollBottom = false;
        mAllList.clear();
        begin = 0;
        // With begin and range back at 0, the first nearby query passes range 0.
        range = 0;
        loadingBar.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Loads the next page.
     */
    private void loadData() {
        isLoading = true;
        final int type = getDataType();
        // Captured on the UI thread and compared on the engine thread after each engine call.
        final int gen = generation;
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                // The source is chosen again for every page, from whether the map package of the
                // current map centre is downloaded.
                hasOfflineMap = DownloadMapUtils.isMapDownloaded(CTopWnd.GetMapCenterPackageId());
                if (mPoint == null) {
                    // With no centre from the filter, the current map position is used and kept.
                    mPoint = CTopWnd.GetPosition();
                }
                if (!hasOfflineMap) {
                    loadOnlineData(type);
                    return;
                }
                RecommendPOIBean[] list;
                if (!Constant.isNearbyKindSort(sortType)) {
                    // Popular (sort 0) passes 1 and every other non-nearby sort passes 2, asking
                    // for places begin to begin+PAGE in adminId. For example, the second page asks
                    // for 20 to 40.
                    list = CTopWnd.GetRecommendPOIsByTypeSorted(type, sortType == 0 ? 1 : 2, begin, begin + PAGE, adminId);
                    if (gen != generation) {
                        return;
                    }
                    begin += list == null ? 0 : list.length;
                } else {
                    // Nearby sorts widen a radius instead of paging. After the first page, no
                    // query is made once range is 0 or has reached 50, and the null list ends the
                    // paging through NO_MORE. Otherwise the engine searches around mPoint with the
                    // last range and reports the range it used.
                    if (begin > 0 && (range >= 50 || range == 0)) {
                        list = null;
                    } else {
                        list = CTopWnd.GetRecommendPOIsByType(type, mPoint.x, mPoint.y, range);
                        if (gen != generation) {
                            return;
                        }
                        range = CTopWnd.GetLastNearbySearchRange();
                        begin += list == null ? 0 : list.length;
                    }
                }
                deliver(list == null ? null : new ArrayList<RecommendPOIBean>(Arrays.asList(list)), gen);
            }
        });
    }

    /**
     * Asks the online map server: popular by review and rank by rank in the admin area, the other
     * sorts around the centre.
     */
    private void loadOnlineData(int type) {
        int language = CommonTools.getRequestLanguage();
        final int gen = generation;
        OnlineMapLogic.OnlineMapCallback onlineCallback = new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSucc) {
                List<RecommendPOIBean> list = null;
                // Anything other than a successful response holding an OnlineObjBean counts as an
                // empty page, which ends the paging.
                if (isSucc && response instanceof BasePoiSearcBean
                        && ((BasePoiSearcBean) response).getObj() instanceof OnlineObjBean) {
                    OnlineObjBean objBean = (OnlineObjBean) ((BasePoiSearcBean) response).getObj();
                    list = PoiUtils.getRecommendBeanByPoiGuideList(objBean.getPoilist(), objBean.getGuidelist());
                }
                // begin moves only for the current generation, so a stale answer cannot shift the
                // offset of a new list.
                if (gen != generation) {
                    return;
                }
                begin += list == null ? 0 : list.size();
                deliver(list, gen);
            }

            @Override
            public void onFailure(Exception exception, String result) {
                // The failure carries its generation, so mHandler drops it if the list was reset
                // in the meantime.
                mHandler.obtainMessage(FAILED, gen, 0).sendToTarget();
            }
        };
        // Sort 0 asks by review and sort 5 by rank, both for the province of the map centre and
        // paged by begin; the place type is turned into the server's guide type.
        if (sortType == 0 || sortType == 5) {
            int provinceId = JniMethods.GetProvinceIdByMapCenter();
            String guideType = "" + POITYPE.MatchTouristType2GuideType(type);
            if (sortType == 0) {
                OnlineMapLogic.getInstance().asyncSearchSortByReview(guideType, provinceId, begin, PAGE, true, language, onlineCallback);
            } else {
                OnlineMapLogic.getInstance().asyncSearchSortByRank(guideType, provinceId, begin, PAGE, true, language, onlineCallback);
            }
        } else {
            // The other sorts search around the centre, converted from map coordinates to latitude
            // and longitude, with a fixed radius and the plain type number.
            LatLngPoint latLng = MathLib.Mercat2LatLon(mPoint);
            OnlineMapLogic.getInstance().asyncSearchByRecommAround("" + type, latLng.dlat, latLng.dlng, 50000.0,
                    begin, PAGE, language, onlineCallback);
        }
    }

    private void deliver(List<RecommendPOIBean> list, int gen) {
        // A null or empty page is reported as NO_MORE, so to mHandler the end of the data and a
        // response without places look the same.
        if (list != null && !list.isEmpty()) {
            mHandler.obtainMessage(LOADED, gen, 0, list).sendToTarget();
        } else {
            mHandler.obtainMessage(NO_MORE, gen, 0).sendToTarget();
        }
    }

    private void showList() {
        // The filter runs over every loaded place each time, so changing it needs no new query.
        List<RecommendPOIBean> shown = FilterLogic.filterTicket(mAllList, filterBean);
        mAdapter.addDatas(shown, false, filterBean, mPoint);
        boolean empty = shown.isEmpty();
        refreshListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        noResultView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            firstToolTipTv.setText(R.string.sNoInformation);
        }
    }

    /**
     * Sorts by the activity's sort position; the engine's lists are loaded again when the new sort
     * asks another query (paged popular and rank, or the radius of the others).
     */
    public void sort(int type) {
        // A new query is needed when the list did not come from the engine, when the sort moves
        // between nearby and non-nearby kinds, or when a non-nearby sort changes, since the engine
        // orders those itself. Switching between two nearby-kind sorts only re-sorts mAllList.
        boolean newQuery = !hasOfflineMap || Constant.isNearbyKindSort(type) != Constant.isNearbyKindSort(sortType)
                || (!Constant.isNearbyKindSort(type) && type != sortType);
        sortType = type;
        // Before the first load only the sort is kept; the first resetData then uses it.
        if (!isLoad) {
            return;
        }
        if (newQuery) {
            resetData();
        } else {
            PoiLogic.getInstance().sortRestaurant(sortType, mAllList, mPoint);
            showList();
        }
    }

    /**
     * Applies the filter screen's result: a new centre or admin area loads the list again, the
     * other conditions filter the places already loaded.
     */
    public void filter(FilterConditionBean bean) {
        if (bean == null) {
            return;
        }
        setFilter(bean);
        if (!isLoad) {
            return;
        }
        // A change of centre or admin area needs a new query; other conditions only filter
        // mAllList again.
        if (bean.isCenterChange() || bean.isAdminChange()) {
            resetData();
        } else {
            showList();
        }
    }

    /**
     * Lists around the filter's new centre (back from the map), nearest first.
     */
    public void setNearBy(FilterConditionBean bean) {
        setFilter(bean);
        // Position 6 is set together with the activity's ll_nearby item, so the menu shows the
        // nearby sort as current.
        sortType = 6;
        mActivity.setCurrSortType(com.synoria.booking.R.id.ll_nearby);
        resetData();
    }

    /**
     * Shows the loaded places on the map.
     */
    public void jumpToMap() {
        // Passes every loaded place, not only the filtered ones, with whether the sort is of the
        // nearby kind and with filterBean.
        MapLogic.showRecomPoiOnMapWithFilter(mAllList, mActivity, getDataType(), Constant.isNearbyKindSort(sortType), filterBean);
    }
}
