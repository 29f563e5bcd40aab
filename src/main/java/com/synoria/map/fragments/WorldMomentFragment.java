/*
 * Shows a pull-to-refresh list of moments around the position read from CTopWnd when the view is
 * built, with a seek bar that picks the search radius and a popup that picks one of five
 * orderings. Database reads run on a worker thread, and both they and the network callbacks report
 * back by posting coded messages to mHandler, which applies results to mList, the adapter and the
 * state views. Every reload stamps the field time with its start time, and each callback compares
 * its captured stamp with it, so only the latest reload and its later pages reach the list. The
 * nearby ordering first fetches a distance-sorted index of positions inside a rectangle and then
 * requests full moments from that index in batches of count. The other orderings page through a
 * server query with page and count. The first online page of each load is written to the local
 * store, which seeds the list on the next start before the network answers.
 */
package com.synoria.map.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synoria.CTopWnd;
import com.synoria.bean.DbWorldMomentBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.MRect;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.db.WorldMomentOperDb;
import com.synoria.map.NewsEditActivity;
import com.synoria.map.Utils;
import com.synoria.map.adapters.MomentAdapter;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.bean.MomentId;
import com.synoria.map.bean.MomentObj;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.MathLib;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.NetworkStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldMomentFragment extends  Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {
    private Activity mActivity;
    private com.synoria.views.NetworkStatusView networkStatusView;
    private View noResultView;
    private PullToRefreshListView refreshListView;
    private ListView refreshableView;
    private MomentAdapter mAdapter;
    private MPoint mPoint;
    /**
     * Highest seek bar progress. Progress p maps to level 27 - p, so the bar covers levels 18 to
     * 27 and radius indexes 0 to 9.
     */
    private final int MAX_ZOOM = 9;
    private View loadFailView;
    /**
     * Backing list shared with MomentAdapter. It is cleared by resetData and filled only in
     * mHandler, and each change is followed by notifyDataSetChanged.
     */
    private List<MomentBean> mList = new ArrayList<MomentBean>();
    /**
     * One-based page for the ordered server query. loadData sets it back to 1 and loadMoreData
     * raises it before each request.
     */
    private int page = 1;
    /**
     * Batch size: the number of moments per server page and the most ids sent in one nearby batch.
     */
    private int count = 20;
    /**
     * Tag set on footerView so addFooterView can tell whether the footer is already attached to
     * the list.
     */
    private String footerTag = "footerview";
    private View footerView;
    /**
     * True while a load-more request is in flight. scrollToLoadMore checks it so that repeated
     * scroll-to-last events start only one request.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the server reports no further data. It blocks further load-more attempts until
     * loadData or resetData clears it.
     */
    private boolean isLoadingBottom = false;
    /**
     * Stays true until the first online result lands in INIT_ONLINE_DATA. While it is true,
     * scrolling to the end loads nothing, because the list holds only cached moments.
     */
    private boolean isLocal = true;
    private ProgressBar progView;
    private View bottomView;
    private ImageView discreaseBtn,increaseBtn;
    private SeekBar seekBar;
    private int curZoom;
    public View halfTransparentView;
    private View seekLayout;
    /**
     * Given to the adapter through setScrollListener, so that reaching the last row starts the
     * next page.
     */
    ScrollToLastCallback    scrollToLastCallback=new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            scrollToLoadMore();
        }
    };
    /**
     * Seek bar progress that the current data was loaded for. The touch listeners compare the live
     * progress with it and reload only when they differ.
     */
    private int preProgress;
    /**
     * Message codes posted to mHandler. Each code selects one way of updating the list, the footer
     * and the loading, empty and failure views.
     */
    private final int INIT_ONLINE_DATA=1,NO_ONLINE_DATA=2,LOAD_MORE_ONLINE_DATA=3,NO_MORE_ONLINE_DATA=4,
            LOAD_FAIL=6,LOAD_MORE_DATA_FAIL=5,SHOW_TOAST=7,LOCAL_DATA=8,LOAD_MOMENTOBJ=9;
    /**
     * Runs on the looper of the thread that created the fragment. All list and view changes from
     * background work arrive here as messages.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case INIT_ONLINE_DATA:
                    seekLayout.setVisibility(View.VISIBLE);
                    isLocal=false;
                    isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    loadFailView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    progView.setVisibility(View.GONE);
                    // Every sender of this code passes a non-null list, so the size check below
                    // only skips caching of an empty page.
                    List<MomentBean> momentBeanList=(List<MomentBean>)msg.obj;
                    // Each moment of the first online page is wrapped and saved to the local
                    // store, and showLocalMoment reads these entries back on a later start.
                    if (momentBeanList!=null&&momentBeanList.size()!=0){
                        List<DbWorldMomentBean> dbWorldMomentBeanList=new ArrayList<>();
                        for (int i=0;i<momentBeanList.size();i++){
                            DbWorldMomentBean dbWorldMomentBean=new DbWorldMomentBean();
                            dbWorldMomentBean.setMomentBean(momentBeanList.get(i));
                            dbWorldMomentBeanList.add(dbWorldMomentBean);
                        }
                        WorldMomentOperDb.getInstance().saveOrUpdateAll(dbWorldMomentBeanList);
                    }
                    // The online page replaces whatever the cache or an earlier load put in the
                    // list, rather than being appended to it.
                    mList.clear();
                    mList.addAll(momentBeanList);
                    mAdapter.notifyDataSetChanged();
                    break;
                // No moments were found for the current radius and ordering. The list is hidden
                // and the empty view is shown instead.
                case NO_ONLINE_DATA:
                    seekLayout.setVisibility(View.VISIBLE);
                    refreshListView.onRefreshComplete();
                    loadFailView.setVisibility(View.GONE);
                    progView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                    break;
                // The footer is removed before the new page is appended. Later loads attach it
                // again through addFooterView.
                case LOAD_MORE_ONLINE_DATA:
                    isLoadingMore = false;
                    if(footerView!=null){
                        refreshableView.removeFooterView(footerView);
                    }
                    List<MomentBean> moments = (List<MomentBean>) msg.obj;
                    mList.addAll(moments);
                    mAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                    break;
                // isLoadingBottom is left true, so scrollToLoadMore does nothing until the next
                // full reload.
                case NO_MORE_ONLINE_DATA:
                    isLoadingBottom = true;
                    addFooterView(mActivity.getString(R.string.sNoMoreData));
                    refreshListView.onRefreshComplete();
                    break;
                // The footer switches to the reload text. addFooterView makes that text clickable
                // so the user can retry the same page.
                case LOAD_MORE_DATA_FAIL:
                    isLoadingMore = false;
                    addFooterView(mActivity.getString(R.string.sReload));
                    refreshListView.onRefreshComplete();
                    Toast.makeText(SynoriaApplication.getInstance(), R.string.sLoadFailed, Toast.LENGTH_SHORT).show();
                    break;
                // A failed first load keeps any moments already shown, for example cached ones.
                // The failure view appears only when the list is empty.
                case LOAD_FAIL:
                    seekLayout.setVisibility(View.VISIBLE);
                    isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    progView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    refreshListView.setVisibility(mList.size()==0 ? View.GONE : View.VISIBLE);
                    if(mList.size()==0){
                        loadFailView.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_TOAST:
                    Toast.makeText(SynoriaApplication.getInstance(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // An empty cache sends this code with a null obj, so only the mode change below
                // takes effect.
                case LOCAL_DATA:
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<MomentBean> momentBeans = (List<MomentBean>) msg.obj;
                    // Cached moments are used only while the list is still empty. If an online
                    // result was applied first, the late cache result is dropped.
                    if (momentBeans != null && momentBeans.size() != 0 && mList.isEmpty()) {
                        loadFailView.setVisibility(View.GONE);
                        mList.addAll(momentBeans);
                        mAdapter.notifyDataSetChanged();
                        refreshListView.setVisibility(View.VISIBLE);
                        progView.setVisibility(View.GONE);
                        // The loading footer signals that the cached list is about to be replaced
                        // by the online result.
                        addFooterView(mActivity.getString(R.string.sLoading));
                    }
                    break;
                case LOAD_MOMENTOBJ:
                    Bundle bundle=msg.getData();
                    // The stamp is read back from the bundle and passed on, so initNearByData can
                    // drop the result if a newer reload has started since.
                    long requstTime=bundle.getLong("time");
                    // The list is copied into momentObjList, the full distance-sorted index of
                    // moments in the rectangle.
                    List<MomentObj>momentObjs=(List<MomentObj>)bundle.getSerializable("momentObjs");
                    momentObjList.clear();
                    momentObjList.addAll(momentObjs);
                    initNearByData(requstTime);
                    break;
            }
        }
    };

    private TextView nearbyTv;
    private TextView recentTv;
    private TextView likeTv;
    private TextView viewTv;
    private TextView rankTv;
    /**
     * Built lazily on the first click on the sort bar, then shown again on later clicks.
     */
    private PopupWindow sortPopWindow;
    /**
     * Vertical offset of the popup above the bottom edge: 50dp in pixels, set when the popup is
     * built.
     */
    private int bottom;
    /**
     * Theme attribute colours. Indexes 98 and 23 are read as the selected and unselected text
     * colours of the sort options.
     */
    private TypedArray typedArray;
    /**
     * Shared by all five sort rows. The popup is dismissed before setSort may start a reload.
     */
    private View.OnClickListener sortListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sortPopWindow.dismiss();
            setSort(v.getId());
        }
    };
    /**
     * Current ordering: 0 nearby, 1 recent, 2 like, 3 view, 4 rank. Values 1 to 4 are passed on as
     * the server orderType.
     */
    private int preSortPosition=0;
    /**
     * Start time of the latest reload. Callbacks compare their captured stamp with it and drop
     * their result when they differ.
     */
    private long time;
    /**
     * Distance-sorted index of every moment in the search rectangle. Its isRequested flags record
     * which entries have already been fetched in full.
     */
    private List<MomentObj>momentObjList=new ArrayList<>();

    /**
     * mPoint is read once here, so every distance sort and radius search in this fragment uses the
     * position from when the view was created.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        mPoint = CTopWnd.GetPosition();
        View view = inflater.inflate(com.synoria.booking.R.layout.photo_nearby_fragment, container, false);
        // The footer is inflated once and tagged, so the same view is attached and detached as the
        // load state changes.
        footerView = inflater.inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        initView(view);
        return view;
    }

    /**
     * Looks up the views, wires the click and touch listeners, and sets the seek bar from the
     * current map level. onActivityCreated relies on refreshListView and refreshableView being set
     * here.
     */
    private void initView(View view){
        View bottomDivider = footerView.findViewById(R.id.bottom_divider);
        if(bottomDivider!=null){
            bottomDivider.setVisibility(View.VISIBLE);
        }
        noResultView = view.findViewById(R.id.no_result_view);
        progView=(ProgressBar)view.findViewById(R.id.progress_img);
        refreshListView = (PullToRefreshListView)view.findViewById(com.synoria.booking.R.id.photo_refresh_list);
        // Pull-down only is used until local data arrives. LOCAL_DATA then switches to
        // PULL_FROM_START.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//设置模式为只下拉刷新，默认是既可以下拉又可以上拉
        refreshListView.setOnRefreshListener(this);
        // 下拉标签
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(mActivity.getString(R.string.pull_to_refresh_pull));// 刚下拉时，显示的提示()
        startLabels.setReleaseLabel(mActivity.getString(R.string.pull_to_refresh_release));// 下来达到一定距离时，显示的提示()
        startLabels.setRefreshingLabel(mActivity.getString(R.string.pull_to_refresh_refreshing));// 刷新时
        // 上拉标签
        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getContext().getString(R.string.sPushToRefresh));// 上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.loading));

        refreshableView = refreshListView.getRefreshableView();
        networkStatusView=new NetworkStatusView(mActivity);
        // The network status view sits as the first list header, above every moment row.
        refreshableView.addHeaderView(networkStatusView);
        loadFailView =view. findViewById(com.synoria.booking.R.id.layout_fail);
        view.findViewById(R.id.layout_sort).setOnClickListener(this);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });
        bottomView= view.findViewById(com.synoria.booking.R.id.layout_bottom);
        view.findViewById(com.synoria.booking.R.id.layout_send_snapshot).setOnClickListener(this);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.setOnClickListener(this);
        // Any earlier TypedArray is recycled before it is replaced, because initView runs each
        // time the view is created.
        if (typedArray != null) {
            typedArray.recycle();
        }
        typedArray = ThemeChangeLogic.getViewTyped(getActivity());
        seekLayout=view.findViewById(com.synoria.booking.R.id.layout_seek);
        discreaseBtn=(ImageView)view.findViewById(com.synoria.booking.R.id.desc_btn);
        discreaseBtn.setOnClickListener(this);
        increaseBtn=(ImageView)view.findViewById(com.synoria.booking.R.id.incr_btn);
        increaseBtn.setOnClickListener(this);
        seekBar=(SeekBar)view.findViewById(com.synoria.booking.R.id.sBar);
        seekBar.setMax(MAX_ZOOM);
        // Returning false leaves the event unconsumed, so the button still gets its click. The 200
        // ms delay lets onClick change the progress first; the reload then happens only if the
        // progress actually moved.
        increaseBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(preProgress!=seekBar.getProgress()) {
                                    preProgress=seekBar.getProgress();
                                    resetData();
                                }
                            }
                        },200);
                        break;
                };
                return false;
            }
        });
        discreaseBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(preProgress!=seekBar.getProgress()) {
                                    preProgress=seekBar.getProgress();
                                    resetData();
                                }
                            }
                        },200);
                        break;
                };
                return false;
            }
        });
        // The same delayed check covers a drag on the bar itself: a release that ends at the
        // starting progress does not reload.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(preProgress!=seekBar.getProgress()) {
                                    preProgress=seekBar.getProgress();
                                    resetData();
                                }
                            }
                        },200);
                        break;
                };
                return false;
            }
        });
        // Levels below 18 are raised to 18, and the cast to int drops any fraction.
        float localZoom = CTopWnd.GetLevel();
        if (localZoom<18){
            localZoom=18;
        }
        seekBar.setMax(MAX_ZOOM);
        // Example: level 20 gives 9 - 20 + 18 = 7, and loaders later map 7 back to level 27 - 7 =
        // 20 and radius index 2. Level 18 gives the largest progress, 9.
        int progress=MAX_ZOOM-(int)localZoom+18;
        preProgress=progress;
        seekBar.setProgress(progress);
        // Looked up in the activity's layout, not the fragment's. It is the overlay that
        // Tools.setHalfTransparentIsShow toggles around the sort popup.
        halfTransparentView = mActivity.findViewById(R.id.viewId);
    }

    /**
     * Clears the load flags and the list and shows the progress view, then starts a fresh load.
     * The seek bar layout stays hidden until mHandler receives a first-load result or failure.
     */
    private void resetData() {
        isLoadingBottom = false;
        isLoadingMore=false;
        // The stack-from-bottom setting is first switched on if needed and then switched off
        // below, so the list always ends with stacking from the top.
        if(!refreshableView.isStackFromBottom()){
            refreshableView.setStackFromBottom(true);
        }
        // The adapter is not notified here. The list view itself is hidden until the new result
        // arrives.
        mList.clear();
        refreshableView.setStackFromBottom(false);
        seekLayout.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        progView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Attaches the shared footer only when the list does not already hold a view with footerTag,
     * so repeated calls never add it twice. Only the text changes between calls.
     */
    private void addFooterView(String strTip){
        View footerViews = refreshableView.findViewWithTag(footerTag);
        if (footerViews == null) {
            refreshableView.addFooterView(footerView);
        }
        final TextView textView=(TextView)footerView.findViewById(com.synoria.booking.R.id.more_text);
        if(strTip != null){
            textView.setText(strTip);
        }
        // The retry listener acts only while the text still reads reload, so a second tap during
        // loading does not start another request.
        if(strTip.equals(mActivity.getString(R.string.sReload))){
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(textView.getText().toString().equals(mActivity.getString(R.string.sReload))){
                        textView.setText(mActivity.getString(R.string.sLoading));
                        scrollToLoadMore();
                    }
                }
            });
        }
    }

    /**
     * The adapter shares mList and refreshableView, so every change made by mHandler shows up
     * after notifyDataSetChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new MomentAdapter(mActivity, mList, mPoint);
        mAdapter.setListView(refreshableView);
        mAdapter.setScrollListener(scrollToLastCallback);
        refreshListView.setAdapter(mAdapter);
        // Cache and network run side by side. INIT_ONLINE_DATA clears the list, and LOCAL_DATA
        // fills only an empty one, so a cache result that arrives late is dropped.
        showLocalMoment();
        loadData();
    }

    /**
     * Starts the next page only when online data is shown, no load is in flight and the end has
     * not been reached. Without a network it only shows the error text in the footer.
     */
    private void scrollToLoadMore(){
        if(!isLocal){
            if(Utils.isNetworkConnected()) {
                // isLoadingMore is set before the request starts. The success, failure and retry
                // messages set it back.
                if(!isLoadingMore&&!isLoadingBottom) {
                    isLoadingMore=true;
                    addFooterView(mActivity.getString(R.string.sLoading));
                    loadMoreData();
                }
            }else{
                addFooterView(mActivity.getString(R.string.sAlertNetError));
            }
        }
    }

    /**
     * Reloads after a one-second delay through mHandler. onRefreshComplete is then called when the
     * resulting message is handled.
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }, 1000);
    }

    /**
     * Left empty, because the list is configured to pull from the start only.
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Reads the stored moments around mPoint on a new thread, sorts them nearest first, and posts
     * them as LOCAL_DATA. An empty result still posts LOCAL_DATA so the pull mode is switched.
     */
    private void showLocalMoment(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DbWorldMomentBean>list=WorldMomentOperDb.getInstance().findAroundMoment(mPoint);
                if (list!=null&&list.size()!=0){
                    List<MomentBean>momentBeanList=new ArrayList<MomentBean>();
                    for (int i=0;i<list.size();i++){
                        momentBeanList.add(list.get(i).getMoment());
                    }
                    // Ascending by metre distance from mPoint. A moment 120 m away compares as 120
                    // - 300 < 0 against one 300 m away, so it comes first.
                    Collections.sort(momentBeanList,new Comparator<MomentBean>() {
                        @Override
                        public int compare(MomentBean lhs, MomentBean rhs) {
                            int lhsDist = Tools.CalMeterDist(lhs.getPosX(), lhs.getPosY(), mPoint.x, mPoint.y);
                            int rhsDist = Tools.CalMeterDist(rhs.getPosX(), rhs.getPosY(), mPoint.x, mPoint.y);
                            return lhsDist-rhsDist;
                        }
                    });
                    Message message=mHandler.obtainMessage();
                    message.what=LOCAL_DATA;
                    message.obj=momentBeanList;
                    mHandler.sendMessage(message);
                }else {
                    mHandler.sendEmptyMessage(LOCAL_DATA);
                }
            }
        }).start();
    }


    /**
     * The zoom buttons only move the seek bar within 0 to MAX_ZOOM. The reload is started by the
     * delayed touch listeners set in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.synoria.booking.R.id.desc_btn:
                curZoom = seekBar.getProgress();
                if(curZoom!=0){
                    curZoom--;
                    seekBar.setProgress(curZoom);
                }
                break;
            case com.synoria.booking.R.id.incr_btn:
                curZoom = seekBar.getProgress();
                if(curZoom!=MAX_ZOOM){
                    curZoom++;
                    seekBar.setProgress(curZoom);
                }
                break;
            // A positive stored user id means signed in. Others are sent to the login screen
            // instead of the editor.
            case com.synoria.booking.R.id.layout_send_snapshot:
                long userId = SettingUtil.getInstance().getUserId();
                if (userId > 0){
                    Intent cameraIntent = new Intent(getActivity(), NewsEditActivity.class);
                    cameraIntent.putExtra("style", 9);
                    startActivity(cameraIntent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // The first click builds the popup, and sortPopWindow shows it and turns on the
            // overlay itself. Later clicks show the same popup and the overlay again here.
            case R.id.layout_sort:
                if (sortPopWindow==null){
                    sortPopWindow();
                }else {
                    Tools.setHalfTransparentIsShow(halfTransparentView,true);
                    sortPopWindow.showAtLocation(bottomView, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus and releases the theme attributes and the network status view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        typedArray.recycle();
        networkStatusView.recycle();
    }

    /**
     * Builds the sort popup, shows it 50dp above the bottom of the sort bar, and wires the five
     * sort rows. The overlay is turned on when the popup appears and turned off by the dismiss
     * listener.
     */
    public void sortPopWindow() {
        sortPopWindow = new PopupWindow(getActivity());
        View popView = LayoutInflater.from(getActivity()).inflate(com.synoria.booking.R.layout.sort_snapshot_dialog_layout, null);
        bottom = Tools.dip2px(getActivity(), 50);
        sortPopWindow.setWidth(Tools.dip2px(getActivity(), 160));
        // In landscape the height is fixed to the screen height less the offset and 60 more
        // pixels. In portrait the popup wraps its content.
        if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) {
            sortPopWindow.setHeight(Tools.getScreenHeight(getActivity()) - bottom - 60);
        } else {
            sortPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        Tools.setHalfTransparentIsShow(halfTransparentView,true);
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Tools.setHalfTransparentIsShow(halfTransparentView,false);
            }

        });
        sortPopWindow.setOutsideTouchable(true);
        sortPopWindow.setContentView(popView);
        sortPopWindow.showAtLocation(bottomView, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
        popView.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
        popView.findViewById(com.synoria.booking.R.id.ll_recent).setOnClickListener(sortListener);
        popView.findViewById(com.synoria.booking.R.id.ll_like).setOnClickListener(sortListener);
        popView.findViewById(com.synoria.booking.R.id.ll_view).setOnClickListener(sortListener);
        popView.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);

        nearbyTv = (TextView) popView.findViewById(com.synoria.booking.R.id.nearbyTv);
        // The popup is built before any sort change is possible, so preSortPosition is still 0
        // here and nearby is the option to highlight.
        nearbyTv.setTextColor(typedArray.getColor(98,(Color.BLACK)));
        recentTv = (TextView) popView.findViewById(com.synoria.booking.R.id.recentTv);
        likeTv = (TextView) popView.findViewById(com.synoria.booking.R.id.likeTv);
        viewTv = (TextView) popView.findViewById(com.synoria.booking.R.id.viewTv);
        rankTv = (TextView) popView.findViewById(com.synoria.booking.R.id.rankTv);

    }

    /**
     * Moves the highlight from the previous option to the chosen one. A reload starts only when
     * the choice differs from the current ordering.
     */
    private void setSort(int viewId) {
        // The old option is set back to the unselected colour before preSortPosition changes,
        // since it still names the previous choice here.
        getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23,Color.BLACK));
        switch (viewId){
            case com.synoria.booking.R.id.ll_nearby:
                if (preSortPosition!=0){
                    preSortPosition=0;
                    resetData();
                }
                break;
            case com.synoria.booking.R.id.ll_recent:
                if (preSortPosition!=1){
                    preSortPosition=1;
                    resetData();
                }
                break;
            case com.synoria.booking.R.id.ll_like:
                if (preSortPosition!=2){
                    preSortPosition=2;
                    resetData();
                }
                break;
            case com.synoria.booking.R.id.ll_view:
                if (preSortPosition!=3){
                    preSortPosition=3;
                    resetData();
                }
                break;
            case com.synoria.booking.R.id.ll_rank:
                if (preSortPosition!=4){
                    preSortPosition=4;
                    resetData();
                }
                break;
        }
        getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98,Color.BLACK));
    }


    /**
     * Maps a sort position to its popup label. Positions outside 0 to 4 return null.
     */
    private TextView getTextViewByPosition(int position) {
        TextView textView = null;
        switch (position) {
            case 0:
                textView = nearbyTv;
                break;
            case 1:
                textView = recentTv;
                break;
            case 2:
                textView = likeTv;
                break;
            case 3:
                textView = viewTv;
                break;
            case 4:
                textView = rankTv;
                break;
        }
        return textView;
    }

    /**
     * First step of the nearby ordering: asks the server for positions inside a square around
     * mPoint, sorts them by distance, and hands them to mHandler as LOAD_MOMENTOBJ.
     */
    private void getWorldMomentPosByRect() {
        page=1;
        // Converts the stored progress back to a level, for example progress 7 gives level 20 and
        // radius index 20 - 18 = 2.
        int newZom=27-preProgress;
        MRect rect = MathLib.GetRectByPtRadius(mPoint, Constant.RADIUS_WORLDSNAPSHOT[newZom-18]);
        float fXmin = rect.m_xMin;
        float fYmin = rect.m_yMin;
        float fXmax = rect.m_xMax;
        float fYmax = rect.m_yMax;
        // The stamp is stored in time before the request, so any earlier request still in flight
        // fails the time check when it answers.
        final long requestTime=System.currentTimeMillis();
        time=requestTime;
        HttpServicesImp.getInstance().getWorldMomentPosByRect(fXmin, fYmin, fXmax, fYmax, new HttpServicesImp.HttpRequestCallBack2() {
            @Override
            public void onSuccess(String result, boolean isResponseSuccess) {
                if (isResponseSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.optJSONArray("momentObjs");
                        // An empty or missing array ends the load as no data, but only for the
                        // latest request.
                        if (jsonArray == null || jsonArray.length() == 0){
                            if(time != requestTime){
                                return;
                            }
                            mHandler.sendEmptyMessage(NO_ONLINE_DATA);
                            return;
                        }
                        List<MomentObj> momentObjs= new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MomentObj>>(){}.getType());
                        if (momentObjs!=null&&momentObjs.size()>0){
                            if (time==requestTime){
                                // Sorted nearest first, so fetching the index in order loads the
                                // closest moments first.
                                Collections.sort(momentObjs,new Comparator<MomentObj>() {
                                    @Override
                                    public int compare(MomentObj lhs, MomentObj rhs) {
                                        int lhsDist = Tools.CalMeterDist(lhs.getPosX(), lhs.getPosY(), mPoint.x, mPoint.y);
                                        int rhsDist = Tools.CalMeterDist(rhs.getPosX(), rhs.getPosY(), mPoint.x, mPoint.y);
                                        return lhsDist - rhsDist;
                                    }
                                });
                                Message message=mHandler.obtainMessage();
                                message.what=LOAD_MOMENTOBJ;
                                message.obj=momentObjs;
                                Bundle bundle=new Bundle();
                                bundle.putLong("time",requestTime);
                                // The list also travels in the bundle with its stamp, and the
                                // LOAD_MOMENTOBJ case reads it from there.
                                bundle.putSerializable("momentObjs",(Serializable)momentObjs);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }
                        }else {
                            if ((jsonArray == null || jsonArray.length() == 0)&&time==requestTime){
                                mHandler.sendEmptyMessage(NO_ONLINE_DATA);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(time == requestTime){
                            mHandler.sendEmptyMessage(LOAD_FAIL);
                        }
                    }
                }else {
                    if(time == requestTime){
                        mHandler.sendEmptyMessage(LOAD_FAIL);
                    }
                }
            }

            // Network failures show the failure view only when this is still the latest request.
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                if(time == requestTime){
                    mHandler.sendEmptyMessage(LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Loads the next batch for the current ordering. It reuses the stamp of the last full reload,
     * so a reload started meanwhile discards this result.
     */
    private void loadMoreData() {
        final long requstTime=time;
        if (preSortPosition==0){
            loadMoreNearbyData(requstTime);
        }else {
            // For positions 1 to 4 orderType ends up equal to preSortPosition. Nearby never
            // reaches this branch.
            int orderType=1;
            switch (preSortPosition){
                case 1:
                    orderType=1;
                    break;
                case 2:
                    orderType=2;
                    break;
                case 3:
                    orderType=3;
                    break;
                case 4:
                    orderType=4;
                    break;
            }
            int newZom=27-preProgress;
            // page is raised before the request and lowered again on a network failure, so a failed
            // page is asked for again.
            page++;
            HttpServicesImp.getInstance().getNearbyWorldMoments(mPoint.x,mPoint.y,Constant.RADIUS_WORLDSNAPSHOT[newZom-18],page,count,orderType,new HttpServicesImp.HttpRequestCallBack2() {
                @Override
                public void onSuccess(String result, boolean isResponseSuccess) {
                    if (isResponseSuccess){
                        try {
                            result = CTopWnd.RevertJSONPhotoSequence(result);
                            JSONObject jsonObject=new JSONObject(result);
                            JSONArray jsonArray=jsonObject.optJSONArray("momentObjs");
                            if (jsonArray.length()!=0) {
                                List<MomentBean> moments = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MomentBean>>() {
                                }.getType());
                                // Moments already in the list are dropped from the new page, using
                                // MomentBean equality. For example, a page of 20 with 3 already
                                // shown appends 17.
                                if (requstTime==time) {
                                    if (mList!=null&&mList.size()!=0){
                                        for (int i=0;i<mList.size();i++){
                                            MomentBean momentBean=mList.get(i);
                                            if (moments.contains(momentBean)){
                                                moments.remove(momentBean);
                                            }
                                        }
                                    }
                                    // If the whole page duplicated what is shown, the next page is
                                    // requested at once instead of posting an empty append.
                                    if (moments.size()==0){
                                        loadMoreData();
                                    }else {
                                        Message message = mHandler.obtainMessage();
                                        message.obj = moments;
                                        message.what = LOAD_MORE_ONLINE_DATA;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            }else {
                                if (requstTime == time){
                                    Message message = mHandler.obtainMessage();
                                    message.what = NO_MORE_ONLINE_DATA;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requstTime == time){
                                Message message = mHandler.obtainMessage();
                                message.what = LOAD_MORE_DATA_FAIL;
                                mHandler.sendMessage(message);
                            }
                        }
                    }else {
                        // A response marked unsuccessful is treated as the end of the data, not as
                        // a failure.
                        if (requstTime == time){
                            Message message = mHandler.obtainMessage();
                            message.what = NO_MORE_ONLINE_DATA;
                            mHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    if (requstTime == time){
                        page--;
                        Message message = mHandler.obtainMessage();
                        message.what = LOAD_MORE_DATA_FAIL;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Continues the nearby ordering from the distance index. It assumes mList holds the first
     * mList.size() entries of momentObjList in the same order.
     */
    private void loadMoreNearbyData(final long requstTime){
        // Equal sizes mean every indexed moment is already shown, so the end-of-data footer is
        // posted without a request.
        if(momentObjList.size()!=mList.size()) {
            final List<MomentId> momentIdList=new ArrayList<>();
            // Starts right after the shown moments and collects up to count ids not yet fetched.
            // For example, with 45 indexed and 20 shown, it takes indexes 20 to 39.
            for (int i=mList.size();i<momentObjList.size();i++){
                if (!momentObjList.get(i).isRequested()){
                    MomentId momentId=new MomentId();
                    // Each id is sent with momentType 2, the same value initNearByData uses.
                    momentId.momentType=2;
                    momentId.momentId=momentObjList.get(i).getMomentId();
                    momentIdList.add(momentId);
                    if (momentIdList.size()==count){
                        break;
                    }
                }
            }
            HttpServicesImp.getInstance().getMomentsByUserlist(momentIdList, new HttpServicesImp.HttpRequestCallBack2() {
                @Override
                public void onSuccess(String result, boolean isResponseSuccess) {
                    if (isResponseSuccess){
                        try {
                            // Every sent id is marked as fetched before the body is parsed, so the
                            // marks hold even when parsing below throws.
                            for (int i=0;i<momentObjList.size();i++){
                                MomentObj momentObj=momentObjList.get(i);
                                for (int j=0;j<momentIdList.size();j++){
                                    if (momentObj.getMomentId()==momentIdList.get(j).momentId){
                                        momentObj.setRequested(true);
                                        break;
                                    }
                                }
                            }
                            result = CTopWnd.RevertJSONPhotoSequence(result);
                            JSONObject jsonObject=new JSONObject(result);
                            JSONArray jsonArray=jsonObject.optJSONArray("momentObjs");
                            if (jsonArray.length()!=0) {
                                List<MomentBean> moments = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MomentBean>>() {
                                }.getType());
                                if (requstTime==time) {
                                    // The server's order is not relied on, so each batch is sorted
                                    // by distance again before it is appended.
                                    Collections.sort(moments, new Comparator<MomentBean>() {
                                        @Override
                                        public int compare(MomentBean lhs, MomentBean rhs) {
                                            int lhsDist = Tools.CalMeterDist(lhs.getPosX(), lhs.getPosY(), mPoint.x, mPoint.y);
                                            int rhsDist = Tools.CalMeterDist(rhs.getPosX(), rhs.getPosY(), mPoint.x, mPoint.y);
                                            return lhsDist - rhsDist;
                                        }
                                    });
                                    Message message = mHandler.obtainMessage();
                                    message.obj = moments;
                                    message.what = LOAD_MORE_ONLINE_DATA;
                                    mHandler.sendMessage(message);
                                }
                            }else {
                                if (requstTime == time){
                                    Message message = mHandler.obtainMessage();
                                    message.what = NO_MORE_ONLINE_DATA;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requstTime == time){
                                Message message = mHandler.obtainMessage();
                                message.what = LOAD_MORE_DATA_FAIL;
                                mHandler.sendMessage(message);
                            }
                        }
                    }else {
                        if (requstTime == time){
                            Message message = mHandler.obtainMessage();
                            message.what = NO_MORE_ONLINE_DATA;
                            mHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    if (requstTime == time){
                        Message message = mHandler.obtainMessage();
                        message.what = LOAD_MORE_DATA_FAIL;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }else {
            // Posted without the stamp check, since no request is made.
            mHandler.sendEmptyMessage(NO_MORE_ONLINE_DATA);
        }
    }


    /**
     * Fetches the first batch of the nearby ordering from momentObjList, which was just filled
     * from the rectangle query. It runs only if the stamp still matches the latest reload.
     */
    private void initNearByData(final long requstTime){
        if (time==requstTime) {
            if (momentObjList.size()!=0) {
                final List<MomentId> momentIdList = new ArrayList<>();
                // Walks the index from the start and takes up to count ids not yet fetched. Fresh
                // entries from the rectangle query are not expected to be marked yet.
                for (int i = 0; i < momentObjList.size(); i++) {
                    if (!momentObjList.get(i).isRequested()) {
                        MomentId momentId = new MomentId();
                        momentId.momentType = 2;
                        momentId.momentId = momentObjList.get(i).getMomentId();
                        momentIdList.add(momentId);
                        if (momentIdList.size() == count) {
                            break;
                        }
                    }
                }
                // The result is posted as INIT_ONLINE_DATA, which replaces the list, caches the
                // page and turns off isLocal.
                HttpServicesImp.getInstance().getMomentsByUserlist(momentIdList, new HttpServicesImp.HttpRequestCallBack2() {
                    @Override
                    public void onSuccess(String result, boolean isResponseSuccess) {
                        if (isResponseSuccess) {
                            try {
                                for (int i = 0; i < momentObjList.size(); i++) {
                                    MomentObj momentObj = momentObjList.get(i);
                                    for (int j = 0; j < momentIdList.size(); j++) {
                                        if (momentObj.getMomentId() == momentIdList.get(j).momentId) {
                                            momentObj.setRequested(true);
                                            break;
                                        }
                                    }
                                }
                                result = CTopWnd.RevertJSONPhotoSequence(result);
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.optJSONArray("momentObjs");
                                if (jsonArray.length() != 0) {
                                    List<MomentBean> moments = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MomentBean>>() {
                                    }.getType());
                                    if (requstTime==time) {
                                        Collections.sort(moments, new Comparator<MomentBean>() {
                                            @Override
                                            public int compare(MomentBean lhs, MomentBean rhs) {
                                                int lhsDist = Tools.CalMeterDist(lhs.getPosX(), lhs.getPosY(), mPoint.x, mPoint.y);
                                                int rhsDist = Tools.CalMeterDist(rhs.getPosX(), rhs.getPosY(), mPoint.x, mPoint.y);
                                                return lhsDist - rhsDist;
                                            }
                                        });
                                        Message message = mHandler.obtainMessage();
                                        message.obj = moments;
                                        message.what = INIT_ONLINE_DATA;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    if (requstTime == time) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = NO_ONLINE_DATA;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (requstTime == time) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = LOAD_FAIL;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } else {
                            if (requstTime == time) {
                                Message message = mHandler.obtainMessage();
                                message.what = NO_ONLINE_DATA;
                                mHandler.sendMessage(message);
                            }
                        }
                    }

                    // A network failure on this step shows the empty view rather than the failure
                    // view.
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        if (requstTime == time) {
                            Message message = mHandler.obtainMessage();
                            message.what = NO_ONLINE_DATA;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }else {
                // An empty index means nothing lies in the rectangle, so the empty view is shown
                // without a request.
                Message message = mHandler.obtainMessage();
                message.what = NO_ONLINE_DATA;
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * Starts a full reload for the current ordering and radius. Nearby goes through the rectangle
     * query; the other orderings request page 1 directly and post it as INIT_ONLINE_DATA.
     */
    private void loadData() {
        // Both flags are cleared here as well as in resetData, because a pull-to-refresh reload
        // comes straight here.
        isLoadingMore=false;
        isLoadingBottom=false;
        if (preSortPosition==0){
            getWorldMomentPosByRect();
        }else {
            page = 1;
            int orderType=1;
            switch (preSortPosition){
                case 1:
                    orderType=1;
                    break;
                case 2:
                    orderType=2;
                    break;
                case 3:
                    orderType=3;
                    break;
                case 4:
                    orderType=4;
                    break;
            }
            // Same progress-to-radius mapping as the rectangle query: progress p selects index 9 -
            // p of RADIUS_WORLDSNAPSHOT.
            int newZom=27-preProgress;
            final long requestTime=System.currentTimeMillis();
            time=requestTime;
            HttpServicesImp.getInstance().getNearbyWorldMoments(mPoint.x, mPoint.y, Constant.RADIUS_WORLDSNAPSHOT[newZom-18], page, count,orderType, new HttpServicesImp.HttpRequestCallBack2() {
                @Override
                public void onSuccess(String result, boolean isResponseSuccess) {
                    if (isResponseSuccess) {
                        try {
                            // The body is passed through CTopWnd.RevertJSONPhotoSequence before it
                            // is parsed, as in every path that reads full moments.
                            result = CTopWnd.RevertJSONPhotoSequence(result);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("momentObjs");
                            if (jsonArray.length() != 0) {
                                List<MomentBean> moments = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MomentBean>>() {
                                }.getType());
                                if (requestTime == time) {
                                    Message message = mHandler.obtainMessage();
                                    message.obj = moments;
                                    message.what = INIT_ONLINE_DATA;
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                if (requestTime == time) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = NO_ONLINE_DATA;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requestTime == time) {
                                Message message = mHandler.obtainMessage();
                                message.what = LOAD_FAIL;
                                mHandler.sendMessage(message);
                            }
                        }
                    } else {
                        // A response marked unsuccessful shows the empty view, while a transport
                        // failure below shows the failure view.
                        if (requestTime == time) {
                            Message message = mHandler.obtainMessage();
                            message.what = NO_ONLINE_DATA;
                            mHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    if (requestTime == time) {
                        Message message = mHandler.obtainMessage();
                        message.what = LOAD_FAIL;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }

    }
}
