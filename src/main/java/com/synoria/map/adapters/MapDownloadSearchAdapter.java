/*
 * Shows map package beans as download rows, caching a view holder in each row's tag. setData swaps
 * the list and refreshes, and getView passes the bean at each position to the holder. Online
 * packages are drawn from the download record looked up by package id, with both action buttons
 * hidden. Other packages are drawn from the bean's own fields and show a buy button when marked
 * downloaded, or else a download icon taken from the current theme.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.download.DownloadMapUtils;
import com.synoria.bean.MapPackageInfoBean;
import com.synoria.map.logics.ThemeChangeLogic;
import com.dorlanor.R;

import java.util.List;

public class MapDownloadSearchAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MapPackageInfoBean> beans;

	public MapDownloadSearchAdapter(Context context, List<MapPackageInfoBean> beans) {
		super();
		this.mContext = context;
		this.beans = beans;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setData(List<MapPackageInfoBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so a row's bean can be read only from the list held here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row gets its child views looked up once and stored in the tag. Reused rows read
		// them back from the tag.
		if (convertView == null) {	
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_download_normal_layout, null);
			viewHolder.cityIcon = (ImageView) convertView.findViewById(R.id.city_icon);
			viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			viewHolder.cityListInfo = (TextView) convertView.findViewById(R.id.city_list_info);
			viewHolder.downloadingMapSize = (TextView) convertView.findViewById(R.id.map_size_text);
			viewHolder.buyBtn = convertView.findViewById(R.id.buy_map_btn);
			viewHolder.downloadBtn = (ImageView) convertView.findViewById(R.id.download_map_btn);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Skips binding when the position is past the end of the current list.
		if(position < beans.size()){
			viewHolder.fillView(beans.get(position));
		}
		
			
		return convertView;
	}
	
	class ViewHolder{
		TextView cityName;
		private TextView cityListInfo, downloadingText, downloadingState, downloadingMapSize;
		private ImageView downloadingImg;
		private View updateBtn;
		private View buyBtn;
		private ImageView downloadBtn;
		private ImageView cityIcon;
		
		private void fillView(final MapPackageInfoBean bean){
			// Online rows without download info or a city item return early with empty text and
			// no icon. This branch hides both buttons.
			if(bean.isOnline()){
				buyBtn.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.GONE);
				DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(bean.m_nPackageId);
				if(downloadInfo == null || downloadInfo.getCityItemInfo() == null){
					cityName.setText("");
					cityListInfo.setText("");
					downloadingMapSize.setText("");
					cityIcon.setImageDrawable(null);
					return;
				}
				// With country "A" and title "B" the name reads "A-B". With an empty title it
				// reads just "A".
				String countryName = downloadInfo.getCountryName();
				String title = downloadInfo.getCityItemInfo().getTitle();
				String cityList = downloadInfo.getCityItemInfo().getCityList();
				if(TextUtils.isEmpty(title)){
					cityName.setText(countryName);
				}else{
					cityName.setText(countryName+"-"+title);
				}
				
				cityListInfo.setText(cityList);
				// The size from the download record is shown with " MB" appended.
				downloadingMapSize.setText(downloadInfo.getMapSize()+" MB");
				DownloadMapUtils.addCountryIcon(mContext, cityIcon, DownloadMapUtils.getCountryIcon(bean.m_nPackageId));
			}else{
				cityName.setText(bean.m_packageName);
				cityListInfo.setText(bean.m_cityList);
				downloadingMapSize.setText(bean.navSize);
				// The context is cast to Activity here, so this adapter needs an Activity as its
				// context whenever an offline row is bound.
				TypedArray typeArrayed = ThemeChangeLogic.getViewTyped((Activity) mContext);
				DownloadMapUtils.addCountryIcon(mContext, cityIcon, DownloadMapUtils.getCountryIcon(bean.m_nPackageId));
				// Each branch sets the visibility of both buttons, because a recycled row may
				// still carry the other state.
				if(bean.isDownloaded) {
					buyBtn.setVisibility(View.VISIBLE);
					downloadBtn.setVisibility(View.GONE); 
					// Buying goes to the purchase callback of the download screen.
					buyBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The download record is looked up when the button is tapped, not when
							// the row is bound.
							CommonApplication.mapPurchaseCallBack.purchaseMap(DownloadMapUtils.getDownloadInfoById(bean.m_nPackageId));
						}
					});
				}
				else {
					// theme attribute index of the download icon
					downloadBtn.setImageDrawable(typeArrayed.getDrawable(300));
					downloadBtn.setVisibility(View.VISIBLE);
					buyBtn.setVisibility(View.GONE);
				}
				// Recycled after either button branch, once the drawable has been read.
				typeArrayed.recycle();
			}
		}
	}

}
