/*
 * Binds price beans held by the base list adapter to rows with two text views. The title is the
 * buy string followed by the part of the bean's extend parameter after the first hyphen, and the
 * value is the price after a yen sign.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.PriceDataBean;

public class MapPriceAdapter extends BaseListAdapter<PriceDataBean> {
	private Context mContext;
	private LayoutInflater mInflater;

	public MapPriceAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder = null;
		// A holder is reused only when the recycled view carries one in its tag. Otherwise a new
		// row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (HolderView) convertView.getTag();
		} else {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.map_price_list_item, null);
			holder.priceTitleTv = (TextView) convertView.findViewById(R.id.price_title_tv);
			holder.priceValueTv = (TextView) convertView.findViewById(R.id.price_value_tv);
			convertView.setTag(holder);
		}
		
		PriceDataBean bean = getItem(position);
		// The second hyphen-separated segment is used, so "a-b-c" gives "b". A parameter with no
		// hyphen makes this index throw.
		String title = bean.getExtendParam().split("-")[1];
		// For segment "b" the title reads as the buy string, then "b:".
		holder.priceTitleTv.setText(mContext.getString(com.dorlanor.R.string.sBuy) + title + ":");
		holder.priceValueTv.setText("￥"+bean.getPrice());
		
		return convertView;
	}

	class HolderView {
		TextView priceTitleTv, priceValueTv;
	}
}
