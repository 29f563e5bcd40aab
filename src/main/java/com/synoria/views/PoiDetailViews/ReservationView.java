/*
 * Shows a horizontal strip of bookable cards (hotel rooms, tickets, products or trips) inside a
 * place's detail page, with a date and people filter row for hotels. setOfflineData acts once and
 * picks the source by type: a POITYPE_BOOBUZ place fetches products over HTTP, and other places go
 * through getData, which may run a keyword trip search, build one online card, search rooms or
 * load products on a background handler. Background loaders hand their arrays to mHandler or to
 * runOnUiThread. The main-thread code then calls setOnlineData or fillOfflineReservation, which
 * lead to fillGoodsView and fillItemView. Date and people choices come back through
 * setDateAndPeople or a FilterChangeBean event, are saved per city and restart the room search,
 * while removeLoadRunnable ends the event subscription and drops pending work when the view is
 * discarded.
 */
package com.synoria.views.PoiDetailViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.hotelbean.HotelSummary;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.CommonUtils;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.booking.R;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.PoiPriceBean;
import com.synoria.map.CalendarActivity;
import com.synoria.map.HotelPeopleSetActivity;
import com.synoria.map.ProductDetailActivity;
import com.synoria.map.ReservationActivity;
import com.synoria.map.TbWebViewActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.map.Utils;
import com.synoria.map.ViatorPriceDisplayActivity;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterChangeBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.map.bean.HotelRoomCallBackBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.ProductIntentBean;
import com.synoria.map.bean.ServiceRunnable;
import com.synoria.map.logics.HotelLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.taxi.bean.ProductInfoBean;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.ExpediaUrlUtils;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.ToJsonUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CustomHorizontalScrollView;
import com.synoria.views.DetailInfoItemView;
import com.synoria.views.HotelPaySelectView;
import com.synoria.views.SelectDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.TripBaseDetail;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A LinearLayout that inflates poi_reservation_layout_temp into itself and is its own click
 * listener for the shared buttons. Many fields, such as reservationBtn, the filter labels and
 * reservationContainer, are only found once the matching load path has run, so they stay null
 * until then.
 */
public class ReservationView extends LinearLayout implements View.OnClickListener{
    private View reservationLayout;
    private DetailInfoItemView detailView;
    private Context mContext;
    private POIDetailInfoBean mPoiDetailInfoBean;
    private LayoutInflater mInflater;
    private LinearLayout reservationContainer;
    private CustomHorizontalScrollView horizontalScrollView;
    private View reservationGoodsView;
    private Button reservationBtn;
    private TextView reservationTitleTv;
    private BitmapUtils bitmapUtils;
    private View view;
    private DetailViewCallBack detailCallBack;
    private TextView adultTv ;
    private TextView childTv ;
    private ImageView childImage;
    private TextView lineTv;
    private TextView preDateTv;
    private TextView nextDateTv;
    private FilterConditionBean mFilterBean;
    private InfoBarItem mInfoItem;
    /**
     * Request codes for the picker screens opened with startActivityForResult on the host
     * activity. That activity receives the results and must pass them to setDateAndPeople with the
     * same code, which matches on these values.
     */
    private final int HOTEL_FILTER = 101;
    private final int TICKET_FILTER = 102;
    private final int PEOPLE_SELECT = 103;
    /**
     * Set only when setOfflineData sees a hotel type and 0 otherwise. It keys the saved filter
     * records, and while it is 0 onEventMainThread ignores every event.
     */
    private int cityId;
    private View detailItemView;
    private View progressBar;
    private View loadFailView;
    private View noVacancyView;
    private View cancalLayout;
    private HotelPaySelectView paySelectView;
    /**
     * Chooses which of the two room lists the strip shows. It is flipped by the pay selector or
     * forced when only one list has rooms, and it is passed to the price getters and to the
     * product and reservation screens.
     */
    private boolean bPayNow = true;
    private View bottomBookView;
    /**
     * Last item array found by a loader. The trip search callback writes it, and the
     * GET_DATA_SUCCESS branch writes it again before drawing.
     */
    POIDetailBookInfoBean[] bookInfoBeans;
    /**
     * Offset for the next keyword trip search, starting at 0. After each response it grows by the
     * size of mSearchList, so a later search continues after the trips already fetched.
     */
    private int begin = 0;
    /**
     * Rooms from the latest room search, split by pay mode. Each new search clears them and the
     * callback replaces them, so the pay selector can switch the strip between the two lists
     * without another request.
     */
    private List<POIDetailBookInfoBean> payNowList = new ArrayList<POIDetailBookInfoBean>();
    private List<POIDetailBookInfoBean> payLaterList = new ArrayList<POIDetailBookInfoBean>();
    private View checkInStructionLayout;
    /**
     * Check-in instructions from the last room search that returned rooms. The instruction row
     * shows this text, and it is passed on to ReservationActivity.
     */
    private String checkInStructionStr = "";
    private TextView tipTv;
    /**
     * Reset to false before every room search and set from its result. setOnlineData reads it to
     * choose between the free-cancellation and non-refundable tip.
     */
    private boolean isCancel;
    private DBFilterBean dbFilterBean;
    private String cancelPolicyStr;
    /**
     * Stamp of the most recent room search. getExpediaAvailableRoom gives each request a stamp
     * larger than this one, and a callback whose stamp no longer matches is dropped.
     */
    private long lastTime;
    POIDetailBookInfoBean[] nextBookInfoBeans;
    /**
     * Trips converted from the last trip search that found any. It starts empty, so an empty first
     * response leaves it empty and an offline place then posts nothing.
     */
    private List<POIDetailBookInfoBean> mSearchList = new ArrayList<POIDetailBookInfoBean>();
    /**
     * Kept so that removeLoadRunnable can take the product parsing task off serviceHandler if that
     * task has not started yet.
     */
    private ServiceRunnable onlineProductRunnable;

    /**
     * Used when the view is inflated from XML. It builds the views but does not register with
     * EventBus, so only instances made with the one-argument constructor receive filter events.
     */
    public ReservationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    /**
     * Registers for FilterChangeBean events before building the views. The matching unregister is
     * in removeLoadRunnable, which the owner has to call so the bus stops holding this view.
     */
    public ReservationView(Context context) {
        super(context);
        mContext = context;
        EventBus.getDefault().register(this);
        initView();

    }


    /**
     * When the item was loaded online and carries a hotel summary, this keeps the summary so the
     * click handlers can use its coordinates, name and thumbnail, and copies the thumbnail URL
     * back onto the item. fillItemView calls it once per card.
     */
    private void getOnlineHotelInfo() {
        if(mInfoItem.isLoadOnLineInfo
                && mInfoItem.hotelSummary!=null){
            hotelSummary = mInfoItem.hotelSummary;
            mInfoItem.onLineHotelUrl = hotelSummary.getThumbNailUrl();
        }
    }

    /**
     * Message codes for mHandler. LOAD_PRODUCT carries the array from the HTTP product load.
     * LOAD_COMPLEMENT means that load found nothing or failed. GET_DATA_SUCCESS carries the array
     * from one of getData's loaders.
     */
    private final int LOAD_PRODUCT = 13;
    private final int LOAD_COMPLEMENT = 14;
    private final int GET_DATA_SUCCESS = 15;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. That thread
     * is the main thread for a view, so every loader that posts here gets its result handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_PRODUCT:
                setOnlineData((POIDetailBookInfoBean[])msg.obj);
                break;
            // On an empty or failed product load, only a POITYPE_BOOBUZ place hides its header
            // here. When the load was started by fillOfflineReservation, that method has already
            // set the whole view to GONE.
            case LOAD_COMPLEMENT:
                    if(POITYPE.POITYPE_BOOBUZ == mInfoItem.m_OrigPoitype){
                        if(reservationLayout != null){
                            reservationLayout.setVisibility(View.GONE);
                        }
                    }
                break;
            // Each load hands on the array it found, which is stored here on the main thread, so
            // two loads draw their own cards once each. detailItemView must have been set through
            // setDetailItemView before a non-empty result arrives, because it is cast here
            // without a null check.
            case GET_DATA_SUCCESS:
                bookInfoBeans = (POIDetailBookInfoBean[]) msg.obj;
                // Builds the filter row before the cards, so that a hotel's date and people labels
                // exist before any card click reads them. For every other type this call does
                // nothing.
                initFilterView();
                // A null or empty array makes fillOfflineReservation hide the view and fall back
                // to the HTTP product load.
                fillOfflineReservation(bookInfoBeans);
                if(bookInfoBeans!=null&&bookInfoBeans.length>0){
                    // The first item's price feeds the header price, truncated toward zero: 19.9
                    // becomes 19. For an attraction loaded offline the list was sorted cheapest
                    // first, so the header shows the lowest price.
                    PoiPriceBean price = new PoiPriceBean();
                    price.m_nPrice = (int)bookInfoBeans[0].m_fPrice;
                    price.m_nCoupon = bookInfoBeans[0].m_nCoupon;
                    price.m_nUnit = bookInfoBeans[0].m_nUnit;
                    ((DetailInfoItemView)detailItemView).setViatorPrice(price);
                }
                
