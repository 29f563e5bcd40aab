/*
 * Binds the user's places to list rows, reusing each row's views through a holder. For each row it
 * sets the name and description, then loads the photo thumbnail through the image loader, or a
 * placeholder drawable when there is none.
 */
package com.synoria.taxi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.booking.R;
import com.synoria.map.adapters.BaseListAdapter;
import com.synoria.taxi.bean.MyPoisBean;

import java.util.List;

/**
 * The user's own places: photo, name and description of each.
 */
public class OwnPlaceAdapter extends BaseListAdapter<MyPoisBean> {

    private final LayoutInflater inflater;

    public OwnPlaceAdapter(Context context, List<MyPoisBean> places) {
        setData(places);
        inflater = LayoutInflater.from(context);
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
        MyPoisBean place = getItem(position);
        holder.name.setText(place.getPoiName());
        holder.summary.setText(place.getSummary());
        // A place with no photo object and a place with an empty thumbnail URL both get the
        // placeholder. Because every bind sets some image, a reused row never keeps the previous
        // place's picture.
        String url = place.getPhoto() == null ? null : place.getPhoto().getThumUrl();
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadDrawable(holder.photo, R.drawable.poiphoto_loading_s);
        } else {
            ImageLoader.loadImage(holder.photo, url);
        }
        return convertView;
    }

    /**
     * Kept in the row's tag so the views are looked up once per inflated row, not on every bind.
     */
    static class ViewHolder {
        SimpleDraweeView photo;
        TextView name;
        TextView summary;
    }
}
