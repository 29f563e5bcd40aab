// Replacement for the pull-to-refresh library's PullToRefreshListView (com.pulltorefresh.library),
// which no registry serves: a ListView that refreshes when pulled (see PullToRefreshBase).
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // The library's list extras: a row of its own ahead of the list's rows (the app counts
        // it, list position 1 is the first row).
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