                break;
            }
        }
    };
    
    private void getOnlineViatorTrip(String keyWord){
        int currentLanguageCode = CommonTools.getRequestLanguage();

        // A Chinese request is sent as English. Every other code is passed through unchanged. The
        // search asks for 20 trips starting at offset begin.
        OnlineMapLogic.getInstance().asyncSearchTripByKeyword(keyWord, begin, 20, (currentLanguageCode == Constant.langChinese) ? Constant.langEnglish : currentLanguageCode, new OnlineMapLogic.OnlineMapCallback() {

            @Override
            public void onSuccess(Object arg1, boolean isSuccess) {
                // The callback object is cast to the keyword search result shape without a check,
                // so a result of any other type would throw here.
                BasePoiSearcBean<Map<String,List<TripBaseDetail>>> searcBean = (BasePoiSearcBean<Map<String,List<TripBaseDetail>>>)arg1;
                Map<String,List<TripBaseDetail>> tripBean = searcBean.getObj();
                // With no trips, bookInfoBeans keeps its earlier value. It is still stored and
                // posted for an online place, but not for an offline one, whose own product load
                // fills the strip.
                if(tripBean!=null&&tripBean.size()>0){
                    // Trips are read only from the "Triplist" entry. Any other key in the map is
                    // ignored.
                    List<TripBaseDetail> tripInfoListBeans = tripBean.get("Triplist");
                    if(tripInfoListBeans!=null&&tripInfoListBeans.size()>0){
                        // The trip details are first turned into search beans and then into the
                        // same item bean type the offline loader produces, so both sources can be
                        // drawn by the same card code.
                        mSearchList = PoiLogic.getInstance().Recommend2bookInfo(PoiUtils.getSearchTripByKeywordBean(tripInfoListBeans));
                        bookInfoBeans = mSearchList.toArray(new POIDetailBookInfoBean[mSearchList.size()]);
                    }
                }
                // For example, after a first response with 20 trips, begin moves from 0 to 20.
                begin = begin + (mSearchList == null ? 0 : mSearchList.size());
                if(mSearchList.isEmpty() && !mPoiDetailInfoBean.isOnLineInfo){
                    return;
                }
                // The detail bean keeps the same array, so the header and bottom buttons pass it
                // on to ReservationActivity.
                mPoiDetailInfoBean.m_bookinfoBeans = bookInfoBeans;
                Message msg = mHandler.obtainMessage();
                msg.what = GET_DATA_SUCCESS;
                msg.obj = bookInfoBeans;
                // Posted at the front of the queue, so the cards are drawn ahead of UI messages
                // that were already pending.
                mHandler.sendMessageAtFrontOfQueue(msg);
            }

            @Override
            public void onFailure(Exception e, String strMsg) {

            }
        });
    }
    
    /**
     * Sets the detail header item that receives the first card's price or the first room's price.
     * Call it before any load returns.
     */
    public void setDetailItemView(View view){
        detailItemView = view;
    }

    /**
     * Chooses the data source from the POI types. An attraction both starts the online trip search
     * and, unless the detail is online info, the offline product load. Each posts GET_DATA_SUCCESS
     * with the array it found.
     */
    public void getData(){
        if(POITYPE.IsRecom_ATTRACTION(mInfoItem.m_poiRecommendedType)){
            getOnlineViatorTrip(mInfoItem.m_strSimpleName);
        }
        // A trip with a booking id gets a visible header and a view-booking button. onClick then
        // opens the price screen for that booking id.
        if(mInfoItem.m_OrigPoitype == POITYPE.POITYPE_TRIP){
            if(!TextUtils.isEmpty(mPoiDetailInfoBean.m_sBookingId)){
                reservationBtn = (Button)view.findViewById(R.id.reservation_btn);
                reservationBtn.setOnClickListener(this);
                reservationLayout.setVisibility(View.VISIBLE);
                reservationBtn.setText(com.dorlanor.R.string.sViewbooking);
                reservationTitleTv.setText(com.dorlanor.R.string.sBooking);
            }
        // Nested inside the trip branch, so only a trip whose item was loaded online builds this
        // single card from the item's own fields. Its isOnLine flag makes fillItemView hide the
        // price text and load the picture from the relative path.
        if(mInfoItem.isLoadOnLineInfo){
            POIDetailBookInfoBean bookInfo = new POIDetailBookInfoBean();
            bookInfo.m_PartnerName = mInfoItem.m_strSimpleName;
            bookInfo.m_sOnlineRelativePath = mInfoItem.m_sOnlineRelativePath;
            bookInfo.m_lSmallPicId = mInfoItem.onlinePictureId;
            bookInfo.m_fPrice = mInfoItem.showPrice;
            bookInfo.m_nUnit = mInfoItem.showUnit;
            bookInfo.m_nCoupon = mInfoItem.coupon;
            bookInfo.isOnLine = true;
            bookInfo.m_bIsLocal = false;
            bookInfo.m_bIsProduct = true;
            bookInfo.m_sBookingId = mInfoItem.m_sBookingId;
            
            bookInfoBeans = new POIDetailBookInfoBean[1];
            bookInfoBeans[0] = bookInfo;
            mPoiDetailInfoBean.m_bookinfoBeans = bookInfoBeans;
            Message msg = mHandler.obtainMessage();
            msg.what = GET_DATA_SUCCESS;
            msg.obj = bookInfoBeans;
            mHandler.sendMessageAtFrontOfQueue(msg);
        }
        }
        // A hotel loads rooms only when the detail has a booking id. Without one, no rooms are
        // requested and no products are loaded either.
        if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
            if(!TextUtils.isEmpty(mPoiDetailInfoBean.GetExpediaBookingId())){
                reservationTitleTv.setText(com.dorlanor.R.string.sRoomBooking);
                reservationLayout.setVisibility(View.VISIBLE);
                initFilterView();
                getExpediaAvailableRoom();
            }
        }else{
            // Places that are neither hotels nor online details load their products on
            // zorroHandler, away from the main thread.
            if(!mPoiDetailInfoBean.isOnLineInfo){
                loadOfflineRunnable = new Runnable() {
                    
                    @Override
                    public void run() {
                        // Runs on zorroHandler's thread. Only items flagged m_bIsProduct are kept
                        // from what CTopWnd.GetProducts returns.
                        POIDetailBookInfoBean[] products = CTopWnd.GetProducts(mInfoItem.m_nPoiId, mInfoItem.m_OrigPoitype,mInfoItem.m_poiRecommendedType);
                        if(products != null && products.length != 0){
                            ArrayList<POIDetailBookInfoBean> bookList = new ArrayList<POIDetailBookInfoBean>(Arrays.asList(products));
                            // After a removal, i steps back by one so that the element shifted
                            // into slot i is checked as well. For example, in [a, b, c] where a
                            // and b are not products, a and then b are removed at slot 0, and only
                            // c stays.
                            for(int i=0;i<bookList.size();i++){
                                if(!bookList.get(i).m_bIsProduct){
                                    bookList.remove(i);
                                    i = i-1;
                                }
                            }
                            bookList.removeAll(Collections.singleton(null));
                            
                            // Attractions are sorted by ascending price, so the GET_DATA_SUCCESS
                            // branch shows the cheapest item's price in the header.
                            if(Constant.IsRecom_ATTRACTION(mInfoItem.m_poiRecommendedType)&&bookList!=null&&bookList.size()!=0){
                                Collections.sort(bookList, new Comparator<POIDetailBookInfoBean>() {
                                    @Override
                                    public int compare(POIDetailBookInfoBean lhs, POIDetailBookInfoBean rhs) {
                                        return lhs.m_fPrice<rhs.m_fPrice?-1:lhs.m_fPrice==rhs.m_fPrice?0:1;
                                    }
                                });
                            }
                            
                            // If every item was dropped, this becomes an empty array, which
                            // GET_DATA_SUCCESS treats like null and answers with the HTTP product
                            // load.
                            products = bookList.toArray(new POIDetailBookInfoBean[bookList.size()]);
                        }
                        // Stored on the detail bean before posting, so that later clicks hand the
                        // same list to the next screen.
                        mPoiDetailInfoBean.m_bookinfoBeans = products;
                        Message msg = mHandler.obtainMessage();
                        msg.what = GET_DATA_SUCCESS;
                        msg.obj = products;
                        mHandler.sendMessageAtFrontOfQueue(msg);
                    }
                };
                // Kept in loadOfflineRunnable so that removeLoadRunnable can cancel it if it has
                // not run yet.
                CommonApplication.zorroHandler.postAtFrontOfQueue(loadOfflineRunnable);
            }
        }
    }
    
    /**
     * Runs from both constructors, before any data arrives. It inflates the layout, finds the
     * fixed views and sets up the pay mode switch, so these fields are set before any loader can
     * touch them.
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.poi_reservation_layout_temp, null);
        this.addView(view);
        view.findViewById(R.id.reservation_layout).setOnClickListener(this);
        reservationTitleTv = (TextView)view.findViewById(R.id.reservation_title);
        reservationLayout = view.findViewById(R.id.reservation_top_layout);
        reservationLayout.setOnClickListener(this);
        progressBar = view.findViewById(com.dorlanor.R.id.progress_img);
        loadFailView = view.findViewById(R.id.textview_load_failed);
        loadFailView.setOnClickListener(this);
        noVacancyView = view.findViewById(R.id.textview_no_vacancy);
        paySelectView = (HotelPaySelectView)view.findViewById(R.id.layout_pay_select);
        // A pay mode change that differs from the current one clears the cards and redraws them
        // from the list kept from the last room search, without a new request. If that list is
        // empty, the no-vacancy text is shown instead.
        paySelectView.setOnHotelPayModeChangeListener(new HotelPaySelectView.OnHotelPayModeChangeListener() {
            
            @Override
            public void payModeChange(boolean isPayNow) {
                if(bPayNow != isPayNow){
                    if(reservationContainer != null){
                        reservationContainer.removeAllViews();
                    }
                    if(reservationGoodsView!=null){
                        reservationGoodsView.setVisibility(View.GONE);
                    }
                    // bPayNow is updated before setOnlineData, because fillItemView reads it to
                    // choose prices, units, coupons and the pay-later tip.
                    bPayNow = isPayNow;
                    if(bPayNow){
                        if(payNowList.size()!=0){
                            setOnlineData(payNowList.toArray(new POIDetailBookInfoBean[payNowList.size()]));
                        }else{
                            progressBar.setVisibility(View.GONE);
                            loadFailView.setVisibility(View.GONE);
                            noVacancyView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(payLaterList.size()!=0){
                            setOnlineData(payLaterList.toArray(new POIDetailBookInfoBean[payLaterList.size()]));
                        }else{
                            progressBar.setVisibility(View.GONE);
                            loadFailView.setVisibility(View.GONE);
                            noVacancyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        cancalLayout = view.findViewById(R.id.layout_cancel);
        tipTv = (TextView)view.findViewById(R.id.textview_free_cancellation);
        checkInStructionLayout = view.findViewById(R.id.layout_checkin_instructions);
        checkInStructionLayout.setOnClickListener(this);
    }
    

    private Runnable loadOfflineRunnable;
    /**
     * setOfflineData acts only on its first call. Later calls, even with other beans, are ignored,
     * so one instance serves one place.
     */
    private boolean isLoaded;
    /**
     * Entry point. It stores the beans and callbacks, prepares the bitmap loader, starts a fresh
     * filter (seeded for hotels from the record saved for the city), then starts the load that
     * fits the type.
     */
    public void setOfflineData(POIDetailInfoBean poiDetailInfoBean
            ,InfoBarItem infoItem,BitmapUtils picBit,DetailViewCallBack detailCallBack,DetailInfoItemView detailView,FilterConditionBean filterBean){

        if(!isLoaded){
            isLoaded = true;
            this.detailCallBack = detailCallBack;
            this.detailView = detailView;
            mPoiDetailInfoBean = poiDetailInfoBean;
            mInfoItem = infoItem;
            this.bitmapUtils = Utils.configBitmapUtil(SynoriaApplication.getInstance(),picBit, true,Tools.getPhotoPath(SynoriaApplication.getInstance()));
            this.mFilterBean = new FilterConditionBean();
            if(Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)){
                cityId = poiDetailInfoBean.m_nCityId;
                // getRecord gives the filter saved for this city, or null when none has been saved
                // yet. In that case the new filter keeps its initial values.
                dbFilterBean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
                if(dbFilterBean!=null)
                    mFilterBean.setDbFilterBean(dbFilterBean);
            }    
            // For a POITYPE_BOOBUZ place, a user id above zero goes straight to the HTTP product
            // load. A user id of zero or less hides the header.
            if(POITYPE.POITYPE_BOOBUZ == mInfoItem.m_OrigPoitype){
                if(poiDetailInfoBean.m_lBoobuzUserId > 0){
                    getOlineProducts();
                }else{
                    if(reservationLayout != null){
                        reservationLayout.setVisibility(View.GONE);
                    }
                }
            }else{
               getData();
            }
            
        }
    }
    
    private HotelSummary hotelSummary;
    /**
     * Reloads the saved filter for cityId and starts a room search. Call it only after
     * setOfflineData, because the search reads mInfoItem and mPoiDetailInfoBean.
     */
    public void getOnLineHotel() {
        dbFilterBean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
        this.mFilterBean = new FilterConditionBean();
        if(dbFilterBean!=null)
            mFilterBean.setDbFilterBean(dbFilterBean);
        getExpediaAvailableRoom();
    }

    /**
     * Draws one set of rooms or products. It shows the cancel row, picks the tip from isCancel,
     * hides the status texts and, for a non-empty array, enables the bottom button and builds the
     * cards. Cards are added without clearing the container; the pay switch and resetExpediaData
     * clear it before a redraw.
     */
    private void setOnlineData(POIDetailBookInfoBean[] productArrs) {
        cancalLayout.setVisibility(View.VISIBLE);
        cancalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel policy screen opens only when the last room search returned policy
                // text. Otherwise the tap does nothing.
                if(!TextUtils.isEmpty(cancelPolicyStr)){
                    Intent intent = new Intent(mContext,TbWebViewActivity.class);
                    intent.putExtra("title", mContext.getString(com.dorlanor.R.string.sCancelPolicy));
                    intent.putExtra("text", cancelPolicyStr);
                    intent.putExtra("isOnlyDisplay", true);
                    mContext.startActivity(intent);
                }
            }
        });
        if(isCancel){
            tipTv.setText(com.dorlanor.R.string.sFreeCancellation);
        }else{
            tipTv.setText(com.dorlanor.R.string.sNonRefundable);
        }
        progressBar.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noVacancyView.setVisibility(View.GONE);
        if(productArrs != null && productArrs.length >0){
            if(bottomBookView!=null){
                bottomBookView.setClickable(true);
                TypedArray typeArray=ThemeChangeLogic.getViewTyped((Activity) mContext);
                bottomBookView.setBackgroundDrawable(typeArray.getDrawable(337));
                bottomBookView.setOnClickListener(this);
                // A TypedArray must be recycled once it has been read, so the pooled instance can
                // be reused.
                typeArray.recycle();
            }
            reservationLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            fillGoodsView(productArrs);
        }
    }

    /**
     * Replaces the filter. initDate, the pickers and the room search all read the new object
     * afterwards.
     */
    public void setFilterBean(FilterConditionBean filterBean) {
        this.mFilterBean = filterBean;
    }

    /**
     * Builds the date and people row only for hotel types. It finds the labels, fills them through
     * initDate and attaches the picker handlers. Each call finds the views again and replaces the
     * listeners, so calling it repeatedly does not stack handlers.
     */
    private void initFilterView() {
        if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
            view.findViewById(com.dorlanor.R.id.filter_layout).setVisibility(View.VISIBLE);
            preDateTv = (TextView) view.findViewById(com.dorlanor.R.id.show_pre_date);
            nextDateTv = (TextView) view.findViewById(com.dorlanor.R.id.show_lat_date);
            lineTv = (TextView) view.findViewById(com.dorlanor.R.id.lineview);
            adultTv = (TextView) view.findViewById(com.dorlanor.R.id.txt_show_adultes_count);
            childTv = (TextView) view.findViewById(com.dorlanor.R.id.txt_show_child_count);
            childImage = (ImageView) view.findViewById(com.dorlanor.R.id.child_left_img);
            if(!Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
                childTv.setVisibility(View.GONE);
                childImage.setVisibility(View.GONE);
                lineTv.setVisibility(View.GONE);
                nextDateTv.setVisibility(View.GONE);
            }
            initDate(preDateTv,nextDateTv,adultTv,childTv);

            view.findViewById(com.dorlanor.R.id.layout_filter_date).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For a hotel, the current check-in and check-out go to CalendarActivity as
                    // Date extras. The chosen range comes back through the host activity to
                    // setDateAndPeople under HOTEL_FILTER.
                    Intent intent = new Intent(mContext, CalendarActivity.class);
                    if (Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)) {
                        detailCallBack.getChildView(detailView);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("firstdate", new Date(mFilterBean.getCheckIn()));
                        bundle.putSerializable("lastdate", new Date(mFilterBean.getCheckOut()));
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, HOTEL_FILTER);
                    } else if(Constant.IsRecom_RESTAURANT(mInfoItem.m_poiRecommendedType)){
                        final SelectDialog selectDialog1 = new SelectDialog(mContext, SelectDialog.STYLE_DATE_WITHOUT_NOW);
                        selectDialog1.showDialog(new SelectDialog.SelectDialogCallback() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onClickCallback(int resID) {
                                if (resID == R.id.btn_ok) {
                                    preDateTv.setText(DateUtils.longToStr(selectDialog1.getDateTime(), DateUtils.TIME_FORMAT_ONE));
                                    mFilterBean.setCheckIn(selectDialog1.getDateTime());
                                }
                                selectDialog1.dismiss();
                            }
                        });
                    }else {
                        detailCallBack.getChildView(detailView);
                        Intent intent2 = new Intent(mContext, TripCalendarActivity.class);
                        intent2.putExtra("date", new Date(mFilterBean.getCheckIn()));
                        ((Activity) mContext).startActivityForResult(intent2, TICKET_FILTER);
                    }
                }
            });
            view.findViewById(com.dorlanor.R.id.layout_filter_people).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)) {
                        detailCallBack.getChildView(detailView);
                        Intent intent1 = new Intent(mContext, HotelPeopleSetActivity.class);
                        // The saved room grouping is turned into a people list for the editor. The
                        // edited list comes back as the "people" extra under PEOPLE_SELECT.
                        intent1.putExtra("list", (Serializable) Tools.getPeoleListByRooms(mFilterBean.getRoomGroup()));
                        ((Activity) mContext).startActivityForResult(intent1, PEOPLE_SELECT);
                    } else {
                        final SelectDialog peopleDialog = new SelectDialog(mContext, SelectDialog.STYLE_PEOPLE,12);
                        peopleDialog.setCurrentItem(mFilterBean.getPeopleCount(), 0);
                        peopleDialog.showDialog(new SelectDialog.SelectDialogCallback() {
                            @Override
                            public void onClickCallback(int resID) {
                                if (resID == R.id.btn_ok) {
                                    int peopleCount = peopleDialog.getPeopleCount();
                                    mFilterBean.setPeopleCount(peopleCount);
                                    adultTv.setText(""+peopleDialog.getPeopleCount());
                                }
                                peopleDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fills the date and count labels from mFilterBean according to the type. A check-in of 0
     * shows placeholder prompts instead of dates. Hotels also show a check-out date and a child
     * count; the other types show a single people count.
     */
    private void initDate(final TextView preDateTv ,final TextView nextDateTv,final TextView adultTv,final TextView childTv) {
    	if(mFilterBean == null){
    		mFilterBean = new FilterConditionBean();
    	}
        // A value of 0 means the label already shows a real date and needs no placeholder.
        int strResId = 0;
        int strCheckOutId = 0;
        if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
            if(mFilterBean.getCheckIn() == 0){
                strResId = com.dorlanor.R.string.sHotelCheckIn;
                strCheckOutId = com.dorlanor.R.string.sHotelCheckOut;
            }else{
                preDateTv.setText(DateUtils.longToStr(mFilterBean.getCheckIn(), DateUtils.TIME_FORMAT_TWO));
                nextDateTv.setText(DateUtils.longToStr(mFilterBean.getCheckOut(), DateUtils.TIME_FORMAT_TWO));
            }
            adultTv.setText(mFilterBean.getAdultCount()+"");
            childTv.setText(mFilterBean.getChildCount()+"");
        }else if(Constant.IsRecom_RESTAURANT(mInfoItem.m_poiRecommendedType)){
            if(mFilterBean.getCheckIn() == 0){
                strResId = com.dorlanor.R.string.sRestaurantCheckIn;
            }else{
                preDateTv.setText(DateUtils.longToStr(mFilterBean.getCheckIn(), DateUtils.TIME_FORMAT_ONE));
            }
            adultTv.setText(mFilterBean.getPeopleCount()+"");
        }else if(Constant.IsRecom_ATTRACTION(mInfoItem.m_poiRecommendedType)){
            if(mFilterBean.getCheckIn() == 0){
                strResId = com.dorlanor.R.string.sAttractionCheckIn;
            }else{
                preDateTv.setText(DateUtils.longToStr(mFilterBean.getCheckIn(), DateUtils.TIME_FORMAT_TWO));
            }
            adultTv.setText(mFilterBean.getPeopleCount()+"");
        }else if(POITYPE.POITYPE_TRIP == mInfoItem.m_OrigPoitype){
            if(mFilterBean.getCheckIn() == 0){
                strResId = com.dorlanor.R.string.sTravelDate;
            }else{
                preDateTv.setText(DateUtils.longToStr(mFilterBean.getCheckIn(), DateUtils.TIME_FORMAT_TWO));
            }
            adultTv.setText(mFilterBean.getPeopleCount()+"");
        }
        if(strResId != 0){
            preDateTv.setText(strResId);
        }
        if(strCheckOutId != 0){
            nextDateTv.setText(strCheckOutId);
        }
    }


    /**
     * A non-empty array shows the header and builds the cards. Null or empty hides the whole view
     * and asks for products over HTTP; that result comes back as LOAD_PRODUCT or LOAD_COMPLEMENT.
     */
    public void fillOfflineReservation(POIDetailBookInfoBean[] poiDetailBookInfoBeans) {
        if (poiDetailBookInfoBeans != null && poiDetailBookInfoBeans.length > 0) {
            if(bottomBookView!=null){
                bottomBookView.setClickable(true);
                TypedArray typeArray=ThemeChangeLogic.getViewTyped((Activity) mContext);
                bottomBookView.setOnClickListener(this);
                bottomBookView.setBackgroundDrawable(typeArray.getDrawable(337));
                typeArray.recycle();
            }
            reservationLayout.setVisibility(View.VISIBLE);
            fillGoodsView(poiDetailBookInfoBeans);
        }else{
            this.setVisibility(View.GONE);
            getOlineProducts();
        }
    }

    /**
     * Sets the button and title text by type, sizes the cards so that a fixed number fit across
     * the screen, wires the arrows, then adds the cards. Callers pass only non-empty arrays, so
     * len is at least 1 and the width division below cannot divide by zero.
     */
    private void fillGoodsView(POIDetailBookInfoBean[] poiDetails) {
        reservationLayout.setVisibility(View.VISIBLE);
        if (reservationGoodsView == null)
            reservationGoodsView = view.findViewById(R.id.reservation_goods_layout);
        reservationGoodsView.setVisibility(View.VISIBLE);
        reservationBtn = (Button) view.findViewById(R.id.reservation_btn);
        reservationBtn.setVisibility(View.VISIBLE);
        reservationBtn.setOnClickListener(this);
        // POITYPE_BOOBUZ is checked first, then hotel, shopping, attraction and trip. A
        // recommended type that matches none of these keeps the button text it already had.
        if(mInfoItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ){
            reservationBtn.setText(com.dorlanor.R.string.sShop);
            reservationTitleTv.setText(com.dorlanor.R.string.sShop);
        }else{
        if (Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)) {
            reservationBtn.setText(com.dorlanor.R.string.sRoomBooking);
            reservationTitleTv.setText(com.dorlanor.R.string.sRoomBooking);
        } else if (Constant.IsRecom_SHOPPING(mInfoItem.m_poiRecommendedType)) {
            reservationBtn.setText(com.dorlanor.R.string.sViewStore);
            reservationTitleTv.setText(com.dorlanor.R.string.sStore);
        } else if (Constant.IsRecom_ATTRACTION(mInfoItem.m_poiRecommendedType)) {
            reservationBtn.setText(com.dorlanor.R.string.sViewTheTicket);
            reservationTitleTv.setText(com.dorlanor.R.string.sTicket);
        } else if (POITYPE.POITYPE_TRIP == mInfoItem.m_OrigPoitype) {
            reservationBtn.setText(com.dorlanor.R.string.sViewbooking);
            reservationTitleTv.setText(com.dorlanor.R.string.sBooking);
        } else {
            if(!(Constant.IsRecommendedPoiType(mInfoItem.m_poiRecommendedType))) {
                reservationBtn.setText(com.dorlanor.R.string.sStore);
                reservationTitleTv.setText(com.dorlanor.R.string.sStore);
            }
        }
        }
        // The full count goes to setItemNum before len is capped to the number of slots visible at
        // once.
        int len = poiDetails.length;
        horizontalScrollView = (CustomHorizontalScrollView) reservationGoodsView.findViewById(R.id.reservation_scrollview);
        reservationContainer = (LinearLayout) reservationGoodsView.findViewById(R.id.reservation_container);
        horizontalScrollView.setItemNum(len);
        
        Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation;
        // limit the number of items visible at once
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (len > 6) {
                len = 6;
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT && len > 3) {
            len = 3;
        }
        // The screen width minus 60 dp is shared evenly among the visible slots. For example, a
        // 1080 px portrait screen where 60 dp is 180 px leaves 900 px, so each of 3 slots is 300
        // px wide.
        int screenWidth = Tools.getScreenWidth(mContext);
        screenWidth = screenWidth-Tools.dp2Px(mContext, 60);
        int width = screenWidth/len;
        horizontalScrollView.setItemWidth(width);
        View resLeftBtn = reservationGoodsView.findViewById(R.id.res_left_btn);
        View resRightBtn = reservationGoodsView.findViewById(R.id.res_right_btn);
        resLeftBtn.setOnClickListener(this);
        resRightBtn.setOnClickListener(this);

        horizontalScrollView.setLeftView(resLeftBtn);
        horizontalScrollView.setRightView(resRightBtn);
        // The arrows are set once from the array length and again from the card count after
        // filling, because null items add no card. For example, four items of which two are null
        // end with no arrows.
        if(poiDetails!=null&&poiDetails.length>3){
            resRightBtn.setVisibility(View.VISIBLE);
        }else{
            resRightBtn.setVisibility(View.GONE);
            resLeftBtn.setVisibility(View.GONE);
        }
        fillItemView(poiDetails,width);
        if(reservationContainer!=null&&reservationContainer.getChildCount()>3){
            resRightBtn.setVisibility(View.VISIBLE);
        }else{
            resRightBtn.setVisibility(View.GONE);
            resLeftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card for each non-null item into reservationContainer and gives it the slot
     * width. Product beans are also changed in place: the displayed price, the lowest price
     * position and the option flags are written back onto them.
     */
    private void fillItemView(POIDetailBookInfoBean[] poiDetails,final int width) {
        final int len = poiDetails.length;
        for (int i = 0; i < len; i++) {
            final POIDetailBookInfoBean detailBookInfoBean = poiDetails[i];
            if (detailBookInfoBean != null) {
                final View itemView = mInflater.inflate(R.layout.reservation_item_layout, null);
                reservationContainer.addView(itemView);
                TextView resTitleView = (TextView) itemView.findViewById(R.id.reservation_name);
                TextView resPriceTv = (TextView) itemView.findViewById(R.id.reservation_price);
                ImageView resPicImg = (ImageView) itemView.findViewById(R.id.reservation_pic);
                ImageView view1=(ImageView) itemView.findViewById(R.id.imageview_play_video);
                View couponLayout = itemView.findViewById(R.id.layout_coupon);
                TextView origalPriceTv = (TextView) itemView.findViewById(com.dorlanor.R.id.textview_original_price);
                TextView couponText = (TextView) itemView.findViewById(com.dorlanor.R.id.coupon_text);
                // Every card is freshly inflated, so the strike-through flag is added once to each
                // original price label.
                origalPriceTv.getPaint().setFlags(origalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线  
                // A single price entry sets the item's price, and its size text is parsed into
                // option rows; any row with more than one value marks multiple options. With
                // several entries, the item keeps the lowest price below its current m_fPrice and
                // that entry's index. For example, prices 30, 25 and 40 with m_fPrice 50 give 25
                // at position 1.
                if (detailBookInfoBean.m_bIsProduct) {
                    int type = 1;// 1: one price one type; 2: one price multiple type
                    String[][] options = null;
                    if (detailBookInfoBean.m_priceInfoBeans != null) {
                        if (detailBookInfoBean.m_priceInfoBeans.length == 1) {
                            String JsonStr = detailBookInfoBean.m_priceInfoBeans[0].getSize_desc();
                            detailBookInfoBean.m_fPrice =  detailBookInfoBean.m_priceInfoBeans[0].getPrice();
                            if (JsonStr != null) {
                                options = Tools.strToArray(JsonStr);
                                for (int j = 0;j<options.length;j++) {
                                    if(options[j]!=null&&options[j].length>1){
                                        type =2;
                                        break;
                                    }
                                }
                            }
                        } else if (detailBookInfoBean.m_priceInfoBeans.length != 0) {
                            detailBookInfoBean.m_bHasMultiPrice = true;
                            for (int k = 0;k < detailBookInfoBean.m_priceInfoBeans.length;k++) {
                                if (detailBookInfoBean.m_priceInfoBeans[k].getPrice()<detailBookInfoBean.m_fPrice) {
                                    detailBookInfoBean.m_fPrice = detailBookInfoBean.m_priceInfoBeans[k].getPrice();
                                    detailBookInfoBean.m_nLowPricePosition = k;
                                }
                            }
                        }
                        if (type == 2) {
                            detailBookInfoBean.m_bHasMultiOptions = true;
                            detailBookInfoBean.m_MultiOptionsArray = options;
                        }
                    }
                }
                // Hotel rooms take the coupon for the current pay mode, items of the type
                // Tools.IsViatorPOI accepts use their own coupon getter, and all others use
                // m_nCoupon.
                int coupon;
                if(detailBookInfoBean.m_bIsExpedia)
                    coupon = detailBookInfoBean.getHotelCoupon(bPayNow);
                else{
                    if(Tools.IsViatorPOI(mInfoItem.m_poiRecommendedType, mInfoItem.m_OrigPoitype))
                        coupon =detailBookInfoBean.getViatorCoupon();
                    else
                        coupon = detailBookInfoBean.m_nCoupon;
                }
                resPicImg.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s);
                // An online item shows neither its price nor its coupon text. Only its title and
                // picture are filled below.
                if(detailBookInfoBean.isOnLine){
                    resPriceTv.setVisibility(View.GONE);
                    couponText.setVisibility(View.GONE);
                }else{
                    if(!detailBookInfoBean.m_bIsExpedia){
                        if(Tools.IsViatorPOI(mInfoItem.m_poiRecommendedType, mInfoItem.m_OrigPoitype)){
                            Tools.setPrice(mContext, resPriceTv, detailBookInfoBean.getViatorShowPrice(), detailBookInfoBean.m_nUnit, true, false,true);
                        }else{
                            Tools.setPrice(mContext, resPriceTv, detailBookInfoBean.m_fPrice, detailBookInfoBean.m_nUnit, true, false,true);
                        }
                    }else{
                        Tools.setPrice(mContext, resPriceTv, detailBookInfoBean.getHotelDisplayPrice(bPayNow), detailBookInfoBean.getHotelUnit(bPayNow), false, false,true);
                        if(!bPayNow){
                            View payLaterTipView = itemView.findViewById(R.id.textview_pay_later_tip);
                            payLaterTipView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The coupon is a percentage of the full price, and 0 or 100 hides the
                    // discount. For example, a coupon of 80 shows "-20%" with the struck original
                    // price beside it.
                    if (coupon != 0 && coupon != 100) {
                        couponText.setVisibility(View.VISIBLE);
                        couponText.setText("-" + (100 - coupon) + "%");
                        if (detailBookInfoBean.m_bIsExpedia) {
                            Tools.setPrice(mContext, origalPriceTv, detailBookInfoBean.getHotelBasePrice(bPayNow), detailBookInfoBean.getHotelUnit(bPayNow), false, false,true);
                            
                        } else {
                            if(Tools.IsViatorPOI(mInfoItem.m_poiRecommendedType, mInfoItem.m_OrigPoitype))
                                Tools.setPrice(mContext, origalPriceTv, detailBookInfoBean.getViatorOriPrice(), detailBookInfoBean.m_nUnit, false, false,true);
                            else
                                Tools.setPrice(mContext, origalPriceTv, detailBookInfoBean.m_fPrice, detailBookInfoBean.m_nUnit, false, false,true);

                        }
                    }else{
                        couponLayout.setVisibility(View.GONE);
                    }
                }
                resTitleView.setText(detailBookInfoBean.m_PartnerName);

                // Capped at 6, so any larger count uses the icon for 6. The drawable is looked up
                // by name, for example "icon_hotel_people_num4", and getIdentifier returns 0 when
                // no such drawable exists.
                if(detailBookInfoBean.m_nMaxPeople!=0){
                    int m_nMaxPeople = detailBookInfoBean.m_nMaxPeople > 6?6:detailBookInfoBean.m_nMaxPeople;
                    View imageviewPeople = itemView.findViewById(R.id.layout_people);
                    imageviewPeople.setVisibility(View.VISIBLE);
                    ImageView peopleImg = (ImageView)itemView.findViewById(R.id.imageview_people);

                    int resourceId = mContext.getResources().getIdentifier(
                            "icon_hotel_people_num"+m_nMaxPeople,
                            "drawable",
                            mContext.getPackageName());
                    peopleImg.setImageResource(resourceId);
                }
                // Pictures come, in this order, from a local zip, an online relative path, the
                // first online URL, or the default room drawable.
                if (detailBookInfoBean.m_bIsLocal) {
                    Bitmap bitmap = null;
                    if (detailBookInfoBean.m_bIsProduct) {
                        // A local product's picture loads from the zip in a task, so bitmap stays
                        // null and the first online URL below is also loaded when the item has
                        // one.
                        Tools.getPoiZipPicByPathInTask(resPicImg, detailBookInfoBean.m_lSmallPicId, detailBookInfoBean.m_sZipFullPath, (int)mContext.getResources().getDisplayMetrics().density, com.dorlanor.R.drawable.poiphoto_loading_s);
                    } else {
                        bitmap = Tools.getZipPartnerPicByZipPath(detailBookInfoBean.m_lSmallPicId, detailBookInfoBean.m_sZipFullPath, (int)mContext.getResources().getDisplayMetrics().density);
                    }
                    if(resPicImg != null){
                    if(bitmap != null){
                        resPicImg.setImageBitmap(bitmap);
                    }else{
                        if(detailBookInfoBean.m_strOnlineUrl != null && detailBookInfoBean.m_strOnlineUrl !=null && detailBookInfoBean.m_strOnlineUrl.size() != 0){
                            bitmapUtils.display(resPicImg, detailBookInfoBean.m_strOnlineUrl.get(0).getUrl());
                        }
                    }
                    }
                } else if (detailBookInfoBean.isOnLine) {
                    String imgUrl = Tools.getOnlinePicUrl(detailBookInfoBean.m_sOnlineRelativePath, detailBookInfoBean.m_lSmallPicId + "",true);
                    bitmapUtils.display(resPicImg, imgUrl);
                }else {
                    if(resPicImg != null && bitmapUtils != null){
                        if(detailBookInfoBean.m_strOnlineUrl != null && detailBookInfoBean.m_strOnlineUrl.size() != 0){
                            bitmapUtils.display(resPicImg, detailBookInfoBean.m_strOnlineUrl.get(0).getUrl());
                        }else{
                            resPicImg.setImageDrawable(mContext.getResources().getDrawable(com.dorlanor.R.drawable.defaultroom));
                        }
                    }else if(detailBookInfoBean.m_bIsExpedia){
                        resPicImg.setImageDrawable(mContext.getResources().getDrawable(com.dorlanor.R.drawable.defaultroom));
                    }
               }


                // addView above gave the card default LinearLayout params, so the params exist
                // here and only their width is changed.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = width;
                itemView.setLayoutParams(layoutParams);
                // Runs before the click listeners are attached, so hotelSummary is ready when a
                // card is tapped.
                getOnlineHotelInfo();
                // A card with a trip id opens the full place info for that trip as a whole. Any
                // other card listens only on its content area.
                if(detailBookInfoBean.m_lTripId!=0){
                    itemView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            List<RecommendPOIBean> mList = new LinkedList<RecommendPOIBean>();
                            RecommendPOIBean recommenBean = PoiLogic.getInstance().bookInfo2Recommend(detailBookInfoBean);
                            mList.add(recommenBean);
                            SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext, PoiLogic.getInstance().recommendPOI2InfoBarList(mList,null,"Recommendation",true), PoiLogic.getInstance().recommendPOI2InfoBar(recommenBean,null,"Recommendation",true), 1, 0);
                        }
                    });
                }else{
                    itemView.findViewById(R.id.reservation_content_layout).setOnClickListener(new OnClickListener() {

                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // A POITYPE_BOOBUZ place jumps to its page. A non-product item with a
                            // URL, outside hotels, opens a web page. A trip with a booking id
                            // opens the price screen. Everything else builds a ProductIntentBean
                            // for ProductDetailActivity (products) or ReservationActivity (hotel
                            // rooms).
                            if(mInfoItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ){ 
                                Tools.jump2BoobuzPage(mContext, mInfoItem.m_lBoobuzUserId);
                            }else{
                                if(!detailBookInfoBean.m_bIsProduct&&!TextUtils.isEmpty(detailBookInfoBean.m_url) && !Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
                                    String m_url = detailBookInfoBean.m_url;
                                    String strURL = ExpediaUrlUtils.getExpediaUrl(mInfoItem.m_poiRecommendedType, mFilterBean, detailBookInfoBean.m_url);
                                    PhoneUtils.openWebPage(mContext, strURL);
                                }else{
                                    if(POITYPE.POITYPE_TRIP == mInfoItem.m_OrigPoitype){
                                        if(!TextUtils.isEmpty(mPoiDetailInfoBean.m_sBookingId)){
                                            Intent intent1 = new Intent(mContext,ViatorPriceDisplayActivity.class);
                                            intent1.putExtra("productCode",mPoiDetailInfoBean.m_sBookingId);
                                            intent1.putExtra("pictureId", mInfoItem.m_nSmallPicId);
                                            intent1.putExtra("tripName", mInfoItem.m_strSimpleName);
                                            intent1.putExtra("path", mInfoItem.m_sZipFullPath);
                                            mContext.startActivity(intent1);
                                        }
                                    }else{
                                        ProductIntentBean bean = new ProductIntentBean();
                                        bean.cityId = cityId;
                                        bean.bPayNow = bPayNow;
                                        bean.expediaBookingId = mPoiDetailInfoBean.GetExpediaBookingId();
                                        bean.bookInfoBeans = mPoiDetailInfoBean.m_bookinfoBeans;
                                        bean.filterBean = mFilterBean;
                                        bean.iconName = mInfoItem.m_iconName;
                                                
                                        if(mInfoItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ){
                                            bean.poiResourceType = 3;
                                            bean.poiId = (int)mPoiDetailInfoBean.m_lBoobuzUserId;
                                        }else{
                                            bean.poiId = mInfoItem.m_nPoiId;  
                                            bean.poiResourceType = 1;
                                        }
                                        bean.packageId = mInfoItem.m_nPackageId;
                                        bean.origPoitype = mInfoItem.m_OrigPoitype;
                                        bean.poiRecommendedType = mInfoItem.m_poiRecommendedType;
                                        bean.poiSponsorType = mInfoItem.m_poiSponsorType;
                                        bean.smallPicId = mInfoItem.m_nSmallPicId;
                                        bean.title = mInfoItem.m_strSimpleName;
                                        bean.m_lTripId = mInfoItem.m_lTripId;
                                        bean.staticLng = mInfoItem.m_nStaticLng;
                                        bean.staticLat = mInfoItem.m_nStaticLat;
                                        bean.staticName = mInfoItem.m_sStaticName;
                                        // For an item loaded online with a hotel summary, the
                                        // summary's location and name replace the static ones.
                                        if(mInfoItem.isLoadOnLineInfo 
                                                && hotelSummary!=null){
                                            bean.staticLng = hotelSummary.getLongitude();
                                            bean.staticLat = hotelSummary.getLatitude();
                                            bean.staticName = hotelSummary.getName();
                                        }
                                        bean.bPayNow = bPayNow;
                                        detailBookInfoBean.hotelPhoneNumber = mPoiDetailInfoBean.m_telephone;
                                        bean.currBookInfoBean = detailBookInfoBean;
                                        bean.hotelPhoneNumber = mPoiDetailInfoBean.m_telephone;
                                        if(detailBookInfoBean.m_bIsProduct){
                                            // A hotel room product does not open until both dates
                                            // are set. The date labels turn red as a prompt
                                            // instead, and setDateAndPeople restores their hint
                                            // colour once a range is picked.
                                            if((mFilterBean.getCheckIn() == 0 || mFilterBean.getCheckOut() == 0) && detailBookInfoBean.m_bIsExpedia){
                                                preDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                                                nextDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                                            }else{
                                                // The hotel image is the first local photo, and only
                                                // without one is it the summary thumbnail.
                                                if(mPoiDetailInfoBean.m_lLocalPhotoIds != null && mPoiDetailInfoBean.m_lLocalPhotoIds.length > 0){
                                                    bean.hotelImgURL = Tools.getOnlinePicUrl(mPoiDetailInfoBean.m_sOnlineRelativePath, mPoiDetailInfoBean.m_lLocalPhotoIds[0] + "",true);
                                                }
                                                if(bean.hotelImgURL == null && hotelSummary != null){
                                                    bean.hotelImgURL = CommonUtils.getExpediaPicUrl(hotelSummary.getThumbNailUrl(),true);
                                                }
                                                intent.setClass(mContext, ProductDetailActivity.class);
                                                bean.currBookInfoBean = detailBookInfoBean;
                                                intent.putExtra("productIntentBean", bean);
                                                mContext.startActivity(intent);
                                            }
                                        }else if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
                                            if(mFilterBean.getCheckIn() == 0 || mFilterBean.getCheckOut() == 0){
                                                preDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                                                nextDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                                            }else{
                                                intent.putExtra("productIntentBean", bean);
                                                intent.putExtra("checkInStructionStr", checkInStructionStr);
                                                intent.setClass(mContext, ReservationActivity.class);
                                                mContext.startActivity(intent);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches products over HTTP only when Wi-Fi is up or the 4G live setting is on. With neither,
     * it returns without posting any message, and the view stays as it is.
     */
    public void getOlineProducts() {
        // A place that is not POITYPE_BOOBUZ and has no detail bean or a server id of 0 reports an
        // empty load at once, without any request.
        if (!(mPoiDetailInfoBean != null && mPoiDetailInfoBean.m_lServerPoiId != 0)&& POITYPE.POITYPE_BOOBUZ != mInfoItem.m_OrigPoitype) {
            mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
            return;
        }else if(Utils.isWifiOk()||SettingUtil.getInstance().is4GLiveFuncOpen()){
                HttpServicesImp.HttpRequestCallBack2 reponseHandler = new HttpServicesImp.HttpRequestCallBack2() {

                    @Override
                    public void onSuccess(final String callResult,final boolean isSuccess) {
                        if(mPoiDetailInfoBean == null){
                            mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                        }else{
                            // Parsing runs on serviceHandler, off the main thread. The runnable is
                            // kept so that removeLoadRunnable can cancel it.
                            onlineProductRunnable = new ServiceRunnable(System.currentTimeMillis() + String.valueOf(LOAD_PRODUCT)){
                                @Override
                                public void run() {
                                    // An unsuccessful call is treated like an empty body, so it
                                    // also ends in LOAD_COMPLEMENT.
                                    final String result = isSuccess?callResult:null;
                                    if (!TextUtils.isEmpty(result)) {
                                        String realResult = CTopWnd.RevertJSONPhotoSequence(result);// 恢复图片顺序；
                                        List<ProductInfoBean> exInfoArrayList = ToJsonUtils.parseProductInfo(realResult);
                                        if (exInfoArrayList != null && exInfoArrayList.size() > 0) {
                                            // Null entries are removed first. A list made only of
                                            // nulls therefore becomes empty and reports
                                            // LOAD_COMPLEMENT.
                                            exInfoArrayList.removeAll(Collections.singleton(null));
                                            if (exInfoArrayList.size() > 0) {
                                                POIDetailBookInfoBean[] bookInfo = PoiUtils.getProductOptions2(exInfoArrayList);
                                                if (bookInfo != null && bookInfo.length > 0) {
                                                    mPoiDetailInfoBean.m_bookinfoBeans = bookInfo;
                                                    mHandler.sendMessage(mHandler.obtainMessage(LOAD_PRODUCT, bookInfo));
                                                }else{
                                                    mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                                                }
                                            }else{
                                                mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                                            }
        
                                        }else{
                                            mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                                        }
                                    }else{
                                        mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                                    }
                                }
                            };
                           SynoriaApplication.serviceHandler.post(onlineProductRunnable);
                        }
                        
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mHandler.sendEmptyMessage(LOAD_COMPLEMENT);
                    }
                };
                // A POITYPE_BOOBUZ place asks for products by user id. Any other place asks by
                // static name and coordinates, and only when it is not an online place; an online
                // place sends no request and posts no message.
                if(POITYPE.POITYPE_BOOBUZ == mInfoItem.m_OrigPoitype && mPoiDetailInfoBean.m_lBoobuzUserId != 0){
                    HttpServicesImp.getInstance().getOnlinePoiProducts(mPoiDetailInfoBean.m_lBoobuzUserId, 3, reponseHandler);
                }else{
                    if(!(mPoiDetailInfoBean.m_bOnlinePOI)){
                        HttpServicesImp.getInstance().getOfflinePoiProducts(mPoiDetailInfoBean.m_sStaticName, mPoiDetailInfoBean.m_nStaticLat, mPoiDetailInfoBean.m_nStaticLng, reponseHandler);
                    }
                }
        }
        

    }
    

    /**
     * Shared handler for the retry text, the instruction row, the arrow buttons, the header and
     * the bottom book button. Each card uses its own listener instead.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        
        ProductIntentBean bean = new ProductIntentBean();
        bean.cityId = cityId;
        
        switch (v.getId()) {
        case R.id.textview_load_failed:
            // Retrying after a failed room load clears the strip and runs the room search again
            // with the current filter.
            resetExpediaData();
            break;
        case R.id.layout_checkin_instructions:
            Intent intent1 = new Intent(mContext,TbWebViewActivity.class);
            intent1.putExtra("title", mContext.getString(com.dorlanor.R.string.sCheckInInstruction));
            intent1.putExtra("text", checkInStructionStr);
            intent1.putExtra("isOnlyDisplay", true);
            mContext.startActivity(intent1);
            
            break;
        case R.id.res_left_btn:
            horizontalScrollView.scrollLeft();
            break;
        case R.id.res_right_btn:
            horizontalScrollView.scrollRight();
            break;
        // For hotels, nothing opens until m_bookinfoBeans holds rooms and both dates are set.
        // Missing dates turn the labels red instead, and each break leaves the switch without
        // starting an activity.
        case R.id.reservation_top_layout:
        case R.id.layout_bottom_book:
            if(mInfoItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ){
                Tools.jump2BoobuzPage(mContext, mInfoItem.m_lBoobuzUserId);
            }else{
                
                if(POITYPE.POITYPE_TRIP == mInfoItem.m_OrigPoitype){
                    if(!TextUtils.isEmpty(mPoiDetailInfoBean.m_sBookingId)){
                        intent1 = new Intent(mContext,ViatorPriceDisplayActivity.class);
                        intent1.putExtra("productCode",mPoiDetailInfoBean.m_sBookingId);
                        intent1.putExtra("tripName", mInfoItem.m_strSimpleName);
                        intent1.putExtra("pictureId", mInfoItem.m_nSmallPicId);
                        intent1.putExtra("path", mInfoItem.m_sZipFullPath);
                        mContext.startActivity(intent1);
                    }
                }else{
                    if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
                        if(mPoiDetailInfoBean.m_bookinfoBeans == null || mPoiDetailInfoBean.m_bookinfoBeans.length == 0)
                            break;
                    }
                    
                    bean.bookInfoBeans = mPoiDetailInfoBean.m_bookinfoBeans;
                    bean.filterBean = mFilterBean;
                    bean.iconName = mInfoItem.m_iconName;
                    bean.poiId = mInfoItem.m_nPoiId;  
                    bean.poiResourceType = 1;
                    bean.packageId = mInfoItem.m_nPackageId;
                    bean.origPoitype = mInfoItem.m_OrigPoitype;
                    bean.poiRecommendedType = mInfoItem.m_poiRecommendedType;
                    bean.poiSponsorType = mInfoItem.m_poiSponsorType;
                    bean.smallPicId = mInfoItem.m_nSmallPicId;
                    bean.title = mInfoItem.m_strSimpleName;
                    bean.m_lTripId = mInfoItem.m_lTripId;
                    bean.expediaBookingId = mPoiDetailInfoBean.GetExpediaBookingId();
                    bean.bPayNow = bPayNow;
                    bean.hotelPhoneNumber = mPoiDetailInfoBean.m_telephone;
                    bean.staticLng = mInfoItem.m_nStaticLng;
                    bean.staticLat = mInfoItem.m_nStaticLat;
                    bean.staticName = mInfoItem.m_sStaticName;
                    if(mInfoItem.isLoadOnLineInfo
                            && hotelSummary!=null){
                        bean.staticLng = hotelSummary.getLongitude();
                        bean.staticLat = hotelSummary.getLatitude();
                        bean.staticName = hotelSummary.getName();
                       if(bean.hotelImgURL == null){
                           bean.hotelImgURL = CommonUtils.getExpediaPicUrl(hotelSummary.getThumbNailUrl(),true);
                       }
                    }
                    // A local photo, when there is one, replaces the thumbnail URL set just above,
                    // so it takes precedence.
                    if(mPoiDetailInfoBean.m_lLocalPhotoIds != null && mPoiDetailInfoBean.m_lLocalPhotoIds.length > 0){
                        bean.hotelImgURL = Tools.getOnlinePicUrl(mPoiDetailInfoBean.m_sOnlineRelativePath, mPoiDetailInfoBean.m_lLocalPhotoIds[0] + "",true);
                    }
                    intent.setClass(mContext, ReservationActivity.class);
                    intent.putExtra("productIntentBean", bean);
                    intent.putExtra("checkInStructionStr", checkInStructionStr);
                    // The next screen's title is set only for attractions and hotels. Other types
                    // pass no title.
                    if (Constant.IsRecom_ATTRACTION(mInfoItem.m_poiRecommendedType)) {
                        intent.putExtra("topTitleName", mContext.getString(com.dorlanor.R.string.sTicket));
                    } else if (Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)) {
                        intent.putExtra("topTitleName", mContext.getString(com.dorlanor.R.string.sRoomBooking));
                    }
                    if(Constant.IsRecom_HOTEL(mInfoItem.m_poiRecommendedType)){
                        if(mFilterBean.getCheckIn() == 0 || mFilterBean.getCheckOut() == 0){
                            preDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                            nextDateTv.setTextColor(getResources().getColor(com.dorlanor.R.color.red));
                            break;
                        }
                    }

                    mContext.startActivity(intent);
                }
            }

            break;
        }
    }
    
    /**
     * Receives filter changes posted for this city by any registered view, including this one. It
     * reloads the saved record, shows its dates as dd-MM-yyyy along with the counts, and restarts
     * the room search.
     */
    @Subscribe
    public void onEventMainThread(FilterChangeBean bean) {
        // Only events for this view's city are handled. Events with city 0 or no event are
        // ignored, and so are they while the filter views are not built (no booking id).
        if(cityId == 0 
                || bean==null 
                || bean.cityId!=cityId
                || preDateTv==null)  return;  
        // If no record is found, mFilterBean keeps its current values, but the labels are still
        // refreshed from it.
        DBFilterBean loadDBFilterBean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
        dbFilterBean = loadDBFilterBean;
        if(loadDBFilterBean!=null){
            mFilterBean.setDbFilterBean(loadDBFilterBean);
        }
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Tools.getAppLocale());
        preDateTv.setText(sdfDate.format(new Date(mFilterBean.getCheckIn())));
        nextDateTv.setText(sdfDate.format(new Date(mFilterBean.getCheckOut())));
        adultTv.setText(mFilterBean.getAdultCount() + "");
        childTv.setText(mFilterBean.getChildCount() + "");
        resetExpediaData();
    }

    /**
     * Teardown for the owner to call. It stops event delivery, drops pending product and data
     * messages, and cancels the two background tasks if they have not started. A room search
     * already in flight still calls back.
     */
    public void removeLoadRunnable() {
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(GET_DATA_SUCCESS);
        mHandler.removeMessages(LOAD_PRODUCT);
        if(loadOfflineRunnable!=null)
            CommonApplication.zorroHandler.removeCallbacks(loadOfflineRunnable);
        if(onlineProductRunnable!=null)
            SynoriaApplication.serviceHandler.removeCallbacks(onlineProductRunnable);
    }

    /**
     * Applies the result of one of the three picker screens, chosen by request code. The hotel
     * calendar takes the first and last dates of the returned list as check-in and check-out, so a
     * list from the 5th to the 8th gives check-in the 5th and check-out the 8th.
     */
    public void setDateAndPeople(int requestCode,Intent data) {
        long checkInDate;
        long checkOutDate;
        if(requestCode == HOTEL_FILTER){
            List<Date> datesList = (List<Date>) data.getSerializableExtra("dates");
            // Restores the hint colour, undoing the red prompt shown when a room was tapped
            // without dates.
            preDateTv.setTextColor(preDateTv.getHintTextColors());
            nextDateTv.setTextColor(nextDateTv.getHintTextColors());
            Date d1=datesList.get(0);
            Date d2=datesList.get(datesList.size()-1);
            checkInDate = d1.getTime();
            checkOutDate = d2.getTime();
            // An unchanged range returns here, with no save, no event and no new search.
            if(mFilterBean.getCheckIn()==checkInDate && mFilterBean.getCheckOut()==checkOutDate) return;
            if(dbFilterBean==null){
                dbFilterBean=new DBFilterBean();
                dbFilterBean.setCityId(cityId);
                dbFilterBean.setType(FilterOperDb.TYPE_HOTEL);
            }
            dbFilterBean.setCheckIn(checkInDate);
            dbFilterBean.setCheckOut(checkOutDate);
            // The range is saved for the city before the event is posted, so each receiver that
            // reloads the record sees the new dates.
            FilterOperDb.getInstance().insert(dbFilterBean);
            FilterChangeBean bean=new FilterChangeBean();
            bean.cityId=cityId;
            EventBus.getDefault().post(bean);
            mFilterBean.setCheckOut(checkOutDate);
            mFilterBean.setCheckIn(checkInDate);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Tools.getAppLocale());
            preDateTv.setText(sdfDate.format(d1));
            nextDateTv.setText(sdfDate.format(d2));
            resetExpediaData();
            
        }else if(requestCode == TICKET_FILTER){
            // A ticket date only updates the in-memory filter and the label. Nothing is saved, and
            // no search is started.
            Date date = (Date) data.getSerializableExtra("date");
            checkInDate = date.getTime();
            mFilterBean.setCheckIn(checkInDate);
            preDateTv.setText(new SimpleDateFormat("dd-MM-yyyy").format(checkInDate));
        }else if(PEOPLE_SELECT == requestCode && data != null){
            List<HotelPeopleSetBean> peopleBeanList = (List<HotelPeopleSetBean>) data.getSerializableExtra("people");
            String roomGroupStr = Tools.getRoomGroupStr(peopleBeanList);
            // An unchanged room grouping returns early and leaves everything as it was.
            if(TextUtils.equals(roomGroupStr, mFilterBean.getRoomGroup()))
                return;
            // Index 0 holds the adult count and index 1 the child count.
            int[] adultAndChildCount = Tools.getChildAndAdultCount(peopleBeanList);
            mFilterBean.setAdultCount(adultAndChildCount[0]);
            mFilterBean.setChildCount(adultAndChildCount[1]);
            adultTv.setText(""+adultAndChildCount[0]);
            childTv.setText(""+adultAndChildCount[1]);
            mFilterBean.setRoomGroup(roomGroupStr);
            // The counts are saved and announced only once a check-in date exists. The room search
            // restarts in either case.
            if(mFilterBean.getCheckIn() != 0){
                if(dbFilterBean==null){
                    dbFilterBean=new DBFilterBean();
                    dbFilterBean.setCityId(cityId);
                    dbFilterBean.setType(FilterOperDb.TYPE_HOTEL);
                }
                dbFilterBean.setAdultCount(adultAndChildCount[0]);
                dbFilterBean.setChildCount(adultAndChildCount[1]);
                dbFilterBean.setRoomGroup(roomGroupStr);
                FilterOperDb.getInstance().insert(dbFilterBean);
                FilterChangeBean bean=new FilterChangeBean();
                bean.cityId=cityId;
                EventBus.getDefault().post(bean);
            }
            resetExpediaData();
        }
    }

    /**
     * The bottom button starts disabled. setOnlineData or fillOfflineReservation enable and
     * restyle it once there are items to book.
     */
    public void setBottomView(View bookLayout) {
        if(bookLayout != null){
            bottomBookView = bookLayout;
            bottomBookView.setOnClickListener(this);
            bottomBookView.setClickable(false);
        }
    }
    
    /**
     * Clears the previous room lists and status, shows the progress indicator, then asks
     * HotelLogic for rooms by booking id, dates and room group. Without a check-in date it
     * searches from tomorrow to the day after: called on the 10th, it uses the 11th and the 12th
     * at the current time of day.
     */
    private void getExpediaAvailableRoom(){
        payLaterList.clear();
        payNowList.clear();
        paySelectView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        cancalLayout.setVisibility(View.GONE);
        checkInStructionLayout.setVisibility(View.GONE);
        noVacancyView.setVisibility(View.GONE);
        isCancel = false;
        long checkIn = 0;
        long checkOut = 0;
        // If no check-in is set, both dates fall back to the defaults below, even when a check-out
        // is present.
        if(mFilterBean!=null) {
            checkIn = mFilterBean.getCheckIn();
            checkOut = mFilterBean.getCheckOut();
        }
        if (checkIn == 0) {
            Date date = new Date();
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date = cal.getTime();
            checkIn = date.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date = cal.getTime();
            checkOut = date.getTime();
        }
        
        String roomGroup = mFilterBean.getRoomGroup();
        
        // only the latest request may update the view
        final long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        // For example, two calls in the same millisecond T get the stamps T and T+1, so when the
        // first callback arrives it finds lastTime at T+1 and is ignored.
        lastTime = time;
        HotelLogic.getInstance().searchAvailableRoom(mPoiDetailInfoBean.GetExpediaBookingId(), checkIn, checkOut, roomGroup, mInfoItem.m_strSimpleName, mPoiDetailInfoBean.m_strAddress, new HotelLogic.HotelRoomCallBack() {
            
            @Override
            public void callBack(final boolean isSuccess,final HotelRoomCallBackBean bean) {
                // The stamp is compared on the callback's thread, and then the UI work is moved to
                // the main thread. This requires mContext to be an Activity.
                if(time == lastTime){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(isSuccess){
                            isCancel = bean.isCancel;
                            cancelPolicyStr = bean.cancelPolicy;
                            // A successful search with no rooms shows the no-vacancy text, not the
                            // load-failed text.
                            if(bean.rooms == null){
                                progressBar.setVisibility(View.GONE);
                                loadFailView.setVisibility(View.GONE);
                                noVacancyView.setVisibility(View.VISIBLE);
                            }else{
                                checkInStructionStr = bean.checkInInstructions;
                                if(!TextUtils.isEmpty(checkInStructionStr)){
                                    checkInStructionLayout.setVisibility(View.VISIBLE);
                                }else{
                                    checkInStructionLayout.setVisibility(View.GONE);
                                }
                                if(detailItemView!=null){
                                    // The first room sets the header price, using its pay-now rate
                                    // when there is one and its pay-later rate otherwise.
                                    POIDetailBookInfoBean bookInfoBean = bean.rooms[0];
                                    if(bookInfoBean.getRateInfoBean(true) != null){
                                        ((DetailInfoItemView) detailItemView).setHotelPrice(bookInfoBean.getHotelDisplayPrice(true),bookInfoBean.getGrossProfitOnline(true), bookInfoBean.getHotelUnit(true));
                                    }else{
                                        ((DetailInfoItemView) detailItemView).setHotelPrice(bookInfoBean.getHotelDisplayPrice(false),bookInfoBean.getGrossProfitOnline(false), bookInfoBean.getHotelUnit(false));
                                    }
                                }
                                mPoiDetailInfoBean.m_bookinfoBeans = bean.rooms;
                                payNowList = bean.payNowList;
                                payLaterList = bean.payLaterList;
                                // When exactly one pay list has rooms, the view switches to that
                                // mode, updates the selector and keeps the selector hidden.
                                if(payNowList.size() == 0 || payLaterList.size() == 0){
                                    if(payNowList.size() == 0 && payLaterList.size() != 0){
                                        bPayNow = false;
                                        paySelectView.setPayStatus(false);
                                        setOnlineData(payLaterList.toArray(new POIDetailBookInfoBean[payLaterList.size()]));
                                        progressBar.setVisibility(View.GONE);
                                        loadFailView.setVisibility(View.GONE);
                                        noVacancyView.setVisibility(View.GONE);
                                    }else if(payLaterList.size() == 0 && payNowList.size() != 0){
                                        bPayNow = true;
                                        paySelectView.setPayStatus(true);
                                        setOnlineData(payNowList.toArray(new POIDetailBookInfoBean[payNowList.size()]));
                                        progressBar.setVisibility(View.GONE);
                                        loadFailView.setVisibility(View.GONE);
                                        noVacancyView.setVisibility(View.GONE);
                                    }
                                }else{
                                    // With rooms in both lists, the selector is shown and the
                                    // current pay mode decides which list is drawn.
                                    paySelectView.setVisibility(View.VISIBLE);
                                    if(bPayNow){
                                        setOnlineData(payNowList.toArray(new POIDetailBookInfoBean[payNowList.size()]));
                                    }else{
                                        setOnlineData(payLaterList.toArray(new POIDetailBookInfoBean[payLaterList.size()]));
                                    }
                                    progressBar.setVisibility(View.GONE);
                                    loadFailView.setVisibility(View.GONE);
                                    noVacancyView.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // On failure the header price is set to 0 in the current currency, and
                            // the load-failed text appears; tapping it retries.
                            if(detailItemView!=null){
                                ((DetailInfoItemView) detailItemView).setHotelPrice(0, 0,SettingUtil.getInstance().getCurrency());
                            }
                            progressBar.setVisibility(View.GONE);
                            loadFailView.setVisibility(View.VISIBLE);
                            noVacancyView.setVisibility(View.GONE);
                        }
                    }
                });
                }
            }
        });
    }

    /**
     * Clears the shown rooms and stored list, hides the book button and restarts the room search.
     * The retry text, setDateAndPeople and the filter event all use it.
     */
    private void resetExpediaData(){
        progressBar.setVisibility(View.VISIBLE);
        if(reservationBtn!=null){
            reservationBtn.setVisibility(View.GONE);
        }
        loadFailView.setVisibility(View.GONE);
        noVacancyView.setVisibility(View.GONE);
        // Clearing the stored list makes the hotel header and bottom button do nothing until the
        // new rooms arrive.
        mPoiDetailInfoBean.m_bookinfoBeans = null;
        if(reservationContainer != null){
            reservationContainer.removeAllViews();
        }
        if(reservationGoodsView!=null){
            reservationGoodsView.setVisibility(View.GONE);
        }
        getExpediaAvailableRoom();
    }
    
}
