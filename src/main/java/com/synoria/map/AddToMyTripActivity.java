/*
 * Adds one map point, passed in as an InfoBarItem extra, to a trip stored in OperDb. The list
 * shows the stored trips; tapping one checks whether the point's POI id is already among that
 * trip's details. If it is not, addPoint2Trip runs on CommonApplication.zorroHandler, looks the
 * POI up through CTopWnd and appends a filled detail bean to the trip's detail list. A TRIP_CHANGE
 * message brings the work back to mHandler, which rewrites the trip's details and closes the
 * screen. Creating a new trip goes through CreateMyTripActivity, whose CreateTripSuccessEvent
 * arrives over EventBus and takes the same add path.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.CreateTripSuccessEvent;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.OperDb;
import com.synoria.map.adapters.MyTripListAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.LinkedList;
import java.util.List;

public class AddToMyTripActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The detail list that mHandler writes to OperDb; addPoint2Trip replaces it with the freshly
     * loaded details plus the new bean.
     */
    private List<TripDetailBean> tripDetailBeans = new LinkedList<TripDetailBean>();
    private Context mContext;
    private ListView listView;
    private View noTripView, tripContentView;
    private InfoBarItem mInfobarItem;
    /**
     * One instance per activity, filled in place by addPoint2Trip; this is the bean appended to
     * the trip and saved.
     */
    private TripDetailBean saveTripDetailBean = new TripDetailBean();
    private final int TRIP_CHANGE = 1;
    /**
     * Built from the intent and used only for the contains check in addPoint2Trip.
     */
    private TripDetailBean tripDetail;
    private MyTripListAdapter mAdapter;
    /**
     * tripList is indexed by list position in onItemClick; recordBean is the target trip, set
     * either by a tap or by the creation event.
     */
    List<TripRecordBean> tripList;
    TripRecordBean recordBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_add_to_my_trip);
        // Registered here and unregistered in onDestroy, so the creation event only reaches this
        // screen while it exists.
        EventBus.getDefault().register(this);
        mContext = this;
        // Order matters: initView reads mContext, initData toggles views that initView found, and
        // the adapter needs the tripList loaded by initData.
        initView();
        initData();
        mAdapter = new MyTripListAdapter(mContext, tripList);
        listView.setAdapter(mAdapter);
        // Reads the infoBarItem extra; its fields become both the point to add and the template
        // used for the duplicate check.
        getIntentData();
    }

    @Subscribe
    public void onEventMainThread(CreateTripSuccessEvent event) {
        if (event != null) {
            if (recordBean == null) {
                recordBean = new TripRecordBean();
            }
            // The trip is loaded by the event's trip id, replacing any trip tapped earlier.
            recordBean = OperDb.getInstance().getOneTripRecordBean(event.getTripId());
            addPoint2Trip();
            if (event.isFinish()) {
                finish();
            }
        }
    }

    public void initData() {
        tripList = OperDb.getInstance().geTripRecordBeans();
        // A null list and an empty list both show the no-trip view and hide the list.
        if (tripList == null || tripList.size() == 0) {
            noTripView.setVisibility(View.VISIBLE);
            tripContentView.setVisibility(View.GONE);
        } else {
            noTripView.setVisibility(View.GONE);
            tripContentView.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(mContext.getString(R.string.sAddToMyTrip));
        listView = (ListView) findViewById(com.synoria.booking.R.id.trip_list_view);
        listView.setOnItemClickListener(this);
        noTripView = findViewById(com.synoria.booking.R.id.no_trip_view);
        tripContentView = findViewById(com.synoria.booking.R.id.trip_content);
        findViewById(com.synoria.booking.R.id.create_trip_btn).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.create_trip_layout).setOnClickListener(this);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mInfobarItem = (InfoBarItem) intent.getSerializableExtra("infoBarItem");
            tripDetail = new TripDetailBean();
            tripDetail.setName(mInfobarItem.m_strResultText);
            tripDetail.setPointx(mInfobarItem.m_fx);
            tripDetail.setPointy(mInfobarItem.m_fy);
            tripDetail.setM_PoiId(mInfobarItem.m_nPoiId);
            tripDetail.setM_OrigPoitype(mInfobarItem.m_OrigPoitype);
            tripDetail.setM_poiRecommendedType(mInfobarItem.m_poiRecommendedType);
            tripDetail.setM_poiSponsorType(mInfobarItem.m_poiSponsorType);
            tripDetail.setSimpleName(mInfobarItem.m_strSimpleName);
            tripDetail.setM_nPackageId(mInfobarItem.m_nPackageId);
            tripDetail.setM_sZipFullPath(mInfobarItem.m_sZipFullPath);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case com.synoria.booking.R.id.create_trip_btn:
            case com.synoria.booking.R.id.create_trip_layout:
                Intent intent = new Intent(mContext, CreateMyTripActivity.class);
                intent.putExtra("addPoint", true);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        boolean alreadyInTrip = false;
        recordBean = tripList.get(pos);
        // Both a tapped trip and a passed-in point are required; otherwise only sFailed is shown.
        if (recordBean != null && mInfobarItem != null) {
            tripDetailBeans = OperDb.getInstance().getTripDetailBeans(recordBean.getId());
            if (tripDetailBeans == null || mInfobarItem == null) {
                tripDetailBeans = new LinkedList<TripDetailBean>();
            } else {
                // Duplicates are found by POI id alone. Example: a trip holding POI ids 11 and 42,
                // adding 42, shows sAddedToTrip, dismisses the dialog and writes nothing.
                for (int i = 0; i < tripDetailBeans.size(); i++) {
                    if (tripDetailBeans.get(i).getM_PoiId() == mInfobarItem.m_nPoiId) {
                        alreadyInTrip = true;
                        break;
                    }
                }
            }
            if (alreadyInTrip) {
                Tools.showToast(R.string.sAddedToTrip);
                DialogShowLogic.dimissDialog();
            } else {
                addPoint2Trip();
            }
        } else {
            Tools.showToast(R.string.sFailed);
        }
    }

    public void addPoint2Trip(){
        // The lookup and list building run on zorroHandler; the save, toasts and finish go back
        // through mHandler.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                long[] poiId = new long[1];
                poiId[0] = mInfobarItem.m_nPoiId;
                // Details are reloaded here rather than taken from onItemClick, so the event path,
                // where no tap happened, also starts from the trip's current details.
                List<TripDetailBean> tripDetailBeans = OperDb.getInstance().getTripDetailBeans(recordBean.getId());
                // A null list counts as not containing the point; contains relies on
                // TripDetailBean equality with the intent-built tripDetail.
                if (tripDetailBeans == null || (tripDetailBeans != null && !tripDetailBeans.contains(tripDetail))) {
                    // A single POI id is looked up, and only the first returned bean is used.
                    RecommendPOIBean[] recommendPOIBeans = CTopWnd.GetRecommendInfoByPoiIds(poiId);
                    if (recommendPOIBeans != null && recommendPOIBeans.length > 0) {
                        if (recommendPOIBeans != null && recommendPOIBeans.length > 0) {
                            RecommendPOIBean tmpRecomm = recommendPOIBeans[0];
                            saveTripDetailBean.setM_strSummary(tmpRecomm.m_strSummary);
                            saveTripDetailBean.setM_PoiId(mInfobarItem.m_nPoiId);
                            saveTripDetailBean.setParentID(recordBean.getId());
                            saveTripDetailBean.setPointy(tmpRecomm.m_fPtY);
                            saveTripDetailBean.setM_nPicId(tmpRecomm.m_nPicId);
                            saveTripDetailBean.setM_OrigPoitype(tmpRecomm.m_OrigPoitype);
                            saveTripDetailBean.setM_poiRecommendedType(tmpRecomm.m_poiRecommendedType);
                            saveTripDetailBean.setM_poiSponsorType(tmpRecomm.m_poiSponsorType);
                            saveTripDetailBean.setM_sZipFullPath(tmpRecomm.m_sZipFullPath);
                            saveTripDetailBean.setPointx(tmpRecomm.m_fPtX);
                            saveTripDetailBean.setPointy(tmpRecomm.m_fPtY);
                            saveTripDetailBean.setSimpleName(tmpRecomm.m_strTitle);
                            // The static name and coordinates are set only when CTopWnd returns
                            // info; otherwise they keep what the reused saveTripDetailBean already
                            // held.
                            StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(saveTripDetailBean.getM_PoiId());
                            if (poiInfo!=null){
                                saveTripDetailBean.setM_nStaticLng(poiInfo.m_nStaticLng);
                                saveTripDetailBean.setM_nStaticLat(poiInfo.m_nStaticLat);
                                saveTripDetailBean.setM_sStaticName(poiInfo.m_sStaticName);
                            }
                        }
                        if (tripDetailBeans == null) {
                            tripDetailBeans = new LinkedList<TripDetailBean>();
                        }
                        // The field now holds the existing details plus the new bean, which is the
                        // list mHandler saves.
                        AddToMyTripActivity.this.tripDetailBeans = tripDetailBeans;
                        AddToMyTripActivity.this.tripDetailBeans.add(saveTripDetailBean);
                        Message msg = mHandler.obtainMessage();
                        msg.what = TRIP_CHANGE;
                        mHandler.sendMessage(msg);
                    } else {
                        // With no recommend data the failure is reported through mHandler, so the
                        // dialog dismissal and toast run on its thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogShowLogic.dimissDialog();
                                Tools.showToast(R.string.sFailed);
                            }
                        });
                    }
                } else {
                    Toast.makeText(AddToMyTripActivity.this, R.string.sAddedToTrip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A no-arg Handler created in a field initializer binds to the Looper of the thread
     * constructing the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRIP_CHANGE:
                    if (recordBean != null) {
                        // Saving replaces all of the trip's details: every row for the trip id is
                        // deleted, then the whole list is saved. This is why addPoint2Trip starts
                        // from the existing details.
                        OperDb.getInstance().delAllTripDetail(recordBean.getId());
                        OperDb.getInstance().saveAllTripDetail(tripDetailBeans);
                        DialogShowLogic.dimissDialog();
                        String tip = "";
                        if (recordBean != null) {
                            // sAddToMyTripOK is formatted with the trip's place name.
                            tip = String.format(getString(R.string.sAddToMyTripOK), recordBean.gettPlaceName());
                            Tools.showToast(tip);
                        }
                        finish();
                    } else {
                        // Without a target trip nothing is written; the dialog closes and sFailed
                        // is shown.
                        DialogShowLogic.dimissDialog();
                        Tools.showToast(R.string.sFailed);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
