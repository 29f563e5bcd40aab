/*
 * Binds a list of SearchResultItem objects to list rows, showing an icon drawable found by the
 * item's begin image name and the result text with its highlight ranges colored from the current
 * theme. Rows are recycled through a HolderView kept in each row's tag, so fillView sets or clears
 * every view on each bind.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.jnibean.SearchResultItem;
import com.synoria.booking.R;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Tools;

import java.util.List;

public class SearchNearbyAdapter extends BaseAdapter {

	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private List<SearchResultItem> mList;

	public SearchNearbyAdapter(Context context, List<SearchResultItem> list){
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);	
	}

	public void setData(List<SearchResultItem> list)
	{
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView do not check for null, so they rely on
		// the list view asking only for positions below this count.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		
		if(convertView == null){
			holder = new HolderView();
			
			// Inflated once per new row; recycled rows reuse the holder stored in the tag below
			// and skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.search_nearby_list_item, null);
			
			holder.imgView = (ImageView)convertView.findViewById(R.id.image_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.nearby_name);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();		
		}
		
		holder.fillView(mList.get(position));
		return convertView;
	}
	
	class HolderView{
		
		public ImageView imgView;
		
		public TextView nameView;
		
		public void fillView(SearchResultItem item){
			if(null != item.m_strBeginImageName && item.m_strBeginImageName.length() > 0){
				
				// The drawable is resolved by name at run time; getIdentifier returns 0 when no
				// drawable has that name.
				int id = mContext.getResources().getIdentifier(Tools.convertPicName(item.m_strBeginImageName),"drawable", mContext.getPackageName());
				imgView.setImageResource(id);
			}else{
				// Clears the icon so a recycled row does not keep the previous item's picture.
				imgView.setImageDrawable(null);
			}
			
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context or this line throws ClassCastException.
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
			nameView.setText(SearchLogic.getInstance().highLight(item.m_strResultText, item.m_arrHighLightPos,typedArray.getColor(181, Color.BLUE)));
			// The typed array is fetched on every bind and recycled once the highlight color has
			// been read.
			typedArray.recycle();
		}
	}

}
