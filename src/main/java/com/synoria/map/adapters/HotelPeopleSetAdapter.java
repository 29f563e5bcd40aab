/*
 * Shows an editable list of guest groups, one row per bean in the list passed in, each row a
 * HotelPeopleSetView filled from its bean. Edits made in a row are copied back into that same
 * bean, so the caller's list holds the current values. Clicking a row removes its bean, shows or
 * hides the parent's last child by the new count, and redraws the list.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.views.HotelPeopleSetView;

import java.util.List;

public class HotelPeopleSetAdapter extends BaseAdapter {
	private List<HotelPeopleSetBean> datas;
	private Context mContext;
	public HotelPeopleSetAdapter(List<HotelPeopleSetBean> datas, Context mContext) {
		this.datas = datas;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so the listeners below always
		// capture this call's position and bean.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_people_set, null);
		HotelPeopleSetView hotelPeopleSetView = (HotelPeopleSetView)inflate.findViewById(R.id.view);
		final HotelPeopleSetBean hotelPeopleSetBean = datas.get(position);
		hotelPeopleSetView.notifyData(hotelPeopleSetBean);
		hotelPeopleSetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured when the row was drawn; notifyDataSetChanged
				// below redraws every row so later rows get their new positions.
				datas.remove(position);
				int count = datas.size();
				// With 8 beans left, the parent's last child is hidden; any other count shows it.
				// The parent must be a ListView for the cast.
				if(count == 8){
					((ListView)parent).getChildAt(parent.getChildCount()-1).setVisibility(View.GONE);
				}else{
					((ListView)parent).getChildAt(parent.getChildCount()-1).setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
			}
		});
		hotelPeopleSetView.setOnDataChangedListener(new HotelPeopleSetView.OnDataChangedListener() {
			@Override
			public void dataChanged(HotelPeopleSetBean hotelPeopleSetBean2) {
				// copy the edited values into this row's bean
				hotelPeopleSetBean.setChildAge(hotelPeopleSetBean2.getChildAge());
				hotelPeopleSetBean.setAdultCount(hotelPeopleSetBean2.getAdultCount());
				hotelPeopleSetBean.setChildCount(hotelPeopleSetBean2.getChildCount());
			}
		});
		// Every row but the first shows a delete icon; resetTitle receives the row index.
		hotelPeopleSetView.showDeleteIcon(position != 0);
		hotelPeopleSetView.resetTitle(position);
		return inflate;
	}
}
