/*
 * Shows the search screen's history list with a header for the saved home and company addresses,
 * the car's current position and picking a point on the map. onCreateView reads flags from the
 * hosting SearchActivity's intent and builds the header, and onActivityCreated then fills it,
 * loads the history and registers change listeners that onDestroy removes. Heavier work is posted
 * to CommonApplication.zorroHandler, and view updates come back through mUpdateHandler. The global
 * SynoriaApplication.currState, read when a header item is clicked, decides what a chosen address
 * is used for: map display, route, trip, own place, position pick, map centre, chat location or
 * setting a common address.
 */
package com.synoria.map.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.beans.BaseSearchItem;
import com.common.beans.SearchResultClickEvent;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.MapActivity;
import com.synoria.map.NewSetActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.SelectFromMapActivity;
import com.synoria.map.adapters.SearchHistoryAdapter;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.CenterMapBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RouteBean;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.logics.CommonUseAddrLogic;
import com.synoria.map.logics.DataChangeListener;
import com.synoria.map.logics.HistoryLogic;
import com.synoria.map.logics.MapCenterLogic;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.RouteLogic;
import com.synoria.map.logics.TripLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment hosted only by SearchActivity, whose intent flags switch the header between a normal
 * mode and a mode for choosing a common address. It is also the click listener for every header
 * item.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Message code for mHandler, which then finishes the hosting activity.
     */
    public static final int FINISH_PAGE = 1;
    private View homeItemView;
    private View companyItemView;
    private SearchHistoryAdapter mHistoryAdapter;
    private List<BaseSearchItem> mHistoryList;
    private ListView mHistoryListView;
    /**
     * Snapshot of SynoriaApplication.currState taken in onCreateView. setCommAddrShow(false)
     * restores the global to this value after the header leaves set-address mode.
     */
    private int currState;
    private View homeDeleteImg;
    private View companyDeleteImg;
    private TextView homeValueTv;
    private TextView companyValueTv;
    private View commonDddrDividerLine;
    // 1: company, 2: home
    private int addrType =2;
    /**
     * Read once per view creation and passed to each SearchHistoryAdapter built here.
     */
    private boolean isDayNight;
    private SearchActivity mActivity;
    private View llSetCommonAdressView;
    private View commonAdressView;
    /**
     * All three flags are read from the activity intent in onCreateView and default to false, so a
     * plain search shows the full common-address header.
     */
    private boolean isShowMapSelectedBtn=false;
    private boolean isCannotSetCommonAddress = false;
    private boolean isFromSerchAndSetCommonAddr = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before any click can change the global, so that setCommAddrShow(false) has a value
        // to return to.
        currState = SynoriaApplication.currState;
        // The cast throws ClassCastException if the fragment is placed in any other activity.
        mActivity = (SearchActivity) getActivity();
        Intent intent = mActivity.getIntent();
        isFromSerchAndSetCommonAddr = intent.getBooleanExtra("isFromSerchAndSetCommonAddr", false);
        isShowMapSelectedBtn = intent.getBooleanExtra("isShowMapSelectedBtn", false);
        isCannotSetCommonAddress = intent.getBooleanExtra("isCannotSetCommonAddress", false);
        isDayNight = DateUtils.isDayNight();
        // Only when the screen was opened to choose a common address does addrType come from
        // NewSetActivity. A value of 0 or below still overwrites addrType but leaves
        // SearchActivity.currSetCommonAddressType as it was.
        if (isShowMapSelectedBtn == true&&isFromSerchAndSetCommonAddr==true)
        {
            addrType = NewSetActivity.commAddressType;
            if(addrType>0)
                SearchActivity.currSetCommonAddressType = addrType;
        }
        // The flags read above must be set before the header is built, because initHeardView
        // chooses visibility from them.
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_search_history_view, container, false);
        mHistoryListView = (ListView) view.findViewById(com.synoria.booking.R.id.history_list_view);
        mHistoryListView.setOnTouchListener(mActivity.getTounchListener());
        // The header is added here, before any adapter is set in onActivityCreated or by the
        // FILL_HISTORY_VIEW message. Header views on older ListView versions had to be added
        // before setAdapter.
        mHistoryListView.addHeaderView(initHeardView());
        return view;
    }

    private final int FILL_HISTORY_VIEW = 1;
    private final int UPDATE_COMM_USE_ADRESS = 2;
    private final int REFRESH_HOME_VALUE_TV = 3;
    private final int REFRESH_COMPANY_VALUE_TV = 4;
    private final int REFRESH_HISTORY_RECORD = 5;
    private final int SET_EXPERIENCE_POINT = 6;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment. Runnables on zorroHandler send messages here so that views and
     * adapters are touched only from that thread.
     */
    private Handler mUpdateHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILL_HISTORY_VIEW:
                    // msg.obj holds the filled list and the nearby results; the nearby results are
                    // null when the lookup returned nothing, and only the history records are shown then.
                    Object[] fill = (Object[]) msg.obj;
                    mHistoryAdapter=new SearchHistoryAdapter(mActivity, (List<BaseSearchItem>)fill[0], mActivity.getSearchEdit(),isDayNight);
                    mHistoryAdapter.setNearbyPlaceData((List<SearchResultItem>)fill[1]);
                    mHistoryListView.setAdapter(mHistoryAdapter);
                    break;
                // The success toast is followed by setCommAddrShow(false), which hides the
                // set-address block and puts currState back to the snapshot. Only then is the
                // saved name shown, and its delete icon is revealed.
                case REFRESH_HOME_VALUE_TV:
                    Tools.showToast(R.string.sHomeSuccess);
                    setCommAddrShow(false);
                    homeValueTv.setText((String)msg.obj);
                    homeDeleteImg.setVisibility(View.VISIBLE);
                    break;
                case REFRESH_COMPANY_VALUE_TV:
                    Tools.showToast(R.string.sCompanySuccess);
                    setCommAddrShow(false);
                    companyValueTv.setText((String)msg.obj);
                    companyDeleteImg.setVisibility(View.VISIBLE);
                    break;
                case REFRESH_HISTORY_RECORD:
                    initHistoryData();
                    break;
                // Posting through this handler delivers the SelectPosBean to EventBus subscribers
                // from this handler's thread rather than from inside the zorroHandler runnable.
                case SET_EXPERIENCE_POINT:
                    EventBus.getDefault().post((SelectPosBean) msg.obj);
                    break;
            }
        }
    };

    /**
     * Lets case 0 of the current-position click finish the activity from inside a zorroHandler
     * runnable by routing the call back to this handler's thread.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case FINISH_PAGE:
                    mActivity.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflates the header and wires five click targets to onClick. Visibility follows the flags:
     * with isShowMapSelectedBtn false, the set-address block is hidden and the common-address
     * block shown. With it true, the set-address block shows unless isCannotSetCommonAddress is
     * set, and the common-address block hides when isFromSerchAndSetCommonAddr is set.
     */
    private View initHeardView() {
        View historyHeardView = mActivity.getLayoutInflater().inflate(com.synoria.booking.R.layout.search_history_heard_view, null);
        llSetCommonAdressView = historyHeardView.findViewById(com.synoria.booking.R.id.ll_set_comm_use_addr);
        commonAdressView = historyHeardView.findViewById(com.synoria.booking.R.id.common_adress_view);
        commonDddrDividerLine = historyHeardView.findViewById(com.synoria.booking.R.id.common_addr_divider_view);
        homeItemView = historyHeardView.findViewById(com.synoria.booking.R.id.home_item_view);
        homeItemView.setOnClickListener(this);
        homeValueTv = (TextView) historyHeardView.findViewById(com.synoria.booking.R.id.home_value_tv);
        homeDeleteImg = historyHeardView.findViewById(com.synoria.booking.R.id.home_delete_img);
        homeDeleteImg.setOnClickListener(this);
        companyItemView = historyHeardView.findViewById(com.synoria.booking.R.id.company_item_view);
        companyItemView.setOnClickListener(this);
        companyValueTv = (TextView) historyHeardView.findViewById(com.synoria.booking.R.id.company_value_tv);
        companyDeleteImg = historyHeardView.findViewById(com.synoria.booking.R.id.company_delete_img);
        companyDeleteImg.setOnClickListener(this);
        historyHeardView.findViewById(com.synoria.booking.R.id.rl_curr_addr).setOnClickListener(this);
        historyHeardView.findViewById(com.synoria.booking.R.id.rl_map_select).setOnClickListener(this);
        if (isShowMapSelectedBtn) {
            if (isCannotSetCommonAddress) {
                llSetCommonAdressView.setVisibility(View.GONE);
            } else {
                llSetCommonAdressView.setVisibility(View.VISIBLE);
            }
            if (isFromSerchAndSetCommonAddr) {
                commonAdressView.setVisibility(View.GONE);
            } else {
                commonAdressView.setVisibility(View.VISIBLE);
            }
        } else {
            llSetCommonAdressView.setVisibility(View.GONE);
            commonAdressView.setVisibility(View.VISIBLE);
        }
        return historyHeardView;
    }

    /**
     * Runs after onCreateView, so the header views and flags already exist when they are filled.
     * The common-use listener is registered only in the normal mode, under the same condition
     * onDestroy uses to remove it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHistoryData();
        initCommonUseAdress();
        HistoryLogic.getInstance().addListener(histroyChangeListener);
        if (!isFromSerchAndSetCommonAddr && !isShowMapSelectedBtn) {
            CommonUseAddrLogic.getInstance().addListener(commonUseChangeListener);
        }
    }

    /**
     * Does nothing when the screen was opened to set a common address, because the header hides
     * the address block in that mode. Otherwise each slot shows the stored place name with a
     * delete icon, or a no-address text without one.
     */
    private void initCommonUseAdress() {
        if (!isFromSerchAndSetCommonAddr) {
            // address type 1: company, 2: home
            CommUseAddrBean mCompanyBean = OperSDDb.getInstance().getCommUserAddr(1);
            CommUseAddrBean mHomeBean = OperSDDb.getInstance().getCommUserAddr(2);

            if (mHomeBean != null) {
                homeValueTv.setText(mHomeBean.getsPlaceName());
                homeDeleteImg.setVisibility(View.VISIBLE);
            } else {
                homeValueTv.setText(R.string.sNoAddress);
                homeDeleteImg.setVisibility(View.GONE);
            }
            if (mCompanyBean != null) {
                companyValueTv.setText(mCompanyBean.getsPlaceName());
                companyDeleteImg.setVisibility(View.VISIBLE);
            } else {
                companyValueTv.setText(R.string.sNoAddress);
                companyDeleteImg.setVisibility(View.GONE);
            }

            // In map-select mode a slot with no saved address is hidden entirely, and both delete
            // icons are hidden even when an address exists. For example, with only a home address
            // saved, only the home row shows, without its delete icon.
            if (isShowMapSelectedBtn) {
                homeItemView.setVisibility(mHomeBean == null ? View.GONE : View.VISIBLE);
                companyItemView.setVisibility(mCompanyBean == null ? View.GONE : View.VISIBLE);
                homeDeleteImg.setVisibility(View.GONE);
                companyDeleteImg.setVisibility(View.GONE);
            }

            // The divider hides only when both rows are gone. In the normal mode neither row is
            // set to GONE here, so the divider follows whatever visibility the rows already have.
            if (homeItemView.getVisibility() == View.GONE && companyItemView.getVisibility() == View.GONE) {
                commonDddrDividerLine.setVisibility(View.GONE);
            } else {
                commonDddrDividerLine.setVisibility(View.VISIBLE);
            }

        }

    }

    private void setCommonUseAdressByCurrState(CommUseAddrBean mHomeBean,CommUseAddrBean mCompanyBean
            ,int currState) {
        switch (currState) {
            default:
                break;
        }

    }


    /**
     * Called by CommonUseAddrLogic with the new address bean. The work is posted to zorroHandler:
     * the bean is completed with POI data, saved under addrType, the set-address globals are
     * reset, and the matching header row is refreshed through mUpdateHandler.
     */
    private CommonUseAddrLogic.CommonUseChangListener commonUseChangeListener = new CommonUseAddrLogic.CommonUseChangListener() {

        @Override
        public void onChange(Object obj) {
            CommonApplication.zorroHandler.post(new Runnable() {

                @Override
                public void run() {
                    CommUseAddrBean bean = (CommUseAddrBean) obj;
                    // For online POIs the server id is looked up through CTopWnd, except that an
                    // id of 0 is copied as is.
                    if (Constant.IsOnlinePOI(bean.getM_PoiId())) {
                        bean.setM_lServerPoiId(bean.getM_PoiId() != 0 ? CTopWnd
                                .GetOnLinePoiId(bean.getM_PoiId()) : bean.getM_PoiId());
                        bean.setbOnlinePOI(true);
                    } else {
                        // For local POIs the static name and coordinates are copied in. If no
                        // static info is found, the bean is saved with its fields unchanged and
                        // bOnlinePOI untouched.
                        StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(bean.getM_PoiId());
                        if (poiInfo != null) {
                            bean.setM_sStaticName(poiInfo.m_sStaticName);
                            bean.setM_nStaticLng(poiInfo.m_nStaticLng);
                            bean.setM_nStaticLat(poiInfo.m_nStaticLat);
                            bean.setbOnlinePOI(false);
                        }
                    }
                    // The type must be set before addCommUseAddr, because it selects the slot: 1
                    // for company, 2 for home.
                    bean.setType(addrType);
                    OperSDDb.getInstance().addCommUseAddr(bean);
                    // Resetting currSetCommonAddressType to -1 and currState to 0 ends set-address
                    // mode globally, before the UI refresh message is handled.
                    SearchActivity.currSetCommonAddressType = -1;
                    SynoriaApplication.currState = 0;
                    // Only types 1 and 2 refresh a row. Any other addrType is still saved but
                    // changes nothing on screen.
                    switch (addrType) {
                        case 1:
                            mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(REFRESH_COMPANY_VALUE_TV, bean.getsPlaceName()));
                            break;
                        case 2:
                            mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(REFRESH_HOME_VALUE_TV,bean.getsPlaceName()));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Any history change reloads the whole list. The reload goes through mUpdateHandler, so
     * initHistoryData always runs on that handler's thread.
     */
    private DataChangeListener histroyChangeListener = new DataChangeListener() {

        @Override
        public void onChange(Object obj) {
            mUpdateHandler.sendEmptyMessage(REFRESH_HISTORY_RECORD);
        }
    };

    private void initHistoryData() {
        // A fresh list is made on each call. The runnable below keeps the list made by this call
        // and appends only to it.
        mHistoryList = new ArrayList<BaseSearchItem>();
        final List<BaseSearchItem> historyList = mHistoryList;
        // History records fill the list first, so they appear before any padding places.
        final List<AdressHistoryRecordBean> histList=OperSDDb.getInstance().getAllHistoryRecords();
        if(histList!=null&&histList.size()>0)
            mHistoryList.addAll(histList);
        // With fewer than five records the list is padded with places from native code, on
        // zorroHandler. With no records it uses Load3NearestPlace, and with 1 to 4 records it uses
        // LoadSponsorNearby; for example, 3 records plus 2 sponsor results give 5 rows. With five
        // or more records the adapter is set at once, without padding.
        if(histList==null||histList.size()<5)
        {
            CommonApplication.zorroHandler.post(new Runnable() {

                @Override
                public void run() {
                    List<SearchResultItem> dataList=null;
                    SearchResultItem[] results=null;
                    if(histList==null||histList.size()==0)
                        results=CTopWnd.Load3NearestPlace();
                    else
                        results=CTopWnd.LoadSponsorNearby();

                    if(results!=null&&results.length>0)
                    {
                        dataList=new ArrayList<SearchResultItem>(Arrays.asList(results));
                        if(historyList!=null)
                            historyList.addAll(dataList);
                    }
                    // Sent even when the lookup returns nothing, so the history rows still appear.
                    // The second array element is then null.
                    mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(FILL_HISTORY_VIEW, new Object[]{historyList, dataList}));
                }
            });
        }else{
            // Immediate path: no native lookup, and no nearby data is given to the adapter.
            mHistoryAdapter=new SearchHistoryAdapter(mActivity, mHistoryList, mActivity.getSearchEdit(),isDayNight);
            mHistoryListView.setAdapter(mHistoryAdapter);
        }

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only starts SelectFromMapActivity; nothing here reads a result back from it.
            case com.synoria.booking.R.id.rl_map_select:
                Intent selectIntent = new Intent(mActivity,
                        SelectFromMapActivity.class);
                startActivity(selectIntent);
                break;
            case com.synoria.booking.R.id.rl_curr_addr:
                // SynoriaApplication.currState is read when the runnable runs, not at click time.
                // States 0, 1, 2, 3, 5 and 6 each use the car position differently; any other
                // state does nothing.
                CommonApplication.zorroHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // the current position is used according to the screen that opened the search
                        switch (SynoriaApplication.currState) {
                            // Posts a further runnable, so the event and finish happen after the
                            // current zorroHandler task. SetPosition is posted once more and so
                            // runs after FINISH_PAGE has already been sent to mHandler.
                            case 0:

                                CommonApplication.zorroHandler.post(new Runnable() {
                                    public void run() {
                                        final MPoint mPoint = CTopWnd
                                                .GetCarPosition();
                                        SearchResultClickEvent resultClickEvent = new SearchResultClickEvent();
                                        resultClickEvent.setX(mPoint.x);
                                        resultClickEvent.setY(mPoint.y);
                                        EventBus.getDefault().post(resultClickEvent);
                                        CommonApplication.zorroHandler
                                                .post(new Runnable() {
                                                    public void run() {
                                                        CTopWnd.SetPosition(
                                                                mPoint.x, mPoint.y);
                                                    }
                                                });
                                        mHandler.sendEmptyMessage(FINISH_PAGE);
                                    }
                                });

                                break;
                            // Route mode adds the car position as a route point built from its
                            // place info, then closes this screen and the special activities.
                            case 1:

                                CommUseAddrBean routeItem = CTopWnd
                                        .GetCarPositionInfo();
                                RouteBean routeBean = new RouteBean();
                                routeBean.setX(routeItem.getPointx());
                                routeBean.setY(routeItem.getPointy());
                                routeBean.setName(routeItem.getsPlaceName());
                                routeBean.setPoiId(routeItem.getM_PoiId());
                                RouteLogic.getInstance().add(routeBean);
                                mActivity.finish();
                                ActivityUtils.closeSpecial();
                                break;
                            // Trip mode checks the car position's POI id and getM_poiType with
                            // Constant.isAllowAddToTrip. When the check fails, only a toast is
                            // shown and the screen stays open.
                            case 2:
                                CommUseAddrBean tripItem = CTopWnd
                                        .GetCarPositionInfo();
                                if(!Constant.isAllowAddToTrip(tripItem.getM_PoiId(), tripItem.getM_poiType()))
                                {
                                    Toast.makeText(mActivity, R.string.sCanNotAddTrip, Toast.LENGTH_SHORT).show();
                                }else {
                                    TripDetailBean tripDetail = new TripDetailBean();
                                    tripDetail.setName(tripItem.getsPlaceName());
                                    tripDetail.setPointx(tripItem.getPointx());
                                    tripDetail.setPointy(tripItem.getPointy());
                                    tripDetail.setM_PoiId(tripItem.getM_PoiId());
                                    tripDetail.setM_poiType(tripItem.getM_poiType());
                                    tripDetail.setM_nPackageId(tripItem.getM_nPackageId());
                                    tripDetail.setSimpleName(tripItem.getSimpleName());
                                    tripDetail.setM_sZipFullPath(tripItem.m_sZipFullPath);
                                    TripLogic.getInstance().addTravel(tripDetail);
                                    mActivity.closeSpecial();
                                }
                                break;
                            // Set-address mode stamps the car position with the pending addrType,
                            // hands it to CommonUseAddrLogic and closes the special activities.
                            // The UPDATE_COMM_USE_ADRESS message matches no case in
                            // mUpdateHandler.
                            case 3:
                                final CommUseAddrBean commUseBean = CTopWnd.GetCarPositionInfo();
                                mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_COMM_USE_ADRESS,commUseBean));
                                commUseBean.setType(addrType);
                                CommonUseAddrLogic.getInstance().add(commUseBean);
                                mActivity.closeSpecial();
                                break;
                            // Position-pick mode sends the SelectPosBean through mUpdateHandler,
                            // which posts it to EventBus, then finishes.
                            case 5:
                                CommUseAddrBean item = CTopWnd
                                        .GetCarPositionInfo();
                                SelectPosBean selectPosBean = new SelectPosBean();
                                selectPosBean.setX(item.getPointx());
                                selectPosBean.setY(item.getPointy());
                                selectPosBean.setName(item.getsPlaceName());
                                selectPosBean.setPoiId(item.getM_PoiId());
                                mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(SET_EXPERIENCE_POINT,selectPosBean));
                                mActivity.finish();
                                ActivityUtils.closeSpecial();
                                break;
                            // Map-centre mode recentres the map on the car and moves the native
                            // position to it before closing.
                            case 6:
                                MPoint mPoint = CTopWnd.GetCarPosition();
                                Tools.sendChangeMapCenterEvent(mPoint.x, mPoint.y, true);
                                CTopWnd.SetPosition(mPoint.x, mPoint.y);
                                ActivityUtils.closeSpecial();
                                mActivity.finish();
                                break;
                            default:
                                break;
                        }

                    }
                });
                break;
            // With a saved home address, it is used according to currState. Otherwise a nested
            // SearchActivity opens in set-address mode for slot 2.
            case com.synoria.booking.R.id.home_item_view:

                CommUseAddrBean mHomeBean = OperSDDb.getInstance().getCommUserAddr(2);
                if (mHomeBean != null) {
                    clickCommonTurnLogic(mHomeBean);
                } else {
                    // The globals are set before startActivity, so the new fragment's onCreateView
                    // snapshots currState 3. When the address arrives, the listener then knows
                    // which slot to fill.
                    addrType = 2;
                    SearchActivity.currSetCommonAddressType = 2;
                    SynoriaApplication.currState = 3;
                    Intent intent = new Intent (mActivity,SearchActivity.class);
                    intent.putExtra("isFromSerchAndSetCommonAddr", true);
                    intent.putExtra("isShowMapSelectedBtn", true);
                    intent.setAction("comm_use_addr");
                    startActivity(intent);
                }
                break;
            // Clears the row at once and deletes the stored home address, slot 2.
            case com.synoria.booking.R.id.home_delete_img:
                homeValueTv.setText(R.string.sNoAddress);
                homeDeleteImg.setVisibility(View.GONE);
                OperSDDb.getInstance().delCommUseAddr(2);
                break;
            // Same flow as the home row, for slot 1.
            case com.synoria.booking.R.id.company_item_view:
                CommUseAddrBean mCompanyBean = OperSDDb.getInstance().getCommUserAddr(1);
                if (mCompanyBean != null) {
                    clickCommonTurnLogic(mCompanyBean);
                } else {
                    SynoriaApplication.currState = 3;
                    addrType = 1;
                    SearchActivity.currSetCommonAddressType = 1;
                    Intent intent = new Intent (mActivity,SearchActivity.class);
                    intent.putExtra("isFromSerchAndSetCommonAddr", true);
                    intent.putExtra("isShowMapSelectedBtn", true);
                    intent.setAction("comm_use_addr");
                    startActivity(intent);
                }
                break;
            case com.synoria.booking.R.id.company_delete_img:
                companyValueTv.setText(R.string.sNoAddress);
                companyDeleteImg.setVisibility(View.GONE);
                OperSDDb.getInstance().delCommUseAddr(1);
                break;

        }
    }

    /**
     * true puts the header into set-address mode and sets the global state to 3. false restores
     * the normal header and puts the global back to the value captured in onCreateView.
     */
    public void setCommAddrShow(boolean isShow) {
        if (isShow) {
            llSetCommonAdressView.setVisibility(View.VISIBLE);
            commonAdressView.setVisibility(View.GONE);
            SynoriaApplication.currState = 3;
        } else {
            llSetCommonAdressView.setVisibility(View.GONE);
            commonAdressView.setVisibility(View.VISIBLE);
            SynoriaApplication.currState = currState;
        }
    }

    /**
     * Converts the bean to an InfoBarItem first, which cases 0, 4 and 8 use, then acts on the
     * saved address according to the global state. State 3 and any unlisted state do nothing, so
     * clicking a saved address in set-address mode has no effect.
     */
    private void clickCommonTurnLogic(CommUseAddrBean bean) {
        InfoBarItem infoItem = PoiLogic.getInstance()
                .commUserAdd2Info(bean);
        switch (SynoriaApplication.currState)
        {
            // Clears any stacked map activities and the current highlight and flags, then opens
            // MapActivity on a one-item result list.
            case 0:
                if (ActivityUtils.isExist2Map())
                {
                    ActivityUtils.clearMap2Map();
                }

                MapLogic.cancelHighLight();
                MapLogic.removeAllFlags();
                List<InfoBarItem> list = new ArrayList<InfoBarItem>();
                list.add(infoItem);
                Intent intent = new Intent(mActivity, MapActivity.class);
                intent.setAction("search_result");
                intent.putExtra("InfoBarItem", infoItem);
                // ArrayList is Serializable, and the cast selects the putExtra overload that takes
                // a Serializable.
                intent.putExtra("InfoBarList", ((Serializable) list));
                intent.putExtra("poiHighLight", 1);
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;
            case 1:
                RouteBean routeBean=new RouteBean();
                routeBean.setX(bean.getPointx());
                routeBean.setY(bean.getPointy());
                routeBean.setName(bean.getsPlaceName());
                routeBean.setPoiId(bean.getM_PoiId());
                RouteLogic.getInstance().add(routeBean);
                mActivity.finish();
                break;
            case 2:
                // Unlike the current-position case, this check uses getM_OrigPoitype. The screen
                // finishes only when the add succeeds.
                if (!Constant.isAllowAddToTrip(bean.getM_PoiId(), bean.getM_OrigPoitype())) {
                    Tools.showToast(R.string.sCanNotAddTrip);
                } else {
                    TripDetailBean tripDetail = new TripDetailBean();
                    tripDetail.setM_PoiId(bean.getM_PoiId());
                    tripDetail.setM_OrigPoitype(bean.getM_OrigPoitype());
                    tripDetail.setM_poiRecommendedType(bean.getM_poiRecommendedType());
                    tripDetail.setM_poiSponsorType(bean.getM_poiSponsorType());
                    tripDetail.setPointx(bean.getPointx());
                    tripDetail.setPointy(bean.getPointy());
                    tripDetail.setName(bean.getsPlaceName());
                    tripDetail.setSimpleName(bean.getSimpleName());
                    tripDetail.setM_nPackageId(bean.getM_nPackageId());
                    TripLogic.getInstance().addTravel(tripDetail);
                    mActivity.finish();
                }
                // Logged whether or not the trip add was allowed.
                Debuglog.i("poitype", "5_1");
                break;
            // Own-place mode rejects POIs that Constant.isAllowOwnByUser refuses, shows a toast
            // and stays open. Otherwise it notifies OwnPlaceLogic and closes the special
            // activities.
            case 4:
                if (!Constant.isAllowOwnByUser(bean.getM_PoiId(), bean.getM_OrigPoitype())) {
                    Tools.showToast(R.string.sCanNotOwnByUser);
                }else {
                    OwnPlaceLogic.getInstance().notifyChange(infoItem);
                    mActivity.closeSpecial();
                }
                break;
            case 5:

                SelectPosBean selectPosBean = new SelectPosBean();
                selectPosBean.setX(bean.getPointx());
                selectPosBean.setY(bean.getPointy());
                selectPosBean.setName(bean.getsPlaceName());
                selectPosBean.setPoiId(bean.getM_PoiId());
                selectPosBean.setPoiType(bean.getM_OrigPoitype());
                EventBus.getDefault().post(selectPosBean);
                mActivity.finish();
                ActivityUtils.closeSpecial();
                break;
            // Notifies MapCenterLogic, sends the change-centre event and moves the native
            // position, in that order, before closing.
            case 6:
                MPoint mPoint = new MPoint();
                mPoint.x = bean.getPointx();
                mPoint.y = bean.getPointy();
                CenterMapBean centerMapBean = new CenterMapBean();
                centerMapBean.centerMapName = bean.getSimpleName();
                centerMapBean.mPoint = mPoint;
                MapCenterLogic.getInstance().notifyChange(centerMapBean);
                Tools.sendChangeMapCenterEvent(bean.getPointx(), bean.getPointy(), true);
                CTopWnd.SetPosition(mPoint.x,mPoint.y);
                ActivityUtils.closeSpecial();
                mActivity.finish();
                break;
            // Chat mode builds an InfoBarItem from the saved address and passes it to ChatUtils to
            // produce the location message.
            case 7:
                InfoBarItem infoBarItem = new InfoBarItem();
                infoBarItem.m_nPoiId = bean.getM_PoiId();
                infoBarItem.m_OrigPoitype = bean.getM_OrigPoitype();
                infoBarItem.m_strSimpleName = bean.getSimpleName();
                infoBarItem.m_strResultText = bean.getsPlaceName();
                ChatUtils.getSendLocationJson(mActivity, infoBarItem);
                mActivity.finish();
                ActivityUtils.closeSpecial();
                break;
            // The activity is finished and the special activities closed before infoItem is posted
            // on EventBus.
            case 8:

                mActivity.finish();
                ActivityUtils.closeSpecial();
                EventBus.getDefault().post(infoItem);
                break;
            default:
                break;
        }

    }

    /**
     * The history listener is always removed. The common-use listener is removed, and currState
     * reset to 0, only under the registration condition. Set-address mode also resets currState,
     * but map-select mode without it leaves the global as it is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HistoryLogic.getInstance().removeListener(histroyChangeListener);
        if (!isFromSerchAndSetCommonAddr && !isShowMapSelectedBtn) {
            if (commonUseChangeListener != null) {
                CommonUseAddrLogic.getInstance().removeListener(commonUseChangeListener);
            }
            SynoriaApplication.currState = 0;
        }
        if(isFromSerchAndSetCommonAddr){
            SynoriaApplication.currState = 0;
        }
        commonUseChangeListener = null;

    }
}
