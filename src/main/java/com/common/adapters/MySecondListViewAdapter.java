/*
 * Shows the cities of one country as rows in a list and starts a map download when a row is
 * tapped. getCount and getView read the cities from the country passed to the constructor. A tap
 * first asks DownloadMapUtils.preDownloadJudge whether a download may proceed. Only if it answers
 * true, the adapter finds the city at the same row index in wordCity, under statePos and
 * countryPos. It removes that city, passes its id to the callback, and refreshes the list.
 */
package com.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.beans.CityItemInfo;
import com.common.beans.Country;
import com.common.beans.State;
import com.common.beans.WordCity;
import com.common.callback.IsDownloadMapCallBack;
import com.common.callback.ListViewClickCallback;
import com.common.download.DownloadMapUtils;
import com.common.utils.R;

/**
 * 在搜索后展示的listview,总共有两层,这是第二层(城市列表)
 */

public class MySecondListViewAdapter extends BaseAdapter {

	/**
	 * When this is null, tapping a row does nothing: no check is run, nothing is removed and
	 * nothing is reported.
	 */
	private ListViewClickCallback callback;
	/**
	 * Clicks remove cities from this nested structure, not from country. The entry they change is
	 * chosen by statePos, countryPos and the row index.
	 */
	private WordCity wordCity;// view数据源
	private Country country;
	private Context context;
	/**
	 * These two indices must still point at a valid state and a valid country in wordCity when a
	 * row is tapped. Otherwise the lookup in the click handler throws.
	 */
	private int statePos;
	private int countryPos;
	private LayoutInflater mInflater;

	/**
	 * 重写构造方法的时候,传入见面的数据源和点击事件的接口回调
	 * 
	 * @param context
	 * @param dataSource
	 * @param callback
	 */
	public MySecondListViewAdapter(Context context, WordCity dataSource,
			Country country, int stateItemPos, int countryItemPos,
			ListViewClickCallback callback) {
		this.context = context;
		this.wordCity = dataSource;
		this.country = country;
		this.statePos = stateItemPos;
		this.countryPos = countryItemPos;
		this.callback = callback;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The row count comes from country alone, so every row index here is an index into country's
	 * city list.
	 */
	@Override
	public int getCount() {
		// 数量取决于当前国家的城市数量
		return country.getCityItemInfoList().size();
	}

	/**
	 * Rows are identified only by their index, so callers get no item object from this adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The list passes back rows that scrolled out of sight. A new row is inflated once and
		// keeps its holder in the view tag, and a reused row takes that holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_download_normal_layout,
					null);
			holder.cityIcon = (ImageView) convertView.findViewById(R.id.city_icon);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			holder.cityListInfo = (TextView) convertView
					.findViewById(R.id.city_list_info);
			holder.mapSize = (TextView) convertView.findViewById(R.id.map_size_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind fills the row again from the city at this index, so a reused row never shows
		// stale text.
		CityItemInfo info = country.getCityItemInfoList().get(position);
		holder.fillItem(info);
		// The listener is set again on every bind so that it captures this row's current index; a
		// listener kept from an earlier bind would hold an old index.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {

					// The check answers through the callback. The removal and the report to the
					// callback happen only inside that answer.
					DownloadMapUtils.preDownloadJudge(context,
							new IsDownloadMapCallBack() {

								@Override
								public void isDownload(boolean isDownload) {
									// 判断是否创建好数据被,然后通过接口回调下载地图
									if (isDownload) {

										// The city is read before it is removed so that its id is
										// still available for the callback afterwards.
										CityItemInfo cityItemInfo = wordCity
												.getStateList().get(statePos)
												.getCountryList()
												.get(countryPos)
												.getCityItemInfoList()
												.get(position);

										wordCity.getStateList().get(statePos)
												.getCountryList()
												.get(countryPos)
												.getCityItemInfoList()
												.remove(position);
										callback.getClickInfo(cityItemInfo
												.getCityId());
										// Rebinding after the removal gives each visible row a new
										// listener with its shifted index.
										notifyDataSetChanged();
									}

								}
							});

				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView cityIcon;
		private TextView cityName;
		private TextView cityListInfo;
		private TextView mapSize;

		/**
		 * A non-empty online size string is shown as it is; only when it is empty is the stored
		 * size formatted.
		 */
		public void fillItem(CityItemInfo itemInfo) {
			cityName.setText(itemInfo.getTitle());
			cityListInfo.setText(itemInfo.getCityList());
			if (!TextUtils.isEmpty(itemInfo.getOnlineMapSize())) {
				mapSize.setText(itemInfo.getOnlineMapSize());
			} else {

				// The stored size is parsed as a whole number and multiplied by 1024 before
				// formatting, e.g. "2048" becomes 2097152. A null or non-numeric value leaves the
				// text empty.
				try {
					long mapSize1 = Long.parseLong(itemInfo.getMapSize());
					String downloadMapSize = DownloadMapUtils.getDownloadMapSize(
							mapSize1 * 1024, false);
					mapSize.setText(downloadMapSize);
				} catch (Exception e) {
					mapSize.setText("");
				}
			}
		}
	}
}
