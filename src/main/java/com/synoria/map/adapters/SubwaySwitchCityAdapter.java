/*
 * Lists an array of subway cities and marks one row by position; setData and setSelectedPos both
 * refresh the list at once, and the array is kept as given rather than copied.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.bean.SubwayCityItemBean;
import com.synoria.booking.R;

/**
 * The cities with a subway; the row at the selected position (the current city) is marked.
 */
public class SubwaySwitchCityAdapter extends BaseAdapter {
	private SubwayCityItemBean[] cities;
	/**
	 * Starts at 0, so the first row is marked until setSelectedPos is called; a position outside
	 * the array marks no row.
	 */
	private int selectedPos;
	private LayoutInflater mInflate;

	public SubwaySwitchCityAdapter(Context mContext) {
		this.mInflate = LayoutInflater.from(mContext);
	}

	public void setData(SubwayCityItemBean[] cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so getItem and getView, which index the array directly,
		// are not reached before setData.
		return cities == null ? 0 : cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.subway_switch_city_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.city_name_tv);
		nameTv.setText(cities[position].strCityName);
		convertView.findViewById(R.id.city_selected_img).setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
