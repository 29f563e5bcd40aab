package com.synoria.map.adapters;

import android.content.Context;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.map.bean.FilterConditionBean;

import java.util.List;

/**
 * The list of restaurants (type 15243, snack bars, brunch places, night bars) in TicketAdapter's
 * rows.
 */
public class RestaurantAdapter extends TicketAdapter {

    public RestaurantAdapter(Context context, List<RecommendPOIBean> list, FilterConditionBean filterBean, int type, String typeName) {
        super(context, list, filterBean, type, typeName);
    }
}
