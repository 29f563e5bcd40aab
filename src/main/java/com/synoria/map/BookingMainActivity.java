/*
 * Runs the hotel booking home screen. It keeps one shared row list, mList, that
 * BookingTripMainView draws: a trip header, a hotel title, hotel rows and one footer. A refresh
 * (flushData, then flushContent) updates the title, the top photo and the hotel list. Map lookups
 * run as Runnables posted to CommonApplication.zorroHandler, and their results come back to the UI
 * thread through runOnUiThread or mHandler messages. Hotels come from the local map package when
 * it is downloaded, or from online search otherwise, and are merged with online price summaries.
 * Reloads are held back by distance and time gates. The screen also handles the left drawer menu,
 * swipes that switch to sibling apps, and an exit dialog that saves the map state.
 */
package com.synoria.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.CommonMPoint;
import com.common.beans.MainPageCommonBean;
import com.common.beans.SearchResultClickEvent;
import com.common.beans.hotelbean.HotelSummary;
import com.common.callback.MainPageClickBack;
import com.common.download.DownloadMapUtils;
import com.common.file.FileUtil;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchCenterAndCity;
import com.common.utils.tools.AppShareLastStatusTool;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.SwitchAppUtils;
import com.common.views.BookingTripMainView;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.booking.login.utils.UserUtils;
import com.synoria.map.adapters.ClickCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.LocationSuccessBean;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.HotelLogic;
import com.synoria.map.logics.LanguageChangeLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.StaticRecordLogic;
import com.synoria.services.AppStatusService;
import com.synoria.services.LocationService;
import com.synoria.tripsharing.TripSharListActivity;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.MenuView;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookingMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the inner
     * callbacks.
     */
    private Context mContext;
    /**
     * Row model shared with BookingTripMainView, which gets this same list in initContentView.
     * Type 1 is the trip header, 2 the hotel title, 4 a hotel row and 5 the footer. Every change
     * to the list is followed by notificationDataChange so the view redraws.
     */
    private List<MainPageCommonBean> mList;
    private boolean needRecreate = false;
    private TextView nearbyTitle;
    private TextView cityText;
    private BookingTripMainView bookingTripMainView;
    /**
     * Current map position. It is read in onResume and flushTitle and is the point from which row
     * distances and the top-photo move check are measured.
     */
    private MPoint mPoint;
    /**
     * Position captured in onPause. It stays null until the first pause, and while it is null the
     * top photo always loads and getHotelList skips both its 50 km check and its time check.
     */
    private MPoint lastPoint;
    /**
     * Written on the zorroHandler in flushData. It decides whether hotels and the top photo come
     * from the local map package or from online search.
     */
    private boolean isHaveOfflineMap = false;
    /**
     * begin and end are passed as the range arguments of GetRecommendPOIsByTypeSorted.
     */
    private int begin = 0;
    private int end = 20;
    /**
     * What values handled by mHandler; the value 2 is not used.
     */
    private static final int GET_DATA = 1;
    private static final int NO_DATA = 3;
    private static final int SHOW_CURRENT_CITY = 4;
    private static final int TOP_PHOTO = 5;
    private static final int ONLINE_HOTEL = 6;
    private static final int NOTIFIC = 7;
    /**
     * Written on the zorroHandler in getHotelList and read by GET_DATA, which is only sent when
     * this array is non-empty.
     */
    private RecommendPOIBean[] recList;
    /**
     * Only element 0 is ever read, both for the top photo and for its click.
     */
    private RecommendPOIBean[] topPictureBean;
    /**
     * Touch-down point (x1, y1), touch-up point (x2, y2) and their difference (x3, y3), used for
     * swipe detection in dispatchTouchEvent.
     */
    private float x1, x2, x3;
    private float y1, y2, y3;
    private MenuView menuView;
    private BookingReceiver bookingReceiver;
    /**
     * Set once a search result moves the map centre. After that, onResume no longer calls
     * flushData, and nothing in this class clears the flag.
     */
    private boolean isMapCenterChanged;
    /**
     * Read from the launching intent. It is true when recoveryData restarts this screen after a
     * language change, so the drawer reopens.
     */
    private boolean showMenu;
    private DrawerLayout drawerLayout;
    /**
     * Centre used for the last hotel load. It starts at (0, 0), so the 30 km gate in getHotelList
     * passes on the first load. Reload sets it back to (0, 0) to force a new load.
     */
    private MPoint ptLastLoadHotel = new MPoint(0, 0);
    /**
     * Merged hotel list handed from the network or native callbacks to the ONLINE_HOTEL message.
     */
    private List<RecommendPOIBean> mOnlineList;
    private String typeName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before setContentView. onDestroy undoes the EventBus subscription,
        // the broadcast receiver and the language listener.
        super.onCreate(savedInstanceState);
        initReceiver();
        mContext = this;
        typeName = mContext.getString(R.string.sHotel);
        getIntentData();
        setContentView(com.synoria.booking.R.layout.booking_main_activity);
        initTitleView();
        initContentView();
        initMenuView();
        // Applies a location fix that was obtained before this screen subscribed to
        // LocationSuccessBean.
        if (SynoriaApplication.isPositionSuccess) {//已定位成功
            Tools.locationSuccess(this);
        }
    }

    private void getIntentData() {
        showMenu = getIntent().getBooleanExtra("showMenu", false);
    }

    /**
     * On each location success, the location is applied, and the data is refreshed only when
     * CTopWnd reports position style 1.
     */
    @Subscribe
    public void onEventMainThread(LocationSuccessBean bean) {
        Tools.locationSuccess(mContext);
        if (CTopWnd.GetPosStyle() == 1) {
            flushData();
        }
    }

    /**
     * Registers three listeners, each removed again in onDestroy: the EventBus subscription, a
     * receiver for the two user broadcasts, and the language listener.
     */
    public void initReceiver() {
        EventBus.getDefault().register(this);
        bookingReceiver = new BookingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_info_change");
        filter.addAction("user_id_change");
        registerReceiver(bookingReceiver, filter);
        LanguageChangeLogic.addLanguageListener(languageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPoint must be set before flushData, because flushTopPhoto and getHotelList measure
        // distances from it.
        mPoint = CTopWnd.GetPosition();
        SynoriaApplication.currState = 0;
        // recoveryData may restart the activity when a language change is pending, in which case
        // this instance finishes.
        recoveryData();
        if (!isMapCenterChanged) {
            flushData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastPoint = CTopWnd.GetPosition();
    }

    /**
     * Looks up the map package id on the zorroHandler, then runs flushContent on the UI thread.
     * The order matters because flushContent reads isHaveOfflineMap to choose between local and
     * online data.
     */
    public void flushData() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                int packageId = CTopWnd.GetMapCenterPackageId();
                isHaveOfflineMap = DownloadMapUtils.isMapDownloaded(packageId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flushContent();
                    }
                });
            }
        });
    }

    public void initTitleView() {
        nearbyTitle = ((TextView) findViewById(R.id.nearby_title));
        View btnMenuView = findViewById(R.id.btnMenuView);
        btnMenuView.setVisibility(View.VISIBLE);
        btnMenuView.setOnClickListener(this);
        TextView searchText = (TextView) findViewById(R.id.search_textview);
        searchText.setVisibility(View.VISIBLE);
        searchText.setOnClickListener(this);
        // Nothing here fills cityText; flushTitle sets it once the search centre is resolved.
        searchText.setHint(getString(R.string.sUniversalSearchBooking));

        View mapView = findViewById(R.id.map_img);
        mapView.setOnClickListener(this);
        View selCityView = findViewById(R.id.ll_select_city);
        selCityView.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city_value);
    }

    /**
     * Seeds mList with the type 1 header and the type 2 hotel title. The click handler counts
     * exactly these two types as the rows that sit before the hotel rows, so adding other leading
     * row types would shift every clicked hotel.
     */
    public void initContentView() {
        LinearLayout viewContainer = (LinearLayout) findViewById(com.synoria.booking.R.id.view_container);
        mList = new LinkedList<>();
        MainPageCommonBean bookingTripBean = new MainPageCommonBean();
        bookingTripBean.setType(1);
        mList.add(bookingTripBean);
        MainPageCommonBean titleBean = new MainPageCommonBean();
        titleBean.setType(2);
        titleBean.setTitleName(mContext.getString(R.string.sHotel));
        titleBean.setSubType(MainPageCommonBean.IS_BOOKING);
        mList.add(titleBean);
        bookingTripMainView = new BookingTripMainView(mContext, mList, clickBack, 2);
        bookingTripMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewContainer.addView(bookingTripMainView);
    }

    public void initMenuView() {
        drawerLayout = (DrawerLayout) findViewById(com.synoria.booking.R.id.drawer_layout);
        menuView = (MenuView) findViewById(com.synoria.booking.R.id.menuView);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) menuView.getLayoutParams();
        // The drawer takes four fifths of the screen width; on a 1080 px screen that is 1080 * 4 /
        // 5 = 864 px, and the menu's top image is sized from the same width.
        layoutParams.width = Tools.getScreenWidth(mContext) * 4 / 5;
        menuView.setLayoutParams(layoutParams);
        menuView.initTopImageHeight(layoutParams.width);
        menuView.setLanguage();
        menuView.initMenuView();
        if (showMenu) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void flushContent() {
        // The footer shows the loading text first, and the footer click handler ignores taps while
        // it reads loading.
        addFooterView(mContext.getString(R.string.loading));
        flushTitle();
        flushTopPhoto(false);
        getHotelList();
    }

    public void flushTitle() {
        // Read on the UI thread, then used on the zorroHandler to set the search centre, whose
        // name and city are shown back on the UI thread.
        mPoint = CTopWnd.GetPosition();
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
                final SearchCenterAndCity searchCenterAndCity = CTopWnd.GetSearchCenterAndCity();
                final String searchTitle = Tools.formateString(R.string.sSearchAroundxxx, new String[]{searchCenterAndCity.searchcentername});
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        nearbyTitle.setText(searchTitle);
                        cityText.setText(searchCenterAndCity.cityname);
                    }
                });
            }
        });
    }

    /**
     * When isClear is true the default photo is shown at once. A new photo is fetched only on the
     * first load or after a move of at least 100 m since lastPoint. With an offline map, the first
     * of up to 4 nearby POIs is used; otherwise getRecommendHotel asks online.
     */
    public void flushTopPhoto(boolean isClear) {
        if (isClear && bookingTripMainView != null) {
            bookingTripMainView.setTopDefaultPhoto(R.drawable.poiphoto_50);
        }
        //首次加载或位置移动至少100米时刷新顶部图片
        if (lastPoint == null || Tools.CalMeterDist(lastPoint.x, lastPoint.y, mPoint.x, mPoint.y) >= 100) {
            if (isHaveOfflineMap) {
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topPictureBean = CTopWnd.GetPOINearbyInfo(0L, mPoint.x, mPoint.y, 4);
                        mHandler.sendEmptyMessage(TOP_PHOTO);
                    }
                });
            } else {
                getRecommendHotel();
            }
        }
    }

    /**
     * Built with the no-argument constructor during activity construction, so messages run on the
     * main thread's looper; every change to mList from a background result goes through here.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removes all hotel rows but keeps the footer, then shows the default top photo.
                case NO_DATA:
                    if (mList != null && mList.size() > 0) {
                        for (int k = 0; k < mList.size(); k++) {
                            if (mList.get(k).getType() == 4) {
                                mList.remove(k);
                                k--;
                            }
                        }
                    }
                    if (bookingTripMainView != null) {
                        bookingTripMainView.notificationDataChange();
                        bookingTripMainView.setTopDefaultPhoto(R.drawable.poiphoto_50);
                    }
                    break;
                case GET_DATA:
                    // Drops the hotel rows and the footer before rebuilding, so the list ends with
                    // exactly one new footer; i-- keeps the index on the row that slid into the
                    // removed slot.
                    for (int i = 0; i < mList.size(); i++) {//先清空数据
                        if (mList.get(i).getType() == 4 || mList.get(i).getType() == 5) {
                            mList.remove(i);
                            i--;
                        }
                    }
                    List<RecommendPOIBean> mLoadList = new ArrayList<>(Arrays.asList(recList));
                    //把RecommendPOIBean转化成MainPageCommonBean
                    if (mLoadList != null && mLoadList.size() > 0) {
                        for (int i = 0; i < mLoadList.size(); i++) {
                            // Each local POI becomes a type 4 row with its distance from mPoint.
                            MainPageCommonBean commonRecommendPOIBean = PoiLogic.getInstance().recommendPOI2CommonRecPOi(mLoadList.get(i), false);
                            commonRecommendPOIBean.setType(4);
                            String dis = SearchLogic.getInstance().getDis(commonRecommendPOIBean.m_fPtX, commonRecommendPOIBean.m_fPtY, mPoint.x, mPoint.y);
                            commonRecommendPOIBean.setDistanceStr(dis);
                            if (!TextUtils.isEmpty(commonRecommendPOIBean.m_sOnlineRelativePath)) {
                                // The last character of the relative path is replaced by "s/", so
                                // a path "a/b/" becomes "a/bs/". Only list rows use this form; the
                                // top photo uses the path unchanged.
                                String pathStr = commonRecommendPOIBean.m_sOnlineRelativePath.substring(0, commonRecommendPOIBean.m_sOnlineRelativePath.length() - 1) + "s/";
                                String path = Tools.getOnlinePicUrl(pathStr, commonRecommendPOIBean.m_lPicId + "", false);
                                commonRecommendPOIBean.setImgUrl(path);
                            }
                            mList.add(commonRecommendPOIBean);
                        }

                        MainPageCommonBean bottomBean = new MainPageCommonBean();
                        bottomBean.setType(5);
                        bottomBean.setTitleName(mContext.getString(R.string.sClickToGetMore));
                        mList.add(bottomBean);
                        if (bookingTripMainView != null) {
                            bookingTripMainView.notificationDataChange();
                        }
                    } else {
                        // An empty local result falls back to the same handling as NO_DATA.
                        mHandler.sendEmptyMessage(NO_DATA);
                    }
                    break;
                case TOP_PHOTO:
                    // Shows the first nearby POI's picture, or the default drawable when none was
                    // found.
                    if (topPictureBean != null && topPictureBean.length > 0) {
                        RecommendPOIBean recommendPOIBean = topPictureBean[0];
                        String url = Tools.getOnlinePicUrl(recommendPOIBean.m_sOnlineRelativePath, recommendPOIBean.m_lPicId + "", false);
                        if (bookingTripMainView != null) {
                            bookingTripMainView.setTopPhotoUrl(url, R.drawable.poiphoto_50);
                        }
                    } else {
                        if (bookingTripMainView != null) {
                            bookingTripMainView.setTopDefaultPhoto(R.drawable.poiphoto_50);
                        }
                    }
                    break;
                case ONLINE_HOTEL:
                    // An empty online result keeps the rows from before on screen and shows "no
                    // data" in the footer.
                    if (mOnlineList == null || mOnlineList.size() <= 0) {
                        addFooterView(mContext.getString(R.string.sNoData));
                        break;
                    }
                    // Same rebuild as GET_DATA, but from the merged online list; the conversion
                    // passes true as its flag.
                    for (int i = 0; i < mList.size(); i++) {//先清空数据
                        if (mList.get(i).getType() == 4 || mList.get(i).getType() == 5) {
                            mList.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < mOnlineList.size(); i++) {
                        MainPageCommonBean commonRecommendPOIBean = PoiLogic.getInstance().recommendPOI2CommonRecPOi(mOnlineList.get(i), true);
                        commonRecommendPOIBean.setType(4);
                        String dis = SearchLogic.getInstance().getDis(commonRecommendPOIBean.m_fPtX, commonRecommendPOIBean.m_fPtY, mPoint.x, mPoint.y);
                        commonRecommendPOIBean.setDistanceStr(dis);
                        if (!TextUtils.isEmpty(commonRecommendPOIBean.m_sOnlineRelativePath)) {
                            String pathStr = commonRecommendPOIBean.m_sOnlineRelativePath.substring(0, commonRecommendPOIBean.m_sOnlineRelativePath.length() - 1) + "s/";
                            String path = Tools.getOnlinePicUrl(pathStr, commonRecommendPOIBean.m_lPicId + "", false);
                            commonRecommendPOIBean.setImgUrl(path);
                        }
                        mList.add(commonRecommendPOIBean);
                    }
                    MainPageCommonBean bottomBean = new MainPageCommonBean();
                    bottomBean.setType(5);
                    bottomBean.setTitleName(mContext.getString(R.string.sClickToGetMore));
                    mList.add(bottomBean);
                    if (bookingTripMainView != null) {
                        bookingTripMainView.notificationDataChange();
                    }
                    break;
                // Sent from getHotelList after a far move has removed the hotel rows, so the view
                // redraws.
                case NOTIFIC:
                    if (bookingTripMainView != null) {
                        bookingTripMainView.notificationDataChange();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles clicks from rows inside BookingTripMainView. id is the clicked view and pos is the
     * row index in mList. Only the attraction, to-do and tour buttons set a record code, which is
     * logged after the switch.
     */
    MainPageClickBack clickBack = new MainPageClickBack() {

        @Override
        public void clickBack(int id, int pos) {
            int event = 0;
            switch (id) {
                case R.id.ll_trip_sharing:
                    Intent tripSharingIntent = new Intent(mContext, TripSharListActivity.class);
                    mContext.startActivity(tripSharingIntent);
                    break;
                case R.id.ll_boobuz_gift:
                    Tools.jump2BoobuzSharingGiftInstruction(mContext, true);
                    break;
                case R.id.root_view:
                case R.id.book_trip_image:
                case R.id.book_trip_info://item点击
                    try {
                        List<MainPageCommonBean> mainBeans = new LinkedList<>();
                        // Turns a row index into an index among hotel rows only. For example, with
                        // rows [1, 2, 4, 4, 4, 5] and pos 3, offset is 2 and fixPos is 1, the
                        // second hotel. Any failure, such as a bad index, is swallowed and the
                        // click does nothing.
                        int offset = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            int type = mList.get(i).getType();
                            if (type == 4) {
                                mainBeans.add(mList.get(i));
                            } else if (type == 1 || type == 2) {
                                offset++;
                            }
                        }
                        int fixPos = pos - offset;
                        List<RecommendPOIBean> recommendPOIBeenInfo = PoiLogic.getInstance().commRecPoi2RecommendPOIList(mainBeans);
                        RecommendPOIBean recommendPOIBeanInfo = PoiLogic.getInstance().commRecPoi2RecommendPOI(mainBeans.get(fixPos));
                        // A tap on the info area opens the full POI info, while image and row taps
                        // follow the item-intent path. Both get the whole hotel list and the
                        // chosen index, so the next screen can page through the hotels.
                        if (id == R.id.book_trip_info) {
                            SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext, PoiLogic.getInstance()
                                            .recommendPOI2InfoBarList(recommendPOIBeenInfo, null, typeName, true),
                                    PoiLogic.getInstance().recommendPOI2InfoBar(recommendPOIBeanInfo, null, typeName, true), 1, fixPos);
                        } else {
                            SearchLogic.getInstance().clickItemIntentLogic((Activity) mContext, PoiLogic.getInstance()
                                            .recommendPOI2InfoBarList(recommendPOIBeenInfo, null, typeName, true),
                                    PoiLogic.getInstance().recommendPOI2InfoBar(recommendPOIBeanInfo, null, typeName, true), 1, fixPos);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case R.id.tv_bottom_more://点击刷新
                    // The footer text doubles as its state. Reload clears the distance and time
                    // gates by resetting ptLastLoadHotel and the saved time to "0", then
                    // refreshes. Loading ignores the tap. Any other text, such as "click to get
                    // more" or "no data", opens the hotel list.
                    String footerText = mList.get(pos).getTitleName();
                    if (footerText.equals(mContext.getString(R.string.sReload))) {
                        ptLastLoadHotel = new MPoint(0, 0);
                        SettingUtil.getInstance().saveBookingDate("0");
                        flushContent();
                    } else if(!footerText.equals(mContext.getString(R.string.loading))){
                        Intent hotelContent = new Intent(mContext, HotelListActivity.class);
                        hotelContent.putExtra("type", 1);
                        mContext.startActivity(hotelContent);
                    }
                    break;

                case R.id.book_trip_top_photo://点击最上面图片
                    // Uses the same single POI that supplied the top photo.
                    if (topPictureBean != null && topPictureBean.length > 0) {
                        InfoBarItem infoBarItem = PoiLogic.getInstance().recommendPOI2InfoBar(topPictureBean[0], null, "", false);
                        List<InfoBarItem> infoBarItems = new ArrayList<>();
                        infoBarItems.add(infoBarItem);
                        SearchLogic.getInstance().clickHightItemIntentLogic((Activity) mContext, infoBarItems, infoBarItem,
                                2, 0, 0, 0);
                    }
                    break;

                case R.id.hotel_btn:
                    Intent hotelContent = new Intent(mContext, HotelListActivity.class);
                    hotelContent.putExtra("type", 1);
                    mContext.startActivity(hotelContent);
                    break;
                case R.id.attrcation_btn:
                    event = 100002004;
                    Intent intent = new Intent(mContext, AttractionFragmentActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.todo_list_btn:
                    event = 100002005;
                    Intent maplist = new Intent(mContext, AttractionFragmentActivity.class);
                    maplist.putExtra("showType", 2);
                    mContext.startActivity(maplist);
                    break;
                case R.id.tour_btn:
                    event = 100002006;
                    Intent tourList = new Intent(mContext,TripFragmentActivity.class);
                    mContext.startActivity(tourList);
                    break;
            }
            if(event != 0){
                StaticRecordLogic.getInstance().addRecord(event);
            }
        }
    };

    /**
     * A language change updates the menu text at once. The rebuild of the whole screen waits for
     * the next recoveryData, which runs in onResume.
     */
    private LanguageChangeLogic.LanguageChangeListener languageListener = new LanguageChangeLogic.LanguageChangeListener() {

        @Override
        public void onChange() {
            menuView.setLanguage();
            needRecreate = true;
        }
    };

    @Subscribe
    public void onEventMainThread(SearchResultClickEvent bean) {
        // Moves the map to the result on the zorroHandler, with position style 2, level 6, mode 0
        // and angle 0, then refreshes from the new centre. The flag stops onResume from refreshing
        // again.
        if (bean != null) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetPosition(bean.getX(), bean.getY());
                    CTopWnd.SetPosStyle(2);
                    CTopWnd.SetLevel(6.0f);
                    CTopWnd.SetMode(0);
                    CTopWnd.SetAngle(0);
                    isMapCenterChanged = true;
                    flushData();
                }
            });

        }
    }

    /**
     * Keeps at most one footer. The first type 5 row gets the new text, or a new footer is
     * appended when none exists; the view is notified in both cases.
     */
    public void addFooterView(String hint) {
        int pos = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 5) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            String titleName = mList.get(pos).getTitleName();
            if(!titleName.equals(hint)){
                mList.get(pos).setTitleName(hint);
            }
        } else {
            MainPageCommonBean mainPageCommonBean = new MainPageCommonBean();
            mainPageCommonBean.setType(5);
            mainPageCommonBean.setTitleName(hint);
            mList.add(mainPageCommonBean);
        }
        if (bookingTripMainView != null) {
            bookingTripMainView.notificationDataChange();
        }
    }

    /**
     * Minimum distance in metres between the current point and ptLastLoadHotel before hotels load
     * again.
     */
    private static final int MATERS_30K = 30000;//多少米才重新加载

    /**
     * Three gates run in order. A point under 30 km from the last load only restores the footer.
     * Once lastPoint exists, a move of more than 50 km drops the old hotel rows; any shorter move
     * must also pass the time check. A load that gets through always requests online prices, and
     * with an offline map it also reads local POIs.
     */
    public void getHotelList() {
        final MPoint ptMapCenter = CTopWnd.GetPosition();
        if (Tools.CalMeterDist(mPoint.x, mPoint.y, ptLastLoadHotel.x, ptLastLoadHotel.y) < MATERS_30K) {//距离上次加载的数据过近,不加载数据
            restoreFooterView();
            return;
        }

        if (lastPoint != null) {
            if (Tools.CalMeterDist(lastPoint.x, lastPoint.y, mPoint.x, mPoint.y) > 50000) {//当大于50公里，直接清掉上一次的数据
                for(int i=0; i<mList.size(); i++){
                    if (mList.get(i).getType() == 4) {//先清空数据
                        mList.remove(i);
                        i--;
                    }
                }
                if (bookingTripMainView != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = NOTIFIC;
                    mHandler.sendMessage(message);
                }
            } else {
                // The elapsed milliseconds are divided by 6000, so the limit of 300 is reached
                // after 1,800,000 ms (30 minutes). A missing stored value counts as 0 and always
                // passes. An unparsable value also lets the load go ahead.
                String preTime = SettingUtil.getInstance().getBookingDate();
                if (TextUtils.isEmpty(preTime)) {
                    preTime = "0";
                }
                try {
                    Long preTimeL = Long.parseLong(preTime);
                    long currentTime = System.currentTimeMillis();
                    long minutes = (currentTime - preTimeL) / (60 * 100);
                    if (minutes < 300) {//和上一次获取数据间隔时间过短
                        restoreFooterView();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
        // The time and centre are recorded before any result arrives, so a failed request still
        // holds back reloads until the user taps Reload.
        SettingUtil.getInstance().saveBookingDate(System.currentTimeMillis() + "");
        ptLastLoadHotel = ptMapCenter;
        if (isHaveOfflineMap) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Local recommended POIs of the given type, fetched over the begin and end
                    // range.
                    recList = CTopWnd.GetRecommendPOIsByTypeSorted(15252, 1, begin, end, 1);
                    if (recList != null && recList.length > 0) {
                        mHandler.sendEmptyMessage(GET_DATA);
                    } else {
                        mHandler.sendEmptyMessage(NO_DATA);
                    }
                }

            });
        }

        getOnlinePriceByPopularity();//从网络获取酒店价格情况
    }

    /**
     * Leaves the current rows as they are and sets the footer to "click to get more" when hotel
     * rows exist, or to Reload when there are none.
     */
    private void restoreFooterView() {
        for (MainPageCommonBean bean : mList) {
            if (bean.getType() == 4) {
                addFooterView(mContext.getString(R.string.sClickToGetMore));
                return;
            }
        }
        addFooterView(mContext.getString(R.string.sReload));
    }

    /**
     * Used for the top photo only when there is no offline map. It searches online around the map
     * centre, within the 50000.0 radius passed here. An empty result or a failure leaves the
     * current photo unchanged.
     */
    private void getRecommendHotel() {
        int requestLanguage = CommonTools.getRequestLanguage();
        MPoint ptMapCenter = CTopWnd.GetPosition();
        LatLngPoint latLngPoint = MathLib.Mercat2LatLon(ptMapCenter);
        OnlineMapLogic.getInstance().asyncSearchByRecommAround("15244",
                latLngPoint.dlat, latLngPoint.dlng, 50000.0,
                0, 1, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
                    @Override
                    public void onSuccess(Object response, boolean isSuccess) {
                        if (isSuccess && response != null && response instanceof BasePoiSearcBean) {
                            BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                            if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                                OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                                List<PoiBean> poilist = onlineObjBean.getPoilist();
                                List<Object> guidelist = onlineObjBean.getGuidelist();
                                List<RecommendPOIBean> placeRecommendPOIBean = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                                if (placeRecommendPOIBean == null || placeRecommendPOIBean.size() == 0) {
                                    return;
                                }
                                // Sized to the result, but only index 0 is filled, which is the
                                // only element TOP_PHOTO and the top-photo click read.
                                topPictureBean = new RecommendPOIBean[placeRecommendPOIBean.size()];
                                topPictureBean[0] = placeRecommendPOIBean.get(0);
                                mHandler.sendEmptyMessage(TOP_PHOTO);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, String result) {

                    }
                });
    }

    /**
     * Requests hotel prices around mPoint. On failure the footer becomes Reload. On success the
     * summaries are matched with local map POIs when an offline map exists, or with online POI
     * data otherwise, and both paths end in ONLINE_HOTEL.
     */
    private void getOnlinePriceByPopularity(){//按popularity排序获取酒店价格
        HotelLogic.HotelPriceCallBack2 callBack2 = new HotelLogic.HotelPriceCallBack2() {

            @Override
            public void callBack(boolean isSuccess, List<HotelSummary> hotelSummaryList, boolean isMoreAvailable, String cacheKey, String cacheLocation, int requestCount, int requestflag) {
                if(!isSuccess){
                    addFooterView(getString(R.string.sReload));
                }else{
                    if(isHaveOfflineMap){
                        getNativeData(hotelSummaryList);
                    }else{
                        getOnLineData(hotelSummaryList);
                    }
                }
            }
        };
        LatLngPoint latLngPoint = MathLib.Mercat2LatLon(mPoint);
        Date date1 = new Date();
        // Check-in is tomorrow and check-out the day after. Both are taken in milliseconds and
        // divided by 1000 before formatting as MM/dd/yyyy.
        Calendar c = new GregorianCalendar();
        c.setTime(date1);
        c.add(Calendar.DATE, 1);
        long checkInDate = c.getTime().getTime();
        c.add(Calendar.DATE, 1);
        long checkOutDate = c.getTime().getTime();
        HotelLogic.getInstance().getHotelPriceListByLocation(0, latLngPoint,
                50, "KM", DateUtils.showDate(checkInDate/1000, "MM/dd/yyyy"),
                DateUtils.showDate(checkOutDate/1000, "MM/dd/yyyy"), 20, "2",
                true, Tools.getExpediaSortType(3), 0, 0, 1, 5, "", 1, callBack2);
    }

    /**
     * Fetches POI and guide data for the hotel ids of the price summaries, then merges them with
     * those summaries into mOnlineList. A null response, or one that is not a BasePoiSearcBean,
     * changes nothing, so the footer keeps its current text.
     */
    public void getOnLineData(final List<HotelSummary> hotelSummaries){
        int requestLanguage = CommonTools.getRequestLanguage();
        List<Long> hotelIds = new LinkedList<>();
        for(int i=0; i<hotelSummaries.size(); i++){
            HotelSummary hotelSummary = hotelSummaries.get(i);
            hotelIds.add(hotelSummary.getHotelId());
        }
        String requestPoiIdStr = CommonTools.getRequestPoiIdStr(hotelIds);
        OnlineMapLogic.getInstance().asyncGetGuidsByHotelIds(requestPoiIdStr, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if (response != null && response instanceof BasePoiSearcBean) {
                    BasePoiSearcBean baseInfo = (BasePoiSearcBean) response;
                    if (baseInfo.getObj() != null && baseInfo.getObj() instanceof OnlineObjBean) {//同样处理网络数据
                        OnlineObjBean onlineObjBean = (OnlineObjBean) baseInfo.getObj();
                        List<RecommendPOIBean> recommendBeanByPoiGuideList = PoiUtils.getRecommendBeanByPoiGuideList(onlineObjBean.getPoilist(), onlineObjBean.getGuidelist());
                        List<RecommendPOIBean> recommendPOIBeen = PoiUtils.mergeRecPoiHotelSum(recommendBeanByPoiGuideList, hotelSummaries);
                        mOnlineList = recommendPOIBeen;
                        Message msg = mHandler.obtainMessage();
                        msg.what = ONLINE_HOTEL;
                        mHandler.sendMessage(msg);
                    } else {
                        addFooterView(getString(R.string.sNoData));
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
                addFooterView(getString(R.string.sReload));
            }
        });
    }

    /**
     * Matches price summaries with POIs from the local map package by hotel id. The LinkedHashMap
     * keeps the first-seen order and merges duplicate ids, with a later summary replacing an
     * earlier one. An empty summary list returns without touching the rows or the footer.
     */
    public void getNativeData(final List<HotelSummary> hotelSummaryList){
        final Map<Long, HotelSummary> hotelSummaryMap = new LinkedHashMap<>();
        if (hotelSummaryList != null && hotelSummaryList.size() != 0) {
            for (int i = 0; i < hotelSummaryList.size(); i++) {
                hotelSummaryList.get(i).setDays(1);
                HotelSummary hotelSummary = hotelSummaryList.get(i);
                hotelSummary.setDays(1);
                hotelSummaryMap.put(hotelSummary.getHotelId(), hotelSummary);
            }
        }
        if (hotelSummaryMap.size() == 0) {
            return;
        }
        List<Long> idList = new ArrayList<>();
        for(Map.Entry<Long, HotelSummary> entry: hotelSummaryMap.entrySet()){
            idList.add(entry.getKey());
        }
        if (idList.size() ==0){
            return;
        }
        final long[] nOrigIds = new long[idList.size() ];
        for (int i = 0; i < idList.size(); i++) {
            nOrigIds[i] = idList.get(i);
        }

        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the zorroHandler. This local list shadows the field mList and only
                // becomes the data of the ONLINE_HOTEL message.
                RecommendPOIBean[] recommendPOIBeans = CTopWnd.GetRecommendPOIsByOriginalId(nOrigIds);
                List<RecommendPOIBean> mList = new ArrayList<>();
                if (recommendPOIBeans != null && recommendPOIBeans.length > 0) {
                    for (int i = 0; i < recommendPOIBeans.length; i++) {
                        RecommendPOIBean bean = recommendPOIBeans[i];
                        bean.distanceStr = SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, mPoint.x, mPoint.y);
                        try {
                            // A bean whose booking id does not parse as a long is left out of the
                            // list.
                            bean.hotelSummary = hotelSummaryMap.get(Long.parseLong(bean.GetExpediaBookingId()));
                            mList.add(bean);
                        } catch (Exception e) {
                        }
                    }
                }
                // Hotels missing from the local package are built from their summary and inserted
                // at the summary's index. For example, with summaries A, B, C and local hits A, C,
                // B is inserted at index 1, giving A, B, C.
                if (mList.size() < hotelSummaryList.size()) {//补上本地没有查到的酒店
                    for (int i = 0; i < hotelSummaryList.size(); i++) {
                        HotelSummary hotelSummary = hotelSummaryList.get(i);
                        boolean isExist = false;
                        for (int j = 0; j < mList.size(); j++) {
                            RecommendPOIBean recommendPOIBean = mList.get(j);
                            if (TextUtils.equals(recommendPOIBean.GetExpediaBookingId(), hotelSummary.getHotelId() + "")) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            RecommendPOIBean recPOIBean = PoiLogic.getInstance().hotelSummaryRecPOIBean(hotelSummary);
                            recPOIBean.distanceStr = SearchLogic.getInstance().getDis(recPOIBean.m_fPtX, recPOIBean.m_fPtY, mPoint.x, mPoint.y);
                            mList.add(i, recPOIBean);
                        }
                    }
                }
                mOnlineList = mList;
                Message msg = mHandler.obtainMessage();
                msg.what = ONLINE_HOTEL;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Always passes the event on to super, so normal touch handling continues; the swipe check
     * only adds an app switch on top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                x2 = ev.getX();
                y2 = ev.getY();
                x3 = x2 - x1;
                y3 = y2 - y1;

                // A swipe is ignored when it starts within 200 px of the left edge, which leaves
                // that area to the drawer, or when it moves more than 200 px vertically. It must
                // travel more than a third of the screen width; on a 1080 px screen that is over
                // 360 px.
                if (x1 < 200 || Math.abs(y3) > 200) {//从左边缘开始或纵向移动过大时,不执行左右滑动
                    break;
                }
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {//抽屉打开的情况下，不跳转其他界面
                    break;
                }
                // 右划
                if (x3 > 0 && x3 > Tools.getScreenWidth(mContext) / 3) {
                    SwitchAppUtils.jump2OtherBoobuApp(mContext, "com.synoria.buz");
                }
                // 左划
                if (x3 < 0 && Math.abs(x3) > Tools.getScreenWidth(mContext) / 3) {
                    SwitchAppUtils.jump2OtherBoobuApp(mContext, "com.synoria.trip");
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_textview:
                // The plain search opens with currState 0, while city selection uses 6 and asks
                // for the map-select button.
                SynoriaApplication.currState = 0;
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.btnMenuView:
                setDrawerMenuVisibility();
                break;
            case R.id.map_img:
                Intent booking2map = new Intent(mContext, MapActivity.class);
                startActivity(booking2map);
                break;
            case R.id.ll_select_city:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("isShowMapSelectedBtn",true);
                SynoriaApplication.currState = 6;
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only logs the Home key; the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Debuglog.i("!!!@@@", "dispatchKeyEvent");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys are handled by the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open drawer and consumes the key. Otherwise the exit dialog is
            // shown, and the key is consumed too so that the screen stays under it.
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                setDrawerMenuVisibility();
                return true;
            }
            creatDialogOfExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On confirm, the exit is recorded, and the map position, angle, position style, zoom level
     * and mode are saved with this app's package name. The status and location services are then
     * stopped before the dialog is dismissed and the screen closes.
     */
    private void creatDialogOfExit() {
        DialogShowLogic.showExitDialog(R.string.sExitPrompt_booking, this, new ClickCallBack() {

            @Override
            public void onCallBack(int pos) {
                StaticRecordLogic.getInstance().addRecord(100000015);
                CommonMPoint lastPoint = new CommonMPoint(CTopWnd.GetPosition().x, CTopWnd.GetPosition().y);
                CommonApplication.lastShareBean.setLastPoint(lastPoint);
                CommonApplication.lastShareBean.setLastAngle(CTopWnd.GetAngle());
                CommonApplication.lastShareBean.setLastPosStyle(CTopWnd.GetPosStyle());
                CommonApplication.lastShareBean.setLastZoomLevel(CTopWnd.GetLevel());
                CommonApplication.lastShareBean.setLastMapMode(CTopWnd.GetMode());
                CommonApplication.lastShareBean.setLastPackageName("com.synoria.booking");
                AppShareLastStatusTool.saveLastStatus(CommonApplication.lastShareBean);
                AppStatusService.actionStop();
                LocationService.actionStop();
                DialogShowLogic.dimissExitDialog();
                close();
            }

        });
    }

    public void setDrawerMenuVisibility() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in initReceiver.
        EventBus.getDefault().unregister(this);
        if (languageListener != null) {
            LanguageChangeLogic.removeLanguageListener(languageListener);
            languageListener = null;
        }
        if (bookingReceiver != null) {
            unregisterReceiver(bookingReceiver);
            bookingReceiver = null;
        }
    }

    /**
     * Returns true only when the drawer was open and a close was requested.
     */
    public boolean hideDrawerMenu() {
        boolean hideDrawerMenu = false;
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            hideDrawerMenu = true;
        }
        return hideDrawerMenu;
    }


    /**
     * Runs on every resume. It applies the two display settings stored in the "boobuzMomentOnMap"
     * file, where "0" turns a setting off and any other value turns it on. A missing file or fewer
     * than two comma-separated fields skips this step. It then applies the currency, a pending
     * language rebuild, a language mismatch and a new user.
     */
    public void recoveryData() {
        try {
            StringBuilder sb=FileUtil.readString("boobuzMomentOnMap");
            String boobuzMomentStatus[] = sb.toString().split(",");
            String boobuzStatus=boobuzMomentStatus[0];
            String momentStatus=boobuzMomentStatus[1];
            if (boobuzStatus.equals("0")) {
                CTopWnd.setPrefValue(7, 0, false);
                SettingUtil.getInstance().setIsShowBoobuz(false);
            } else {
                CTopWnd.setPrefValue(7, 1, false);
                SettingUtil.getInstance().setIsShowBoobuz(true);
            }
            if (momentStatus.equals("0")) {
                CTopWnd.setPrefValue(6, 0, false);
                SettingUtil.getInstance().setIsShowSnapshort(false);
            } else {
                CTopWnd.setPrefValue(6, 1, false);
                SettingUtil.getInstance().setIsShowSnapshort(true);
            }
        } catch (Exception e) {
        }
        Tools.setCurrency();

        menuView.setLanguage();
        // Starts a fresh copy of this screen with the drawer open and finishes this one after a
        // 500 ms pause, so every view is built again in the new language.
        if (needRecreate) {
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }

            //启动一个同样的activity
            Intent intent = new Intent(mContext, BookingMainActivity.class);
            intent.putExtra("showMenu", true);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            needRecreate = false;
            finish();
        }
        int currentLan = SettingUtil.getInstance().getLanguage(); //當前語言與設定的語言不一樣需切換語言
        int setLan = Tools.readLanguageFile();
        // When the stored language differs from the language file, the language is applied and
        // listeners are told, which sets needRecreate for the next resume.
        if (currentLan != setLan) {
            Tools.setLanguage(mContext, false, false);
            LanguageChangeLogic.notifyLanguageChange();
        }
        boolean isNew = UserUtils.isNewUser();
        if (isNew) {
            UserUtils.readUser();
            menuView.initMenuView();
        }
    }


    /**
     * Both user broadcasts rebuild the drawer menu so it shows the current user's details.
     */
    public class BookingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "user_info_change":
                    menuView.initMenuView();
                    break;
                case "user_id_change":
                    menuView.initMenuView();
                    break;
            }
        }
    }
}
