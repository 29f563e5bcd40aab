package com.common.adapters;

import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter whose group and child ids are their positions, not stable ones
 * (ExpandListViewAdapter, RecommendationListAdapter).
 */
public abstract class PositionIdsExpandableAdapter extends BaseExpandableListAdapter {

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
