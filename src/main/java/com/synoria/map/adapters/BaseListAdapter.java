package com.synoria.map.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items of type T; subclasses only build the row views. The list is the
 * caller's own (not a copy); a null list shows nothing.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> data = new ArrayList<T>();

	/**
	 * Shows the given items in place of the current ones.
	 */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * The items shown: the list last given to setData.
	 */
	protected List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
