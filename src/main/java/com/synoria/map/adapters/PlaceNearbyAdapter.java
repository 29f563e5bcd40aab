package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;

import java.util.List;

/**
 * Places or partners near a place: name, address and distance, price. With a list view and a
 * callback set, the callback hears when the last rows are shown, to load the next page.
 */
public class PlaceNearbyAdapter extends BaseListAdapter<RecommendPOIBean> {
    /** Rows from the end at which the next page is asked for. */
    private static final int LOAD_AHEAD = 5;

    private final LayoutInflater inflater;
    private ListView listView;
    private ScrollToLastCallback callback;

    public PlaceNearbyAdapter(Context context, List<RecommendPOIBean> list) {
        setData(list);
        inflater = LayoutInflater.from(context);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setCallback(ScrollToLastCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listView != null && callback != null && listView.getLastVisiblePosition() >= getCount() - LOAD_AHEAD) {
            callback.onScrollToLast(position);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.place_nearby_list_item, parent, false);
        }
        RecommendPOIBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.place_name)).setText(bean.m_strTitle);
        String distance = bean.distanceStr != null ? bean.distanceStr : bean.onLinePoiDistance;
        String address = bean.m_strAddress == null ? "" : bean.m_strAddress;
        ((TextView) convertView.findViewById(R.id.place_address)).setText(
                distance == null || distance.length() == 0 ? address : address + "  " + distance);
        ((TextView) convertView.findViewById(R.id.place_price)).setText(bean.GetIntPriceWithUnit());
        return convertView;
    }
}
