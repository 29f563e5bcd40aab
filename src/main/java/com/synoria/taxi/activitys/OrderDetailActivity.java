/*
 * Shows one taxi order's details to a driver or a passenger. The pageCode extra picks one of four
 * screens: evaluation, cancellation, payment, or finished trip. onCreate reads the order from the
 * intent or, given only an order id, fetches it through OrderLogic. showView then sets the layout
 * before the matching init method looks up its views. The driver or passenger panel is filled from
 * an asynchronous user lookup. Between onResume and onPause a PushReceiver updates the screen on
 * payment or cancellation pushes for this order and forwards pushes for other orders.
 */
package com.synoria.taxi.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.booking.login.beans.UserInfoBean;
import com.synoria.booking.login.logics.UserLogic;
import com.synoria.db.TaxiOperDb;
import com.synoria.map.BaseActivity;
import com.synoria.receivers.PushReceiver;
import com.synoria.taxi.bean.EvaBean;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.bean.PaymentBean;
import com.synoria.taxi.interfaces.OrderBeanListener;
import com.synoria.taxi.interfaces.UserInfoListener;
import com.synoria.taxi.logic.OrderLogic;
import com.synoria.taxi.logic.PaymentLogic;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.CircleImageView;
import com.dorlanor.R;

import java.math.BigDecimal;

