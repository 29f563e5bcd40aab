// Replacement for the pull-to-refresh library's PullToRefreshExpandableListView
// (com.pulltorefresh.library), which no registry serves: an ExpandableListView that refreshes
// when pulled (see PullToRefreshBase).
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
