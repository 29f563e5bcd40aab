package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.jnibean.PoiPriceBean;
import com.synoria.map.MapActivity;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.bean.PoiFlushBean;
import com.synoria.map.logics.POIOnlineDataLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TrafficTypeChangeListener;
import com.synoria.map.logics.TrafficTypeChangeLogic;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.RecyclerView.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoItemView extends LinearLayout implements
        View.OnClickListener {
    private View view;
    private Context mContext;
    private DetailInfoItemAdapter dataAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private View bottomView;


    private TextView hotelBoldPrice, giftTv;
    private PoiViewPagerAdapter poiAdapter;
    private AutoPlayTask autoTask;
    private boolean bFlushPhoto;
    private FilterConditionBean filterBean;
    private ViewPager.OnPageChangeListener viewPageChangeListener;
    TrafficTypeChangeListener trafficTypeChangeListener;

    private boolean isOpen;


    private PlacePatnerView placePartnerView;
    private TourPoiView tourPoiView;

    private View llTakePicture, giftLL;
    private View bottomInfoView;

    private BitmapUtils bitmapUtils;

    private POIDetailInfoBean poiDetailInfoBean;
    private Timer timer = new Timer();
    private int pagePosition = 0;
    private List<PhotoInfo> linePicture = new ArrayList<>();
    private boolean isHotel = false;
    private Runnable loadBootomDataRunnable = new Runnable() {
        @Override
        public void run() {
            fillPartnerNearby();
        }
    };
    Handler mHanler;
    private int updatePoiCode;
    private InfoBarItem infoItem;

    /**
     * Tears the view down for reuse. Pending handler messages are removed first so queued
     * callbacks do not reach fields nulled below. mHanler must be non-null here.
     */
    public void recycleView() {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter = null;
        if (recyclerView != null) {
            recyclerView.destroyDrawingCache();
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (loadBootomDataRunnable != null) {
        }

        viewPageChangeListener = null;

        // Message 6 comes from AutoPlayTask and 16 from getAllowUpdatePoi; both are dropped so
        // neither fires after teardown.
        mHanler.removeMessages(4);
        mHanler.removeMessages(6);
        mHanler.removeMessages(9);
        mHanler.removeMessages(13);
        mHanler.removeMessages(14);
        mHanler.removeMessages(16);

        if (placePartnerView != null) {
            placePartnerView.removeLoadRunnable();
            placePartnerView = null;
        }
        if (tourPoiView != null) {
            tourPoiView.removeLoadRunnable();
            tourPoiView = null;
        }

        bitmapUtils = null;

        // The timer is cancelled and nulled together with autoTask, so auto-play cannot restart on
        // this instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
            autoTask = null;
        }

        // Global singletons hold these listeners; unregistering them keeps the singletons from
        // calling back into a dead view.
        if (trafficTypeChangeListener != null) {
            TrafficTypeChangeLogic.getInstance().removeListener(trafficTypeChangeListener);
            trafficTypeChangeListener = null;
        }

        if (lineDataListener != null) {
            POIOnlineDataLogic.getInstance().removeRecListener(lineDataListener);
            lineDataListener = null;
        }

        filterBean = null;
        lazyLoadRunn = null;

        if (linePicture != null)
            linePicture = null;
        if (poiAdapter != null) {
            poiAdapter.recycleView();
            poiAdapter = null;
        }

        if (dataAdapter != null) {
            dataAdapter.destroyAdapterView();
            dataAdapter.getDataList().clear();
            dataAdapter = null;
        }

        this.removeAllViews();

        System.gc();
    }


    /**
     * judge the POI is allowed update or not
     */

    public void getAllowUpdatePoi() {
        // The check applies only to a POI that is not marked m_bOnlinePOI and has either online
        // info or a server id.
        if ((poiDetailInfoBean.isOnLineInfo
                || (poiDetailInfoBean != null && poiDetailInfoBean.m_lServerPoiId != 0)) && !poiDetailInfoBean.m_bOnlinePOI) {//is offline poi
            // Trip items (non-zero m_lTripId) never query; loadUpdatePoi ignores them too.
            if (infoItem.m_lTripId == 0) {

                HttpServicesImp.getInstance().allowUpdateOfflinePOI(poiDetailInfoBean.m_sStaticName, poiDetailInfoBean.m_nStaticLat, poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        // The network callback posts to mHanler so the result is handled through
                        // the handler rather than in the callback.
                        mHanler.sendMessage(mHanler.obtainMessage(16, result));
                    }

                    @Override
                    public void onFailure(HttpException exception, String result) {
                        Debuglog.i("result", result);
                        // A failure posts a null result, which loadUpdatePoi ignores.
                        mHanler.sendMessage(mHanler.obtainMessage(16, null));
                    }
                });
            }
        }
    }

    /**
     * Code 1 enables editing: it may show the take-picture entry and makes the bottom info
     * clickable. Any other code disables both and is passed on to the adapter. A result without
     * "code" throws JSONException, which is caught and leaves the state unchanged.
     */
    public void loadUpdatePoi(String result) {
        if (result != null && view != null && infoItem.m_lTripId == 0) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 1) {
                    updatePoiCode = 1;
                    if (llTakePicture != null) {
                        if (poiDetailInfoBean == null)
                            return;
                        // Counts online plus local photos. For example, 0 online and 0 local give
                        // 0, the only case where the take-picture entry appears.
                        int photoSize = (linePicture == null ? 0 : linePicture
                                .size())
                                + (poiDetailInfoBean.m_lLocalPhotoIds == null ? 0
                                : poiDetailInfoBean.m_lLocalPhotoIds.length);
                        if (llTakePicture.getVisibility() == View.GONE
                                && photoSize == 0) {
                            llTakePicture.setVisibility(View.VISIBLE);
                        }
                    }

                    if (dataAdapter != null) {
                        dataAdapter.setIsShowShareInfo(1);
                    }
                    if (bottomInfoView != null) {
                        bottomInfoView.setClickable(true);
                        // The themed TypedArray is recycled right after the drawable is read.
                        TypedArray typeArray = ThemeChangeLogic
                                .getViewTyped((Activity) mContext);
                        bottomInfoView.setBackgroundDrawable(typeArray
                                .getDrawable(337));
                        typeArray.recycle();
                    }
                } else {
                    updatePoiCode = obj.getInt("code");
                    if (llTakePicture != null && llTakePicture.getVisibility() == View.VISIBLE) {
                        llTakePicture.setVisibility(View.GONE);
                    }
                    if (dataAdapter != null) {
                        dataAdapter.setIsShowShareInfo(updatePoiCode);
                    }
                    if (bottomInfoView != null) {
                        bottomInfoView.setClickable(false);
                        bottomInfoView
                                .setBackgroundDrawable(mContext.getResources()
                                        .getDrawable(
                                                R.drawable.bg_round_corner_gray_btn_normal));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void flushData(PoiFlushBean bean) {
        // Any of the three modify flags triggers a refetch. Only a photo change also sets
        // bFlushPhoto.
        if (bean != null && (bean.isbPoiGeneInfoModify() || bean.isbPoiInfoModify() || bean.isbPoiPhotoModify())) {
            getPoiOnlineInfo();
            if (bean.isbPoiPhotoModify()) {
                bFlushPhoto = true;
            }
        }


    }

    public InfoBarItem getInfoBaritem() {
        return infoItem;
    }

    /**
     * Runs on the Timer thread, so the page index is posted to mHanler instead of touching views.
     */
    public class AutoPlayTask extends TimerTask {
        @Override
        public void run() {
            if (null != linePicture) {
                // The index wraps over online plus local photos. For example, 3 online and 2 local
                // at pagePosition 7 give 7 % 5 = 2.
                mHanler.sendMessage(mHanler.obtainMessage(
                        6,
                        pagePosition % (linePicture.size() + ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length))), 0));
                pagePosition++;
            }

        }
    }


    public void addListener() {
        TrafficTypeChangeLogic.getInstance().addListener(
                trafficTypeChangeListener);
    }

    public void removeListener() {
        TrafficTypeChangeLogic.getInstance().removeListener(
                trafficTypeChangeListener);
    }


    public void showBottomView(boolean isShow) {
        // isOpen is recorded even when bottomView is absent.
        isOpen = isShow;
        if (bottomView != null)
            if (isShow) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
    }

    public void setHotelPrice(float price, float profitPrice, int currencyId) {
        try {
            if (hotelBoldPrice == null) {
                hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
            }
            // A zero price hides the price and the gift row. A zero profitPrice leaves the gift
            // row's visibility as it was.
            if (price == 0) {
                isHotel = false;
                giftLL.setVisibility(View.GONE);
                hotelBoldPrice.setVisibility(View.GONE);
                hotelBoldPrice.setText("");
            } else {
                if (profitPrice != 0) {
                    String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(profitPrice,
                            currencyId, false, true);
                    giftTv.setText(String.format(mContext.getString(R.string.sIncludedBoobuzGift), showPriceWithUnit));
                    giftLL.setVisibility(VISIBLE);
                }

                hotelBoldPrice.setVisibility(View.VISIBLE);
                isHotel = true;
                Tools.setPrice(mContext, hotelBoldPrice, price, currencyId, true, false, true);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * The infoItem is marked and posted on EventBus before any price handling, so this happens
     * even when the price is 0 or rendering throws.
     */
    public void setViatorPrice(PoiPriceBean poiPriceBean) {
        infoItem.isViatorPoi = true;
        infoItem.isShowHoverBtn = true;
        infoItem.hoverType = 2;
        EventBus.getDefault().post(infoItem);
        int price = poiPriceBean.m_nPrice;
        try {
            if (hotelBoldPrice == null) {
                hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
            }

            if (price == 0) {
                isHotel = false;
                hotelBoldPrice.setVisibility(View.GONE);
                hotelBoldPrice.setText("");
            } else {
                hotelBoldPrice.setVisibility(View.VISIBLE);
                isHotel = true;
                // The shown price is produced by Tools.operFloat from the price and "0.9". The
                // gift is whatever remains: if that yields 90 for a price of 100, the gift shown
                // is 10.
                String showPriceStr = Tools.operFloat(price + "", "0.9", 3);
                float showPrice = Float.parseFloat(showPriceStr);
                Tools.setPrice(mContext, hotelBoldPrice, showPrice,
                        poiPriceBean.m_nUnit, false, false, true);

                float giftPrice = poiPriceBean.m_nPrice - showPrice;
                String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(giftPrice,
                        poiPriceBean.m_nUnit, false, true);
                giftTv.setText(String.format(mContext.getString(R.string.sBoobuzGift), showPriceWithUnit));
                giftLL.setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
        }

    }

    public interface DetailItemClickListener {
        void onClick(int position);
    }


    public void startMapRotation() {
        if (infoItem.isLandmarkRotation) {
            try {
                // Rotation only starts when hosted by MapActivity; other contexts do nothing.
                if (mContext instanceof MapActivity) {
                    MapActivity map = (MapActivity) mContext;
                    map.startRotationLandmark();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
