package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;

import java.util.List;

/**
 * The favourites as a list: name (the search key highlighted) and short name. A tap acts on the
 * favourite as the current state asks (SearchLogic.clickItemIntentLogic: show it on the map, pick
 * it...).
 */
public class FavoriteAdapter extends BaseListAdapter<FavoriteBean> {
    private final Context context;
    private final LayoutInflater inflater;
    private String highKey;
    private int displayCount = -1;

    public FavoriteAdapter(Context context, List<FavoriteBean> list) {
        this.context = context;
        setData(list);
        inflater = LayoutInflater.from(context);
    }

    /** The text highlighted in the names. */
    public void setHighKey(String key) {
        highKey = key;
        notifyDataSetChanged();
    }

    /** Lists at most count favourites. */
    public void setDisplayCount(int count) {
        displayCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        return displayCount >= 0 ? Math.min(size, displayCount) : size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.favorite_list_item, parent, false);
        }
        FavoriteBean bean = getItem(position);
        TextView nameTv = (TextView) convertView.findViewById(R.id.favorite_name);
        TextView simpleNameTv = (TextView) convertView.findViewById(R.id.favorite_simple_name);
        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) context);
        nameTv.setText(SearchLogic.getInstance().highLight(bean.getsPlaceName(), keyPositions(bean.getsPlaceName(), highKey),
                typedArray.getColor(181, Color.BLUE)));
        typedArray.recycle();
        simpleNameTv.setText(bean.getSimpleName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<InfoBarItem> infoList = PoiLogic.getInstance().favList2InfoBarList(getData(), "");
                SearchLogic.getInstance().clickItemIntentLogic((Activity) context, infoList, infoList.get(position), 1, position);
            }
        });
        return convertView;
    }

    /** Start and end of the key in name (ignoring case), as SearchLogic.highLight takes them; null when it is not in it. */
    static int[] keyPositions(String name, String highKey) {
        if (name == null || highKey == null || highKey.trim().length() == 0) {
            return null;
        }
        String key = highKey.trim().toLowerCase();
        int start = name.toLowerCase().indexOf(key);
        return start < 0 ? null : new int[]{start, start + key.length() - 1};
    }
}
