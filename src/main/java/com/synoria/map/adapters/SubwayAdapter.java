package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.SubwayBean;

import java.util.List;

/**
 * Station names of the subway lists (engine stations or saved history). The adapter shows the
 * list it is given, not a copy, so remove() takes the row out of the caller's list too.
 */
public class SubwayAdapter extends BaseListAdapter<SubwayBean> {
	private LayoutInflater mInflate;

	/**
	 * list may be null: the adapter is then empty until setData.
	 */
	public SubwayAdapter(Context mContext, List<SubwayBean> list) {
		setData(list);
		this.mInflate = LayoutInflater.from(mContext);
	}

	public void remove(SubwayBean bean) {
		if (getData() != null && getData().remove(bean)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.subway_list_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.subway_name_tv);
		nameTv.setText(getItem(position).getSubwayName());
		return convertView;
	}
}
