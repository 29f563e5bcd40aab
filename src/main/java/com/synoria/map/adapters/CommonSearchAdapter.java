/*
 * Shows a category search result as one list of title rows and place rows, told apart by the
 * bean's viewType. Title text comes from a string resource named after the category. Place names
 * get the search key highlighted through FavoriteAdapter.keyPositions and SearchLogic.highLight,
 * and notifiData stores a new key and redraws. A tap rebuilds the list of places without titles,
 * saves the picked place in the history and hands the list and its index to SearchLogic.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.booking.R;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended places found in a category search: a title row (viewType 1, its m_OrigPoitype the
 * category: 3 hotels, 4 restaurants, 5 sights, 8 trips) then the places, the key highlighted in
 * their names. A tap on a place acts on it as the current state asks
 * (SearchLogic.clickItemIntentLogic).
 */
public class CommonSearchAdapter extends BaseListAdapter<RecommendPOIBean> {
    private static final int TYPE_PLACE = 0;
    private static final int TYPE_TITLE = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private String key;

    public CommonSearchAdapter(Context context, List<RecommendPOIBean> list) {
        this.context = context;
        setData(list);
        inflater = LayoutInflater.from(context);
    }

    /** Shows the list again with key highlighted. */
    public void notifiData(String key) {
        this.key = key;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewType other than 1 is treated as a place, which is why getViewTypeCount can stay
        // at 2.
        return getItem(position).viewType == TYPE_TITLE ? TYPE_TITLE : TYPE_PLACE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendPOIBean bean = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_search_title_item, parent, false);
            }
            // The resource name is built at runtime, e.g. category 4 looks up sCategory4.
            // getIdentifier gives 0 when no such string exists, and the title is then left empty.
            int titleId = context.getResources().getIdentifier("sCategory" + bean.m_OrigPoitype, "string",
                    context.getPackageName());
            ((TextView) convertView.findViewById(R.id.category_title)).setText(titleId == 0 ? "" : context.getString(titleId));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_search_list_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.place_name);
        TextView addressTv = (TextView) convertView.findViewById(R.id.place_address);
        // The context must be an Activity for this cast. The highlight colour is read from its
        // theme, with blue as the fallback, and the typed array is recycled right after that one
        // read.
        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) context);
        nameTv.setText(SearchLogic.getInstance().highLight(bean.m_strTitle, FavoriteAdapter.keyPositions(bean.m_strTitle, key),
                typedArray.getColor(181, Color.BLUE)));
        typedArray.recycle();
        addressTv.setText(bean.m_strAddress);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles are left out so the index counts places only; e.g. [title, P1, P2] with a
                // tap on P2 gives index 1.
                List<RecommendPOIBean> places = new ArrayList<RecommendPOIBean>();
                for (RecommendPOIBean item : getData()) {
                    if (item.viewType != TYPE_TITLE) {
                        places.add(item);
                    }
                }
                RecommendPOIBean picked = getItem(position);
                List<InfoBarItem> infoList = PoiLogic.getInstance().recommendPOI2InfoBarList(places, null, "", false);
                InfoBarItem info = PoiLogic.getInstance().recommendPOI2InfoBar(picked, null, "", false);
                // The picked place goes into the search history before it is acted on.
                SearchLogic.getInstance().saveHistoryItem(info);
                SearchLogic.getInstance().clickItemIntentLogic((Activity) context, infoList, info, 2, places.indexOf(picked));
            }
        });
        return convertView;
    }
}
