package com.synoria.taxi.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter over a list of items: a subclass makes the page of an item (newView) and
 * hears when a page is dropped (onDestroyItem).
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final List<T> items = new ArrayList<T>();

    /**
     * Shows these items (a copy of the list is kept).
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The page of the item at position.
     */
    public abstract View newView(Context context, int position, T item);

    /**
     * The page v of the item at position was dropped.
     */
    public void onDestroyItem(int position, T item, View v) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(container.getContext(), position, items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        onDestroyItem(position, position < items.size() ? items.get(position) : null, view);
    }
}
