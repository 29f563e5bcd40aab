package com.synoria.views.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The detail pages' list adapter with header views: the LRecyclerView adapter
 * (com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) built with the page's context.
 */
public class LRecyclerViewAdapter extends com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter {

    public LRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter, Context context) {
        super(innerAdapter);
    }
}
