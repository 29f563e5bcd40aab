/*
 * Shows the second level of a map search, picks one result, and hands it on to whatever flow is
 * active. It has three entry modes, chosen by the intent action. "search_online_child" loads house
 * numbers or crossroads from the online service. "search_child" lists nearby places by type or
 * brand and pages further out as the list scrolls. Any other action runs an offline second-page or
 * crossroad search. Native CTopWnd calls are posted to CommonApplication.zorroHandler, and their
 * results come back as messages to mHandler, which updates searchResultList, the two list views
 * and the progress dialog. Clicking a row, or confirming a house number, routes the item by
 * SynoriaApplication.currState: to a route, trip, common address, own place, chat message, event
 * post or the map.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.beans.SearchResultClickEvent;
import com.common.jnibean.SearchResultItem;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.map.adapters.SearchChildResultAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RouteBean;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.logics.CommonUseAddrLogic;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.MapCenterLogic;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.map.logics.PoiHistoryLogic;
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
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.AddressBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.CrossroadBean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * onClick serves the back, local-name, finish and second-street views, and the two pull callbacks
 * come from the pull-to-refresh list.
 */
public class SearchChildActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Values for showTag, read from the intent. SHOW_DIS shows no house-number row, SHOW_EDIT
     * shows the house-number entry and runs the crossroad search, and NO_SHOW is the second-street
     * list. They share numbers with message codes but are never passed to mHandler.
     */
    private final int SHOW_DIS = 0;
    private final int SHOW_EDIT = 1;
    private final int NO_SHOW = 2;
    /**
     * Message codes handled by mHandler. Together with MSG_UPDATE_RESULT, MSG_HOUSE_NUM and
     * SHOW_LOCAL_BUTTON they take the values 1 to 8, each used once, so every switch case in
     * handleMessage is distinct.
     */
    private final static int LOAD_DATA = 3;
    private final static int NO_MORE_DATA =4;
    private final static int SET_NEARBY_TITLE =5;
    private final static int MSG_NO_RESULT = 6;
    private final static int CHECK_HOUSE_NUM = 7;
    private final static int MSG_UPDATE_RESULT = 1;
    private final static int MSG_HOUSE_NUM = 2;
    private int showTag = SHOW_DIS;

    private SearchChildResultAdapter mRefreshAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView listView;
    private SearchChildResultAdapter mListViewAdapter;
    private TextView searchNameTv;
    private View rlHouswNum;
    private View rlStreet;
    private EditText editHouseNum;
    private String action;
    /**
     * Index of the parent result in the native search. It is passed to SecondPageSearch,
     * CrossRoadSearch and GetHouseNumRange, and forwarded to the second-street screen.
     */
    private int position;
    private boolean bMainSearch=true;
    /**
     * The last page fetched for the nearby list. It starts as the first page once that has 10 or
     * more rows, and loadNearByData replaces it with each new page. Its size decides whether
     * another page is tried.
     */
    private List<SearchResultItem> loadResultList;
    private List<SearchResultItem> searchResultList;
    /**
     * The parent result from the intent. The online branch and the second-street launch read its
     * text and road ids, so it must be present in every mode except online NO_SHOW.
     */
    private SearchResultItem passItem ;
    private boolean isSecondStreet;
    /**
     * Search range reported by the native side after the last nearby query. The next page starts
     * from this value, and paging stops once it reaches 50.0.
     */
    private float retRange=0 ;
    private int poitype ;
    private boolean isBrand ;
    private int brandtype ;
    private MPoint mPoint;
    /**
     * Called by mRefreshAdapter when the last row comes into view. Only offline nearby lists page
     * this way. Online lists mark isScrollBottom as soon as they are filled.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback() {

        @Override
        public void onScrollToLast(Integer pos) {
            if(!isOnline)
            {
                // isLoadingMore keeps a second request from starting while one is in flight.
                // isScrollBottom stops requests for good after NO_MORE_DATA or a completed online
                // load.
                if(!isLoadingMore && !isScrollBottom)
                {
                    isLoadingMore = true;
                    addFooterView(getString(R.string.loading));
                    loadNearByData(poitype);
                }
            }
        }
    };
    private View noResultView;
    private View footerView;
    private boolean isScrollBottom = false;
    private boolean isLoadingMore = false;
    /**
     * Tag put on footerView so addFooterView can find out whether the footer is already attached
     * to the list.
     */
    private String footerTag = "footerview";
    private ListView refreshableView;
    /**
     * Hides the keyboard when the plain list is touched. Returning false lets the list still
     * scroll and take clicks.
     */
    private View.OnTouchListener listviewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Tools.hideKeyBoard(SearchChildActivity.this);
            return false;
        }
    };
    /**
     * Blocks a second tap until the first is handled. The route, trip, common-address and own-place
     * branches clear it right away, and the map branch clears it after 500 ms.
     */
    private boolean isClick = false;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(isClick)
                return;
            isClick = true;
            // The position parameter below hides the field of the same name. In this listener it
            // is the adapter row, not the native result index.
            SearchResultItem item = null;
            // Each list keeps searchResultList as its data. The pull-to-refresh list is offset by
            // one for its header row.
            if(listView.getVisibility()==View.VISIBLE)
            {
                item = searchResultList.get(position);
            }
            else if(mRefreshListView.getVisibility()==View.VISIBLE)
            {
                // the pull-to-refresh list counts its header as the first row
                item = searchResultList.get(position - 1);
            }
            // currState picks the flow that opened the search. Branches 1 to 4 and 6 call
            // closeSpecial, 5, 7 and 8 finish this screen, and 0 opens the map with the result.
            switch (SynoriaApplication.currState) {
                case 1:
                    RouteBean routeBean = new RouteBean();
                    routeBean.setX(item.m_fx);
                    routeBean.setY(item.m_fy);
                    routeBean.setName(item.m_strResultText);
                    routeBean.setPoiId(item.m_poiId);
                    RouteLogic.getInstance().add(routeBean);
                    closeSpecial();
                    isClick = false;
                    break;
                case 2:
                    // Trip, common-address and own-place branches first ask Constant whether this
                    // poi id and type are allowed. If not, they only show a toast and leave this
                    // screen open.
                    if (!Constant.isAllowAddToTrip(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(SynoriaApplication.getInstance(), R.string.sCanNotAddTrip, Toast.LENGTH_SHORT).show();
                    }else{
                        TripDetailBean tripDetail = new TripDetailBean();
                        tripDetail.setName(item.m_strResultText);
                        tripDetail.setPointx(item.m_fx);
                        tripDetail.setPointy(item.m_fy);
                        tripDetail.setM_PoiId(item.m_poiId);
                        tripDetail.setM_OrigPoitype(item.m_OrigPoitype);
                        tripDetail.setM_poiRecommendedType(item.m_poiRecommendedType);
                        tripDetail.setM_poiSponsorType(item.m_poiSponsorType);
                        tripDetail.setSimpleName(item.m_strSimpleName);
                        tripDetail.setM_nPackageId(item.m_nPackageId);
                        tripDetail.setM_sZipFullPath(item.m_sZipFullPath);
                        TripLogic.getInstance().addTravel(tripDetail);
                        closeSpecial();
                    }
                    isClick = false;
                    break;
                case 3:
                    if (!Constant.isAllowSetCommAddr(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(SynoriaApplication.getInstance(), R.string.sCanNotSetCommAddr, Toast.LENGTH_SHORT).show();
                    }else{
                        // A saved common address puts currState back to 0 before the bean is
                        // built. A refused address leaves the state as it was.
                        SynoriaApplication.currState = 0;
                        CommUseAddrBean commUseBean = new CommUseAddrBean();
                        commUseBean.setPointx(item.m_fx);
                        commUseBean.setPointy(item.m_fy);
                        commUseBean.setRecordTime(DateUtils.getCurrTime());
                        commUseBean.setsPlaceName(item.m_strResultText);
                        commUseBean.setM_PoiId(item.m_poiId);
                        commUseBean.setM_poiSponsorType(item.m_poiSponsorType);
                        commUseBean.setM_OrigPoitype(item.m_OrigPoitype);
                        commUseBean.setM_poiRecommendedType(item.m_poiRecommendedType);
                        commUseBean.setSimpleName(item.m_strSimpleName);
                        commUseBean.setM_nPackageId(item.m_nPackageId);
                        commUseBean.setM_nSmallPicId(item.m_lSmallPicId);
                        commUseBean.setM_sZipFullPath(item.m_sZipFullPath);
                        CommonUseAddrLogic.getInstance().add(commUseBean);
                        closeSpecial();
                    }
                    isClick = false;
                    break;
                case 4:
                    if (!Constant.isAllowOwnByUser(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(SynoriaApplication.getInstance(), R.string.sCanNotOwnByUser, Toast.LENGTH_SHORT).show();
                    }else{
                        // The result is turned into an InfoBarItem, with 0 and an empty string for
                        // the extra arguments, and handed to OwnPlaceLogic listeners.
                        OwnPlaceLogic.getInstance().notifyChange(PoiLogic.getInstance().searchResult2Inforbar(item, 0, ""));
                        closeSpecial();
                    }
                    isClick = false;
                    break;
                case 5:
                    SelectPosBean selectPosBean = new SelectPosBean();
                    selectPosBean.setX(item.m_fx);
                    selectPosBean.setY(item.m_fy);
                    selectPosBean.setName(item.m_strResultText);
                    selectPosBean.setPoiId(item.m_poiId);
                    selectPosBean.setPoiType(item.m_OrigPoitype);
                    // Select-position flow: the chosen coordinates, name and ids are posted on the
                    // default EventBus for whoever registered for SelectPosBean, then this screen
                    // closes.
                    EventBus.getDefault().post(selectPosBean);
                    finish();
                    ActivityUtils.closeSpecial();
                    break;
                case 6:
                    // Map-center flow: listeners get the item as an MPoint, a map-center event is
                    // sent, and the native position is set to the item coordinates.
                    MapCenterLogic.getInstance().notifyChange(SearchLogic.getInstance().conve2Mpoint(item));
                    Tools.sendChangeMapCenterEvent(item.m_fx, item.m_fy, true);
                    closeSpecial();
                    CTopWnd.SetPosition(item.m_fx,item.m_fy);
                    break;
                case 0:
                    // A map screen opened from another map screen is cleared first, before a new
                    // MapActivity is started with the "search_result" action.
                    if (ActivityUtils.isExist2Map())
                    {
                        ActivityUtils.clearMap2Map();
                    }
                    Intent intent = new Intent(SearchChildActivity.this, MapActivity.class);
                    intent.setAction("search_result");
                    // Whole list mode applies only to plain result lists, meaning SHOW_DIS and not
                    // the second street. The map gets the clicked item plus every result as
                    // InfoBarItems, together with the poi type and the title text.
                    if(showTag!=SHOW_EDIT  && !isSecondStreet && showTag!=NO_SHOW){
                        intent.putExtra("InfoBarItem", PoiLogic.getInstance().searchResult2Inforbar(item, 0, ""));
                        List<InfoBarItem> infoList = PoiLogic.getInstance().searchResult2InforbarList(searchResultList, 0, "");
                        // The InfoBarItem list is cut down by SearchLogic around the clicked row
                        // before it goes into the intent.
                        infoList = SearchLogic.getInstance().limitBeanMost200(infoList, position);
                        intent.putExtra("InfoBarList", (Serializable) infoList);
                        intent.putExtra("mode", 1);
                        intent.putExtra("poitype", poitype);
                        intent.putExtra("poitypeName", searchNameTv.getText().toString());
                        // Nearby-by-type lists ask the map for highlight mode 2. Other plain lists
                        // send no highlight extra.
                        if ("search_child".equals(action))
                            intent.putExtra("poiHighLight", 2);
                    }else {
                        // House-number, second-street and edit lists send the map a single-item
                        // list with highlight mode 1.
                        List<InfoBarItem> infoList = new ArrayList<>();
                        InfoBarItem infoItem1 = PoiLogic.getInstance().searchResult2Inforbar(item, 0, "");
                        infoList.add(infoItem1);
                        intent.putExtra("InfoBarItem", infoItem1);
                        intent.putExtra("InfoBarList", (Serializable)infoList);
                        intent.putExtra("mode", 1);
                        intent.putExtra("poiHighLight", 1);
                    }
                    startActivity(intent);
                    // isClick is cleared 500 ms after the map activity is started, so a quick
                    // second tap during the transition is ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = false;
                        }
                    },500);

                    break;
                case 7:
                    InfoBarItem infoBarItem = new InfoBarItem();
                    // Chat-location flow: a known poi id alone is copied into the InfoBarItem.
                    // With id 0, the type, names and coordinates are copied instead, so the
                    // location can still be described.
                    if(item.m_poiId != 0)
                    {
                        infoBarItem.m_nPoiId = item.m_poiId;
                    }
                    else
                    {
                        infoBarItem.m_nPoiId = item.m_poiId;
                        infoBarItem.m_OrigPoitype = item.m_OrigPoitype;
                        infoBarItem.m_strSimpleName = item.m_strSimpleName;
                        infoBarItem.m_strResultText = item.m_strResultText;
                        infoBarItem.m_fx = item.m_fx;
                        infoBarItem.m_fy = item.m_fy;
                    }
                    ChatUtils.getSendLocationJson(SearchChildActivity.this, infoBarItem);
                    finish();
                    ActivityUtils.closeSpecial();
                    break;
                case 8:
                    finish();
                    ActivityUtils.closeSpecial();
                    // This screen finishes and closes first. Then the item is posted as an
                    // InfoBarItem event on the default EventBus.
                    InfoBarItem recInfoItem = PoiLogic.getInstance().searchResult2Inforbar(item, 0, "");
                    EventBus.getDefault().post(recInfoItem);
                    break;
            }
        }
    };
    private boolean isOnline;
    private ImageView localImg;
    private boolean isShowLocalButton;
    private TextView nearbyTitle;
    private final static int SHOW_LOCAL_BUTTON = 8;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SearchResultClickEvent can close this
        // screen while it lives.
        EventBus.getDefault().register(this);
        setContentView(com.synoria.booking.R.layout.activity_search_child);
        // initView must run before getIntentData, because getIntentData changes view visibility
        // and text, and it queues its searches after the search-center setup posted by initView.
        initView();
        getIntentData();
        // Whether the local-name switch is shown comes from the native side. The answer is stored
        // in isShowLocalButton and applied by mHandler on SHOW_LOCAL_BUTTON.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendEmptyMessage(SHOW_LOCAL_BUTTON);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch icon is synced with the saved setting on every resume, including a return
        // from a screen that may have changed it.
        if (SettingUtil.getInstance().getShowLocalNameState()) {
            localImg.setImageResource(R.drawable.icon_local_switch_on);
        } else {
            localImg.setImageResource(R.drawable.icon_local_switch_off);
        }
        // Puts back the native position saved by onPause, so a position changed while another
        // screen was in front is restored. On the first resume mPoint is still null and this is
        // skipped.
        if (mPoint != null) {
            CTopWnd.SetPosition(mPoint.x, mPoint.y);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the native position so onResume can restore it.
        mPoint = CTopWnd.GetPosition();
    }
    
    /**
     * Reads the intent action and extras, sets which list and rows are visible, and starts the
     * search for that mode.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        action = intent.getAction();
        // Online mode shows the plain list. NO_SHOW gets its road and admin ids straight from the
        // extras. Any other tag reads them from passItem and also shows the second-street row.
        if ("search_online_child".equals(action)) {
            isOnline = true;
            showTag = intent.getIntExtra("showTag", SHOW_DIS);
            if (showTag == NO_SHOW) {
                twoRoadId = intent.getLongExtra("twoRoadId",0);
                nAdminId = intent.getLongExtra("nAdminId",0);
                mRefreshListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                searchNameTv.setText(intent.getStringExtra("searchName"));
            } else {
                passItem = (SearchResultItem) intent.getSerializableExtra("SearchResultItem");
                twoRoadId = passItem.getTwoRoadId();
                mRefreshListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                rlStreet.setVisibility(View.VISIBLE);
                searchNameTv.setText(passItem.getM_strResultText());
            }
            initOnlineData();
        } else if ("search_child".equals(action)){
            poitype = intent.getIntExtra("poitype", 0);
            searchNameTv.setText(intent.getStringExtra("poiname"));
            isBrand = intent.getBooleanExtra("isBrand", false);
            if(isBrand){
                brandtype = intent.getIntExtra("brandtype", 0);
                initNearBrandData(poitype,brandtype);
            }
            else {
                initNearPoiByData(poitype);
                PoiHistoryLogic.insertPoiHistory(poitype);
            }
        }
        else {
            mRefreshListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            position = intent.getIntExtra("position", 0);
            passItem = (SearchResultItem) intent.getSerializableExtra("SearchResultItem");
            showTag = intent.getIntExtra("showTag", SHOW_DIS);
            bMainSearch = intent.getBooleanExtra("bMainSearch", true);
            isSecondStreet = intent.getBooleanExtra("isSecondStreet", false);
            if (isSecondStreet) {
                searchNameTv.setText(R.string.sInputSecondStName);
            } else {
                searchNameTv.setText(passItem.m_strResultText);
            }
            // SHOW_EDIT shows the house-number row and fetches its range hint. NO_SHOW shows the
            // second-street row unless this screen is already that second street.
            switch (showTag) {
                case SHOW_DIS:
                    rlHouswNum.setVisibility(View.GONE);
                    break;
                case SHOW_EDIT:
                    rlHouswNum.setVisibility(View.VISIBLE);
                    initHouseNum();
                    break;
                case NO_SHOW:
                    rlHouswNum.setVisibility(View.GONE);
                    if (!isSecondStreet)
                        rlStreet.setVisibility(View.VISIBLE);
                    break;
            }
            // The result list is loaded for every showTag. For SHOW_EDIT it runs next to the
            // house-number hint request.
            initData();
        }
    }
    
    /**
     * Asks the native side for the house-number range of the parent result. The second argument is
     * true only when currState is 0. The returned string becomes the hint of the house-number
     * field through MSG_HOUSE_NUM.
     */
    private void initHouseNum() {
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                String results = CTopWnd.GetHouseNumRange(position, SynoriaApplication.currState == 0);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_HOUSE_NUM, results));
            }

        });
    }

    /**
     * First page of the nearby search by poi type, starting at range 0. Empty or null results go
     * to MSG_NO_RESULT, and others go to MSG_UPDATE_RESULT. retRange is saved on the worker for
     * the next page.
     */
    private void initNearPoiByData(final int poitype){
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchResultItem[] results = CTopWnd.GetNearbyPoiByType(poitype, 0);
                retRange = CTopWnd.GetLastNearbySearchRange();
                if(results!=null&&results.length>0) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_RESULT, results));
                }
                else{
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NO_RESULT, results));
                }
            }
        });
    }
    /**
     * Fetches the next nearby page for the type or brand. The new page replaces loadResultList and
     * is appended through LOAD_DATA. Any stop case sends NO_MORE_DATA.
     */
    private void loadNearByData(final int poitype){
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                // Paging stops when the range has reached 50.0 or the last page had fewer than 10
                // rows. For example, a range of 30.0 after a 12-row page queries again from 30.0,
                // while a 9-row page ends the list.
                if(retRange>=50.0F||loadResultList.size()<10)
                {
                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                    return;
                }
                SearchResultItem[] results;
                if(isBrand)
                    results = CTopWnd.GetNearbyBrandByType(poitype, brandtype, retRange);
                else
                    results = CTopWnd.GetNearbyPoiByType(poitype, retRange);
                // The range is read again after every query, so each page starts where the
                // previous one ended.
                retRange = CTopWnd.GetLastNearbySearchRange();
                if (results!=null&&results.length>0) {
                    loadResultList= new ArrayList<SearchResultItem>(Arrays.asList(results));
                    mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA, loadResultList));
                }else{
                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                }
            }
        });
    }
    /**
     * First page of the nearby brand search, starting at range 0. Unlike initNearPoiByData, empty
     * results still go to MSG_UPDATE_RESULT, which shows the no-result view there.
     */
    private void initNearBrandData(final int poitype,final int brandtype){
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchResultItem[] results = CTopWnd.GetNearbyBrandByType(poitype, brandtype, 0);
                retRange = CTopWnd.GetLastNearbySearchRange();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_RESULT, results));
            }
        });
    }
    /**
     * Road and admin ids for online crossroad queries. Both come from passItem or, in NO_SHOW,
     * from the intent, and are forwarded to the second-street screen.
     */
    private long twoRoadId;
    private long nAdminId;
    /**
     * Reloads the online list. searchResultList is cleared and refilled in place and
     * mListViewAdapter is only notified, never given a new list. Every path ends by dismissing the
     * progress dialog, on success, on failure, or at once when there is nothing to query.
     */
    private void initOnlineData() {
        searchResultList.clear();
        mListViewAdapter.notifyDataSetChanged();
        // House numbers are fetched only for SHOW_DIS with at least one segment id. In NO_SHOW the
        // first test fails before passItem, which is null there, is read.
        if (showTag == SHOW_DIS && passItem.getSegIds() != null && passItem.getSegIds().length > 0) {
            String roadId = "";
            // Joins the segment ids with commas and then drops the trailing one. For ids 11, 12
            // and 13 the loop builds "11,12,13," and the substring gives "11,12,13".
            for (int i = 0; i < passItem.getSegIds().length; i++) {
                roadId += passItem.getSegIds()[i] + ",";
            }
            roadId = roadId.substring(0, roadId.length() - 1);
            nAdminId = passItem.getnAdminId();
            OnlineMapLogic.getInstance().asyncSearchHouseNumByRoadId(roadId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    BasePoiSearcBean<Map<String, List<AddressBean>>> basePoiSearcBean = (BasePoiSearcBean<Map<String, List<AddressBean>>>) response;
                    // The response map is read under the key "lHN". A missing or empty list leaves
                    // the list empty and adds no footer.
                    List<AddressBean> houseNumBeanList = basePoiSearcBean.getObj().get("lHN");
                    if(houseNumBeanList != null && houseNumBeanList.size() > 0){
                        searchResultList.addAll(PoiUtils.getSearchAddressByKeywordBean(houseNumBeanList));
                        mListViewAdapter.notifyDataSetChanged();
                        // One online response is the whole result, so the list is marked as at its
                        // end and the no-more-data footer is shown.
                        isScrollBottom = true;
                        addFooterView(getString(R.string.sNoMoreData));
                    }
                    DialogShowLogic.dimissDialog();
                }

                @Override
                public void onFailure(Exception exception, String result) {
                    DialogShowLogic.dimissDialog();
                }
            });
        }else if(showTag == NO_SHOW){
            OnlineMapLogic.getInstance().asyncSearchCrossByRoadId(twoRoadId, CommonTools.getRequestLanguage(), new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    BasePoiSearcBean<Map<String, List<CrossroadBean>>> basePoiSearcBean = (BasePoiSearcBean<Map<String, List<CrossroadBean>>>) response;
                    List<CrossroadBean> mCrossroadBean = basePoiSearcBean.getObj().get("lcross");
                    if(mCrossroadBean != null && mCrossroadBean.size() > 0){
                        searchResultList.addAll(PoiUtils.getSearchCrossByRoadIdBean((int)nAdminId, twoRoadId, mCrossroadBean));
                        mListViewAdapter.notifyDataSetChanged();
                        isScrollBottom = true;
                        addFooterView(getString(R.string.sNoMoreData));
                    }
                    DialogShowLogic.dimissDialog();
                }

                @Override
                public void onFailure(Exception exception, String result) {
                    DialogShowLogic.dimissDialog();
                }
            });
        }else{
            DialogShowLogic.dimissDialog();
        }
    }
    /** Runs again the offline search the screen opened with: nearby by type or brand, or the second page. */
    private void searchOfflineAgain() {
        if (!"search_child".equals(action))
            initData();
        else if (isBrand)
            initNearBrandData(poitype, brandtype);
        else
            initNearPoiByData(poitype);
    }

    /**
     * Offline second-level search on the worker. SHOW_EDIT first runs SecondPageSearch and then
     * shows the results of CrossRoadSearch. The second street shows only crossroads, and any other
     * tag shows the second page. Whatever comes back, null included, goes to MSG_UPDATE_RESULT.
     */
    private void initData() {
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchResultItem[] results;
                if (showTag == SHOW_EDIT) {
                    CTopWnd.SecondPageSearch(position, bMainSearch);
                    results = CTopWnd.CrossRoadSearch(position, bMainSearch);
                } else if (isSecondStreet) {
                    results = CTopWnd.CrossRoadSearch(position, bMainSearch);
                } else {
                    results = CTopWnd.SecondPageSearch(position, bMainSearch);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_RESULT, results));
            }

        });
    }
    
    private void initView() {
        // The progress dialog is shown as soon as the views are built. MSG_UPDATE_RESULT,
        // MSG_NO_RESULT and the online callbacks dismiss it.
        DialogShowLogic.showDialog(this, getString(R.string.sProcessing), false);
        noResultView = findViewById(R.id.no_result_view);
        localImg = (ImageView) findViewById(R.id.local_img);
        localImg.setOnClickListener(this);
        // One footer view is reused for both the loading and no-more-data texts. Its null click
        // listener is set before it is ever attached.
        footerView = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        mRefreshListView = (PullToRefreshListView) findViewById(com.synoria.booking.R.id.refresh_listView);
        mRefreshListView.setOnRefreshListener(this);
        // With pulling disabled, more rows come only from the adapter's scroll-to-last callback,
        // not from the pull gestures.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.setOnItemClickListener(itemClickListener);
        refreshableView = mRefreshListView.getRefreshableView();
        searchResultList = new ArrayList<SearchResultItem>();
        // Both adapters start with the same searchResultList instance. MSG_UPDATE_RESULT later
        // gives them new lists through setData.
        mRefreshAdapter = new SearchChildResultAdapter(this, searchResultList,isDayNight);
        mRefreshAdapter.setListView(refreshableView);
        mRefreshAdapter.setCallback(callback);
        mRefreshListView.setAdapter(mRefreshAdapter);
        listView = (ListView)findViewById(com.synoria.booking.R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnTouchListener(listviewTouchListener);
        nearbyTitle = (TextView)findViewById(R.id.nearby_title);
        mListViewAdapter = new SearchChildResultAdapter(this,searchResultList,isDayNight);
        listView.setAdapter(mListViewAdapter);
        searchNameTv = (TextView) findViewById(R.id.search_tv);
        rlHouswNum = findViewById(com.synoria.booking.R.id.rl_housenum);
        editHouseNum = (EditText) findViewById(com.synoria.booking.R.id.edit_house_num);
        rlStreet = findViewById(com.synoria.booking.R.id.rl_search_second_street);
        findViewById(R.id.search_child_title).setOnClickListener(this);
        rlStreet.setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.finish_btn).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        editHouseNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean isChecked = false;
                // Only the Done action with some text checks the number, and the keyboard is then
                // hidden. Returning true marks the action as handled, and any other action is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(editHouseNum.getText())) {
                    checkHouseNum(Integer.parseInt(editHouseNum.getText().toString()));
                    Tools.hideKeyBoard(SearchChildActivity.this);
                    isChecked = true;
                }
                return isChecked;
            }
        });
        // Centers the native search on the current position and sets its admin area from it, then
        // shows "around" plus the center name as the nearby title. Posted before the searches from
        // getIntentData, so on the same queue the center is set first.
        CommonApplication.zorroHandler.post(new Runnable() {
            
            @Override
            public void run() {
                MPoint point = CTopWnd.GetPosition();
                CTopWnd.SetSearchCenter(point.x, point.y);
                CTopWnd.SetCurAdmin(point.x, point.y);
                String str = Tools.formateString(R.string.sSearchAroundxxx, new String[]{CTopWnd.GetSearchCenterName()});
                mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE, str));
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 1000);
    }
    /**
     * Attaches the footer to the pull-to-refresh list only if the tag lookup does not find it, so
     * repeated calls never add it twice. A null text keeps the current text.
     */
    private void addFooterView(String text) {
        View view = refreshableView.findViewWithTag(footerTag);
        if (view == null) {
            refreshableView.addFooterView(footerView);
        }
        TextView textView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        if (text != null)
            textView.setText(text);
    }
    /**
     * Sends the typed house number to the native side. The matching item comes back through
     * CHECK_HOUSE_NUM and is handled by checkHouse.
     */
    private void checkHouseNum(final int num) {
        CommonApplication.zorroHandler.post(new Runnable() {
            
            @Override
            public void run() {
                SearchResultItem item = CTopWnd.InputHouseNum(num);
                mHandler.sendMessage(mHandler.obtainMessage(CHECK_HOUSE_NUM, item));
            }
        });
    }
    /**
     * Routes a house-number match by currState, in the same way the row click does, without the
     * isClick guard. A null item does nothing, with no message. Branch 6 finishes this screen
     * before closing, and branch 0 always sends a single item.
     */
    private void checkHouse(SearchResultItem item) {
        if (item != null) {
            switch (SynoriaApplication.currState) {
                case 1:
                    RouteBean routeBean = new RouteBean();
                    routeBean.setX(item.m_fx);
                    routeBean.setY(item.m_fy);
                    routeBean.setName(item.m_strResultText);
                    routeBean.setPoiId(item.m_poiId);
                    RouteLogic.getInstance().add(routeBean);
                    closeSpecial();
                    break;
                case 2:
                    if (!Constant.isAllowAddToTrip(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(this, R.string.sCanNotAddTrip, Toast.LENGTH_SHORT).show();
                    }else{
                        TripDetailBean tripDetail = new TripDetailBean();
                        tripDetail.setName(item.m_strResultText);
                        tripDetail.setPointx(item.m_fx);
                        tripDetail.setPointy(item.m_fy);
                        tripDetail.setM_PoiId(item.m_poiId);
                        tripDetail.setM_OrigPoitype(item.m_OrigPoitype);
                        tripDetail.setM_poiRecommendedType(item.m_poiRecommendedType);
                        tripDetail.setM_poiSponsorType(item.m_poiSponsorType);
                        tripDetail.setM_nPackageId(item.m_nPackageId);
                        tripDetail.setSimpleName(item.m_strSimpleName);
                        tripDetail.setM_sZipFullPath(item.m_sZipFullPath);
                        TripLogic.getInstance().addTravel(tripDetail);
                        closeSpecial();
                    }
                    break;
                case 3:
                    if (!Constant.isAllowSetCommAddr(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(this, R.string.sCanNotSetCommAddr, Toast.LENGTH_SHORT).show();
                    }else{
                        SynoriaApplication.currState = 0;
                        CommUseAddrBean commUseBean = new CommUseAddrBean();
                        commUseBean.setPointx(item.m_fx);
                        commUseBean.setPointy(item.m_fy);
                        commUseBean.setRecordTime(DateUtils.getCurrTime());
                        commUseBean.setsPlaceName(item.m_strResultText);
                        commUseBean.setM_PoiId(item.m_poiId);
                        commUseBean.setM_poiSponsorType(item.m_poiSponsorType);
                        commUseBean.setM_OrigPoitype(item.m_OrigPoitype);
                        commUseBean.setM_poiRecommendedType(item.m_poiRecommendedType);
                        commUseBean.setSimpleName(item.m_strSimpleName);
                        commUseBean.setM_nPackageId(item.m_nPackageId);
                        commUseBean.setM_nSmallPicId(item.m_lSmallPicId);
                        commUseBean.setM_sZipFullPath(item.m_sZipFullPath);
                        CommonUseAddrLogic.getInstance().add(commUseBean);
                        closeSpecial();
                    }
                    break;
                case 4:
                    if (!Constant.isAllowOwnByUser(item.m_poiId, item.m_OrigPoitype)){
                        Toast.makeText(this, R.string.sCanNotOwnByUser, Toast.LENGTH_SHORT).show();
                    }else{
                        OwnPlaceLogic.getInstance().notifyChange(PoiLogic.getInstance().searchResult2Inforbar(item, 0, ""));
                        closeSpecial();
                    }
                    break;
                case 5:
                    SelectPosBean selectPosBean = new SelectPosBean();
                    selectPosBean.setX(item.m_fx);
                    selectPosBean.setY(item.m_fy);
                    selectPosBean.setName(item.m_strResultText);
                    selectPosBean.setPoiId(item.m_poiId);
                    selectPosBean.setPoiType(item.m_OrigPoitype);
                    EventBus.getDefault().post(selectPosBean);
                    finish();
                    ActivityUtils.closeSpecial();
                    break;
                case 6:
                    Tools.sendChangeMapCenterEvent(item.m_fx, item.m_fy, true);
                    MapCenterLogic.getInstance().notifyChange(SearchLogic.getInstance().conve2Mpoint(item));
                    finish();
                    closeSpecial();
                    CTopWnd.SetPosition(item.m_fx, item.m_fy);
                    break;
                case 0:
                    if (ActivityUtils.isExist2Map())
                    {
                        ActivityUtils.clearMap2Map();
                    }
                    // Before the map opens, its current highlight and all flags are removed, so
                    // only the house-number result is marked.
                    MapLogic.cancelHighLight();
                    MapLogic.removeAllFlags();
                    Intent intent = new Intent(this, MapActivity.class);
                    intent.setAction("search_result");
                    List<InfoBarItem> infoList = new ArrayList<>();
                    InfoBarItem infoItem1 = PoiLogic.getInstance().searchResult2Inforbar(item, 0, "");
                    infoList.add(infoItem1);
                    intent.putExtra("InfoBarItem", infoItem1);
                    intent.putExtra("InfoBarList", (Serializable)infoList);
                    intent.putExtra("mode", 1);
                    intent.putExtra("poiHighLight", 1);
                    startActivity(intent);
                    break;
                case 7:
                    InfoBarItem infoBarItem = new InfoBarItem();
                    if(item.m_poiId != 0)
                    {
                        infoBarItem.m_nPoiId = item.m_poiId;
                    }
                    else
                    {
                        infoBarItem.m_nPoiId = item.m_poiId;
                        infoBarItem.m_OrigPoitype = item.m_OrigPoitype;
                        infoBarItem.m_strSimpleName = item.m_strSimpleName;
                        infoBarItem.m_strResultText = item.m_strResultText;
                        infoBarItem.m_fx = item.m_fx;
                        infoBarItem.m_fy = item.m_fy;
                    }
                    ChatUtils.getSendLocationJson(SearchChildActivity.this, infoBarItem);
                    finish();
                    ActivityUtils.closeSpecial();
                    break;
                case 8:
                    finish();
                    ActivityUtils.closeSpecial();
                    InfoBarItem recInfoItem = PoiLogic.getInstance().searchResult2Inforbar(item, 0, "");
                    EventBus.getDefault().post(recInfoItem);
                    break;
            }
        }
    }
    
    /**
     * Created with the activity, so it handles messages on the thread that created the activity.
     * Worker tasks reach the views only through messages to this handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RESULT:
                    // The old list is replaced by a new one, empty when the native side returned
                    // null. An empty result hides the pull-to-refresh list and shows the no-result
                    // view.
                    searchResultList = msg.obj == null ? new ArrayList<SearchResultItem>() : new ArrayList<SearchResultItem>(Arrays.asList((SearchResultItem[])msg.obj));
                    if(searchResultList == null || searchResultList.size() == 0)
                    {
                        mRefreshListView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        noResultView.setVisibility(View.GONE);
                    }
                    // A visible plain list takes the results as they are. Otherwise fewer than 10
                    // rows switch to the plain list with no paging, and 10 or more stay on the
                    // pull-to-refresh list and become the first page for loadNearByData. For
                    // example, 7 nearby hits show a plain list, and 25 allow paging.
                    if(listView.getVisibility() == View.VISIBLE){
                        mListViewAdapter.setData(searchResultList);
                    }else{
                        if(searchResultList.size() < 10){
                            listView.setVisibility(View.VISIBLE);
                            mRefreshListView.setVisibility(View.GONE);
                            mListViewAdapter.setData(searchResultList);
                        }else{
                            listView.setVisibility(View.GONE);
                            mRefreshAdapter.setData(searchResultList);
                            loadResultList=searchResultList;
                        }
                    }
                    // The message no longer holds the array once it has been copied.
                    msg.obj = null;
                    DialogShowLogic.dimissDialog();
                    break;
                // Appends the page stored in loadResultList, clears the in-flight flag so the next
                // scroll can load again, and ends the list's refresh state.
                case LOAD_DATA:
                    isLoadingMore = false;
                    mRefreshAdapter.addData(loadResultList);
                    mRefreshListView.onRefreshComplete();
                    break;
                // The house-number range string becomes the input hint, and the no-result view is
                // hidden, since the edit row is in use.
                case MSG_HOUSE_NUM:
                    noResultView.setVisibility(View.GONE);
                    editHouseNum.setHint((String)msg.obj);
                    msg.obj = null;
                    break;
                case CHECK_HOUSE_NUM:
                    checkHouse((SearchResultItem)msg.obj);
                    break;
                // isLoadingMore is left set here, but isScrollBottom alone already stops any
                // further loads from the scroll callback.
                case NO_MORE_DATA:
                    isScrollBottom = true;
                    addFooterView(getString(R.string.sNoMoreData));
                    Toast.makeText(SearchChildActivity.this, R.string.sNoSearchResult, Toast.LENGTH_SHORT).show();
                    mRefreshListView.onRefreshComplete();
                    break;
                case SET_NEARBY_TITLE:
                    nearbyTitle.setText((String)msg.obj);
                    break;
                // Only the pull-to-refresh list is hidden here. The plain list and the adapters
                // keep whatever they held.
                case MSG_NO_RESULT:
                    mRefreshListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                    DialogShowLogic.dimissDialog();
                    break;
                case SHOW_LOCAL_BUTTON:
                    localImg.setVisibility(isShowLocalButton?View.VISIBLE:View.GONE);
                    break;
            }
        }
    };

    /**
     * Handles the back, local-name switch, house-number finish and second-street views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.local_img:{
                // The local-name setting is toggled and saved, and the view is reloaded after the
                // native preference changes on zorroHandler. Online mode reloads from the server on
                // the UI thread, and offline mode reruns the native search.
                if(isOnline) {
                    // Online and offline branches differ only in how they reload. Setting the
                    // native preference runs first on zorroHandler, and the reload follows in the
                    // same task.
                    if (SettingUtil.getInstance().getShowLocalNameState()) {
                        SettingUtil.getInstance().saveShowLocalNameState(false);
                        localImg.setImageResource(R.drawable.icon_local_switch_off);
                        CommonApplication.zorroHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.setPrefValue(4, 0, false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initOnlineData();
                                    }
                                });
                            }
                        });

                    } else {
                        SettingUtil.getInstance().saveShowLocalNameState(true);
                        localImg.setImageResource(R.drawable.icon_local_switch_on);
                        CommonApplication.zorroHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.setPrefValue(4, 1, false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initOnlineData();
                                    }
                                });
                            }
                        });
                    }
                }else{
                    if (SettingUtil.getInstance().getShowLocalNameState()) {
                        SettingUtil.getInstance().saveShowLocalNameState(false);
                        localImg.setImageResource(R.drawable.icon_local_switch_off);
                        CommonApplication.zorroHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.setPrefValue(4, 0, false);
                                searchOfflineAgain();
                            }
                        });

                    } else {
                        SettingUtil.getInstance().saveShowLocalNameState(true);
                        localImg.setImageResource(R.drawable.icon_local_switch_on);
                        CommonApplication.zorroHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.setPrefValue(4, 1, false);
                                searchOfflineAgain();
                            }
                        });
                    }
                }
            }
                break;
            case com.synoria.booking.R.id.finish_btn:
                // Same check as the Done key on the house-number field, but the keyboard is left
                // open.
                if(!TextUtils.isEmpty(editHouseNum.getText()))
                {
                    checkHouseNum(Integer.parseInt(editHouseNum.getText().toString()));
                }
                break;
            case com.synoria.booking.R.id.rl_search_second_street: 
                // Opens this same activity again as the second-street list with showTag NO_SHOW.
                // Online mode passes the road ids and title with the online action. Offline mode
                // uses no action, so getIntentData takes its offline branch, and isSecondStreet
                // makes it run CrossRoadSearch.
                Intent childIntent = new Intent(this, SearchChildActivity.class);
                if(isOnline){
                    childIntent.setAction("search_online_child");
                    childIntent.putExtra("showTag", NO_SHOW);
                    childIntent.putExtra("twoRoadId",twoRoadId);
                    childIntent.putExtra("searchName", passItem.getM_strResultText());
                    childIntent.putExtra("nAdminId",nAdminId);
                }else{
                    childIntent.putExtra("showTag", NO_SHOW);
                    childIntent.putExtra("position", position);
                    childIntent.putExtra("SearchResultItem", passItem);
                    childIntent.putExtra("isSecondStreet", true);
                }
                startActivity(childIntent);
                break;
        }

    }
    /**
     * Delivered by EventBus while this screen is registered. Any screen can close it by posting a
     * SearchResultClickEvent whose isFinish is true.
     */
    @Subscribe
    public void onEventMainThread(SearchResultClickEvent bean){
        if(bean != null && bean.isFinish())
        {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in onCreate, so EventBus no longer delivers events to
        // this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
