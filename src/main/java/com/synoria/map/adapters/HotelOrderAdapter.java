/*
 * Backs a ListView of hotel orders, one row per HotelOrderBean, reusing rows through a ViewHolder
 * kept in each row's tag. getView inflates the layout and looks up its child views only for a new
 * row, then ViewHolder.fillView writes the hotel name, order summary, price, booking time,
 * address, a fixed paid status and a gift amount derived from the price.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.HotelOrderBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.List;

public class HotelOrderAdapter extends BaseAdapter{
	
	private Context mContext;
	protected List<HotelOrderBean> mList;
	
	public HotelOrderAdapter(Context mContext,List<HotelOrderBean> mList){
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly, so they run
		// only when the count is positive.
		return mList == null? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same order gets a different id if the list shifts.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
        if (null == convertView) {  
            convertView = LayoutInflater.from(mContext).inflate( R.layout.item_attraction_order, null);  
            holder = new ViewHolder();
            
            holder.contentTv = (TextView)convertView.findViewById(R.id.textview_content);
			holder.titleTv = (TextView)convertView.findViewById(R.id.textview_title);
			holder.statusTv = (TextView)convertView.findViewById(R.id.textview_stutas);
			holder.priceTv = (TextView) convertView.findViewById(R.id.textview_price);
			holder.timeTv = (TextView) convertView.findViewById(R.id.textview_time);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
			// The address row is made visible once at inflation and stays visible for the life of
			// the reused row.
			convertView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
			holder.addressTv = (TextView)convertView.findViewById(R.id.textview_address);
			holder.giftTv = (TextView) convertView.findViewById(R.id.textview_boobuz_gift);
			convertView.setTag(holder);
        } else {  
            holder = (ViewHolder)convertView.getTag();  
        } 
        holder.fillView(mList.get(position));
		return convertView;
	}
	
	public class ViewHolder{
		public TextView contentTv;
		public TextView titleTv;
		public TextView statusTv;
		public TextView priceTv;
		public TextView timeTv;
		public TextView addressTv;
		public TextView giftTv;
		public ImageView imageView;
		
		public void fillView(HotelOrderBean hotelBean){
			contentTv.setText(hotelBean.getSimpleOrderInfo(mContext));
			titleTv.setText(hotelBean.getHotelName());
			Tools.setPrice(mContext, priceTv, hotelBean.getPrice(), UnitConvert.getCurrentCurrency(), false, true, true);
			timeTv.setText(DateUtils.getTimeStr(hotelBean.getBookingDate(),DateUtils.TIME_FORMAT_ONE));
			// The status always shows the paid string, whatever the bean holds.
			statusTv.setText(com.common.utils.R.string.sPaid);
			addressTv.setText(hotelBean.getAddress());
			// The gift is the order price and 0.13 passed to Tools.operFloat with 3; a price of
			// 200 times 0.13 gives 26. It is shown in the currency from SettingUtil, while the
			// price above uses UnitConvert.getCurrentCurrency.
			float boobuzGift = Tools.operFloat(hotelBean.getPrice(), 0.13f, 3);
			String goldShowStr = UnitConvert.getShowPriceWithUnit(boobuzGift, SettingUtil.getInstance().getCurrency(), false, true);
			giftTv.setText(String.format(mContext.getString(com.common.utils.R.string.sBoobuzGift), goldShowStr));
			giftTv.setVisibility(View.VISIBLE);
		}
	}

}
