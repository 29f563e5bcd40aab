/*
 * Shows the user's orders in a pull-to-refresh list, loaded page by page from the server and
 * filled early from a local order cache. initData and loadMore request pages of count rows through
 * HttpServicesImp, parse the "orderInfor" array with Gson and post the outcome as a message to
 * mHandler. mHandler then updates mList, the adapter, the state views and the cache. requestFlag
 * is the shared generation counter: each initData bumps it, and any reply carrying an older value
 * is dropped. Tapping an order opens a hotel detail, payment or attraction detail screen,
 * depending on the order type.
 */
package com.synoria.map.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.db.OrderOperDb;
import com.synoria.map.AttractionOrderDetailActivity;
import com.synoria.map.CreditCardPayActivity;
import com.synoria.map.HotelOrderDetailActivity;
import com.synoria.map.adapters.OrderAdapter;
import com.synoria.map.bean.MyOrderBean;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllOrderFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private ListView refreshableView;
    private View loadFailView;
    private ProgressBar loadingBar;
    private View footerView;
    /**
     * Tag put on footerView so addFooterView can find it already attached to the list and not add
     * it a second time.
     */
    private String footerTag = "footerview";
    /**
     * Zero-based index of the last page requested; initData resets it to 0, and loadMore moves it
     * forward, or back after a failed current request.
     */
    private int page = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 10;
    private OrderAdapter mAdapter;
    private List<MyOrderBean> mList = new ArrayList<>();
    private Activity mActivity;
    private View noResultView;
    /**
     * Generation counter for requests. Only initData increments it; callbacks compare their
     * captured copy against it and send nothing once it has moved on.
     */
    private int requestFlag = 0;
    /**
     * True while a request is pending. It starts true, so reaching the last row cannot page until
     * the first INIT_DATA message clears it; LOAD_FAIL and NO_DATA leave it set.
     */
    private boolean isLoadingMore = true;
    /**
     * Set by NO_DATA and NO_MORE_DATA; together with isNotMoreData it blocks onScrollToLast until
     * initData clears both.
     */
    private boolean isScrollBottom;
    private boolean isNotMoreData;
    private TextView firstToolTipTv;
    private TextView secondToolTipTv;
    /**
     * Order type filter passed to both the server request and the cache query; nothing in this
     * class assigns it, so it stays null here.
     */
    private String type = null;
    /**
     * Thumbnail URL last built by getNativeData before it starts the detail screen.
     */
    String hotelThumUrl = "";

    /**
     * Message codes sent to mHandler by the request callbacks and the cache thread.
     */
    final private int LOAD_FAIL = 1;
    final private int INIT_DATA = 2;
    final private int LOAD_MORE_FAIL = 4;
    final private int LOAD_MORE_DATA = 5;
    final private int NO_MORE_DATA = 6;
    final private int NO_DATA = 3;
    final private int LOCAL_DATA = 7;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_ticket_view, null);
        initView(view);
        return view;
    }
    private void initView(View view) {
        // The footer is created once and reused; it is attached to the list only when a load-more
        // message first needs it.
        footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        footerView.findViewById(com.synoria.booking.R.id.top_divider).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list_view);
        // Only pull-down refresh is enabled; paging is driven by the adapter's scroll-to-last
        // callback instead, which is why onPullUpToRefresh is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshableView = refreshListView.getRefreshableView();
        noResultView = view.findViewById(R.id.no_result_view);
        firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
        secondToolTipTv = (TextView) view.findViewById(R.id.second_tooltip_tv);
        firstToolTipTv.setText(R.string.sNoOrder);
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_img);
        loadFailView = view.findViewById(com.synoria.booking.R.id.layout_fail);
        loadFailView.setOnClickListener(this);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header row as 0, so order rows start at 1 and map to
                // mList index position - 1.
                MyOrderBean orderBean = mList.get(position - 1);
                String type = orderBean.getType();
                orderBean.getPayStatus();
                Intent intent = new Intent();
                // Types other than the three checked here fall through and start nothing.
                if (TextUtils.equals(type, "Ecab")) {
                    // Ecab orders have no detail screen
                } else if (TextUtils.equals(type, "Expedia")) {
                    intent.setClass(mActivity, HotelOrderDetailActivity.class);
                    intent.putExtra("MyOrderBean", orderBean);
                    // An itinerary id of -1 or 0 sends the user to the card payment screen with
                    // the charge amount and currency; the MyOrderBean extra added above stays on
                    // the intent.
                    if (orderBean.getExpedia().getItineraryId() == -1 || orderBean.getExpedia().getItineraryId() == 0) {
                        intent.setClass(mActivity, CreditCardPayActivity.class);
                        intent.putExtra("orderInfor", orderBean);
                        intent.putExtra("Expedia", true);
                        intent.putExtra("FromOrderList", true);
                        intent.putExtra("price", orderBean.getExpedia().getChargeableRate());
                        intent.putExtra("unit", UnitConvert.getCurrencyByStr(orderBean.getExpedia().getChargeableCurrency()));
                        startActivity(intent);
                    }else {
                        intent.setClass(mActivity, HotelOrderDetailActivity.class);
                        intent.putExtra("expediaOrderBean", orderBean.getExpedia());
                        // With stored hotel location info, the thumbnail and full address are
                        // looked up before the screen opens, and getNativeData starts the activity
                        // itself. Latitude and longitude are cast to int, dropping any fraction.
                        if (orderBean.getExpedia() != null && orderBean.getExpedia().getAdditionalInfo() != null) {
                            StaticPOIInfo infoPOI = new StaticPOIInfo();
                            infoPOI.m_sStaticName = orderBean.getExpedia().getAdditionalInfo().getStaticName();
                            infoPOI.m_nStaticLat = (int) orderBean.getExpedia().getAdditionalInfo().getStaticLat();
                            infoPOI.m_nStaticLng = (int) orderBean.getExpedia().getAdditionalInfo().getStaticLng();
                            getNativeData(infoPOI, intent);

                        }
                        else{
                            // Without location info the screen still opens, with empty thumbnail
                            // and address extras.
                            intent.putExtra("orderThumb", "");
                            intent.putExtra("hotelWholeAddress", "");
                            startActivity(intent);
                        }
                    }


                } else if (TextUtils.equals(type, "Viator")) {
                    // A Viator order opens its detail screen only once it has a voucher key.
                    if (TextUtils.isEmpty(orderBean.getViator().getVoucherKey())) {
                        // no voucher yet, nothing to show
                    } else {
                        intent.setClass(mActivity, AttractionOrderDetailActivity.class);
                        intent.putExtra("MyOrderBean", orderBean);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Posts the lookup to CommonApplication.zorroHandler and starts the activity from that posted
     * task, so the screen opens only after the lookup finishes. It resolves the static hotel info
     * to a POI id and reads the recommendation entry for that single id. It builds the thumbnail
     * URL from that entry's relative path and picture id, then fetches the POI detail by item id,
     * coordinates and type to get the address.
     */
    public void getNativeData(final StaticPOIInfo staticPOIInfo ,final Intent intent){
        CommonApplication.zorroHandler.post(new Runnable() {
            public void run() {
                int nPoiId = CTopWnd.GetPoiIDByStaticInfo(staticPOIInfo);
                long[] poidId = {nPoiId};
                RecommendPOIBean[] poiInfo = CTopWnd.GetRecommendInfoByPoiIds(poidId);
                // Only the first entry of the returned array is used.
                hotelThumUrl = Tools.getOnlinePicUrl(poiInfo[0].m_sOnlineRelativePath, poiInfo[0].m_lPicId + "", false);
                POIDetailInfoBean poiDetail = CTopWnd.GetPoiDetailById((int) poiInfo[0].m_lItemId,
                        poiInfo[0].m_fPtX,poiInfo[0].m_fPtY, 0, poiInfo[0].m_OrigPoitype, 0,0);
                intent.putExtra("orderThumb", hotelThumUrl);
                intent.putExtra("hotelWholeAddress", poiDetail.m_strAddress);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter is built over mList; the handler changes mList and then calls
        // notifyDataSetChanged.
        mAdapter = new OrderAdapter(getActivity(), mList);
        refreshListView.setAdapter(mAdapter);
        // Registers the paging callback with the adapter; its onScrollToLast is what starts
        // loadMore.
        mAdapter.setCallback(callback);
        mAdapter.setListView(refreshableView);
        // The network request goes out first, and the local cache is read on its own thread.
        // INIT_DATA clears mList and replaces it, while LOCAL_DATA fills mList only while it is
        // empty.
        initData();
        getLocalList();
    }

    /**
     * Used by the retry view: clears paging state and shows only the spinner, then reloads page 0.
     */
    private void resetData() {
        isLoadingMore = true;
        isScrollBottom = false;
        isNotMoreData = false;
        page = 0;
        loadingBar.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        initData();
    }

    /**
     * Attaches the shared footer if it is not on the list yet and sets its text; a null message
     * keeps the current text.
     */
    private void addFooterView(String message) {
        View view = refreshableView.findViewWithTag(footerTag);
        if (view == null) {
            refreshableView.addFooterView(footerView);
        }
        TextView moreText = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        if (message != null) {
            moreText.setText(message);
        }
    }

    ScrollToLastCallback callback = new ScrollToLastCallback() {

        @Override
        public void onScrollToLast(Integer pos) {
            // Any of the three flags blocks paging: a request in flight, an empty first result, or
            // a page that came back empty.
            if (isLoadingMore || isScrollBottom || isNotMoreData) {
                return;
            }
            // Set before the request so repeated scroll callbacks do not start a second page
            // request.
            isLoadingMore = true;
            addFooterView(mActivity.getString(R.string.loading));
            loadMore();
        }
    };

    /**
     * Created without a looper, it binds to the thread that builds the fragment. Network callbacks
     * and the cache thread therefore reach the views only through these messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_DATA: {
                    isLoadingMore = false;
                    loadingBar.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                    // mList is cleared before adding, so a refresh replaces both cached and
                    // previously paged rows; the new page is also written to the order cache.
                    mList.clear();
                    List<MyOrderBean> list = (List<MyOrderBean>) msg.obj;
                    if (list != null) {
                        mList.addAll(list);
                        OrderOperDb.getInstance().saveOrUpdateAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    loadFailView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                }
                break;
                // NO_DATA sets isScrollBottom so scrolling cannot page, and hides the list behind
                // the empty view even if mList still holds rows.
                case NO_DATA:
                    loadingBar.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                    isScrollBottom = true;
                    break;
                case LOCAL_DATA:{
                    List<MyOrderBean> list = (List<MyOrderBean>) msg.obj;
                    // The cache stands in only until the network result is shown; after it, the
                    // cache (that result saved) would repeat its rows.
                    if (list != null && list.size() != 0 && mList.isEmpty()) {
                        loadFailView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case LOAD_FAIL: {
                    refreshListView.onRefreshComplete();
                    loadingBar.setVisibility(View.GONE);
                    // A failed reload keeps existing rows, cached or earlier, on screen; the fail
                    // view appears only when there is nothing to show. isLoadingMore stays true,
                    // so paging waits for a successful reload.
                    if (mList.size() == 0) {
                        loadFailView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }
                    noResultView.setVisibility(View.GONE);
                }
                break;
                case LOAD_MORE_FAIL: {
                    refreshListView.onRefreshComplete();
                    // Clearing isLoadingMore lets the next scroll to the last row retry the page.
                    isLoadingMore = false;
                    addFooterView(mActivity.getString(R.string.sLoadFailed));
                }
                break;
                case LOAD_MORE_DATA: {
                    refreshListView.onRefreshComplete();
                    isLoadingMore = false;
                    List<MyOrderBean> list = (List<MyOrderBean>) msg.obj;
                    if (list != null) {
                        // New rows are appended after the ones already shown and saved to the
                        // order cache.
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        OrderOperDb.getInstance().saveOrUpdateAll(list);
                    }
                }
                break;
                case NO_MORE_DATA: {
                    // Both flags stay set until initData clears them, so no further page is
                    // requested.
                    isNotMoreData = true;
                    isScrollBottom = true;
                    refreshListView.onRefreshComplete();
                    addFooterView(mActivity.getString(R.string.sNoMoreData));
                }
                break;
            }
        }
    };

    private void initData() {
        isNotMoreData = false;
        isScrollBottom = false;
        // Bumping and capturing the counter makes this the only current request. For example, a
        // pull at flag 3 followed by a retry at flag 4 drops the reply for 3, and any loadMore
        // started under 3 is dropped too.
        requestFlag++;
        final int request = requestFlag;
        isLoadingMore = true;
        page = 0;
        HttpServicesImp.getInstance().getOrderByTypeByPage(page, count, type, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray orderarray = jsonObject.getJSONArray("orderInfor");
                    Gson gson = new Gson();
                    List<MyOrderBean> orderList = gson.fromJson(orderarray.toString(),
                            new TypeToken<List<MyOrderBean>>() {
                            }.getType());
                    // Stale replies are still parsed but send nothing.
                    if (request == requestFlag) {
                        Message message = mHandler.obtainMessage();
                        // A null or empty array shows the empty view rather than an empty list.
                        if (orderList == null || orderList.size() == 0) {
                            message.what = NO_DATA;
                        } else {
                            message.what = INIT_DATA;
                            message.obj = orderList;
                        }
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (request == requestFlag) {
                        // When parsing fails, the callback's isSuccess flag decides: true shows
                        // the empty view, false the fail view.
                        if (isSuccess) {
                            mHandler.sendEmptyMessage(NO_DATA);
                        } else {
                            mHandler.sendEmptyMessage(LOAD_FAIL);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (request == requestFlag) {
                    mHandler.sendEmptyMessage(LOAD_FAIL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.synoria.booking.R.id.layout_fail:
                resetData();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // initData runs after a one-second delay on mHandler. requestFlag changes only then, so a
        // load-more reply arriving within that second is still accepted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Captures requestFlag without bumping it, so a pull-to-refresh started meanwhile makes this
     * page's replies stale. page is incremented before the request and lowered again when the
     * request fails, so the next scroll asks for it again. With count 10, the
     * second load-more asks for page 2 of size 10.
     */
    private void loadMore() {
        page++;
        final int request = requestFlag;
        HttpServicesImp.getInstance().getOrderByTypeByPage(page, count, type, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                Debuglog.i("@@@", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray orderarray = jsonObject.getJSONArray("orderInfor");
                    Gson gson = new Gson();
                    List<MyOrderBean> orderList = gson.fromJson(orderarray.toString(),
                            new TypeToken<List<MyOrderBean>>() {
                            }.getType());
                    if (request == requestFlag) {
                        Message message = mHandler.obtainMessage();
                        if (orderList == null || orderList.size() == 0) {
                            message.what = NO_MORE_DATA;
                        } else {
                            message.what = LOAD_MORE_DATA;
                        }
                        // The list goes along with NO_MORE_DATA too, where the handler ignores it.
                        message.obj = orderList;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (request == requestFlag) {
                        // A parse error with isSuccess true ends paging; otherwise the footer
                        // shows the failure and the next scroll retries.
                        if (isSuccess) {
                            mHandler.sendEmptyMessage(NO_MORE_DATA);
                        } else {
                            mHandler.sendEmptyMessage(LOAD_MORE_FAIL);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (request == requestFlag) {
                    // Stepping page back only for a current request keeps a stale failure from
                    // shifting the page of a newer refresh, which starts again from 0.
                    page--;
                    mHandler.sendEmptyMessage(LOAD_MORE_FAIL);
                }
                Debuglog.i("@@@", msg);
            }
        });
    }

    /**
     * Reads every cached order of the current type on a new thread and posts LOCAL_DATA only when
     * the cache has rows. With an empty cache nothing is sent, and the spinner stays until the
     * network reply.
     */
    private void getLocalList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MyOrderBean> localList = OrderOperDb.getInstance().findAllOrderByType(type);
                if (localList != null && localList.size() != 0) {
                    Message message = mHandler.obtainMessage();
                    message.what = LOCAL_DATA;
                    message.obj = localList;
                    mHandler.sendMessage(message);
                }

            }
        }).start();
    }
}
