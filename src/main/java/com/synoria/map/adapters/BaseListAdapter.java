package com.synoria.map.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items of type T; subclasses only build the row views.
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

	@Override
	public int getCount() {
		return data.size();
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
