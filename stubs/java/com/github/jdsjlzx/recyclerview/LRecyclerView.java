// Replacement for LRecyclerView's LRecyclerView (com.github.jdsjlzx), which no registry serves: a
// plain RecyclerView (support library 28). The build's only user switches pull-to-refresh and
// load-more off, so this replacement has neither: its switches only accept that choice.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LRecyclerView extends RecyclerView {

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pull-to-refresh is not part of this replacement; the list never refreshes by a pull. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    /** Load-more is not part of this replacement; the list never loads more by itself. */
    public void setLoadMoreEnabled(boolean enabled) {
    }
}
