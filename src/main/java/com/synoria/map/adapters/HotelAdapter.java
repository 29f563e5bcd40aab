package com.synoria.map.adapters;

import android.content.Context;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.map.bean.FilterConditionBean;

import java.util.List;

/**
 * The list of hotels (type 15244) in TicketAdapter's rows; its list is the caller's list, which
 * the caller may trim (getmList) when prices come in.
 */
public class HotelAdapter extends TicketAdapter {
    private final List<RecommendPOIBean> mList;

    public HotelAdapter(Context context, List<RecommendPOIBean> list, FilterConditionBean filterBean, int type, String typeName) {
        super(context, list, filterBean, type, typeName);
        mList = list;
    }

    public List<RecommendPOIBean> getmList() {
        return mList;
    }
}
