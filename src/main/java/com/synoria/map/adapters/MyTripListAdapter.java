/*
 * Binds one trip per row, showing its place name and formatted trip time. It uses trip ids as item
 * ids and can remove a trip from the list and refresh.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.utils.Tools;

import java.util.List;

/**
 * The user's trips, one row each with its name and day. It shows the caller's list itself, so
 * remove takes the trip out of that list.
 */
public class MyTripListAdapter extends BaseListAdapter<TripRecordBean> {
    private final Context mContext;

    public MyTripListAdapter(Context context, List<TripRecordBean> list) {
        mContext = context;
        setData(list);
    }

    /**
     * The trip is found by the list's own remove, which relies on TripRecordBean's equals. The
     * view refreshes even if nothing was removed.
     */
    public void remove(TripRecordBean bean) {
        getData().remove(bean);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are trip ids, not positions, so an id stays with its trip after a removal shifts
        // the rows.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_trip, parent, false);
        }
        // The trip time is divided by 1000 with integer division before formatting.
        TripRecordBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.my_trip_name)).setText(bean.gettPlaceName());
        ((TextView) convertView.findViewById(R.id.my_trip_date)).setText(Tools.getShowTimeString(mContext, bean.getTripTime() / 1000));
        return convertView;
    }
}
