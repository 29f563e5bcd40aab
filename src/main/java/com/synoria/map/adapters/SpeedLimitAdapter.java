/*
 * Shows an array of speed-limit values as signs, each value drawn as text on a sign background
 * that is chosen once at construction and shared by every row.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.booking.R;

/**
 * The speed limits to pick from, one sign each: the round sign of most countries
 * (bNormalSLType) or the rectangular one of the others.
 */
public class SpeedLimitAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied; getItem returns the value boxed as an Integer.
     */
    private final int[] datas;
    private final boolean bNormalSLType;

    public SpeedLimitAdapter(Context context, int[] datas, boolean bNormalSLType) {
        mContext = context;
        this.datas = datas;
        this.bNormalSLType = bNormalSLType;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speed_limit, parent, false);
        }
        // The inflated row itself must be a TextView, since the whole view is cast rather than
        // searched for a child.
        TextView value = (TextView) convertView;
        value.setText(String.valueOf(datas[position]));
        // Set on every bind so a recycled row never keeps an older background.
        value.setBackgroundResource(bNormalSLType ? R.drawable.bg_speed_limit_normal : R.drawable.bg_speed_limit_other);
        return convertView;
    }
}
