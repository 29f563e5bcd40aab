/*
 * Shows a map-download screen: a DownloadView listing map packages, plus a search box that finds
 * packages by keyword. The search goes through OnlineMapLogic when the base package is not
 * downloaded, and through CTopWnd.SearchPackageByKeyword otherwise. Results land in
 * packageInfoBeans from a network callback or a job posted to CommonApplication.zorroHandler. A
 * SEARCH_SUCCESS message to mHandler then copies them into searchBeans and refreshes the adapter.
 * onCreate must build the views before setMapCenter and the SEARCH_DOWNLOAD message use them. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reacts to location and
 * unzip events.
 */
package com.synoria.worldlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.callback.MapPurchaseCallBack;
import com.common.callback.UpdateApkCallBack;
import com.common.download.DownloadMapUtils;
import com.common.utils.tools.DialogShowLogic;
import com.common.views.DownloadView;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapPackageInfoBean;
import com.synoria.db.OperDb;
import com.synoria.map.MapActivity;
import com.synoria.map.MapPurchaseActivity;
import com.synoria.map.UpdateApkActivity;
import com.synoria.map.adapters.MapDownloadSearchAdapter;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.logics.MapPurchaseLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.MathLib;
import com.synoria.utils.Tools;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.PackageBean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {
    private DownloadView downloadView;
    /**
     * Set in onCreate to the inverse of DownloadMapUtils.isBasePackageDownloaded(), and read only
     * by searchCityInfo to pick the online or the local search.
     */
    private boolean isOnline;
    private TextView nearbyTitle;
    /**
     * Y position at ACTION_DOWN on the result list, kept so ACTION_MOVE can measure how far the
     * finger has dragged.
     */
    private float downY;
    /**
     * Filled from the launching intent in getIntentData, then passed to DownloadView when
     * SEARCH_DOWNLOAD is handled.
     */
    private boolean isSearchDownload, noMap;
    private int searchDownloadId;
    /**
     * Static, so its value is shared by all instances and outlives this one; it is written by the
     * zorroHandler job in setMapCenter and read when GET_MAPCENTER_ID is handled.
     */
    public static int currentMapId;
    private ImageView mClearButton;
    private View progressBar;
    private EditText searchEdit;
    private View topDivider;
    private View searchBtn;
    private View showCityInfoView;
    private View searchResultView;
    private View llNearbyTitle;
    private ListView mSearchResultListView;
    private Context mContext;
    /**
     * searchBeans backs the adapter, so a row position indexes into it; packageInfoBeans is the
     * staging list that both search paths fill before SEARCH_SUCCESS copies it over.
     */
    private List<MapPackageInfoBean> searchBeans = new LinkedList<MapPackageInfoBean>();
    private List<MapPackageInfoBean> packageInfoBeans = new LinkedList<MapPackageInfoBean>();
    private MapDownloadSearchAdapter adapter;
    /**
     * A downloaded package centres the map on it and leaves the download screens; any other
     * package goes to DownloadMapUtils.pauseStartDownload, and the screen returns to the city
     * view.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final MapPackageInfoBean searchBean = searchBeans.get(position);
            if (searchBean.isDownloaded) {
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on zorroHandler and moves the map to the package's centre point,
                        // with fixed values for style, level, mode and angle.
                        MPoint mpoint = CTopWnd.GetPackageCenterPt(searchBean.m_nPackageId);
                        CTopWnd.SetPosition(mpoint.x, mpoint.y);
                        CTopWnd.SetPosStyle(2);
                        CTopWnd.SetLevel(6.0f);
                        CTopWnd.SetMode(0);
                        CTopWnd.SetAngle(0.0f);
                    }
                });
                // Called right after post, so it does not wait for the posted camera changes to
                // run.
                ActivityUtils.clearDownloadAndMap();
            } else {
                int cityId = searchBean.m_nPackageId;
                DownloadMapUtils.pauseStartDownload(cityId);
                showCityInfoView.setVisibility(View.VISIBLE);
                searchResultView.setVisibility(View.GONE);
                searchEdit.clearFocus();
                // Clearing the text also fires the empty branch of searchTextWatcher, which resets
                // the title, the divider and the search button as well.
                searchEdit.setText("");
                Tools.hideKeyBoard(mContext);
            }
        }
    };
    private boolean isClickSearchKey = false;
    /**
     * Only a key-up of Enter is consumed, so other keys, including Enter's key-down, still reach
     * the EditText; an empty box just hides the keyboard.
     */
    private View.OnKeyListener searchEditListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean bret = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (!TextUtils.isEmpty(searchEdit.getText())) {

                    isClickSearchKey = true;
                    mClearButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The TextWatcher has already searched on each edit, so Enter runs the same
                    // search again for the current text.
                    searchCityInfo(searchEdit.getText().toString());
                }
                Tools.hideKeyBoard(searchEdit, mContext);
                bret = true;
            }
            return bret;
        }
    };
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // There is no debounce: typing "par" starts three searches, and each one that reaches
            // SEARCH_SUCCESS replaces the shown list with whatever packageInfoBeans holds at that
            // moment.
            if (!TextUtils.isEmpty(edit.toString())) {
                searchBtn.setVisibility(View.GONE);
                mClearButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                llNearbyTitle.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                showCityInfoView.setVisibility(View.GONE);
                topDivider.setVisibility(View.VISIBLE);
                // Empties the backing list before the new search; the adapter gets new data
                // through setData only when SEARCH_SUCCESS arrives.
                searchBeans.clear();

                searchCityInfo(searchEdit.getText().toString());
            } else {
                // Empty text restores the city view and the search button, and hides the results
                // and the divider.
                mClearButton.setVisibility(View.GONE);
                llNearbyTitle.setVisibility(View.VISIBLE);
                searchResultView.setVisibility(View.GONE);
                showCityInfoView.setVisibility(View.VISIBLE);
                topDivider.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The `what` codes for mHandler; PURCHASE_MAP also carries the purchase result in arg1.
     */
    private final int SEARCH_SUCCESS = 1;
    private final int GET_MAPCENTER_ID = 2;
    private final int NOT_LOCATION = 3;
    private final int PURCHASE_MAP = 4;
    private final int SEARCH_DOWNLOAD = 5;
    /**
     * Built with no Looper argument while the activity's fields are set up, so it runs on the
     * thread that creates the activity; background callbacks route their UI work through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEARCH_SUCCESS:
                    // The clear is needed because the online callback has already added to
                    // searchBeans, so without it every result would appear twice.
                    searchBeans.clear();
                    searchBeans.addAll(packageInfoBeans);
                    progressBar.setVisibility(View.GONE);
                    mClearButton.setVisibility(View.VISIBLE);
                    adapter.setData(searchBeans);
                    break;
                case GET_MAPCENTER_ID:
                    // Waits 500 ms before handing the centre package id to DownloadView with the
                    // flag false, while mapInit updates the title at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadView != null) {
                                downloadView.setCurrentMapCenterId(currentMapId,false);
                            }
                        }
                    }, 500);
                    mapInit(currentMapId);
                    break;
                case NOT_LOCATION:
                    if (!SynoriaApplication.isPositionSuccess) {
                        if (mContext!=null) {
                        }
                    }
                    break;
                case PURCHASE_MAP:
                    // Closes the loading dialog opened in purchaseMap, then branches on the
                    // result. 0 opens MapPurchaseActivity with the saved country; 3, 4 and 5 show
                    // toasts; 6 leaves for MapActivity; any other value shows a failure toast.
                    DialogShowLogic.dimissDialog();
                    if (msg.arg1 == 0) {
                        Intent intent = new Intent();
                        intent.setClass(MapDownloadActivity.this, MapPurchaseActivity.class);
                        intent.putExtra("countryId", purchaseCountryId);
                        intent.putExtra("countryName", purchaseCountryName);
                        startActivity(intent);
                    } else if (msg.arg1 == 3) {
                        Tools.showToast(R.string.sTryNavigation);
                    } else if (msg.arg1 == 4) {
                        Tools.showToast(R.string.sAlertNetError);
                    } else if (msg.arg1 == 5) {
                        Tools.showToast("Sorry, In-app purchase not supported on this device!");
                    } else if (msg.arg1 == 6) {
                        ActivityUtils.clearDownloadAndMap();
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("mode", 0);
                        intent.setAction("android.intent.action.MAIN");
                        mContext.startActivity(intent);
                    } else {
                        Tools.showToast(R.string.sGetBuyInfoFail);
                    }
                    break;
                case SEARCH_DOWNLOAD:
                    // Sent once at the end of onCreate; after 500 ms it passes the intent's map id
                    // and isSearchDownload flag to DownloadView.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadView != null) {
                                downloadView.setCurrentMapCenterId(searchDownloadId,isSearchDownload);
                            }
                        }
                    }, 500);
                    break;
            }
        }
    };
    private Receiver receiver;
    /**
     * Hides the keyboard once the vertical drag from the down point exceeds Tools.dp2Px(mContext,
     * 2); for example, a move from y=100 to y=107 gives disY 7. It returns false, so the ListView
     * still scrolls and takes clicks.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    float disY = moveY - downY;
                    if (Math.abs(disY) > Tools.dp2Px(mContext, 2)) {
                        Tools.hideKeyBoard(searchEdit, mContext);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Saved before the async purchase lookup, because the PURCHASE_MAP handler reads them later to
     * fill the purchase intent.
     */
    private int purchaseCountryId = 0;
    private String purchaseCountryName = "";
    /**
     * Published through CommonApplication.mapPurchaseCallBack in onCreate; a null DownloadInfo is
     * ignored.
     */
    MapPurchaseCallBack mapPurchaseCallBack = new MapPurchaseCallBack() {
        @Override
        public void purchaseMap(DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                DialogShowLogic.showDialog(mContext, mContext.getString(R.string.sLoading), true);
                try {
                    purchaseCountryId = downloadInfo.getCountryId();
                    purchaseCountryName = downloadInfo.getCountryName();
                    MapPurchaseLogic.getInstance().jumpToPurchasePage(downloadInfo.getCountryId(),
                            new MapPurchaseLogic.CallBack() {
                                @Override
                                public void callback(int result) {
                                    // Sending the result to mHandler runs the dialog and intent
                                    // work on the handler's thread, whatever thread the callback
                                    // arrives on.
                                    Message message = mHandler.obtainMessage();
                                    message.what = PURCHASE_MAP;
                                    message.arg1 = result;
                                    mHandler.sendMessage(message);
                                }
                            });
                } catch (Exception e) {

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_map_download);
        // The online search is used only while the base package is missing.
        if (DownloadMapUtils.isBasePackageDownloaded()) {
            isOnline = false;
        } else {
            isOnline = true;
        }
        // Intent extras must be read before SEARCH_DOWNLOAD, sent at the end of onCreate, uses
        // them.
        getIntentData();
        // The receiver must exist before initListener registers it.
        receiver = new Receiver();
        initListener();
        CommonApplication.mActivity = this;
        CommonApplication.mapPurchaseCallBack = mapPurchaseCallBack;
        CommonApplication.updateApkCallBack = updateApkCallback;
        // Set before DownloadView and initView, which both receive it.
        mContext = this;
        LinearLayout linearLayout = findViewById(com.synoria.booking.R.id.map_view_container);
        // The view is added to map_view_container, the same view initView stores as
        // showCityInfoView, so the search toggles hide and show the DownloadView.
        downloadView = new DownloadView(mContext);
        linearLayout.addView(downloadView);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nearbyTitle = findViewById(R.id.nearby_title);
        initView();
        // Updates the "current area" title; the posted SEARCH_DOWNLOAD then hands the intent's map
        // id to DownloadView.
        setMapCenter();
        mHandler.sendEmptyMessage(SEARCH_DOWNLOAD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so DownloadView refreshes its other-apk download
        // info each time.
        if (downloadView!=null){
            downloadView.initOtherApkDownloadInfo();
        }
    }

    /**
     * Missing extras default to false and 0.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isSearchDownload = intent.getBooleanExtra("isSearchDownload", false);
            searchDownloadId = intent.getIntExtra("mapId", 0);
        }
    }


    /**
     * Must run after setContentView and after mContext is set, since the adapter is given mContext
     * and the shared searchBeans list.
     */
    public void initView() {
        searchBtn = findViewById(R.id.left_image);
        llNearbyTitle = findViewById(R.id.ll_nearby_title);
        searchEdit = findViewById(R.id.search_edit);
        progressBar = findViewById(R.id.progress_img);
        mClearButton = findViewById(R.id.ivclearbutton);
        mClearButton.setOnClickListener(this);
        mSearchResultListView = findViewById(com.synoria.booking.R.id.search_result_listview);
        searchResultView = findViewById(R.id.search_result_layout);
        showCityInfoView = findViewById(com.synoria.booking.R.id.map_view_container);
        topDivider = findViewById(com.synoria.booking.R.id.top_divider);
        adapter = new MapDownloadSearchAdapter(mContext, searchBeans);
        mSearchResultListView.setAdapter(adapter);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnKeyListener(searchEditListener);
        mSearchResultListView.setOnTouchListener(listTouchListener);
        mSearchResultListView.setOnItemClickListener(onItemClickListener);
    }

    private void searchCityInfo(final String cityName) {
        if (isOnline) {
            String packageIds = "";
            // Passes an empty packageIds string and the fixed arguments 0 and 20 along with the
            // keyword.
            OnlineMapLogic.getInstance().asyncSearchPackagesByKeyword(cityName, packageIds, 0, 20,
                    new OnlineMapLogic.OnlineMapCallback() {
                        @Override
                        public void onSuccess(Object response, boolean isSuccess) {
                            // Unchecked cast; results are read only from the "packages" entry of
                            // the response map.
                            BasePoiSearcBean<Map<String, List<PackageBean>>> mBasePoi =
                                    (BasePoiSearcBean<Map<String, List<PackageBean>>>) response;
                            Map<String, List<PackageBean>> map = mBasePoi.getObj();
                            if (map != null && map.get("packages") != null
                                    && map.get("packages").size() > 0) {
                                packageInfoBeans.clear();
                                for (int i = 0; i < map.get("packages").size(); i++) {
                                    // Each bean gets only a package id and is marked online and
                                    // not downloaded, so nothing else about it is filled in here.
                                    MapPackageInfoBean mapPackageInfoBean = new MapPackageInfoBean();
                                    mapPackageInfoBean.setOnline(true);
                                    mapPackageInfoBean.setDownloaded(false);
                                    mapPackageInfoBean.setM_nPackageId(map.get("packages").get(i)
                                            .getId());
                                    packageInfoBeans.add(mapPackageInfoBean);
                                }
                                searchBeans.addAll(packageInfoBeans);
                                mHandler.sendMessage(mHandler.obtainMessage(SEARCH_SUCCESS));
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Exception exception, String result) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // The local search runs as a job on zorroHandler instead of on the UI thread.
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    MapPackageInfoBean[] mapPackageInfoBeans = CTopWnd.SearchPackageByKeyword(cityName);
                    // Arrays.asList gives a fixed-size view, so its items are copied into
                    // packageInfoBeans, which can be modified.
                    List<MapPackageInfoBean> list = Arrays.asList(mapPackageInfoBeans);
                    packageInfoBeans.clear();
                    packageInfoBeans.addAll(list);
                    for (int i = 0; i < packageInfoBeans.size(); i++) {
                        // Marks packages already on disk and adds size text, for example a map
                        // size of "120" becomes "120 MB"; a null or empty size leaves navSize
                        // unchanged.
                        boolean isDownloaded = DownloadMapUtils.isMapDownloaded(packageInfoBeans.get(i).m_nPackageId);
                        DownloadInfo downloadInfo = DownloadMapUtils.
                                getDownloadInfoById(packageInfoBeans.get(i).m_nPackageId);
                        if (isDownloaded) {
                            packageInfoBeans.get(i).isDownloaded = true;
                        }
                        if (downloadInfo!=null&&!TextUtils.isEmpty(downloadInfo.getMapSize())) {
                            packageInfoBeans.get(i).navSize = downloadInfo.getMapSize() + " MB";
                        }
                    }
                    // Sent even when there are no matches, so the local path empties the shown
                    // list, unlike the online path.
                    mHandler.sendMessage(mHandler.obtainMessage(SEARCH_SUCCESS));
                }
            });
        }

    }


    /**
     * Receives "unzip_done" and "location_success"; onDestroy unregisters it with the same
     * receiver.
     */
    public void initListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unzip_done");
        intentFilter.addAction("location_success");
        registerReceiver(receiver, intentFilter);

    }

    /**
     * 设置地图中心点
     */
    public void setMapCenter() {
        // Once a position is known, the centre package id is read on zorroHandler, and
        // GET_MAPCENTER_ID takes the result to mHandler for the UI update.
        if (SynoriaApplication.isPositionSuccess) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentMapId = CTopWnd.GetMapCenterPackageId();
                    mHandler.sendEmptyMessage(GET_MAPCENTER_ID);
                }
            });
        } else {
            OperDb.getInstance().getGPSData();
            GPSDataDef gpsData = null;
            if (gpsData != null) {
                MPoint mPoint = MathLib.LatLon2Mercat(gpsData.GetLat(), gpsData.GetLong());
                int packageId = CTopWnd.GetPackageIdByPt(mPoint.x, mPoint.y);
                mapInit(packageId);
            } else {
                // The ten-second not-located timer starts only when isShowDownloadMapNote finds no
                // maps at all; the title shows the getting-position text either way.
                if (!SynoriaApplication.isPositionSuccess) {
                    if (isShowDownloadMapNote()) {
                        showNotLocationDialog();
                    }
                }
                nearbyTitle.setText(getString(R.string.sGettingCurrentPosition));
            }
        }
    }

    /**
     * An id of 0 shows the "current area" title; otherwise the title names the package's city
     * item, and stays unchanged when the download info or its city item is missing.
     */
    private void mapInit(int currentMapId) {
        if (currentMapId == 0) {
            nearbyTitle.setText(R.string.sCurrentArea);
        } else {
            DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(currentMapId);
            if (downloadInfo != null && downloadInfo.getCityItemInfo() != null) {
                nearbyTitle.setText(getString(R.string.sCurrentMapis) + ": " + downloadInfo.getCityItemInfo().getTitle());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the clear button is handled: clearing the text triggers the watcher's reset, the
        // keyboard is reopened and the results are hidden.
        int id = view.getId();
        switch (id) {
            case R.id.ivclearbutton:
                searchEdit.setText("");
                Tools.showSoftInput(searchEdit, MapDownloadActivity.this);
                searchResultView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sleeps ten seconds on a new thread, then posts NOT_LOCATION; an interrupt ends the wait
     * early, but the message is still sent.
     */
    public void showNotLocationDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(NOT_LOCATION);
            }
        }).start();
    }

    /**
     * True only when there are no downloaded maps, the downloading queue is null or empty, and the
     * database download list is empty.
     */
    public boolean isShowDownloadMapNote() {
        return DownloadMapUtils.getDownloadedMaplist().size() <= 0
                && (CommonApplication.downloadingQueue == null || CommonApplication.downloadingQueue.size() <= 0)
                && DownloadMapUtils.getDatabaseDownloadList().size() <= 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initListener.
        unregisterReceiver(receiver);
    }

    /**
     * Puts a deleted map back into the list of maps to download.
     */
    public void addDataToCity(DownloadInfo downloadInfo) {
        // Delegates to the DownloadView built in onCreate, so this must not be called before
        // onCreate has run.
        downloadView.addDataToCity(downloadInfo);
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // -3 is the value used when the broadcast carries no "cityId".
            int cityId = intent.getIntExtra("cityId", -3);

            // A location update changes the title only when the package has download info with a
            // city item.
            if (action.equals("location_success")) {
                DownloadInfo localInfo = DownloadMapUtils.getDownloadInfoById(cityId);
                if (localInfo != null && localInfo.getCityItemInfo()!= null) {
                    mapInit(cityId);
                }
            } else if (action.endsWith("unzip_done")) {
                MPoint mPoint = CTopWnd.GetCarPosition();
                int carCityId = CTopWnd.GetPackageIdByPt(mPoint.x, mPoint.y);
                if (!DownloadMapUtils.isTTSId(cityId) && carCityId == cityId) {
                    MapDownloadActivity.this.finish();
                }

            }
        }
    }


    /**
     * Published as CommonApplication.updateApkCallBack in onCreate; it starts UpdateApkActivity
     * from mContext.
     */
    UpdateApkCallBack updateApkCallback = new UpdateApkCallBack() {
        @Override
        public void updateApk() {
            Intent intent = new Intent(mContext, UpdateApkActivity.class);
            mContext.startActivity(intent);
        }
    };
}
