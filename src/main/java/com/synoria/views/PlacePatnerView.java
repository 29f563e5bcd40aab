package com.synoria.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.map.adapters.LoadDataCallBack;
import com.synoria.map.bean.InfoBarItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Loads the recommended places and the partners (sponsored or bookable places) around a place
 * from the map engine, off the main thread, and hands them to its LoadDataCallBack as two arrays:
 * places first, then partners. Like TourPoiView, it loads as soon as it is made.
 */
public class PlacePatnerView extends LinearLayout {

    /** GetPOINearbyInfo kinds: any recommended place, and partners. */
    private static final int KIND_PLACES = 6;
    private static final int KIND_PARTNERS = 13;
    private static final int GET_SUCCESS = 2;

    private final InfoBarItem mInfoItem;
    private final LoadDataCallBack callBack;
    private Runnable loadOfflineRunnable;
    private RecommendPOIBean[] placeBeans;
    private RecommendPOIBean[] partnerBeans;
    private boolean loadRemoved;

    public PlacePatnerView(Context context, InfoBarItem infoBarItem, LoadDataCallBack callBack) {
        super(context);
        this.mInfoItem = infoBarItem;
        this.callBack = callBack;
        getPlacePartnerData();
    }

    private void getPlacePartnerData() {
        // the car position stands in for a place without coordinates
        final MPoint carPoint = CTopWnd.GetCarPosition();
        loadOfflineRunnable = new Runnable() {
            @Override
            public void run() {
                float x = (float) mInfoItem.m_fx;
                float y = (float) mInfoItem.m_fy;
                if ((x == 0 || y == 0) && carPoint != null) {
                    x = carPoint.x;
                    y = carPoint.y;
                }
                placeBeans = CTopWnd.GetPOINearbyInfo(mInfoItem.m_nPoiId, x, y, KIND_PLACES);
                partnerBeans = CTopWnd.GetPOINearbyInfo(mInfoItem.m_nPoiId, x, y, KIND_PARTNERS);
                mHandler.sendEmptyMessage(GET_SUCCESS);
            }
        };
        CommonApplication.zorroHandler.post(loadOfflineRunnable);
    }

    /**
     * Bound to the thread that made the view (the main thread); the arrays written on the engine's
     * thread are handed on here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_SUCCESS && callBack != null && !loadRemoved) {
                List<RecommendPOIBean[]> rets = new LinkedList<RecommendPOIBean[]>();
                rets.add(placeBeans);
                rets.add(partnerBeans);
                callBack.loadDataSuccess(rets);
            }
        }
    };

    /**
     * Drops a pending delivery and the load if it has not started yet; a load already running
     * delivers nothing.
     */
    public void removeLoadRunnable() {
        loadRemoved = true;
        mHandler.removeMessages(GET_SUCCESS);
        if (loadOfflineRunnable != null) {
            CommonApplication.zorroHandler.removeCallbacks(loadOfflineRunnable);
        }
    }
}
