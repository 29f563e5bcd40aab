/*
 * Binds one mixed list of history records and search results into a single row layout, and tells
 * the two kinds apart per row by type. setData fills the rows, while setNearbyPlaceData only marks
 * which results are nearby, so a nearby place must already be in the data list to appear. Each
 * bind sets the click listener again, so a recycled row always acts on the item it now shows. A
 * click turns that item into an InfoBarItem and hands it on in a one-item list.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.beans.BaseSearchItem;
import com.common.jnibean.SearchResultItem;
import com.synoria.booking.R;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history (AdressHistoryRecordBean) followed by places nearby (SearchResultItem, shown
 * with their distance). A tap saves the place to the history again and acts on it as the current
 * state asks (SearchLogic.clickItemIntentLogic); the keyboard of the search box closes first.
 */
public class SearchHistoryAdapter extends BaseListAdapter<BaseSearchItem> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * May be null; a click then skips hiding the keyboard.
     */
    private final EditText searchEdit;
    /**
     * True picks the day history icon, false the night one.
     */
    private final boolean isDayNight;
    private List<SearchResultItem> nearbyList = new ArrayList<SearchResultItem>();

    /**
     * context must be an Activity, because a row click casts it to one.
     */
    public SearchHistoryAdapter(Context context, List<BaseSearchItem> list, EditText searchEdit, boolean isDayNight) {
        this.context = context;
        setData(list);
        this.searchEdit = searchEdit;
        this.isDayNight = isDayNight;
        inflater = LayoutInflater.from(context);
    }

    /** The places nearby that follow the history in the list (null for none). */
    public void setNearbyPlaceData(List<SearchResultItem> nearby) {
        // A null argument becomes an empty list, so the contains check in getView never meets
        // null.
        nearbyList = nearby == null ? new ArrayList<SearchResultItem>() : nearby;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.history_icon);
        TextView nameTv = (TextView) convertView.findViewById(R.id.history_name);
        TextView infoTv = (TextView) convertView.findViewById(R.id.history_info);
        // Final so the click listener below captures the item of this bind, not a later one.
        final BaseSearchItem item = getItem(position);
        if (item instanceof AdressHistoryRecordBean) {
            AdressHistoryRecordBean record = (AdressHistoryRecordBean) item;
            icon.setImageResource(isDayNight ? R.drawable.icon_search_history : R.drawable.icon_search_history_night);
            nameTv.setText(record.getsPlaceName());
            infoTv.setText(record.getSimpleName());
        } else {
            // Every item that is not a history record is cast here, so the list may hold only
            // these two kinds; any other kind throws ClassCastException.
            SearchResultItem result = (SearchResultItem) item;
            // The icon is looked up at run time by drawable name, using the result's image name as
            // Tools converts it.
            icon.setImageResource(context.getResources().getIdentifier(Tools.convertPicName(result.m_strBeginImageName),
                    "drawable", context.getPackageName()));
            nameTv.setText(result.m_strResultText);
            // A result found in the nearby list shows its distance, and any other result shows its
            // short name.
            infoTv.setText(nearbyList.contains(result) ? result.m_strDistance : result.m_strSimpleName);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit != null) {
                    Tools.hideKeyBoard(searchEdit, context);
                }
                InfoBarItem info;
                if (item instanceof AdressHistoryRecordBean) {
                    info = PoiLogic.getInstance().addrHis2Info((AdressHistoryRecordBean) item);
                    SearchLogic.getInstance().saveHistoryItem(info);
                } else {
                    SearchResultItem result = (SearchResultItem) item;
                    SearchLogic.getInstance().saveHistoryItem(result);
                    info = PoiLogic.getInstance().searchResult2Inforbar(result, 0L, "");
                }
                List<InfoBarItem> infoList = new ArrayList<InfoBarItem>();
                infoList.add(info);
                SearchLogic.getInstance().clickItemIntentLogic((Activity) context, infoList, info, 1, 0);
            }
        });
        return convertView;
    }
}
