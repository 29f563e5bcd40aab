/*
 * Runs the passenger's map screen for one booked taxi order and switches its panels, map mode and
 * route by the order's numeric state (2, 12, 20, 30 or 62). The order comes in as the "orderBean"
 * extra; onResume registers the push and taxi-position receivers, then calcutRoute(false) posts
 * route work to CommonApplication.zorroHandler, which sends REFRESH_VIEW_STATE back to mHandler so
 * showViewByOrderState lays out the screen on the UI thread. Push broadcasts for this order
 * replace mOrderBean and either redraw the screen or hand over to ReadyPayActivity or
 * OrderDetailActivity and finish. CTopWnd work mostly runs on zorroHandler and reports back
 * through mHandler, with guidanceInfo shared between the two threads. Registrations come in pairs:
 * onCreate/onDestroy for GPS, GPS status, payment and cancel listeners, and onResume/onPause for
 * push, taxi position and the direction sensor.
 */
package com.synoria.taxi.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.MPoint;
import com.synoria.booking.login.beans.UserInfoBean;
import com.synoria.booking.login.logics.UserLogic;
import com.synoria.db.TaxiOperDb;
import com.synoria.map.BaseMapActivity;
import com.synoria.map.DialogCallBackInterface;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.adapters.GestureCallBack;
import com.synoria.map.bean.UnitValueBean;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.receivers.GPSBroadcastReceiver;
import com.synoria.receivers.GpsStatusChangeReceiver;
import com.synoria.receivers.PushReceiver;
import com.synoria.receivers.TaxiPosReceiver;
import com.synoria.runnable.RotateMapRunnable;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.interfaces.UserInfoListener;
import com.synoria.taxi.logic.OrderLogic;
import com.synoria.taxi.logic.PaymentLogic;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.Bimp;
import com.synoria.utils.Debuglog;
import com.synoria.utils.DireSensorUtil;
import com.synoria.utils.GestureHandler;
import com.synoria.utils.MathLib;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.CircleImageView;
import com.synoria.views.CustomCameraDialog;
import com.dorlanor.R;

import java.io.File;
import java.util.Calendar;

/*乘客已约车上车前显示界面*/
public class ReceiveOrderInfoActivity extends BaseMapActivity implements View.OnClickListener {

    private FrameLayout mapContainer;
    /**
     * Its height is switched between 80 dp in landscape and wrap_content in portrait by onCreate,
     * landscape() and portrait().
     */
    private ScrollView topInfoScrollView;
    private View driverInfoView;
    /**
     * Driver panel that landscape mode and any map touch hide; showInfoBtn brings it back.
     */
    private View llDriverInfo;
    private View btmDisInfoView;
    private View bottomView;
    private View topWaitView;
    private View llRouteInfoView;
    private View llCompass;
    private ImageView compassImg;
    /**
     * Shown in states 12, 20 and 30 whenever the driver panel has been hidden, so the user can
     * reopen it with one tap.
     */
    private View showInfoBtn;
    private TextView routeDepTv;
    private TextView routeDesTv;

    /**
     * A new instance is made on each onResume and unregistered in onPause, so only a resumed
     * screen reacts to pushes.
     */
    private PushReceiver pushReceiver;
    private TaxiPosReceiver taxiPosReceiver;
    /** route distance information view. it display on start taxi driver go to get your*/
    private View distanceInfoView;
    /** route distance information view. it display on taxi load you and go to your target position*/
    private View navDistanceInfoView;

    private View recenterImg;
    private View naviImg;
    /**
     * Bound to the taxi_speed_tv view, but setBottomInfo writes the remaining route distance into
     * it.
     */
    private TextView taxiDisTv;
    private TextView taxiDisUnitTv;
    /**
     * Bound to taxi_distance_tv, but setBottomInfo writes the remaining time into it.
     */
    private TextView taxiWaitTimeTv;
    private TextView taxiWaitTimeUnitTv;
    /**
     * Shows the estimated clock time of arrival, computed in setBottomInfo as now plus the
     * remaining seconds.
     */
    private TextView taxiTimeTv;

    private CircleImageView driverPhotoImg;
    private TextView driverNameTv;

    private RatingBar driverStarRatingBar;
    private TextView driverScoreTv;
    private TextView driverLicensePlateTv;
    private TextView driverCarryPassCountTv;
    /**
     * Starts with a placeholder text from initView and is overwritten by each taxi position
     * broadcast.
     */
    private TextView arriveInTimeTv;
    private TextView arriveDistanceTv;
    private TextView arriveDisUnitTv;

    private GPSBroadcastReceiver gpsReceiver;
    /**
     * Written by arriedInfoRunn on the zorroHandler thread and read by setBottomInfo on the UI
     * thread; setBottomInfo needs it to have been filled first.
     */
    private GuidanceInfoBean guidanceInfo;

    /**
     * Current order; replaced by pushes for the same order id and by the database copy each time
     * showViewByOrderState runs.
     */
    private OrderBean mOrderBean;
    private long mOrderId;

    private CustomCameraDialog cameraDialog;
    private File file;

