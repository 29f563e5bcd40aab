package com.synoria.taxi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.booking.R;
import com.synoria.taxi.bean.MyPoisBean;

import java.util.List;

/**
 * The user's own places: photo, name and description of each.
 */
public class OwnPlaceAdapter extends BaseAdapter {

    private final List<MyPoisBean> places;
    private final LayoutInflater inflater;

    public OwnPlaceAdapter(Context context, List<MyPoisBean> places) {
        this.places = places;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.own_place_list_item, parent, false);
            holder = new ViewHolder();
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.own_place_photo);
            holder.name = (TextView) convertView.findViewById(R.id.own_place_name);
            holder.summary = (TextView) convertView.findViewById(R.id.own_place_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyPoisBean place = places.get(position);
        holder.name.setText(place.getPoiName());
        holder.summary.setText(place.getSummary());
        String url = place.getPhoto() == null ? null : place.getPhoto().getThumUrl();
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadDrawable(holder.photo, R.drawable.poiphoto_loading_s);
        } else {
            ImageLoader.loadImage(holder.photo, url);
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView photo;
        TextView name;
        TextView summary;
    }
}