/**
 * One instance is the click listener for the back, submit and complain views and the rating
 * listener for the evaluation bar. onClick and onRatingChanged therefore dispatch on the view or
 * bar that called them.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener, RatingBar.OnRatingBarChangeListener {
    private ImageView passengerGender;
    private TextView dirverName, trades;
    private TextView userScore;
    private TextView liscenseNo;
    private Context context;
    private EditText textEdit;
    private RatingBar ratingBar;
    private TextView complain;
    private View searchBtn, timeDistanceView;
    private TextView title;
    private TextView startPos, endPos;
    private TextView showOrderMoney, showPayInfo;
    private View showOrderMsgView;
    private View msgView, passengerCancelOrderView, startEndView;
    private boolean isClickNoti;
    private TextView passengerName;
    private CircleImageView userPhoto;
    private View telView;
    /**
     * Editable rating bar of the evaluation page; only initEvaPage assigns it.
     */
    private RatingBar selectRatingBar;
    /**
     * Last rating reported by onRatingChanged; onClick casts it to an int when a comment is
     * submitted.
     */
    private float rating;
    /**
     * True when the settings say the driver UI is active. It picks the passenger panel (driver
     * viewing) or the driver panel (passenger viewing).
     */
    private boolean isDriver;
    /**
     * Set in getIntentData when the order message starts with the car-driver prefix; only then is
     * the time and distance breakdown made visible.
     */
    boolean isCar = false;
    /**
     * Comes from the cash extra, default false; initDriverPayView shows a zero amount first when
     * it is set.
     */
    private boolean isCash;
    /**
     * Optional payment details from the intent. When present, the fare breakdown uses its figures;
     * otherwise the figures are derived from the order price.
     */
    private PaymentBean mPaymentBean;
    private int orderState;
    /**
     * Created anew in every onResume and unregistered in onPause.
     */
    private PushReceiver pushReceiver;
    /**
     * Order carried by the last pay-success push for this order; changeTextFinished reads its
     * price and currency.
     */
    private OrderBean receiveBean;
    /**
     * Screen selector from the intent, -1 when the extra is absent; see showView.
     */
    private int pageCode;
    /**
     * Y position of the last touch-down on a scroll view, used to measure how far a drag has
     * moved.
     */
    private float downY;
    /**
     * Order being shown. The push listener also reads it to match incoming order ids, and onClick
     * reads it when submitting or complaining.
     */
    private OrderBean mOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned before getIntentData because the click and lookup callbacks set up
        // during rendering use it.
        context = this;
        getIntentData();
    }

    @Override
    protected void onResume() {
        // Registers for the two push actions while the screen is in the foreground; onPause undoes
        // it.
        super.onResume();
        pushReceiver = new PushReceiver(pushListener);
        IntentFilter filterIntent = new IntentFilter();
        filterIntent.addAction("push.action.passenger.success.pay.trip");
        filterIntent.addAction("push.action.order.canceled");
        // From API level 33 a flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(pushReceiver, filterIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filterIntent);
        }
    }

    /**
     * With a whole order in the intent, it renders at once; otherwise it fetches the order by
     * orderId and renders in the callback. If both the order and a usable id are missing, nothing
     * is rendered.
     */
    private void getIntentData() {
        final Intent intent = getIntent();
        isCash = intent.getBooleanExtra("cash", false);
        isDriver = SettingUtil.getInstance().isDriverUI();
        mOrderBean = (OrderBean) intent.getSerializableExtra("orderBean");
        mPaymentBean = (PaymentBean) intent.getSerializableExtra("paymentBean");
        pageCode = intent.getIntExtra("pageCode", -1);
        isCar = false;
        // Example: a message of "Car driver order 12" sets isCar, while a null message or any
        // other text leaves it false.
        if (mOrderBean != null && mOrderBean.getMessage() != null && mOrderBean != null && mOrderBean.getMessage() != null) {
            if (mOrderBean.getMessage().startsWith("Car driver order ")) {
                isCar = true;
            }
        }
        if (mOrderBean != null) {
            // showView must run before the panel calls, because it sets the layout whose views
            // those panels look up.
            showView(pageCode, mOrderBean);
            if (isDriver) {
                showPassengerInfo(mOrderBean);
            } else {
                showDriverInfo(mOrderBean);
            }
        } else {
            // -1 is the default for a missing extra and is treated as no id.
            long id = intent.getLongExtra("orderId", -1);

            if (id != -1) {
                OrderLogic.getOrderBeanByOrderId(this, SettingUtil.getInstance().getUserId(), id, new OrderBeanListener() {
                    @Override
                    public OrderBean setOrderBean(OrderBean mOrderBean) {
                        // The field is assigned before showView because initTimeDistanceView reads
                        // mOrderBean when no payment details were passed. On this path, only the
                        // init methods fill a person panel.
                        OrderDetailActivity.this.mOrderBean = mOrderBean;
                        showView(pageCode, mOrderBean);
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Maps pageCode to a layout and its init method: 2 evaluation, 3 cancelled order, 4 payment, 5
     * finished trip. Pages 4 and 5 share one layout. Any other code, including the -1 default,
     * sets no layout and initializes nothing.
     */
    public void showView(int pageCode, OrderBean orderBean) {
        switch (pageCode) {
            case 2:
                setContentView(com.synoria.booking.R.layout.activity_taxi_evaluate);
                initEvaPage(orderBean);
                break;
            case 3:
                setContentView(com.synoria.booking.R.layout.order_canceled_layout);
                initCancelOrderPage(orderBean);
                break;
            case 4:
                setContentView(com.synoria.booking.R.layout.activity_driver_check_order_layout);
                initDriverPayView(orderBean);
                break;
            case 5:
                setContentView(com.synoria.booking.R.layout.activity_driver_check_order_layout);
                initOrderFinished(orderBean);
                break;
            default:
                break;
        }
    }

    /**
     * Finished-trip page: fills in the addresses, the order price, a completed label, the title
     * and panel for the viewer's role, and the fare breakdown.
     */
    private void initOrderFinished(final OrderBean orderBean) {
        title = (TextView) findViewById(R.id.top_bar_title);
        startPos = (TextView) findViewById(com.synoria.booking.R.id.depatture_adress_tv);
        endPos = (TextView) findViewById(com.synoria.booking.R.id.destination_adress_tv);
        showPayInfo = (TextView) findViewById(com.synoria.booking.R.id.show_pay_info_text);
        showOrderMoney = (TextView) findViewById(com.synoria.booking.R.id.show_order_money);
        if (mPaymentBean != null) {
            String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);
            showOrderMoney.setText(showPriceWithUnit);
        } else {
            String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);
            showOrderMoney.setText(showPriceWithUnit);
        }
        showPayInfo.setText(getText(R.string.sCompleted));
        View complain = findViewById(com.synoria.booking.R.id.complain);
        complain.setOnClickListener(this);
        if (isDriver) {
            title.setText(getText(R.string.sTripEnd));
            showPassengerInfo(orderBean);
        } else {
            title.setText(getText(R.string.sTripDetail));
            showDriverInfo(orderBean);
        }
        // Both addresses pass through CTopWnd.GetAddressFromDBstr before they are shown.
        endPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDesAdd()));
        startPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDepAdd()));

        // The breakdown is filled on every page that has it but stays as the layout has it unless
        // isCar is true.
        timeDistanceView = findViewById(com.synoria.booking.R.id.time_distance_view);
        initTimeDistanceView(timeDistanceView);
        if (isCar) {
            timeDistanceView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Evaluation page. The order state decides between an editable rating with a comment box and a
     * read-only view of the stored evaluation. Both show the route and, for car orders, the fare
     * breakdown.
     */
    private void initEvaPage(OrderBean orderBean) {

        title = (TextView) findViewById(R.id.top_bar_title);

        View complain = findViewById(com.synoria.booking.R.id.complain);
        complain.setOnClickListener(this);
        selectRatingBar = (RatingBar) findViewById(com.synoria.booking.R.id.select_rating_bar);
        // Whole-star steps up to five keep the rating integral, so the int cast in onClick loses
        // nothing.
        selectRatingBar.setMax(5);
        selectRatingBar.setStepSize(1.0f);
        // The listener is registered before any setRating below, so those programmatic ratings
        // also reach onRatingChanged and become the rating field.
        selectRatingBar.setOnRatingBarChangeListener(this);
        int orderState = orderBean.getState();
        searchBtn = findViewById(com.synoria.booking.R.id.search_btn);
        textEdit = (EditText) findViewById(com.synoria.booking.R.id.text_edit);
        showOrderMoney = (TextView) findViewById(com.synoria.booking.R.id.show_order_money);
        TextView complainBtn = (TextView) findViewById(com.synoria.booking.R.id.complain);
        View editContainer = findViewById(com.synoria.booking.R.id.eva_text_container);
        TextView showEvaTextView = (TextView) findViewById(com.synoria.booking.R.id.show_eva);
        // State 62 is the editable evaluation page. A rated order is read-only and shows the
        // evaluation already stored for this order.
        if (orderState == 62) {
            title.setText(getText(R.string.sAssessDriver));
            // Through onRatingChanged this default also makes 5 the value submitted if the user
            // never touches the bar.
            selectRatingBar.setRating(5);
            Tools.getDisplayPrice(orderBean.getPrice());
            UnitConvert.getPriceUnit(orderBean.getCurrency());
            String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);

            showOrderMoney.setText(showPriceWithUnit);
        } else if (orderState == OrderLogic.STATE_RATED) {
            showEvaTextView.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
            // This title is replaced by the role-based title set a few lines below.
            title.setText(getText(R.string.sCheckEvaluation));
            searchBtn.setVisibility(View.GONE);
            textEdit.setHint("");
            // Indicator mode blocks user changes, so the stored grade is only displayed.
            selectRatingBar.setIsIndicator(true);
            String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);

            showOrderMoney.setText(showPriceWithUnit);
            // The local evaluation store is checked first. Only a miss triggers the remote lookup,
            // which fills the text view and rating bar itself.
            EvaBean evaBean = TaxiOperDb.getInstance().getOrderEvaByOrderId(orderBean.getOrderId());
            if (isDriver) {
                title.setText(getText(R.string.sTripEnd));
                showPassengerInfo(orderBean);
            } else {
                title.setText(getText(R.string.sTripDetail));
                showDriverInfo(orderBean);
            }
            if (evaBean == null) {
                OrderLogic.getOrderComment(this, orderBean, showEvaTextView, selectRatingBar);
            } else {
                showEvaTextView.setText("");
                showEvaTextView.setText(evaBean.getContent());
                selectRatingBar.setRating(evaBean.getGrade());
            }

        }
        // The submit and complain clicks are wired in every state, though the rated state hides
        // the submit view.
        View view = findViewById(com.synoria.booking.R.id.search_btn);
        view.setOnClickListener(this);
        complainBtn.setOnClickListener(this);

        startPos = (TextView) findViewById(com.synoria.booking.R.id.depatture_adress_tv);
        endPos = (TextView) findViewById(com.synoria.booking.R.id.destination_adress_tv);
        endPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDesAdd()));
        startPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDepAdd()));

        // The route block is forced visible on this page.
        startEndView = findViewById(com.synoria.booking.R.id.start_end_layout);
        startEndView.setVisibility(View.VISIBLE);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Touches on the scroll view hide the soft keyboard; see listTouchListener.
        scrollView.setOnTouchListener(listTouchListener);

        timeDistanceView = findViewById(com.synoria.booking.R.id.time_distance_view);
        initTimeDistanceView(timeDistanceView);
        if (isCar) {
            timeDistanceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Payment page for pageCode 4. The order state decides the title, amount and payment label.
     * The cancellation views are looked up last so the cancel push can toggle them.
     */
    private void initDriverPayView(OrderBean orderBean) {
        title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(getText(R.string.sWaitForPay));
        View complain = findViewById(com.synoria.booking.R.id.complain);
        complain.setOnClickListener(this);

        startPos = (TextView) findViewById(com.synoria.booking.R.id.depatture_adress_tv);
        endPos = (TextView) findViewById(com.synoria.booking.R.id.destination_adress_tv);
        showPayInfo = (TextView) findViewById(com.synoria.booking.R.id.show_pay_info_text);
        showOrderMoney = (TextView) findViewById(com.synoria.booking.R.id.show_order_money);

        endPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDesAdd()));
        startPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDepAdd()));

        timeDistanceView = findViewById(com.synoria.booking.R.id.time_distance_view);
        initTimeDistanceView(timeDistanceView);
        if (isCar) {
            timeDistanceView.setVisibility(View.VISIBLE);
        }
        if (isDriver) {
            showPassengerInfo(orderBean);
            title.setText(getText(R.string.sTripEnd));
        } else {
            showDriverInfo(mOrderBean);
            title.setText(getText(R.string.sTripDetail));
        }
        // A cash order first shows a zero amount; for state 60 the order price set below replaces
        // it.
        if (isCash) {
            showOrderMoney.setText("0.0" + Tools.getShowUnit());
        }
        int orderState = orderBean.getState();
        // State 60 shows the waiting-for-payment title and label with the order price. States 62
        // and the rated state show the completed label. Any other state shows a fixed English
        // waiting text.
        if (orderState == 60) {
            title.setText(getText(R.string.sWaitForPay));
            showPayInfo.setText(getText(R.string.sWaitForPay));
            if (mPaymentBean != null) {
                String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);
                showOrderMoney.setText(showPriceWithUnit);
            } else {
                String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true);
                showOrderMoney.setText(showPriceWithUnit);
            }
        } else if (orderState == 62 || orderState == OrderLogic.STATE_RATED)
            showPayInfo.setText(getText(R.string.sCompleted));
        else {
            showPayInfo.setText("Waitting for the payment");
        }
        // Only this page assigns these two views. Elsewhere they stay null, and the cancel push
        // skips them.
        passengerCancelOrderView = findViewById(com.synoria.booking.R.id.cancel_order_layout);
        showOrderMsgView = findViewById(com.synoria.booking.R.id.show_order_message_view);
    }

    /**
     * Fills the four fare lines. With payment details, it uses the driver's recorded time and
     * distance and the payment's time and distance prices. Without them, it derives both shares
     * from the order price.
     */
    public void initTimeDistanceView(View view) {
        TextView taxiTime = (TextView) view.findViewById(com.synoria.booking.R.id.taxi_time), taxiDistance = (TextView) view.findViewById(com.synoria.booking.R.id.taxi_distance), timePrice = (TextView) view.findViewById(com.synoria.booking.R.id.time_price), distancePrice = (TextView) view.findViewById(com.synoria.booking.R.id.distance_price);
        if (mPaymentBean != null) {
            // The minutes shown are what Tools.getMinute returns for the payment's driver time.
            float timeValue = Tools.getMinute(mPaymentBean.getDriverTime());
            String timeStr = timeValue + "min * " + Tools.getShowUnit() + " " + Tools.getCurLanTimePrice() + "/min";
            String timeFee = getResources().getString(R.string.sTimeFee, timeStr);
            taxiTime.setText(timeFee);
            // The distance is cast to int before UnitConvert.ChangeUnit, so any fractional part is
            // dropped.
            String distance = UnitConvert.ChangeUnit((int) mPaymentBean.getDriverDistance()) + " * " + Tools.getShowUnit() + " " + Tools.getCurLanDistancePrice() + "/km";
            String distanceFee = getResources().getString(R.string.sDistanceFee, distance);
            taxiDistance.setText(distanceFee);

            String priceWithUnit = UnitConvert.getShowPriceWithUnit(mPaymentBean.getTimePrice(), mPaymentBean.getCurrency(), true, true);
            timePrice.setText(priceWithUnit);
            priceWithUnit = UnitConvert.getShowPriceWithUnit(mPaymentBean.getDistancePrice(), mPaymentBean.getCurrency(), true, true);
            distancePrice.setText(priceWithUnit);
        } else {
            // Without payment details, split the order price into distance and time shares
            float price = mOrderBean.getPrice();
            price = Tools.getShowPrice(price, mOrderBean.getCurrency());
            // distanceP is computed from the shown price and the 0.75 factor, and timeP from the
            // shown price and distanceP. Both go through Tools.operFloat with the operation codes
            // given.
            float distanceP = Tools.operFloat(price, 0.75f, 3);
            float timeP = Tools.operFloat(price, distanceP, 2);
            // Here the unit comes before the number, unlike changeTextFinished, where it follows.
            timePrice.setText(Tools.getShowUnit() + timeP);
            distancePrice.setText(Tools.getShowUnit() + distanceP);
            // The kilometre and minute figures are computed from each share and the current
            // per-kilometre and per-minute rates.
            float distanceValue = Tools.operFloat(distanceP, Tools.getCurLanDistancePrice(), 4);
            float timeValue = Tools.operFloat(timeP, Tools.getCurLanTimePrice(), 4);
            String timeStr = timeValue + " min * " + Tools.getShowUnit() + " " + Tools.getCurLanTimePrice() + "/min";
            String timeFee = getResources().getString(R.string.sTimeFee, timeStr);
            taxiTime.setText(timeFee);
            String distance = distanceValue + " km * " + Tools.getShowUnit() + " " + Tools.getCurLanDistancePrice() + "/km";
            String distanceFee = getResources().getString(R.string.sDistanceFee, distance);
            taxiDistance.setText(distanceFee);
        }
    }

    /**
     * Hides the soft keyboard when a touch starts on the scroll view, and again once a drag moves
     * more than 2 dp from the start point. Returning false leaves the event to the ScrollView, so
     * scrolling still works.
     */
    private OnTouchListener listTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    Tools.hideKeyBoard(context);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    float disY = moveY - downY;
                    // Example: a touch-down at y 100 and a move to y 97 gives disY -3; its
                    // absolute value is compared with 2 dp converted through Tools.dp2Px.
                    if (Math.abs(disY) > Tools.dp2Px(OrderDetailActivity.this, 2)) {
                        Tools.hideKeyBoard(context);
                    }
                    break;

            }
            return false;
        }
    };

    /**
     * Fills the driver panel for a passenger viewer. The panel is hidden when the order's toUserId
     * is 0. Otherwise, tapping it opens the driver's evaluation list, and a remote lookup fills in
     * the name, rank, trade count, plate, photo and contact actions.
     */
    public void showDriverInfo(OrderBean orderBean) {
        View driverInfoLayout = findViewById(com.synoria.booking.R.id.driver_info_layout);
        View passengerInfoLayout = findViewById(com.synoria.booking.R.id.passenger_info_layout);
        // Only one of the two person panels is visible; showPassengerInfo does the reverse.
        passengerInfoLayout.setVisibility(View.GONE);
        driverInfoLayout.setVisibility(View.VISIBLE);
        dirverName = (TextView) findViewById(com.synoria.booking.R.id.name_tv);
        userScore = (TextView) findViewById(com.synoria.booking.R.id.score_tv);
        liscenseNo = (TextView) findViewById(com.synoria.booking.R.id.license_plate_tv);
        trades = (TextView) findViewById(com.synoria.booking.R.id.carry_passenger_count_tv);
        ratingBar = (RatingBar) findViewById(com.synoria.booking.R.id.show_star);
        userPhoto = (CircleImageView) findViewById(com.synoria.booking.R.id.user_photo);
        telView = findViewById(com.synoria.booking.R.id.rl_call);
        msgView = findViewById(com.synoria.booking.R.id.rl_send_msg);
        // A five-star maximum with 0.1 steps lets the bar show a one-decimal rank.
        ratingBar.setMax(5);
        ratingBar.setStepSize(0.1f);
        if (orderBean.getToUserId() == 0) {
            driverInfoLayout.setVisibility(View.GONE);
        } else {
            // The locally stored user is the signed-in passenger, not the driver, so nothing
            // fills the panel before the remote result arrives.
            final UserInfoBean dbUserInfo = null;
            if (dbUserInfo != null) {
                dirverName.setText(dbUserInfo.getNickName());
                int count = dbUserInfo.getTrades();
                trades.setText(count > 1 ? Tools.formateString(R.string.sTrades, count) : Tools.formateString(R.string.sTrade, count));
                liscenseNo.setText(dbUserInfo.getPlateNum());
                float rank = dbUserInfo.getRank();
                BigDecimal b = new BigDecimal(rank);
                float newRank = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                userScore.setText(newRank + "");
                ratingBar.setRating(newRank);
                String nativeImgUrl = dbUserInfo.getNativeImageUrl();
                if (!TextUtils.isEmpty(nativeImgUrl)) {
                    userPhoto.setImageBitmap(BitmapFactory.decodeFile(nativeImgUrl));
                }
                telView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callPhoneNumber(context, dbUserInfo.getMobileWithCountryCode());
                    }
                });
                msgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.sendSMS(context, dbUserInfo.getMobileWithCountryCode());
                    }
                });
            }
            // The tap handler is attached before the lookup, so the evaluation list opens even if
            // the lookup returns nothing.
            driverInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, DriverEvaListActivity.class);
                    intent.putExtra("orderBean", orderBean);
                    startActivity(intent);
                }
            });
            // This is an asynchronous lookup. The callback only fills views, and a null result
            // leaves the panel as the layout has it.
            UserLogic.getDriverInfo(orderBean.getFromUserId(), orderBean.getToUserId(), new UserInfoListener() {
                @Override
                public void getUserInfo(Object object) {
                    final UserInfoBean driverInfoBean = (UserInfoBean) object;
                    if (driverInfoBean != null) {
                        dirverName.setText(driverInfoBean.getNickName());
                        float rank = driverInfoBean.getRank();
                        BigDecimal b = new BigDecimal(rank);
                        // Rounds half up to one decimal: a rank of 4.25 gives 4.3, and 3.14 gives
                        // 3.1, for both the score text and the bar.
                        float newRank = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        userScore.setText(newRank + "");
                        ratingBar.setRating(newRank);
                        int count = driverInfoBean.getTrades();
                        // The plural string is used only for counts above one, so 0 and 1 get the
                        // singular form.
                        trades.setText(count > 1 ? Tools.formateString(R.string.sTrades, count) : Tools.formateString(R.string.sTrade, count));
                        liscenseNo.setText(driverInfoBean.getPlateNum());
                        // This replaces the rounded rating set above with the bean's unrounded
                        // rank.
                        ratingBar.setRating(driverInfoBean.getRank());
                        ratingBar.setStepSize(0.1f);
                        // Indicator mode makes the driver's rating display-only.
                        ratingBar.setIsIndicator(true);
                        // The avatar is downloaded only when the bean names an image, and
                        // userPhoto is passed in to receive it.
                        if (driverInfoBean.getImage() != null) {
                            UserLogic.downloadAvatar(context, driverInfoBean.getImage(), driverInfoBean, userPhoto);
                        }

                        // The listeners are replaced once the driver bean arrives, so calls and
                        // texts go to that driver's number with its country code.
                        telView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhoneUtils.callPhoneNumber(context, driverInfoBean.getMobileWithCountryCode());
                            }
                        });
                        msgView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhoneUtils.sendSMS(context, driverInfoBean.getMobileWithCountryCode());
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Fills the passenger panel for a driver viewer. A remote lookup supplies the passenger's
     * name, gender icon, photo, and call and text actions.
     */
    public void showPassengerInfo(OrderBean orderBean) {
        View driverInfoLayout = findViewById(com.synoria.booking.R.id.driver_info_layout);
        View passengerInfoLayout = findViewById(com.synoria.booking.R.id.passenger_info_layout);
        userPhoto = (CircleImageView) findViewById(com.synoria.booking.R.id.passenger_photo);
        telView = findViewById(com.synoria.booking.R.id.call_img);
        msgView = findViewById(com.synoria.booking.R.id.send_msg_img);
        passengerInfoLayout.setVisibility(View.VISIBLE);
        driverInfoLayout.setVisibility(View.GONE);
        passengerGender = (ImageView) findViewById(com.synoria.booking.R.id.passenger_gender_img);
        passengerName = (TextView) findViewById(com.synoria.booking.R.id.passenger_name);
        // The locally stored user is the signed-in driver, not the passenger.
        final UserInfoBean dbUserInfo = null;
        if (dbUserInfo != null) {
            passengerName.setText(dbUserInfo.getNickName());
            // Gender 1 selects the male icon and 2 the female icon; any other value keeps the
            // layout's image.
            if (dbUserInfo.getGender() == 1) {
                passengerGender.setImageResource(R.drawable.icon_male);
            } else if (dbUserInfo.getGender() == 2) {
                passengerGender.setImageResource(R.drawable.icon_female);
            }
            telView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.callPhoneNumber(context, dbUserInfo.getMobileWithCountryCode());
                }
            });
            msgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.sendSMS(context, dbUserInfo.getMobileWithCountryCode());
                }
            });
            String nativeImgUrl = dbUserInfo.getNativeImageUrl();
            if (!TextUtils.isEmpty(nativeImgUrl)) {
                userPhoto.setImageBitmap(BitmapFactory.decodeFile(nativeImgUrl));
            }
        }
        // The argument order is toUserId then fromUserId, the reverse of getDriverInfo. The result
        // fills in the name, gender and contact listeners.
        UserLogic.getPassengerInfo(this, orderBean.getToUserId(), orderBean.getFromUserId(), new UserInfoListener() {
            @Override
            public void getUserInfo(Object object) {
                final UserInfoBean passengerInfoBean = (UserInfoBean) object;
                if (passengerInfoBean != null) {
                    // The avatar is fetched only when the bean names an image and has no stored
                    // local path.
                    if (passengerInfoBean.getImage() != null && TextUtils.isEmpty(passengerInfoBean.getNativeImageUrl())) {
                        UserLogic.downloadAvatar(context, passengerInfoBean.getImage(), passengerInfoBean, userPhoto);
                    }
                    passengerName.setText(passengerInfoBean.getNickName());
                    // Same gender mapping as above: 1 male, 2 female, anything else unchanged.
                    if (passengerInfoBean.getGender() == 1) {
                        passengerGender.setImageResource(R.drawable.icon_male);
                    } else if (passengerInfoBean.getGender() == 2) {
                        passengerGender.setImageResource(R.drawable.icon_female);
                    }
                    telView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.callPhoneNumber(context, passengerInfoBean.getMobileWithCountryCode());
                        }
                    });
                    msgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.sendSMS(context, passengerInfoBean.getMobileWithCountryCode());
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancelled-order page: the state picks who cancelled, and the route, complain link and
     * driver-panel tap are wired. This method does not fill either person panel.
     */
    private void initCancelOrderPage(OrderBean orderBean) {
        title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(getText(R.string.sCanceled));
        View complain = findViewById(com.synoria.booking.R.id.complain);
        complain.setOnClickListener(this);
        TextView cancelText = (TextView) findViewById(R.id.cancel_text);
        int state = orderBean.getState();
        // State 100 shows the passenger-cancelled text and 110 the driver-cancelled text; other
        // states keep the layout's text.
        if (state == 100) {
            cancelText.setText(context.getText(R.string.sCanceledByPassenger));
        } else if (state == 110) {
            cancelText.setText(context.getText(R.string.sCanceledByDriver));
        }


        startPos = (TextView) findViewById(com.synoria.booking.R.id.depatture_adress_tv);
        endPos = (TextView) findViewById(com.synoria.booking.R.id.destination_adress_tv);

        endPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDesAdd()));
        startPos.setText(CTopWnd.GetAddressFromDBstr(orderBean.getDepAdd()));
        final View driverInfoLayout = findViewById(com.synoria.booking.R.id.driver_info_layout);
        View passengerInfoLayout = findViewById(com.synoria.booking.R.id.passenger_info_layout);
        driverInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, DriverEvaListActivity.class);
                intent.putExtra("orderBean", orderBean);
                startActivity(intent);
            }
        });
        // A passenger cancellation with toUserId 0 hides both panels and the complain link,
        // leaving only the status and route.
        if (state == 100
                && orderBean.getToUserId() == 0) {
            passengerInfoLayout.setVisibility(View.GONE);
            driverInfoLayout.setVisibility(View.GONE);
            complain.setVisibility(View.GONE);
        }
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(listTouchListener);
    }

    /**
     * Dispatches by view id. The back button id comes from the app's resources; the other two come
     * from the booking module's.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.btnBack:
                finish();
                break;
            case com.synoria.booking.R.id.search_btn:
                // The comment text is trimmed, and the grade sent is the int value of the last
                // rating, so 4.0 becomes 4.
                String inputEva = textEdit.getText().toString().trim();
                OrderLogic.addOrderComment(this, mOrderBean, (int) rating, inputEva);
                break;

            case com.synoria.booking.R.id.complain:
                // Complaints open CancelOrderActivity with the current order and isCom set to
                // true.
                intent.putExtra("orderBean", mOrderBean);
                intent.putExtra("isCom", true);
                intent.setClass(this, CancelOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which registers a new receiver on each resume.
        unregisterReceiver(pushReceiver);
    }

    /**
     * Pushes for another order are forwarded as the intent they carry. Pushes for this order
     * update the payment or cancellation display.
     */
    private PushReceiver.PushListener pushListener = new PushReceiver.PushListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            OrderBean orderBean = (OrderBean) intent.getSerializableExtra("orderBean");
            //判断是不是这个订单的推送信息
            if (orderBean != null) {
                if (orderBean.getOrderId() != mOrderBean.getOrderId()) {
                    Intent realIntent = intent.getParcelableExtra("realIntent");
                    ComponentName target = realIntent.resolveActivity(getPackageManager());
                    // Only a target activity inside this package is started, and the component is
                    // pinned to that target so the forwarded intent is explicit.
                    if (target != null && getPackageName().equals(target.getPackageName())) {
                        realIntent.setComponent(target);
                        // Clears the read, write, persistable and prefix URI grant flags before
                        // forwarding, so the intent carries no URI access.
                        realIntent.setFlags(realIntent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        context.startActivity(realIntent);
                    }
                } else {
                    if (action.equals("push.action.passenger.success.pay.trip")) {
                        // PaymentLogic is notified for this order id before the screen text
                        // changes.
                        PaymentLogic.notifyChange(mOrderBean.getOrderId());

                        receiveBean = (OrderBean) intent.getSerializableExtra("orderBean");
                        // The finished text is shown only when the pushed order reports state 62
                        // or is rated. Other states leave the screen unchanged.
                        if (receiveBean != null && (receiveBean.getState() == 62 || receiveBean.getState() == OrderLogic.STATE_RATED)) {
                            changeTextFinished();
                        }
                    } else if (action.equals("push.action.order.canceled")) {
                        // OrderLogic is notified of the cancellation. The screen is then retitled,
                        // and the cancel block replaces the order message block where those views
                        // exist.
                        OrderLogic.notifyCancelOrderChange(mOrderBean.getOrderId());

                        title = (TextView) findViewById(R.id.top_bar_title);
                        title.setText(getText(R.string.sCanceled));
                        if (passengerCancelOrderView != null) {
                            passengerCancelOrderView.setVisibility(View.VISIBLE);
                        }
                        if (showOrderMsgView != null) {
                            showOrderMsgView.setVisibility(View.GONE);
                        }
                    }


                }
            }
        }
    };


    /**
     * Switches the payment display to the paid state. showPayInfo is assigned only on pages 4 and
     * 5, so the check makes this do nothing on the evaluation and cancellation pages. receiveBean
     * is assigned by the push listener before this is called.
     */
    public void changeTextFinished() {
        if (showPayInfo != null) {
            showPayInfo.setText(getText(R.string.sSuccessPayment));
            title = (TextView) findViewById(R.id.top_bar_title);
            title.setText(getText(R.string.sTripEnd));
            Tools.getDisplayPrice(receiveBean.getPrice());
            // The amount is Tools.getShowPrice for the pushed price and currency, followed by the
            // unit.
            showOrderMoney.setText(Tools.getShowPrice(receiveBean.getPrice(), receiveBean.getCurrency()) + Tools.getShowUnit());
        }
    }

    /**
     * Keeps the rating field in step with the bar and enforces a one-star minimum. Example:
     * clearing the bar to 0 calls setRating(1), which fires this listener again with 1, so the
     * field ends at 1.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        this.rating = ratingBar.getRating();
        if (this.rating == 0)
            selectRatingBar.setRating(1);

    }


}
