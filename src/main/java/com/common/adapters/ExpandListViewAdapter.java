/*
 * Binds the map list to an expandable list: group positions index WordCity's continent list, child
 * positions index each continent's countries, and each country row holds its own CustomListView of
 * cities. Which countries are open is kept in openCountryIds by country id, not by position. Every
 * header tap edits that set and calls notifyDataSetChanged, and getChildView rebuilds each row
 * from it. Rows are recycled, so every bind resets the size text, the city list and the click
 * listener. Voice packages never open; their taps go straight to the callback.
 */
package com.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.beans.Country;
import com.common.beans.State;
import com.common.beans.WordCity;
import com.common.callback.ExpandleListViewCallback;
import com.common.callback.ListViewClickCallback;
import com.common.download.DownloadMapUtils;
import com.common.utils.R;
import com.common.views.CustomListView;

import java.util.HashSet;
import java.util.Set;

/**
 * The list of downloadable maps: the groups are the continents (and the voice packages), the
 * children their countries. A tap on a country opens or closes the list of its cities (a tap on a
 * city goes through MySecondListViewAdapter to ListViewClickCallback.getClickInfo); a tap on a
 * voice package is passed to ExpandleListViewCallback with isTTS true.
 */
public class ExpandListViewAdapter extends PositionIdsExpandableAdapter {

    private Context context;
    private WordCity wordCity;
    /**
     * Called on every voice-package tap and each time a country is opened, never when one is
     * closed.
     */
    private ExpandleListViewCallback expandCallback;
    /**
     * Not called here; it is handed to each city adapter this class builds.
     */
    private ListViewClickCallback cityClickCallback;
    private LayoutInflater inflater;
    /**
     * Ids of the countries whose cities are shown.
     */
    private Set<Integer> openCountryIds = new HashSet<Integer>();

    public ExpandListViewAdapter(Context context, WordCity wordCity, ExpandleListViewCallback expandCallback,
                                 ListViewClickCallback cityClickCallback) {
        this.context = context;
        this.wordCity = wordCity;
        this.expandCallback = expandCallback;
        this.cityClickCallback = cityClickCallback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // A null map list or a null continent list both give zero groups, so the adapter can be
        // built before the list exists.
        return wordCity == null || wordCity.getStateList() == null ? 0 : wordCity.getStateList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Cities are not children: they are rows of the country's own CustomListView, so a
        // continent has as many children as countries.
        return getGroup(groupPosition).getCountryList().size();
    }

    @Override
    public State getGroup(int groupPosition) {
        return wordCity.getStateList().get(groupPosition);
    }

    @Override
    public Country getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getCountryList().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated; attach is false because the list adds the row
            // itself.
            convertView = inflater.inflate(R.layout.download_item_state, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.download_state_name)).setText(getGroup(groupPosition).getStateName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_item_country, parent, false);
        }
        // Captured by the listener below, so a tap acts on the country this bind showed.
        final Country country = getChild(groupPosition, childPosition);
        DownloadMapUtils.addCountryIcon(context, (ImageView) convertView.findViewById(R.id.download_country_icon),
                DownloadMapUtils.getCountryIcon(country.getCountryId()));
        ((TextView) convertView.findViewById(R.id.download_country_name)).setText(country.getCountryName());
        TextView sizeText = (TextView) convertView.findViewById(R.id.download_country_size);
        if (country.isTTS()) {
            // mapSize is in MB; the long literal makes the product a long, so 25 becomes 25600
            // with no int overflow.
            sizeText.setText(DownloadMapUtils.getDownloadMapSize(country.getMapSize() * 1024L, false));
            sizeText.setVisibility(View.VISIBLE);
        } else {
            sizeText.setVisibility(View.GONE);
        }
        final CustomListView cityListView = (CustomListView) convertView.findViewById(R.id.download_city_list);
        if (!country.isTTS() && openCountryIds.contains(country.getCountryId())) {
            cityListView.setAdapter(new MySecondListViewAdapter(context, wordCity, country, groupPosition,
                    childPosition, cityClickCallback));
            cityListView.setVisibility(View.VISIBLE);
        } else {
            // Dropping the adapter as well as hiding the list keeps a recycled row from holding
            // the cities of an earlier country.
            cityListView.setAdapter(null);
            cityListView.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.download_country_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (country.isTTS()) {
                    expandCallback.expandleListViewClickPos(groupPosition, childPosition, cityListView, true);
                    return;
                }
                // Set.remove is true only if the id was present, so one call both tests and closes
                // an open country.
                if (openCountryIds.remove(country.getCountryId())) {
                    notifyDataSetChanged();
                } else {
                    // The id is added before the redraw so that the rebound row shows the city
                    // list.
                    openCountryIds.add(country.getCountryId());
                    notifyDataSetChanged();
                    expandCallback.expandleListViewClickPos(groupPosition, childPosition, cityListView, false);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
