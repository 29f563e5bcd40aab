// Part of the replacement for the pull-to-refresh library (com.pulltorefresh.library), which no
// registry serves: the pull-to-refresh wrapper of a list.
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Wraps a list: it is ready to be pulled when it shows its first row in full. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Scrolls the list to the row at position. */
    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
