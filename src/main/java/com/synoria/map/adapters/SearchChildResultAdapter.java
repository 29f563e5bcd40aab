/*
 * Binds search results to reusable rows that hold a text, an optional distance and an icon, with
 * separate rules for online and offline items. Offline text is highlighted through SearchLogic
 * with a theme colour. The icon comes from a picture stored in a zip file, or else from a drawable
 * named after the item, with a "_w" variant when isDayNight is false. Once setListView and
 * setCallback have both been called, binding a row while the list is scrolled to its end calls
 * onScrollToLast, and the caller can append more results with addData.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.SearchResultItem;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.Tools;

import java.util.List;

public class SearchChildResultAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private List<SearchResultItem> mList;
	private Context context;
	/**
	 * When true, drawables are looked up by the item's image name as is. When false, non-sponsor
	 * items use the "_w.png" variant.
	 */
	public boolean isDayNight;
	private ListView mListView;
	private ScrollToLastCallback callback;

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void setCallback(ScrollToLastCallback callback) {
		this.callback = callback;
	}

	public SearchChildResultAdapter(Context context,
			List<SearchResultItem> mList, boolean isDayNight) {
		this.mList = mList;
		this.context = context;
		mInflate = LayoutInflater.from(context);
		this.isDayNight = isDayNight;
	}

	public void setData(List<SearchResultItem> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the current list object, so the list given to the constructor or setData must
	 * be mutable and non-null.
	 */
	public void addData(List<SearchResultItem> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.search_result_item, null);
			holder.resultItem = convertView.findViewById(R.id.result_item);
			holder.result_text = (TextView) convertView
					.findViewById(R.id.result_text);
			// The ellipsis is set once per inflated row, because the holder and its views are
			// reused.
			holder.result_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			holder.left_image = (ImageView) convertView
					.findViewById(com.dorlanor.R.id.left_image);
			holder.distanceValue = (TextView) convertView
					.findViewById(R.id.distance_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchResultItem bean = mList.get(position);
		// Clearing first stops a recycled row from keeping the previous item's icon when no branch
		// below sets one.
		holder.left_image.setImageDrawable(null);
		// Online rows always show the distance and set the icon only for poitypes 9999 and
		// 801; other types are left without an icon.
		if (bean.isOnline) {

			holder.result_text
					.setText(bean.getOnlineResultText());
			holder.distanceValue.setVisibility(View.VISIBLE);
			holder.distanceValue.setText(bean.getM_strDistance());
			if (bean.getM_poitype() == 9999) {
				holder.left_image
				.setImageResource(com.dorlanor.R.drawable.z_housenum_list);
			}

			if (bean.getM_poitype() == 801) {
				holder.left_image
				.setImageResource(com.dorlanor.R.drawable.z_801);

			}


		} else {

			// Offline rows show a distance only for category 1; all other rows hide the field.
			if (1 == bean.m_eItemCategory) {
				holder.distanceValue.setVisibility(View.VISIBLE);
				holder.distanceValue.setText(bean.m_strDistance);
			} else {
				holder.distanceValue.setVisibility(View.GONE);
			}

			// Matched character positions are coloured with theme index 181, with blue as the
			// fallback, and the array is recycled right after use.
			TypedArray typeArray = ThemeChangeLogic
					.getViewTyped((Activity) context);
			holder.result_text.setText(SearchLogic.getInstance().highLight(
					bean.m_strResultText, bean.m_arrHighLightPos,
					typeArray.getColor(181, Color.BLUE)));
			typeArray.recycle();

			if (bean.m_lSmallPicId!=0) {
				
				// The density is truncated to int, so 2.75 becomes 2. A null bitmap falls back to
				// the name-based drawable lookup below.
				Bitmap  pic = Tools.getZipPicByZipPath(bean.m_lSmallPicId, bean.m_sZipFullPath,(int)(context.getResources().getDisplayMetrics().density));
				
				if (null!=pic) {
					holder.left_image.setImageBitmap(pic);		
				}else {
					if (bean.m_strBeginImageName != null
							&& bean.m_strBeginImageName.length()>0) {
						if (isDayNight) {
							int resId = context.getResources().getIdentifier(
									Tools.convertPicName(bean.m_strBeginImageName), "drawable",
									context.getPackageName());
							holder.left_image.setImageResource(resId);
						} else {
							String strPicName ;
							if(Constant.isSponsorType(bean.m_poiSponsorType)){
								strPicName = bean.m_strBeginImageName;
							}else{
								// For example "poi.png" becomes "poi_w.png", while sponsor types
								// keep the original name.
								strPicName = bean.m_strBeginImageName.replace(".png", "_w.png");
							}
							int resId = context.getResources().getIdentifier(
									Tools.convertPicName(strPicName), "drawable",
									context.getPackageName());
							holder.left_image.setImageResource(resId);
						}
					}
				}
			}
			else if (bean.m_strBeginImageName != null
					&& bean.m_strBeginImageName.length()>0) {
				if (isDayNight) {
					int resId = context.getResources().getIdentifier(
							Tools.convertPicName(bean.m_strBeginImageName), "drawable",
							context.getPackageName());
					holder.left_image.setImageResource(resId);
				} else {
					String strPicName ;
					if(Constant.isSponsorType(bean.m_poiSponsorType)){
						strPicName = bean.m_strBeginImageName;
					}else{
						strPicName = bean.m_strBeginImageName.replace(".png", "_w.png");
					}
					int resId = context.getResources().getIdentifier(
							Tools.convertPicName(strPicName), "drawable",
							context.getPackageName());
					holder.left_image.setImageResource(resId);
				}
			}
		}
		if (mListView != null && callback != null) {
			int lastvisablenum = mListView.getLastVisiblePosition();
			// With 20 items the callback fires whenever the last visible index is 19 or 20. It
			// receives the position being bound, and it can fire once for each row bound while the
			// list stays at the end.
			if (lastvisablenum >= getCount() - 1 && lastvisablenum <= getCount()) {
				callback.onScrollToLast(position);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder {
		public View resultItem;
		public TextView result_text = null;
		public ImageView left_image = null;
		public TextView distanceValue;
	}

}