    /**
     * Handles the five push actions registered in onResume; pushes that concern another order are
     * forwarded rather than applied here.
     */
    private PushReceiver.PushListener pushListener = new PushReceiver.PushListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A push without an "orderBean" extra is dropped before any state changes.
            OrderBean intentOrder = (OrderBean) intent.getSerializableExtra("orderBean");
            if(intentOrder == null)
                return;
            // For a different order, the push's own "realIntent" is started so that order's screen
            // opens; the picked-up action is the one exception and is ignored.
            if(intentOrder.getOrderId() != mOrderBean.getOrderId())
            {
                if(!action.equals("push.action.picked_up_passenger")) {
                    Intent realIntent = intent.getParcelableExtra("realIntent");
                    startActivity(realIntent);
                }
                return;
            }
            // The pushed copy is adopted before branching, so every branch below opens the next
            // screen with the newest order data.
            mOrderBean = intentOrder;
            if(action.equals("push.action.driver.grap.order"))//司机抢单
            {
                // showViewByOrderState then re-reads the order from the database and picks the
                // layout for its state.
                showViewByOrderState();
            }
            else if(action.equals("push.action.picked_up_passenger")) //司机已接到乘客
            {
                showViewByOrderState();
            }
            else if(action.equals("push.action.driver.input.trip.price")) //司机已输入价格，进入支付界面
            {
                // SINGLE_TOP reuses an open payment screen at the top of the task; this screen
                // then finishes because the trip has moved on to payment.
                Intent payIntent = new Intent(ReceiveOrderInfoActivity.this, ReadyPayActivity.class);
                payIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                payIntent.putExtra("orderBean", mOrderBean);
                startActivity(payIntent);
                finish();
            }
            else if(action.equals("push.action.order.canceled")) //订单被取消
            {
                // Listeners get the cancel for this id before the detail screen (pageCode 3)
                // opens; this activity's own cancelOrderListener also reacts to it.
                OrderLogic.notifyCancelOrderChange(mOrderBean.getOrderId());
                Intent cancelIntent = new Intent(ReceiveOrderInfoActivity.this, OrderDetailActivity.class);
                cancelIntent.putExtra("pageCode", 3);
                cancelIntent.putExtra("orderBean", mOrderBean);
                startActivity(cancelIntent);
                finish();
            }
            else if(action.equals("push.action.driver.has.cash.receipts"))
            {
                // A cash-receipt push opens the detail screen with pageCode 2 and closes this one.
                Intent crashIntent = new Intent(ReceiveOrderInfoActivity.this, OrderDetailActivity.class);
                crashIntent.putExtra("orderBean", mOrderBean);
                crashIntent.putExtra("pageCode", 2);
                startActivity(crashIntent);
                finish();
            }
        }
    };

    /**
     * Turns each driver position broadcast into the distance and arrival estimate shown in the
     * driver panel.
     */
    private TaxiPosReceiver.TaxiPosListener posListener = new TaxiPosReceiver.TaxiPosListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            float posx = bundle.getFloat("posx");
            float posy = bundle.getFloat("posy");
            // The pickup point is converted from the order's Y then X coordinates to a Mercator
            // point, so both ends of the distance use the same projection as posx/posy.
            MPoint point = MathLib.LatLon2Mercat(mOrderBean.getDepY(), mOrderBean.getDepX());
            int pathDis = Tools.CalMeterDist(posx, posy, point.x, point.y);
            // Time is the distance divided by five with integer division; for example 1500 gives
            // 300 and 1502 also gives 300, which GetTimeValue then formats.
            int pathTime = pathDis / 5;
            UnitValueBean arrDisUnitBean = UnitConvert.GetDistanceValue(pathDis);
            arriveDistanceTv.setText(arrDisUnitBean.m_strNumber);
            arriveDisUnitTv.setText(arrDisUnitBean.m_strUnit);
            UnitValueBean arrTimeUnitBean = UnitConvert.GetTimeValue(pathTime);
            // The number and unit from GetTimeValue are joined with a space and placed into the
            // sArriveIn template.
            arriveInTimeTv.setText(Tools.formateString(R.string.sArriveIn, new String[]{arrTimeUnitBean.m_strNumber + " " + arrTimeUnitBean.m_strUnit}));
        }
    };

    /**
     * Registered for the activity's whole life in onCreate; a payment for this order closes the
     * screen, and payments for other orders are ignored.
     */
    private PaymentLogic.PaymentListener paymentListener = new PaymentLogic.PaymentListener() {

        @Override
        public void onPaySuccess(Object obj) {
            if(obj != null)
            {
                // The callback object has to be a boxed Long order id; the cast unboxes it.
                long orderId = (long) obj;
                if(orderId == mOrderBean.getOrderId())
                {
                    finish();
                }
            }
        }
    };

    /**
     * Same matching as paymentListener: only a cancel for this order's id finishes the screen.
     */
    private OrderLogic.CancelOrderListener cancelOrderListener = new OrderLogic.CancelOrderListener() {

        @Override
        public void onCancel(Object obj) {
            if(obj != null)
            {
                long orderId = (long) obj;
                if(orderId == mOrderBean.getOrderId())
                {
                    finish();
                }
            }
        }
    };

    /**
     * Refreshes the bottom guidance figures on each position broadcast, but only in states 20 and
     * 30, the two states whose layout shows navDistanceInfoView.
     */
    private GPSBroadcastReceiver.GpsListener gpsListener = new GPSBroadcastReceiver.GpsListener() {

        @Override
        public void onGpsReceive(Context context, Intent intent) {
            if(CommonApplication.zorroHandler != null && (mOrderBean.getState() == 20 || mOrderBean.getState() == 30)) {
                CommonApplication.zorroHandler.post(arriedInfoRunn);
            }
        }
    };

    /**
     * Reads guidance data on the map thread, then hands it to mHandler so setBottomInfo touches
     * views only on the UI thread.
     */
    private Runnable arriedInfoRunn = new Runnable() {

        @Override
        public void run() {
            guidanceInfo = CTopWnd.GetGuidanceInfo();
            Message msg = new Message();
            msg.what = REFRESH_DIANTANCE_INFO;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Matched in onActivityResult to recognise the return from CancelOrderActivity.
     */
    private final int REQUEST_CODE_PASSENGER_CANCEL_ORDER = 501;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_taxi_receive_order_info);
        // The order has to be loaded before anything reads mOrderBean, and initView has to run
        // before the orientation check below reads the views.
        getIntentData();
        initView();
        // These two receivers stay registered until onDestroy, so GPS status and position updates
        // also arrive while the screen is paused.
        gpsStatusChangeReceiver = new GpsStatusChangeReceiver(gpsStatueListener);
        IntentFilter gpsStatusFilter = new IntentFilter();
        gpsStatusFilter.addAction("com.synoria.booking.action.gps.status.change");
        registerAppReceiver(gpsStatusChangeReceiver, gpsStatusFilter);
        // Static listener lists; both are removed again in onDestroy, so this activity is not kept
        // reachable after it is destroyed.
        PaymentLogic.addPaymentListener(paymentListener);
        OrderLogic.addCancelOrderListener(cancelOrderListener);
        gpsReceiver = new GPSBroadcastReceiver(gpsListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synoria.action.service.position");
        registerAppReceiver(gpsReceiver, filter);
        // Same layout changes as landscape(), applied once for an activity created in landscape.
        // The driver panel's visibility here is still the layout's initial one, because
        // showViewByOrderState runs only after onResume's route request.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topInfoScrollView.getLayoutParams();
            params.height = Tools.dp2Px(this, 80);
            topInfoScrollView.setLayoutParams(params);
            if(llDriverInfo.getVisibility() == View.VISIBLE)
            {
                llDriverInfo.setVisibility(View.GONE);
                int state = mOrderBean.getState();
                if(state == 12 || state == 20 || (state == 30 && showInfoBtn.getVisibility() == View.GONE))
                    showInfoBtn.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topInfoScrollView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            topInfoScrollView.setLayoutParams(params);
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later, receivers are registered with RECEIVER_NOT_EXPORTED, so
     * only broadcasts from this app reach them; older versions use the plain call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mOrderBean = (OrderBean) intent.getSerializableExtra("orderBean");
        // orderId is the fallback extra, read only when no "orderBean" extra was passed.
        if(mOrderBean == null)
            mOrderId = intent.getLongExtra("orderId", 0);
    }

    private void initView() {
        mapContainer = (FrameLayout) findViewById(com.synoria.booking.R.id.map_container);
        topWaitView = findViewById(com.synoria.booking.R.id.wait_view);
        showInfoBtn = findViewById(com.synoria.booking.R.id.show_info_btn);
        topInfoScrollView = (ScrollView) findViewById(com.synoria.booking.R.id.top_info_scroll_view);
        llDriverInfo = findViewById(com.synoria.booking.R.id.ll_driver_info);
        driverInfoView = findViewById(com.synoria.booking.R.id.driver_info_view);
        driverInfoView.setOnClickListener(this);
        llRouteInfoView = findViewById(com.synoria.booking.R.id.ll_route_info_view);
        routeDepTv = (TextView) findViewById(com.synoria.booking.R.id.route_dep_tv);
        routeDesTv = (TextView) findViewById(com.synoria.booking.R.id.route_des_tv);
        llCompass = findViewById(com.synoria.booking.R.id.taxi_ll_compass);
        compassImg = (ImageView) findViewById(com.synoria.booking.R.id.taxi_compass);
        bottomView = findViewById(com.synoria.booking.R.id.bottom_view);
        btmDisInfoView = findViewById(com.synoria.booking.R.id.bottom_distance_into_view);
        distanceInfoView = findViewById(com.synoria.booking.R.id.distance_info_view);
        navDistanceInfoView = findViewById(com.synoria.booking.R.id.nav_distance_info_view);
        taxiDisTv = (TextView) findViewById(com.synoria.booking.R.id.taxi_speed_tv);
        taxiDisUnitTv = (TextView) findViewById(com.synoria.booking.R.id.taxi_speed_unit_tv);
        taxiWaitTimeTv = (TextView) findViewById(com.synoria.booking.R.id.taxi_distance_tv);
        taxiWaitTimeUnitTv = (TextView) findViewById(com.synoria.booking.R.id.taxi_distance_unit_tv);
        taxiTimeTv = (TextView) findViewById(com.synoria.booking.R.id.taxi_time_tv);
        driverPhotoImg = (CircleImageView) findViewById(com.synoria.booking.R.id.user_photo);
        driverNameTv = (TextView) findViewById(com.synoria.booking.R.id.name_tv);
        driverStarRatingBar = (RatingBar) findViewById(com.synoria.booking.R.id.show_star);
        driverScoreTv = (TextView) findViewById(com.synoria.booking.R.id.score_tv);
        driverLicensePlateTv = (TextView) findViewById(com.synoria.booking.R.id.license_plate_tv);
        driverCarryPassCountTv = (TextView) findViewById(com.synoria.booking.R.id.carry_passenger_count_tv);
        arriveInTimeTv = (TextView) findViewById(com.synoria.booking.R.id.arrive_in_info_tv);
        // Placeholder shown until the first taxi position broadcast replaces it.
        arriveInTimeTv.setText("Getting driver's position...");
        arriveDistanceTv = (TextView) findViewById(com.synoria.booking.R.id.distance_tv);
        arriveDisUnitTv = (TextView) findViewById(com.synoria.booking.R.id.unit_tv);
        recenterImg = findViewById(com.synoria.booking.R.id.recenter_img);
        naviImg = findViewById(com.synoria.booking.R.id.navi_img);
        naviImg.setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.camera_img).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.rl_call).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.rl_send_msg).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.taxi_pay_btn).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.cancel_order_btn).setOnClickListener(this);
        compassImg.setOnClickListener(this);
        showInfoBtn.setOnClickListener(this);
        recenterImg.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Route recalculation is allowed only while the screen is resumed; onPause posts the
        // opposite call to the same handler.
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                //开启自动算路
                CTopWnd.SetRecalculateAllowed(true);
                CTopWnd.ShowNavigationPath();
            }
        });
        pushReceiver = new PushReceiver(pushListener);
        IntentFilter filterIntent = new IntentFilter();
        filterIntent.addAction("push.action.driver.grap.order");
        filterIntent.addAction("push.action.picked_up_passenger");
        filterIntent.addAction("push.action.driver.input.trip.price");
        filterIntent.addAction("push.action.order.canceled");
        filterIntent.addAction("push.action.driver.has.cash.receipts");
        registerAppReceiver(pushReceiver, filterIntent);
        taxiPosReceiver = new TaxiPosReceiver(posListener);
        IntentFilter taxiPosIntent = new IntentFilter();
        taxiPosIntent.addAction("com.synoria.action.taxiposition");
        registerAppReceiver(taxiPosReceiver, taxiPosIntent);
        // Starts the first layout pass: the route runnable ends by sending REFRESH_VIEW_STATE,
        // which runs showViewByOrderState.
        calcutRoute(false);

        // A fresh direction sensor is created on each resume and released in onPause; its readings
        // rotate the map only while isCompassMode is true.
        sensorUtil = new DireSensorUtil(this);
        sensorUtil.registerSensorListener(direListener);
    }

    /**
     * Lays out the screen for the order's state. Panels change only when their visibility differs
     * from the target, so repeated calls, such as one per push, do not flicker.
     */
    private void showViewByOrderState()
    {
        if(mOrderBean != null)
        {
            // The stored copy for this order id and the signed-in user wins over the intent or
            // push copy; when the database has no row, the current bean is kept.
            OrderBean orderBean  = TaxiOperDb.getInstance().getOrderById(mOrderBean.getOrderId(), SettingUtil.getInstance().getUserId());
            if(orderBean != null)
                mOrderBean = orderBean;
            int orderState = mOrderBean.getState();
            // Recenter is shown by default and hidden again only by the state 20/30 branch.
            if(recenterImg.getVisibility() == View.GONE)
                recenterImg.setVisibility(View.VISIBLE);
            switch(orderState)
            {
                // State 2: no driver panel, no route panel, and the cancel button does nothing in
                // this state (see onClick).
                case 2:
                {
                    SetTitleText(R.string.sWaitingForResponse);
                    llDriverInfo.setVisibility(View.GONE);
                    if(driverInfoView.getVisibility() == View.VISIBLE)
                    {
                        driverInfoView.setVisibility(View.GONE);
                        btmDisInfoView.setVisibility(View.GONE);
                        distanceInfoView.setVisibility(View.GONE);
                    }
                    if(llRouteInfoView.getVisibility() == View.VISIBLE)
                    {
                        llRouteInfoView.setVisibility(View.GONE);
                        btmDisInfoView.setVisibility(View.GONE);
                        navDistanceInfoView.setVisibility(View.GONE);
                    }
                    CommonApplication.zorroHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CTopWnd.SetNaviModeAndIcon(9);
                        }
                    });
                    recenterImg.setVisibility(View.VISIBLE);
                    showInfoBtn.setVisibility(View.GONE);
                    // The map is centred on the pickup point, passing mode 2 to backToDefault.
                    MPoint pointDep = MathLib.LatLon2Mercat(mOrderBean.getDepY(), mOrderBean.getDepX());
                    OrderLogic.backToDefault(2, pointDep.x, pointDep.y, true, compassImg);
                    CTopWnd.SetCarType(0);
                }
                break;
                // State 12: the driver panel and pickup distance views are shown, the map shows
                // the single taxi, and the driver profile is loaded.
                case 12://司机抢单
                {
                    PositionLogic.hideAllIconOnMap();
                    SetTitleText(R.string.sWaitingForPickup);
                    llDriverInfo.setVisibility(View.VISIBLE);
                    naviImg.setVisibility(View.GONE);
                    if(driverInfoView.getVisibility() == View.GONE)
                    {
                        driverInfoView.setVisibility(View.VISIBLE);
                        llRouteInfoView.setVisibility(View.GONE);
                        btmDisInfoView.setVisibility(View.VISIBLE);
                        distanceInfoView.setVisibility(View.VISIBLE);
                        navDistanceInfoView.setVisibility(View.GONE);
                    }
                    if(showInfoBtn.getVisibility() == View.VISIBLE)
                        showInfoBtn.setVisibility(View.GONE);
                    CommonApplication.zorroHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CTopWnd.SetNaviMode(9);
                        }
                    });
                    // Shows only this driver's taxi on the map; both ids are cast down to int for
                    // the call.
                    PositionLogic.showSingleTaxiPos((int) mOrderBean.getOrderId(), (int) mOrderBean.getToUserId());
                    MPoint dep = MathLib.LatLon2Mercat(mOrderBean.getDepY(), mOrderBean.getDepX());
                    OrderLogic.backToDefault(2, dep.x, dep.y, true, compassImg);
                    CTopWnd.SetCarType(0);
                    // The order's from-user is passed as the passenger and its to-user as the
                    // driver.
                    getDriverInfo(mOrderBean.getFromUserId(), mOrderBean.getToUserId());
                }
                break;
                // States 20 and 30 share one layout: the route panel with pickup and destination
                // addresses, navigation guidance, and the map centred on the car.
                case 20:		 //司机已接到乘客
                case 30:
                {
                    SetTitleText(R.string.sOnGoing);
                    llDriverInfo.setVisibility(View.VISIBLE);
                    naviImg.setVisibility(View.VISIBLE);
                    recenterImg.setVisibility(View.GONE);
                    if(llRouteInfoView.getVisibility() == View.GONE)
                    {
                        llRouteInfoView.setVisibility(View.VISIBLE);
                        driverInfoView.setVisibility(View.GONE);
                        btmDisInfoView.setVisibility(View.VISIBLE);
                        distanceInfoView.setVisibility(View.GONE);
                        navDistanceInfoView.setVisibility(View.VISIBLE);
                    }
                    // Order addresses are stored in the database string form and converted to
                    // display text by CTopWnd.
                    routeDepTv.setText(CTopWnd.GetAddressFromDBstr(mOrderBean.getDepAdd()));
                    routeDesTv.setText(CTopWnd.GetAddressFromDBstr(mOrderBean.getDesAdd()));
                    if(showInfoBtn.getVisibility() == View.VISIBLE)
                        showInfoBtn.setVisibility(View.GONE);
                    // calcutRoute(true) posts its own runnable, which runs after SetNaviMode(11)
                    // on the same handler queue. It does not send REFRESH_VIEW_STATE, so this call
                    // does not cause another layout pass.
                    CommonApplication.zorroHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CTopWnd.SetNaviMode(11);
                            calcutRoute(true);
                        }
                    });

                    PositionLogic.hideAllIconOnMap();
                    final MPoint point = CTopWnd.GetCarPosition();
                    OrderLogic.backToDefault(1, point.x, point.y, true, compassImg);
                    CTopWnd.SetCarType(1);
                    // Fills the bottom distance and time at once instead of waiting for the next
                    // GPS broadcast.
                    CommonApplication.zorroHandler.post(arriedInfoRunn);
                }
                break;
                // State 62 leaves this screen for the order detail page with pageCode 5.
                case 62:
                {
                    Intent crashIntent = new Intent(ReceiveOrderInfoActivity.this, OrderDetailActivity.class);
                    crashIntent.putExtra("orderBean", mOrderBean);
                    crashIntent.putExtra("pageCode", 5);
                    startActivity(crashIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Fills the driver panel and sets driverMobile, which the call and SMS buttons use; until the
     * callback below arrives, driverMobile stays null.
     */
    private void getDriverInfo(long passengerId, long driverId) {
        //司机信息
        // The locally stored user is the signed-in passenger, not the driver: nothing fills the
        // panel before the driver's profile arrives.
        UserInfoBean dbUserInfo = null;
        if (dbUserInfo != null) {
            driverNameTv.setText(dbUserInfo.getNickName());
            float mRank = dbUserInfo.getRank();
            mRank = Tools.format2Decimal(mRank);
            driverScoreTv.setText(mRank + "");
            int count = dbUserInfo.getTrades();
            driverCarryPassCountTv.setText((count > 1) ? Tools.formateString(R.string.sTrades, count) : Tools.formateString(R.string.sTrade, count));
            driverLicensePlateTv.setText(dbUserInfo.getPlateNum());
            driverMobile = dbUserInfo.getCountryCode() + dbUserInfo.getMobile();
            driverStarRatingBar.setRating(dbUserInfo.getRank());
            String nativeImgUrl = dbUserInfo.getNativeImageUrl();
            if (!TextUtils.isEmpty(nativeImgUrl) && new File(nativeImgUrl).exists())
                driverPhotoImg.setImageBitmap(BitmapFactory.decodeFile(nativeImgUrl));
        }
        //加载最新信息
        UserLogic.getDriverInfo(passengerId, driverId, new UserInfoListener() {
            @Override
            public void getUserInfo(Object obj) {
                // The callback object is a UserInfoBean or null; null only shows the
                // sAlertGetUserInforFail toast and leaves the panel as it is.
                UserInfoBean userBean = (UserInfoBean) obj;
                if (userBean != null) {
                    driverNameTv.setText(userBean.getNickName());
                    // The rank is rounded by format2Decimal for the score text, while the rating
                    // bar below gets the raw rank.
                    driverScoreTv.setText(Tools.format2Decimal(userBean.getRank()) + "");
                    int count = userBean.getTrades();
                    // Counts above one use the plural sTrades string; 0 and 1 both use sTrade.
                    driverCarryPassCountTv.setText((count > 1) ? Tools.formateString(R.string.sTrades, count) : Tools.formateString(R.string.sTrade, count));
                    driverLicensePlateTv.setText(userBean.getPlateNum());
                    // Country code and number are joined with no separator; the result is what
                    // PhoneUtils dials or texts.
                    driverMobile = userBean.getCountryCode() + userBean.getMobile();
                    driverStarRatingBar.setRating(userBean.getRank());
                    String nativeImageUrl = null;
                    if (dbUserInfo != null) {
                        nativeImageUrl = dbUserInfo.getNativeImageUrl();
                    }
                    String imageUrl = userBean.getImage();
                    // With no usable local image path, the avatar is downloaded whenever the
                    // profile carries a non-empty image URL.
                    if ((TextUtils.isEmpty(nativeImageUrl) || !(new File(nativeImageUrl)).exists()) && !TextUtils.isEmpty(imageUrl)) {
                        //下载头像
                        UserLogic.downloadAvatar(ReceiveOrderInfoActivity.this, imageUrl, userBean, driverPhotoImg);
                    }

                } else {
                    Toast.makeText(ReceiveOrderInfoActivity.this, R.string.sAlertGetUserInforFail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setTransportView() {
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                int distance = CTopWnd.GetPathDistance();
                int pathTime = CTopWnd.GetPathTime();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("distance", distance);
                bundle.putInt("time", pathTime);
                msg.setData(bundle);
                msg.what = REFRESH_DIANTANCE_INFO;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                // Pairs with the SetRecalculateAllowed(true) posted in onResume.
                CTopWnd.SetRecalculateAllowed(false);
            }
        });
        // Pairs with the registrations in onResume; each resume registers new receiver instances.
        unregisterReceiver(pushReceiver);
        unregisterReceiver(taxiPosReceiver);

        // The sensor is released and nulled so that the next onResume makes a new one.
        if (sensorUtil != null) {
            sensorUtil.unregisterSensorListener();
            sensorUtil = null;
        }

    }

    @Override
    public void portrait() {
        super.portrait();
        // Portrait lets the top panel take its full content height again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topInfoScrollView.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        topInfoScrollView.setLayoutParams(params);
    }

    @Override
    public void landscape() {
        super.landscape();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topInfoScrollView.getLayoutParams();
        params.height = Tools.dp2Px(this, 80);
        topInfoScrollView.setLayoutParams(params);
        // Landscape hides an open driver panel and offers showInfoBtn instead in states 12, 20 and
        // 30.
        if(llDriverInfo.getVisibility() == View.VISIBLE)
        {
            llDriverInfo.setVisibility(View.GONE);
            int state = mOrderBean.getState();
            if(state == 12 || state == 20 || (state == 30 && showInfoBtn.getVisibility() == View.GONE))
                showInfoBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            case com.synoria.booking.R.id.recenter_img:
            case 30:
            case 20:
                // Converts the current map angle from radians to degrees, rotates the map back to
                // zero, restores the default map style and hides the recenter button.
                int degree = (int) Tools.radia2Degree(CTopWnd.GetAngle());
                MapLogic.setMapRoate2Zero(degree, compassImg);
                MapLogic.backToDefaultStyle();
                recenterImg.setVisibility(View.GONE);
                break;
            // Opens payment as the payer without finishing, so the user returns here afterwards.
            case com.synoria.booking.R.id.pay_btn:
                Intent payIntent = new Intent(ReceiveOrderInfoActivity.this, ReadyPayActivity.class);
                payIntent.putExtra("isPassengerPay", true);
                payIntent.putExtra("orderBean", mOrderBean);
                startActivity(payIntent);
                break;
            case com.synoria.booking.R.id.driver_info_view:
                Intent intent = new Intent(ReceiveOrderInfoActivity.this, DriverEvaListActivity.class);
                intent.putExtra("orderBean", mOrderBean);
                startActivity(intent);
                break;
            case com.synoria.booking.R.id.cancel_order_btn:
                // In state 2 the tap is ignored; in other states the cancel screen's result
                // decides in onActivityResult whether this screen closes.
                if(mOrderBean != null && mOrderBean.getState() != 2)
                {
                    Intent cancelIntent = new Intent(ReceiveOrderInfoActivity.this, CancelOrderActivity.class);
                    cancelIntent.putExtra("orderBean", mOrderBean);
                    startActivityForResult(cancelIntent, REQUEST_CODE_PASSENGER_CANCEL_ORDER);
                }
                break;
            case com.synoria.booking.R.id.taxi_compass:
                float angle = CTopWnd.GetAngle();
                // Any non-zero angle counts as rotated: the first tap straightens the map and
                // leaves compass mode.
                if(Math.abs(angle) > 0)
                {
                    degree = (int) Tools.radia2Degree(CTopWnd.GetAngle());
                    MapLogic.setMapRoate2Zero(degree, compassImg);
                    isCompassMode = false;
                }
                else
                {
                    // With the map already at zero, taps toggle compass mode; turning it off also
                    // straightens the map in case the sensor rotated it in the meantime.
                    if(isCompassMode)
                    {
                        isCompassMode = false;
                        degree = (int) Tools.radia2Degree(CTopWnd.GetAngle());
                        MapLogic.setMapRoate2Zero(degree, compassImg);
                    }
                    else
                    {
                        isCompassMode = true;
                    }

                }
                break;
            // Swaps the button for the driver panel; landscape and map touches do the reverse.
            case com.synoria.booking.R.id.show_info_btn:
                showInfoBtn.setVisibility(View.GONE);
                llDriverInfo.setVisibility(View.VISIBLE);
                break;
            case com.synoria.booking.R.id.camera_img:
                // The dialog closes by itself after 5000 ms; removeCallbacks first means repeated
                // taps restart that timer instead of stacking dismissals.
                cameraDialog = new CustomCameraDialog(ReceiveOrderInfoActivity.this);
                cameraDialog.show(cameraDialogCallback);
                mHandler.removeCallbacks(dismissCameraDialogRunn);
                mHandler.postDelayed(dismissCameraDialogRunn, 1000 * 5);
                break;
            case com.synoria.booking.R.id.rl_send_msg:   //Send Message
                // Uses driverMobile, which is null until the driver profile response has arrived.
                PhoneUtils.sendSMS(this, driverMobile);
                break;
            case com.synoria.booking.R.id.rl_call:	 //Call
                PhoneUtils.callPhoneNumber(this, driverMobile);
                break;
            case com.synoria.booking.R.id.taxi_pay_btn:   //去充值界面
                Intent readyPayIntent = new Intent(ReceiveOrderInfoActivity.this, ReadyPayActivity.class);
                readyPayIntent.putExtra("orderBean", mOrderBean);
                readyPayIntent.putExtra("isPassengerPay", true);
                startActivity(readyPayIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CancelOrderActivity must return RESULT_CANCELED_ORDER as its result code, or this screen
        // stays open after a cancel; any other result is ignored here.
        if (requestCode == REQUEST_CODE_PASSENGER_CANCEL_ORDER && resultCode == CancelOrderActivity.RESULT_CANCELED_ORDER) {
            finish();
        }
    }

    /**
     * true asks for a path from the current location to the destination and starts navigation
     * simulation; false plans pickup to destination and then triggers a layout pass. All map work
     * runs on zorroHandler.
     */
    private void calcutRoute(final boolean isCurrLoc) {
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                if(isCurrLoc)
                {
                    MPoint pointDes = MathLib.LatLon2Mercat(mOrderBean.getDesY(), mOrderBean.getDesX());
                    CTopWnd.CalculatePath(pointDes.x, pointDes.y,0L, 7);
                    CTopWnd.OnNaviSimu(true, true);
                }
                else
                {
                    int state = mOrderBean.getState();
                    // States 20 and 30 skip the pickup-to-destination plan because
                    // showViewByOrderState requests the current-location path for them.
                    if(state != 20 && state != 30)
                    {
                        MPoint pointDep = MathLib.LatLon2Mercat(mOrderBean.getDepY(), mOrderBean.getDepX());
                        MPoint pointDes = MathLib.LatLon2Mercat(mOrderBean.getDesY(), mOrderBean.getDesX());
                        CTopWnd.ProcessClickForRoutePlan(0, pointDep.x, pointDep.y,0L);
                        CTopWnd.ProcessClickForRoutePlan(1, pointDes.x, pointDes.y,0L);
                    }
                    // Sent for every state, so showViewByOrderState always runs on the UI thread
                    // after the planning calls.
                    mHandler.sendEmptyMessage(REFRESH_VIEW_STATE);
                }

            }
        });
        // Runs right after posting, without waiting for the route runnable to execute.
        MapLogic.refreshMap();
    }

    private void setBottomInfo()
    {
        // -1 marks a missing remaining distance; both views are cleared rather than keeping a
        // stale figure.
        if(guidanceInfo.nRemainDis != -1)
        {
            UnitValueBean distancevalue = UnitConvert.GetDistanceValue(guidanceInfo.nRemainDis);
            taxiDisTv.setText(distancevalue.m_strNumber);
            taxiDisUnitTv.setText(distancevalue.m_strUnit);
        }
        else
        {
            taxiDisTv.setText("");
            taxiDisUnitTv.setText("");
        }
        // When the time is -1 the previous time and arrival values are kept. Example: 600
        // remaining seconds adds 600000 ms to now, and CalTime formats that instant.
        if(guidanceInfo.nRemainTime != -1)
        {
            UnitValueBean timeUnitBean = UnitConvert.GetTimeValue(guidanceInfo.nRemainTime);
            taxiWaitTimeTv.setText(timeUnitBean.m_strNumber);
            taxiWaitTimeUnitTv.setText(timeUnitBean.m_strUnit);
            Long nowTime = Calendar.getInstance().getTimeInMillis();
            Long arrTime = nowTime + guidanceInfo.nRemainTime * 1000;
            taxiTimeTv.setText(UnitConvert.CalTime(arrTime, false));
        }
    }

    /**
     * What codes for mHandler; each value selects one branch in handleMessage.
     */
    private final int CHANGE_COMPASS_IMG = 0x01;
    private final int REFRESH_DIANTANCE_INFO = 0x02;
    private final int REFRESH_VIEW_STATE = 0x03;
    private final int REFRESH_ARRINED_INFO = 0x04;
    /**
     * True from a drag past the threshold until the finger lifts; tells ACTION_UP to restore the
     * hidden overlays.
     */
    private boolean isMove = false;
    /**
     * While true, direListener rotates the map to the sensor heading; a map drag or a compass tap
     * that straightens the map clears it.
     */
    private boolean isCompassMode;
    private DireSensorUtil sensorUtil;
    /**
     * Previous sensor heading in degrees, updated on every reading while in compass mode.
     */
    private int lastDegree;
    private GpsStatusChangeReceiver gpsStatusChangeReceiver;
    /**
     * Starts at 4, so a first reported status of 4 changes nothing and any other first value
     * updates the compass image.
     */
    private int lastGpsStatue = 4;
    private String driverMobile;

    /**
     * Map touch handling: keeps the compass icon in step with map rotation and hides the overlays
     * while the map is dragged.
     */
    private GestureCallBack mapGesture = new GestureCallBack() {

        @Override
        public void upCallBack(int mode) {
            // At the end of a rotate gesture the compass icon gets the map's final angle.
            if(mode == GestureHandler.ROTATE)
            {
                float angle = CTopWnd.GetAngle();
                Tools.setIconRotate(Tools.compassDegree(angle), compassImg);
            }
        }

        @Override
        public void onRotating() {
            float angle = CTopWnd.GetAngle();
            Tools.setIconRotate(Tools.compassDegree(angle), compassImg);
        }

        @Override
        public void onScrollEnd() {

        }

        @Override
        public void doubleClick() {

        }

        @Override
        public void callResult(Object obj, boolean bLongPress) {

        }

        @Override
        public void clickSubway() {

        }

        // Position of the last down event; moves are measured from it.
        float lastX, lastY;
        @Override
        public void callBack(int action, int mode, MotionEvent event) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Any touch closes the driver panel; it is reopened through showInfoBtn.
                    if(llDriverInfo.getVisibility() == View.VISIBLE)
                        llDriverInfo.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only gesture modes 2 to 5 count as a drag here; any other mode leaves the
                    // overlays in place.
                    if(mode == 3 || mode == 5 || mode == 4 || mode == 2)
                    {
                        float disx = event.getX() - lastX;
                        float disy = event.getY() - lastY;
                        float dis = (float) Math.sqrt(disx*disx + disy*disy);
                        // Movement is the straight-line distance in pixels; for example dx 3 and
                        // dy 4 give 5, which counts only if 3 dp converts to fewer than 5 pixels.
                        if(dis > Tools.dp2Px(ReceiveOrderInfoActivity.this, 3))
                        {
                            Debuglog.d("mapdebug", "MotionEvent.ACTION_MOVE>10");
                            // A drag switches the position style to 2 and ends compass mode, so
                            // the sensor stops turning the map under the user's finger.
                            CTopWnd.SetPosStyle(2);
                            isMove = true;
                            if(llCompass.getVisibility() == View.VISIBLE)
                                llCompass.setVisibility(View.GONE);
                            bottomView.setVisibility(View.GONE);
                            topWaitView.setVisibility(View.GONE);
                            showInfoBtn.setVisibility(View.GONE);
                            llDriverInfo.setVisibility(View.GONE);
                            isCompassMode = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    // Overlays come back only after a real drag; recenter is shown so the user can
                    // snap the map back.
                    if(isMove)
                    {
                        llCompass.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        topWaitView.setVisibility(View.VISIBLE);
                        recenterImg.setVisibility(View.VISIBLE);
                        isMove = false;
                    }
                    int orderState = mOrderBean.getState();
                    // In states 12, 20 and 30 the info button is offered again after every lift,
                    // since the down event hid the driver panel.
                    if((orderState == 12 || orderState == 20 || (orderState == 30 && showInfoBtn.getVisibility() == View.GONE)))
                        showInfoBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    //设置指南针方向
    private DireSensorUtil.DirectionListener direListener = new DireSensorUtil.DirectionListener() {
        @Override
        public void onDirection(int degree) {
            // Sensor readings are ignored unless compass mode is on.
            if (isCompassMode) {
                //缓存一下，随手势切换模式时读取上一次的角度
                int disdegree = degree - lastDegree;
                CTopWnd.SetCompassMode(1);
                // When the map is already rotated, a change of one degree or less is skipped: with
                // readings 90, 91, 92 each difference is 1, so none of them rotates the map.
                if (CTopWnd.GetAngle() > 0) {
                    if (Math.abs(disdegree) > 1) {
                        RotateMapRunnable.removeFromHandle();
                        RotateMapRunnable runnable = new RotateMapRunnable(degree, compassImg, 0);
                        CommonApplication.zorroHandler.post(runnable);
                    }
                } else {
                    // With the map at angle zero or below, every reading is applied.
                    RotateMapRunnable.removeFromHandle();
                    RotateMapRunnable runnable = new RotateMapRunnable(degree, compassImg, 0);
                    CommonApplication.zorroHandler.post(runnable);
                }
                // Stored even when the rotation was skipped, so the threshold compares consecutive
                // readings, not the last applied heading.
                lastDegree = degree;

            }
        }
    };
    /**
     * Updates the compass icon when the GPS status reported by GpsStatusChangeReceiver changes;
     * repeats of the same status are ignored.
     */
    private GpsStatusChangeReceiver.GpsStatueChangeListener gpsStatueListener = new GpsStatusChangeReceiver.GpsStatueChangeListener() {

        @Override
        public void gpsStatueChange(int statue) {
            //GPS状态变化时更新指南针图标
            if (lastGpsStatue != statue) {
                // Status 1 takes the themed drawable at index 84 here; any other status goes
                // through mHandler for the drawable at index 85. Each TypedArray is recycled after
                // one read.
                lastGpsStatue = statue;
                if (statue == 1) {
                    TypedArray typedArray = ThemeChangeLogic.getViewTyped(ReceiveOrderInfoActivity.this);
                    compassImg.setImageDrawable(typedArray.getDrawable(84));
                    typedArray.recycle();
                } else
                    mHandler.sendEmptyMessage(CHANGE_COMPASS_IMG);
            }
        }

    };

    /**
     * Posted with a 5000 ms delay when the camera dialog opens; closes the dialog only if it is
     * still showing.
     */
    private Runnable dismissCameraDialogRunn = new Runnable() {
        @Override
        public void run() {
            if (cameraDialog != null && cameraDialog.isShowing())
                cameraDialog.dismiss();
        }
    };
    private DialogCallBackInterface cameraDialogCallback = new DialogCallBackInterface() {

        @Override
        public void dialogClickId(int id) {
            // Any choice in the dialog cancels the pending auto-dismiss before handling the click.
            mHandler.removeCallbacks(dismissCameraDialogRunn);
            Intent intent = new Intent();
            switch (id) {
                case com.synoria.booking.R.id.layoutMapphoto:
                    cameraDialog.dismiss();
                    break;
                case com.synoria.booking.R.id.layoutMapAlbum:
                    intent = new Intent(ReceiveOrderInfoActivity.this, LocalImageListActivity.class);
                    // The flag is set before LocalImageListActivity starts.
                    Bimp.isNewImageTextView = true;
                    startActivity(intent);
                    // Uses the translate animations in place of the default transition for the
                    // album screen.
                    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                    cameraDialog.dismiss();
                    break;
                case com.synoria.booking.R.id.layoutMaptext:
                    intent.setClass(ReceiveOrderInfoActivity.this, ImageTextActivity.class);
                    // The text option opens ImageTextActivity with isClickText set to true.
                    intent.putExtra("isClickText", true);
                    startActivity(intent);
                    cameraDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages run on the UI thread; work posted to zorroHandler reports back through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_COMPASS_IMG:
                    TypedArray typedArray = ThemeChangeLogic.getViewTyped(ReceiveOrderInfoActivity.this);
                    compassImg.setImageDrawable(typedArray.getDrawable(85));
                    typedArray.recycle();
                    break;
                case REFRESH_DIANTANCE_INFO:
                    // Needs guidanceInfo to have been set by arriedInfoRunn beforehand.
                    setBottomInfo();
                    break;
                case REFRESH_VIEW_STATE:
                    // Reached from calcutRoute(false), which onResume calls each time the screen
                    // resumes.
                    showViewByOrderState();
                    break;
                case REFRESH_ARRINED_INFO:
                    Bundle arrBundle = msg.getData();
                    int arrDistance = arrBundle.getInt("distance");
                    int arrTime = arrBundle.getInt("time");
                    UnitValueBean arrDisUnitBean = UnitConvert.GetDistanceValue(arrDistance);
                    arriveDistanceTv.setText(arrDisUnitBean.m_strNumber);
                    arriveDisUnitTv.setText(arrDisUnitBean.m_strUnit);
                    UnitValueBean arrTimeUnitBean = UnitConvert.GetTimeValue(arrTime);
                    arriveInTimeTv.setText(Tools.formateString(R.string.sArriveIn, new String[]{arrTimeUnitBean.m_strNumber + " " + arrTimeUnitBean.m_strUnit}));
                    break;
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the taxi icons from the map before the default back handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            PositionLogic.hideAllIconOnMap();
        return super.onKeyDown(keyCode, event);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in onCreate; the null check together with nulling
        // gpsStatueListener keeps the status receiver from being unregistered twice.
        direListener = null;
        unregisterReceiver(gpsReceiver);
        if (gpsStatueListener != null) {
            unregisterReceiver(gpsStatusChangeReceiver);
            gpsStatueListener = null;
        }
        PaymentLogic.removePaymentListener(paymentListener);
        OrderLogic.removeCancelOrderListener(cancelOrderListener);
        // The car type goes back to 0 and navigation simulation is ended on the map thread,
        // undoing what states 20 and 30 turned on.
        CTopWnd.SetCarType(0);
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                CTopWnd.ExitNaviSimu(true);
            }
        });
    }

    @Override
    public FrameLayout getMapContainer() {
        // Gives the base map activity the container that hosts the map view.
        return mapContainer;
    }

    @Override
    public GestureCallBack getMapGestureCallback() {
        // Gives the base map activity the gesture callback for map touches.
        return mapGesture;
    }

    @Override
    public boolean isScale() {
        return false;
    }

}
