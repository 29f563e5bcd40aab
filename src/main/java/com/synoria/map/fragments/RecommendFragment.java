/*
 * Shows a paged list of recommended trips or travel books near a reference point, loaded from the
 * downloaded offline map when the map package at the map centre is present, and otherwise from an
 * online search in pages of 20. Every load starts in initData, which bumps generation, drops
 * queued messages and posts a lookup to CommonApplication.zorroHandler. The lookup and the online
 * callbacks report back by sending a message code to mHandler, which appends the batch in
 * mLoadList to mAllList and feeds the adapter. Answers carrying an older generation are ignored.
 * The host calls sort, filter, changeLocal or flushData to mark or start a reload, and
 * checkResetGetData to apply what was marked.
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
import com.common.utils.tools.Debuglog;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.TravelBookFragmentActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.adapters.TripTravelBookListAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.PoiUtils;
import com.synoria.views.CurrentMapView;
import com.synoria.views.NoDataView;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.TripBaseDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends Fragment {
    /**
     * Built over mAdapterList and then handed whole lists through addDatas, either the accumulated
     * list or its filtered copy.
     */
    private TripTravelBookListAdapter mAdapter;
    /**
     * Result of the last filterTrip call on the local path; the online path filters without
     * keeping the result.
     */
    private List<RecommendPOIBean> mFilterList;
    private ListView listView;
    private View noResultView;
    private TextView firstToolTipTv, secondToolTipTv;
    private TripFragmentActivity mActivity;
    private TravelBookFragmentActivity mTravelBookActivity;
    private int flagType; //공통：0，Trip：1
    /**
     * -1 means no type was set. With flagType 0 this makes the local path load travel books
     * unfiltered, and online results are not added to the list at all.
     */
    private int dataType = -1;
    private FilterConditionBean filterBean;
    /**
     * Every page received so far, in arrival order; only resetData and a centre-change initData
     * empty it.
     */
    private ArrayList<RecommendPOIBean> mAllList = new ArrayList<RecommendPOIBean>();
    private List<RecommendPOIBean> mAdapterList = new ArrayList<RecommendPOIBean>();
    /**
     * Reference point for queries, sorting and the adapter; it stays null until a filter bean
     * supplies one, and is then filled lazily from CTopWnd.GetPosition().
     */
    private MPoint mPoint;
    /**
     * Set by sort, filter and changeLocal; checkResetGetData turns it into a reload, and initData
     * consumes it by setting begin back to 0.
     */
    private boolean isResetData;
    /**
     * Used only when sorting local lists; online requests always use the rank ordering.
     */
    private int sortType = 0;
    //无数据
    private NoDataView noDataView;
    private View loadFailView;//加载失
    /**
     * True once initData has run; it keeps visibility changes from loading twice and lets reloads
     * happen only after a first load.
     */
    private boolean isLoad;
    private ProgressBar loadingBar;
    private CurrentMapView currentMapView;
    /**
     * Batch from the latest answer, written on the loading thread or in an online callback before
     * the message is sent, then read by mHandler.
     */
    private List<RecommendPOIBean> mLoadList;
    private View footerView;
    /**
     * Offset of the next online page. It grows by the size of mLoadList after each successful
     * answer, so with full pages it goes 0, 20, 40.
     */
    private int begin = 0;
    private String onlineDataType = "";
    /**
     * Read from the map centre when INIT_DATA is handled and sent as the area of every online
     * search; it is 0 before that.
     */
    private int provinceId;
    private int adminId;

    /**
     * A flag of 1 selects trip mode: the local query uses page type 2, results are filtered, and a
     * centre change resets the sort to popular.
     */
    public void setFlagType(int flag) {
        this.flagType = flag;
    }

    /**
     * Call this and setFlagType before the fragment loads, since the load picks its source from
     * them. Type 30 asks the online search for types 5 to 23 as one
     * comma-separated list; any other type is sent as its own number.
     */
    public void setDataType(int type) {
        if (type == 30) {
            onlineDataType = "5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23";
        } else {
            onlineDataType = type + "";
        }
        this.dataType = type;
    }

    /**
     * Refreshed from CommonTools before every online request.
     */
    private int requestLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_list_view, container, false);
        listView = (ListView) view.findViewById(com.synoria.booking.R.id.listView);
        noResultView = view.findViewById(R.id.no_result_view);
        firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
        secondToolTipTv = (TextView) view.findViewById(R.id.second_tooltip_tv);
        mActivity = (TripFragmentActivity) getActivity();
        filterBean = (FilterConditionBean) getArguments().getSerializable("filterBean");
        if (filterBean != null) {
            mPoint = filterBean.getmPoint();
        }
        // The adapter is put in trip mode before any data arrives; online mode and the scroll
        // callback are added later, when online results come in.
        mAdapter = new TripTravelBookListAdapter(mActivity, mAdapterList, filterBean, getString(R.string.sTrip));
        mAdapter.setTrip(true);
        listView.setAdapter(mAdapter);
        // Inflated once with no parent. The tag lets addFooterView tell whether it is already
        // attached, so it is never added twice.
        footerView = LayoutInflater.from(getActivity()).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);

        //加载失败
        loadingBar = (ProgressBar)view.findViewById(R.id.progress_img);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        // A retry hides the list and calls initData(false), which keeps mAllList and keeps begin
        // unless a reset is pending.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                RecommendFragment.this.initData(false);
            }
        });
        return view;
    }

    /**
     * Handed to the adapter only when online results arrive, so lists loaded from the offline map
     * never ask for further pages.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            // isLoadingMore stops a second page request while one is in flight. Every result
            // message except NO_DATA and NO_MORE_DATA clears it again. initData sets it, as it
            // drops the answer of a request in flight, so no page is asked for before the first.
            if (!isLoadingMore && !isScrollBottom) {
                isLoadingMore = true;
                addFooterView(mActivity.getString(com.dorlanor.R.string.loading));
                loadMoreData();
            }
        }
    };

    private boolean isScrollBottom = false;
    private boolean isLoadingMore = false;
    /** Counts the loads from initData; an answer to an older one is dropped. */
    private volatile int generation;
    /**
     * Later pages always use the rank search with the current begin and onlineDataType, the same
     * kind of request INIT_DATA sends for the first page.
     */
    private void loadMoreData() {
        loadOnlineViatorTripDataSortByRank(onlineDataType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads once, when the page becomes visible while the fragment is shown. onActivityCreated
        // covers the case where the hint arrived before the view existed.
        if (!isLoad && isVisibleToUser && isVisible()) {
            initData(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoad && getUserVisibleHint()) {
            initData(false);
        }
    }

    /**
     * Message codes for mHandler; each says which result is waiting in mLoadList or what state to
     * show.
     */
    private final int INIT_DATA_LIST = 1;
    private final int NO_DATA = 2;
    private final int NO_MORE_DATA = 4;
    private final int INIT_ONLINE_DATA_LIST = 3;
    private final int LOAD_MORE_ONLINE_DATA = 5;
    private final int LOAD_FAILED = 6;
    private final int INIT_DATA = 7;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every case below runs there and may touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_LIST:
                    isLoadingMore = false;
                    loadingBar.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    // Travel books (flagType 0, no dataType) are sorted with type 0 and shown
                    // unfiltered, with no point passed to the adapter.
                    if (flagType != 1 && dataType == -1) {
                        PoiLogic.getInstance().sortTrip(0, mLoadList, mPoint);
                        noResultView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        mAllList.addAll(mLoadList);
                        mAdapter.addDatas(mAllList, filterBean, null);
                    } else {
                        // Without a point from the filter bean, the device position is used for
                        // sorting and distances.
                        if (mPoint == null) {
                            mPoint = CTopWnd.GetPosition();
                        }
                        PoiLogic.getInstance().sortTrip(sortType, mLoadList, mPoint);
                        mAllList.addAll(mLoadList);
                        mFilterList = FilterLogic.filterTrip(mAllList, filterBean);
                        mAdapter.addDatas(mFilterList, filterBean, mPoint);
                        listView.setVisibility(View.VISIBLE);
                        noResultView.setVisibility(View.GONE);
                    }
                    // The check uses the total, not the batch. For example, 12 local items give 12
                    // < 20, so the footer says there is no more data.
                    if (mAllList.size() < 20 && getActivity() != null) {
                        addFooterView(getActivity().getString(R.string.sNoMoreData));
                    }
                    break;
                // Any earlier empty-state header and footer are removed first, so repeated empty
                // answers don't stack them. New ones are built for whichever host activity is set.
                case NO_DATA:
                    loadingBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (noDataView != null) {
                        listView.removeFooterView(noDataView);
                    }
                    if (currentMapView != null) {
                        listView.removeHeaderView(currentMapView);
                    }
                    if (mActivity != null) {
                        noDataView = new NoDataView(mActivity);
                        TextView tipTextView = noDataView.getTipTextView();
                        currentMapView = new CurrentMapView(mActivity, tipTextView);
                        listView.addHeaderView(currentMapView);
                        listView.addFooterView(noDataView);
                    }else if (mTravelBookActivity != null){
                        noDataView = new NoDataView(mTravelBookActivity);
                        TextView tipTextView = noDataView.getTipTextView();
                        currentMapView = new CurrentMapView(mTravelBookActivity, tipTextView);
                        currentMapView.hideDividerLine();
                        listView.addHeaderView(currentMapView);
                        listView.addFooterView(noDataView);
                    }
                    noResultView.setVisibility(View.GONE);
                    break;
                case INIT_ONLINE_DATA_LIST:
                    mAdapter.setListView(listView);
                    mAdapter.setCallback(callback);
                    isLoadingMore = false;
                    mAdapter.setIsOnline(true);
                    loadingBar.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    if (mPoint == null) {
                        mPoint = CTopWnd.GetPosition();
                    }
                    // When flagType is 0 and no dataType is set, online results are not added, and
                    // only the progress and empty views are reset.
                    if (flagType == 1 || dataType != -1) {
                        mAllList.addAll(mLoadList);
                        // The adapter always receives the whole accumulated list, not only the new
                        // batch, filtered against filterBean.
                        mAdapter.addDatas(FilterLogic.filterTrip(mAllList, filterBean), filterBean, mPoint);
                        // The empty state checks the unfiltered total, so a filter that hides
                        // every item still shows the (empty) list rather than the tooltip.
                        if (null == mAllList || mAllList.size() < 1) {
                            listView.setVisibility(View.GONE);
                            firstToolTipTv.setText(R.string.sNoInformation);
                            noResultView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noResultView.setVisibility(View.GONE);
                        }
                    }
                    // This runs for later pages too, but once the total reaches 20 it adds
                    // nothing. A first page of 20 followed by 5 gives 25, so the footer text
                    // changes only when an empty page brings NO_MORE_DATA.
                    if (mAllList.size() < 20 && getActivity() != null) {
                        addFooterView(getActivity().getString(R.string.sNoMoreData));
                    }
                    break;
                case NO_MORE_DATA:
                    // Once set, onScrollToLast starts no other request until resetData clears it.
                    // A retry from the failure view may end here, so the list is shown again.
                    isScrollBottom = true;
                    loadingBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    addFooterView(mActivity.getString(R.string.sNoMoreData));
                    break;
                case LOAD_MORE_ONLINE_DATA:
                    isLoadingMore = false;
                    mAllList.addAll(mLoadList);
                    // The adapter always receives the whole accumulated list, not only the new
                    // batch, filtered against filterBean.
                    mAdapter.addDatas(FilterLogic.filterTrip(mAllList, filterBean), filterBean, mPoint);
                    break;
                // The list stays as initData left it, usually hidden; tapping loadFailView starts
                // a retry.
                case LOAD_FAILED:
                    isLoadingMore = false;
                    loadingBar.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.VISIBLE);
                    break;
                // The area ids are read here, on mHandler's thread, just before the first online
                // page is requested.
                case INIT_DATA:
                    adminId = JniMethods.GetAdminIdByMapCenter();
                    provinceId = JniMethods.GetProvinceIdByMapCenter();
                    loadOnlineViatorTripDataSortByRank(onlineDataType);
                    break;
                default:
                    break;
            }
        }
    };
    private String footerTag = "footerview";

    /**
     * Attaches the shared footer if it is not already in the list, then sets its text. A null
     * string keeps the current text, and any exception is swallowed, leaving the list unchanged.
     */
    private void addFooterView(String string) {
        try {
            View footertView = listView.findViewWithTag(footerTag);
            if (null == footertView) {
                listView.addFooterView(footerView);
            }
            TextView tipTextView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
            if (null != string) {
                tipTextView.setText(string);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A true isCenterChange empties the accumulated list. In trip mode it also sets the sort back
     * to 0 and tells the activity to highlight the popular option.
     */
    private void initData(boolean isCenterChange) {
        generation++;
        final int gen = generation;
        // Queued result messages of the previous load are removed, so they cannot append stale
        // batches after this call.
        mHandler.removeCallbacksAndMessages(null);
        isLoadingMore = true;
        loadingBar.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        isLoad = true;
        if (isCenterChange) {
            mAllList.clear();
            if (flagType == 1 && sortType != 0) {
                sortType = 0;
                mActivity.setCurrSortType(com.synoria.booking.R.id.ll_popular);
            }
        }
        // Without a pending reset, begin keeps its value, so a retry continues from the current
        // offset.
        if (isResetData) {
            begin = 0;
            isResetData = false;
        }
        // The lookup runs on CommonApplication.zorroHandler's thread and reports only through
        // mHandler messages. The generation check skips it if another initData ran after it was
        // posted.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                int lPackId = CTopWnd.GetMapCenterPackageId();
                // A downloaded package at the map centre selects the offline query; otherwise
                // INIT_DATA starts the online search.
                boolean bMap = DownloadMapUtils.isMapDownloaded(lPackId);
                if (bMap)
                {
                    RecommendPOIBean[] recommendPOIBeen = null;
                    // Trip mode asks for page type 2 around mPoint, a set dataType is passed as
                    // the page type, and with neither the travel books of page type 3 are fetched.
                    if (flagType == 1) {
                        if (mPoint == null) {
                            mPoint = CTopWnd.GetPosition();
                        }
                        recommendPOIBeen = CTopWnd.GetTripsByPageType(mPoint.x, mPoint.y, 2);
                    } else {
                        if (dataType != -1) {
                            if (mPoint == null) {
                                mPoint = CTopWnd.GetPosition();
                            }
                            recommendPOIBeen = CTopWnd.GetTripsByPageType(mPoint.x, mPoint.y, dataType);
                        } else {
                            recommendPOIBeen = CTopWnd.GetTravelbookByPageType(3);
                        }
                    }
                    // A null array and an empty one both end in NO_DATA.
                    if (recommendPOIBeen != null) {
                        mLoadList = new ArrayList<>(Arrays.asList(recommendPOIBeen));
                    } else {
                        mLoadList = null;
                    }
                    if ((mLoadList != null && mLoadList.size() > 0)) {
                        mHandler.sendEmptyMessage(INIT_DATA_LIST);
                    } else {
                        mHandler.sendEmptyMessage(NO_DATA);
                    }
                } else {
                    mHandler.sendEmptyMessage(INIT_DATA);
                }
            }
        });
    }

    /**
     * By-city search of 20 items from begin. The answer must be a BasePoiSearcBean holding an
     * OnlineObjBean whose POI and guide lists are merged into beans. Any other shape counts as
     * empty: NO_DATA on the first page, NO_MORE_DATA after it.
     */
    private void loadOnlineViatorTripData(String onlineDataType) {
        requestLanguage = CommonTools.getRequestLanguage();
        Debuglog.i("!!!@@@", "loadOnlineDate");
        final int gen = generation;
        OnlineMapLogic.getInstance().asyncSearchTripByCity(onlineDataType, provinceId, begin, 20,requestLanguage,  new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if (gen != generation) {
                    return;
                }
                // A failed answer sends LOAD_FAILED and leaves begin unchanged, so a retry asks
                // for the same page.
                if (!isSuccess) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
                if(isSuccess) {
                    Debuglog.i("!!@@", "response" + response);
                    if (response != null && response instanceof BasePoiSearcBean) {
                        BasePoiSearcBean poiSearchBean = (BasePoiSearcBean) response;
                        if (poiSearchBean.getObj() != null && (poiSearchBean.getObj() instanceof OnlineObjBean)) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) poiSearchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<Object> guidelist = onlineObjBean.getGuidelist();
                            mLoadList = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                            if (mLoadList != null && mLoadList.size() > 0) {
                                mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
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
                    // Added after the message is sent, so the offset is updated for the next
                    // request rather than for this one.
                    begin += (mLoadList == null ? 0 : mLoadList.size());
                }
            }

            @Override
            public void onFailure(Exception exception, String response) {
                if (gen != generation) {
                    return;
                }
                Debuglog.i("!!@@", "response onFailure-->" + response);
                mHandler.sendEmptyMessage(LOAD_FAILED);
            }
        });
    }

    /**
     * Rank-ordered search of 20 items from begin; a request language of 4 is sent as 8 here only.
     * The trips are read from the "Triplist" entry of the response map.
     */
    private void loadOnlineViatorTripDataSortByRank(String onlineDataType) {
        requestLanguage = CommonTools.getRequestLanguage();
        if(requestLanguage == 4)
        {
            requestLanguage = 8;
        }
        final int gen = generation;
        OnlineMapLogic.getInstance().asyncSearchTripSortByRankInCity(onlineDataType, provinceId , begin, 20,true, requestLanguage,  new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if (gen != generation) {
                    return;
                }
                if (!isSuccess) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
                if (isSuccess) {
                    Debuglog.i("!!@@", "response" + response.toString());
                    BasePoiSearcBean<Map<String, List<TripBaseDetail>>> tripSearchBean = (BasePoiSearcBean) response;
                    Map<String, List<TripBaseDetail>> mapObj = tripSearchBean.getObj();
                    if (null != mapObj && mapObj.size() > 0) {
                        List<TripBaseDetail> listTripRst = mapObj.get("Triplist");
                        if (null != listTripRst && listTripRst.size() > 0) {
                            mLoadList = PoiUtils.getSearchTripByKeywordBean(listTripRst);
                            if (mLoadList != null && mLoadList.size() > 0) {
                                // Every online trip is marked recommended type 0 and original type
                                // POITYPE_TRIP before the adapter sees it.
                                for (int i = 0; i < mLoadList.size(); i++) {
                                    mLoadList.get(i).m_poiRecommendedType = 0;
                                    mLoadList.get(i).m_OrigPoitype = POITYPE.POITYPE_TRIP;
                                }
                                mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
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
                    // With a first page of 20, begin goes from 0 to 20, which is the offset
                    // loadMoreData sends next.
                    begin += (mLoadList == null ? 0 : mLoadList.size());
                }
            }

            @Override
            public void onFailure(Exception exception, String response) {
                if (gen != generation) {
                    return;
                }
                Debuglog.i("!!@@", "response onFailure-->" + response);
                mHandler.sendEmptyMessage(LOAD_FAILED);
            }
        });
    }

    /**
     * Same parsing and empty-page rules as the by-city search, but it asks the server to order by
     * reviews.
     */
    private void loadOnlineViatorTripDataSortByReview(String onlineDataType) {
        requestLanguage = CommonTools.getRequestLanguage();
        Debuglog.i("!!!@@@", "loadOnlineDate");
        final int gen = generation;
        OnlineMapLogic.getInstance().asyncSearchTripsSortByReviewInCity(onlineDataType, provinceId, begin, 20,true, requestLanguage,  new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if (gen != generation) {
                    return;
                }
                if (!isSuccess) {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
                if(isSuccess) {
                    Debuglog.i("!!@@", "response" + response);
                    if (response != null && response instanceof BasePoiSearcBean) {
                        BasePoiSearcBean poiSearchBean = (BasePoiSearcBean) response;
                        if (poiSearchBean.getObj() != null && (poiSearchBean.getObj() instanceof OnlineObjBean)) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) poiSearchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<Object> guidelist = onlineObjBean.getGuidelist();
                            mLoadList = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                            if (mLoadList != null && mLoadList.size() > 0) {
                                mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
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
                    begin += (mLoadList == null ? 0 : mLoadList.size());
                }
            }

            @Override
            public void onFailure(Exception exception, String response) {
                if (gen != generation) {
                    return;
                }
                Debuglog.i("!!@@", "response onFailure-->" + response);
                mHandler.sendEmptyMessage(LOAD_FAILED);
            }
        });
    }

    /**
     * Passing the current type does nothing. A new type only marks a reload, which happens at the
     * next checkResetGetData.
     */
    public void sort(int type) {
        if (sortType != type) {
            sortType = type;
            isResetData = true;
        }
    }

    /**
     * A null condition is ignored. A centre change moves the point; any change marks data for
     * reload (checkResetGetData).
     */
    public void filter(FilterConditionBean filterConditionBean) {
        if (filterConditionBean != null) {
            filterBean = filterConditionBean;
            if (filterBean.isCenterChange()) {
                mPoint = filterBean.getmPoint();
            }
            isResetData = true;
        }
    }

    /**
     * Also clears isScrollBottom, so paging can resume after an earlier empty page. initData(true)
     * then empties the list again and, in trip mode, resets the sort.
     */
    public void resetData() {
        mAllList.clear();
        begin = 0;
        isScrollBottom = false;
        initData(true);
    }

    /**
     * Moves the reference point to the device position. Before the first load it only stores the
     * point, and that load uses it.
     */
    public void flushData() {
        mPoint = CTopWnd.GetPosition();
        if (isLoad) {
            resetData();
        }
    }

    /**
     * Only marks a reload; nothing is fetched until checkResetGetData.
     */
    public void changeLocal()
    {
        isResetData = true;
    }

    /**
     * Before the first load this does nothing. The pending flag is then consumed by the first
     * initData, which starts from offset 0.
     */
    public void checkResetGetData() {
        if (isResetData && isLoad) {
            resetData();
        }
    }
}
