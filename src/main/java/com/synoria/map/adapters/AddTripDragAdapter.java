package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.TripDetailBean;

import java.util.Collections;
import java.util.List;

/**
 * The places of a trip being edited, in their order: each row can move its place one up or take
 * it out of the trip (the caller's list itself changes). After a place is taken out, callBack
 * hears its position. The list is as tall as its rows (it sits in a scrolling panel).
 */
public class AddTripDragAdapter extends BaseListAdapter<TripDetailBean> {
    private final Context mContext;
    private final ListView listView;
    private final ClickCallBack callBack;

    public AddTripDragAdapter(Context context, List<TripDetailBean> list, ListView listView, ClickCallBack callBack) {
        mContext = context;
        setData(list);
        this.listView = listView;
        this.callBack = callBack;
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Makes the list as tall as all its rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_trip, parent, false);
        }
        TripDetailBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.add_trip_rank)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.add_trip_name)).setText(bean.getName());
        View up = convertView.findViewById(R.id.add_trip_up);
        up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Collections.swap(getData(), position, position - 1);
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.add_trip_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData().remove(position);
                notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);
                callBack.onCallBack(position);
            }
        });
        return convertView;
    }
}
