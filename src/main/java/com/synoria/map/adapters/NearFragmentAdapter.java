package com.synoria.map.adapters;

import android.content.Context;

import com.common.jnibean.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of one type or brand around the map position (NearFragment), in the rows of the
 * search results.
 */
public class NearFragmentAdapter extends SearchResultsAdapter {

    public NearFragmentAdapter(Context context, boolean isDayNight) {
        super(context, new ArrayList<SearchResultItem>(), isDayNight);
    }

    /**
     * Adds the next page of places.
     */
    public void addDatas(List<SearchResultItem> list) {
        addData(list);
    }
}
