package com.synoria.map.adapters;

import android.content.Context;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.map.bean.FilterConditionBean;

import java.util.List;

/**
 * The list of places with discounts (outlet stores, type 15246) in TicketAdapter's rows; it has no
 * filter of its own.
 */
public class CouponAdapter extends TicketAdapter {

    public CouponAdapter(Context context, List<RecommendPOIBean> list, int type, String typeName) {
        super(context, list, new FilterConditionBean(), type, typeName);
    }
}
