/*
 * Binds search results to a list view with three row layouts picked from each item's category: map
 * package download rows, "more results" rows for a fixed set of category codes, and normal result
 * rows. While rows are bound near the end of the list, getView calls a scroll callback so the
 * caller can load another page, which addData appends. Normal rows may decode a small picture from
 * a zip file on a worker thread. The worker sends the bitmap to mHandler along with the row
 * position. The handler applies it only if the image view's tag still holds that position, so a
 * recycled row never shows another item's picture.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.beans.DownloadInfo;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.SearchResultItem;
import com.common.utils.POITYPE;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.ImageLoadZipUtils;
import com.synoria.utils.Tools;
import com.synoria.worldlist.MapDownloadActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class SearchResultsAdapter extends BaseAdapter{

	private Context context;
	private List<SearchResultItem> mList;
	private LayoutInflater mInflate;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2) and must not
	 * change while the adapter is attached.
	 */
	private final int TYPE_COUNT = 3;
	private final int TYPE_NEED_DOWNLOAD_MAP = 0;
	private final int TYPE_NORMAL_SEARCH_RESULT = 1;
	private final int TYPE_MORE_SEARCH_RESULT = 2;
	private BitmapUtils bitmapUtils;
	/**
	 * Chooses between the plain icon names and their "_w" variants for offline normal rows.
	 */
	private boolean isDayNight;
	private ListView mListView;
	private ScrollToLastCallback callback;
	private final int GET_IMGE = 1;
	/**
	 * Created with no explicit looper, so it runs on the thread that builds the adapter, which
	 * must therefore be the UI thread for the setImageBitmap call to be allowed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_IMGE:
				Bitmap bitmap = (Bitmap)msg.obj;
				Bundle bundle = msg.getData();
				NormalResultViewHolder holderView = (NormalResultViewHolder)bundle.getSerializable("holderview");
				// The position stored in the bundle is compared with the current tag set in
				// createNormalResultItemView, so a bitmap that arrives after its row was reused
				// for another position is dropped.
				if(holderView.left_image.getTag() != null && holderView.left_image.getTag().equals(bundle.getInt("position")))
					holderView.left_image.setImageBitmap(bitmap);
				break;
			}
		}
		
	};

	public SearchResultsAdapter(Context context, List<SearchResultItem> list, boolean isDayNight) {
		mList = list;
		this.context = context;
		mInflate = LayoutInflater.from(context);
		this.isDayNight = isDayNight;
		bitmapUtils = new BitmapUtils(context);
	}
	
	/**
	 * Load-more detection in getView runs only when both this list view and the scroll callback
	 * are set.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}
	
	public void setData(List<SearchResultItem> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void setScrollBottomCallBack(ScrollToLastCallback callBack) {
		callback = callBack;
	}
	
	/**
	 * Appends to the current list in place, so the list passed to the constructor or setData must
	 * be non-null and mutable; a null argument is ignored.
	 */
	public void addData(List<SearchResultItem> list) {
		if(list == null)
			return;
		
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	 @Override
	 public int getViewTypeCount() {
	  return TYPE_COUNT;
	 }
	 
	 @Override
	 public int getItemViewType(int pos) {
	  // Example: category 101 gives the download row type; 551 is in the set below and gives the
	  // "more" type; 1 is in neither and gives the normal type.
	  SearchResultItem item = (SearchResultItem)getItem(pos);
	  if(item.m_eItemCategory == 101) {
		  return TYPE_NEED_DOWNLOAD_MAP;
	  }else if(item.m_eItemCategory == 501
			  	|| item.m_eItemCategory == 502
				|| item.m_eItemCategory == 504
				|| item.m_eItemCategory == 505
				|| item.m_eItemCategory == 506
				|| item.m_eItemCategory == 507
				|| item.m_eItemCategory == 508
				|| item.m_eItemCategory == 509
				|| item.m_eItemCategory == 510
				|| item.m_eItemCategory == 551
				|| item.m_eItemCategory == 552
				|| item.m_eItemCategory == 554
				|| item.m_eItemCategory == 555
				|| item.m_eItemCategory == 556
				|| item.m_eItemCategory == 557
				|| item.m_eItemCategory == 558
				|| item.m_eItemCategory == 559
				|| item.m_eItemCategory == 560
				|| item.m_eItemCategory == 561
				|| item.m_eItemCategory == 511
				|| item.m_eItemCategory == 512
				|| item.m_eItemCategory == 563
				|| item.m_eItemCategory == 562
				|| item.m_eItemCategory == 513
				|| item.m_eItemCategory == 514
				|| item.m_eItemCategory == 515
				|| item.m_eItemCategory == 516
				|| item.m_eItemCategory == 564
				|| item.m_eItemCategory == 565
				|| item.m_eItemCategory == 566) {
		  return TYPE_MORE_SEARCH_RESULT;
	  }else {
		  return TYPE_NORMAL_SEARCH_RESULT;
	  }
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
		//scroll bottom to load more
		if(mListView != null && callback != null){
			// Example: with 20 items, any last visible position from 15 to 20 fires the callback.
			// It fires for each row bound while in that window and receives the position being
			// bound, so the callback may be called several times for one scroll.
			int last = mListView.getLastVisiblePosition();
			if ((getCount() - 5) <= last && last <= getCount()) {
				callback.onScrollToLast(position);
			}
		}
		
		
		int itemViewType = getItemViewType(position);
		switch(itemViewType) {
		case TYPE_NEED_DOWNLOAD_MAP:
			convertView = createNoMapItemView(convertView, position); 
			break;
		case TYPE_MORE_SEARCH_RESULT:
			convertView = createMoreSearchItemView(convertView, position);
			break; 
		case TYPE_NORMAL_SEARCH_RESULT:
			convertView = createNormalResultItemView(convertView, position);
			break;
		}
		return convertView;
	}
	




	
	private View createNormalResultItemView(View convertView, int position) {
		NormalResultViewHolder holder = null;
		
		// Each view type recycles only views of the same type, so a non-null tag here always holds
		// a NormalResultViewHolder.
		if (convertView == null || convertView.getTag() == null) {
            holder = new NormalResultViewHolder();
            convertView = mInflate.inflate(R.layout.search_result_item, null);
            holder.resultItem = convertView.findViewById(R.id.result_item);
	        holder.result_text = (TextView) convertView.findViewById(R.id.result_text);
	        holder.result_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	        holder.left_image = (ImageView) convertView.findViewById(com.dorlanor.R.id.left_image);
	        holder.onlineImg    = (SimpleDraweeView) convertView.findViewById(R.id.online_img);
	        holder.distanceValue = (TextView) convertView.findViewById(R.id.distance_value); 
            convertView.setTag(holder);
		} else {
			holder = (NormalResultViewHolder)convertView.getTag();		
		}
		
        // Both image views are tagged with the position so the async bitmap handler can tell
        // whether this row still shows the same item.
        holder.left_image.setTag(position);
        holder.onlineImg.setTag(position);
        holder.fillView(mList.get(position), position);
        return convertView;
	}



	private View createNoMapItemView(View convertView, int position) {
		NoMapViewHolder holder = null;
		
		if (convertView == null || convertView.getTag() == null) {
            holder = new NoMapViewHolder();
            convertView = mInflate.inflate(R.layout.search_result_no_map_item, null);
            holder.resultItemView = convertView.findViewById(R.id.result_item_view);
            holder.simpleNameTv = (TextView)convertView.findViewById(com.dorlanor.R.id.city_name);
            holder.contentTv = (TextView)convertView.findViewById(com.dorlanor.R.id.city_list_info);
            holder.sizeValueTv = (TextView)convertView.findViewById(com.dorlanor.R.id.map_size_text);
            holder.downloadImg = (ImageView)convertView.findViewById(com.dorlanor.R.id.download_map_btn);
            holder.cityIcon = (ImageView)convertView.findViewById(com.dorlanor.R.id.city_icon);
            holder.dividerView = convertView.findViewById(com.dorlanor.R.id.divider_view);
            convertView.setTag(holder);
		}else{
			holder = (NoMapViewHolder)convertView.getTag();		
		}
		
		SearchResultItem searchResultItem = mList.get(position);
		holder.fillView(searchResultItem, position);
		
		return convertView;
	}
	
	public class NoMapViewHolder{
		public ImageView cityIcon;
		public TextView simpleNameTv;
		public TextView contentTv;
		public ImageView downloadImg;
		public TextView sizeValueTv;
		public View resultItemView;
		public View dividerView;
		
		public void fillView(final SearchResultItem item, int position) {
			//background
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)context);
			// Both the button background and the highlight color are read before the typed array
			// is recycled.
			downloadImg.setBackgroundDrawable(typedArray.getDrawable(300));
			
			
			simpleNameTv.setText(SearchLogic.getInstance().highLight(item.m_strResultText, item.m_arrHighLightPos,typedArray.getColor(181, Color.BLUE)));
			
			typedArray.recycle();
			contentTv.setText(item.m_strSimpleName);
		
			
			// The country icon, size and online name all depend on the package info; when it is
			// missing, the icon and size are cleared so a recycled row shows none of the previous
			// item's values.
			DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(item.m_nPackageId);
			if (downloadInfo != null) {
				DownloadMapUtils.addCountryIcon(context, cityIcon,
						DownloadMapUtils.getCountryIcon(downloadInfo.getCityId()));
			} else {
				cityIcon.setImageDrawable(null);
			}

			if (downloadInfo == null || downloadInfo.getCityItemInfo() == null) {
				sizeValueTv.setText("");
				
			} else {
				// Online items replace the highlighted name with the country name, plus "-" and
				// the title when a title exists, and show the city list as the content.
				sizeValueTv.setText(downloadInfo.getCityItemInfo().getMapSize() + " MB");
				if (item.isOnline) {
					String countryName = downloadInfo.getCountryName();
					String title = downloadInfo.getCityItemInfo().getTitle();
					String cityList = downloadInfo.getCityItemInfo().getCityList();
					if (TextUtils.isEmpty(title)) {
						simpleNameTv.setText(countryName);
					} else {
						simpleNameTv.setText(countryName + "-" + title);
					}
					contentTv.setText(cityList);
				}
			}
			// The divider is shown only when the next row is not another download row; the last
			// row never shows it.
			if (position < mList.size() - 1) {
				SearchResultItem tempItem = mList.get((position + 1));
				if (tempItem.m_eItemCategory != 101) {
					dividerView.setVisibility(View.VISIBLE);
				} else {
					dividerView.setVisibility(View.GONE);
				}
			} else {
				dividerView.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind so the click opens the map download screen
			// for the item now in this row, passing its package id.
			resultItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mapIntent = new Intent(context,
							MapDownloadActivity.class);
					mapIntent.putExtra("isSearchDownload", true);
					mapIntent.putExtra("mapId", item.m_nPackageId);
					context.startActivity(mapIntent);
				}
			});
		}
	}
	
	
	
	private View createMoreSearchItemView(View convertView, int position) {
		MoreSearchHolder holder = null;
		
		if (convertView == null || convertView.getTag() == null) {
            holder = new MoreSearchHolder();
            convertView = mInflate.inflate(R.layout.item_search_result_more, null);
            holder.tipTv = (TextView)convertView.findViewById(R.id.textview_search);
            holder.viewMoreView = (TextView)convertView.findViewById(R.id.textview_view_more);
            holder.iconImg = (ImageView)convertView.findViewById(R.id.imageview_icon);
            convertView.setTag(holder);
		}else{
			holder = (MoreSearchHolder)convertView.getTag();		
		}
		
		SearchResultItem searchResultItem = mList.get(position);
		holder.fillView(searchResultItem);
		return convertView;
	}
	
	public class MoreSearchHolder{
		public TextView tipTv;
		public TextView viewMoreView;
		public ImageView iconImg;
		
		public void fillView(SearchResultItem item) {
			// Keeps the category for the tip string lookup; categories outside 501–516 are shifted
			// down by 50 below.
			int types = item.m_eItemCategory;
			if(item.m_eItemCategory == 501
					|| item.m_eItemCategory == 502
					|| item.m_eItemCategory == 504
					|| item.m_eItemCategory == 505
					|| item.m_eItemCategory == 506
					|| item.m_eItemCategory == 507
					|| item.m_eItemCategory == 508
					|| item.m_eItemCategory == 509
					|| item.m_eItemCategory == 510
					|| item.m_eItemCategory == 511
					|| item.m_eItemCategory == 512
					|| item.m_eItemCategory == 513
					|| item.m_eItemCategory == 514
					|| item.m_eItemCategory == 515
					|| item.m_eItemCategory == 516) {
				// Categories 501–516 always show a fixed "view more" label, whatever the count.
				viewMoreView.setVisibility(View.VISIBLE);
				viewMoreView.setText(com.dorlanor.R.string.sViewMore);
		   }else {
			   // Other categories label the row by count: 0 hides the label, 1 uses a
			   // single-result string, and any other count is formatted into the many-results
			   // string.
			   if(item.m_nViewMoreCount == 0) {
				   viewMoreView.setVisibility(View.GONE);   
			   }else if(item.m_nViewMoreCount == 1) {
				   viewMoreView.setVisibility(View.VISIBLE);   
				   viewMoreView.setText(com.dorlanor.R.string.s1Result);
			   }else {
				   viewMoreView.setVisibility(View.VISIBLE);   
				   viewMoreView.setText(String.format(context.getString(com.dorlanor.R.string.sMoreResults), item.m_nViewMoreCount));
			   }
			   // Example: category 555 becomes 505, so the tip text is looked up as "sMore505",
			   // the same string as category 505.
			   types = types - 50;
		   }
			
			try {
				// If no string has the built name, getIdentifier returns 0 and setText throws
				// Resources.NotFoundException. The empty catch swallows it, leaving the previous
				// text in a recycled row.
				tipTv.setText(context.getResources().getIdentifier("sMore" + types, "string",
						context.getPackageName())); 
			}catch(Exception e) {
				   
			}
			
		}

		
	}
	
	/**
	 * Serializable so the worker thread can put the holder in the message bundle that carries the
	 * bitmap to mHandler.
	 */
	public class NormalResultViewHolder implements Serializable{
		public View resultItem;
		public TextView result_text = null;
		public ImageView left_image = null;
		private SimpleDraweeView onlineImg;
		public TextView distanceValue;
		
		public void fillView(final SearchResultItem item, final int position) {
			// The right-hand label depends on category: 1 shows the distance text, 103 and 104
			// show fixed labels, and all others hide it.
			if(1 == item.m_eItemCategory) {
				distanceValue.setVisibility(View.VISIBLE);
				distanceValue.setText(item.m_strDistance);
			 }else if(103 == item.m_eItemCategory) {
				 distanceValue.setVisibility(View.VISIBLE);
				 distanceValue.setText(com.dorlanor.R.string.sTravelBook);
			 }else if(104 == item.m_eItemCategory) {
				 distanceValue.setVisibility(View.VISIBLE);
				 distanceValue.setText(com.dorlanor.R.string.sMenuTours);
			 }else {
				 distanceValue.setVisibility(View.GONE);
			 }
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)context);
			result_text.setText(SearchLogic.getInstance().highLight(item.m_strResultText, item.m_arrHighLightPos,typedArray.getColor(181, Color.BLUE)));
			typedArray.recycle();
			
			
			// A loading placeholder is set first, so a recycled row never briefly shows the
			// previous item's image while a new one loads.
			if(DateUtils.isDayNight())
				left_image.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s);
			else
				left_image.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s_night);
			if (item.isOnline) {
				result_text.setText(item.getOnlineResultText());

				// Online types 501 and 502 use fixed local drawables in the plain image view.
				if (item.getOnlineType() == 502) {
					left_image.setVisibility(View.VISIBLE);
					onlineImg.setVisibility(View.GONE);
					left_image.setImageResource(com.dorlanor.R.drawable.z_801);
				}
				if (item.getOnlineType() == 501) {
					left_image.setVisibility(View.VISIBLE);
					onlineImg.setVisibility(View.GONE);
					left_image.setImageResource(com.dorlanor.R.drawable.z_141);
				}
				// Online types 505–508 switch to the remote image view and load a URL built from
				// the photo path and link id, or a placeholder when no path exists.
				if (item.getOnlineType() == 506
						|| item.getOnlineType() == 505
						||item.getOnlineType() == 508
						||item.getOnlineType() == 507) {
					left_image.setVisibility(View.GONE);
					onlineImg.setVisibility(View.VISIBLE);
					if (item.getOnlinePhotoPath() != null
							&& !item.getOnlinePhotoPath().equals("")) {
						String url = Tools.getOnlinePicUrl(
								item.getOnlinePhotoPath(),
								item.getOnlineLinkPoiId() + "", true);
						com.facebook.fresco.helper.ImageLoader.loadImage(onlineImg, url);
					} else {
						com.facebook.fresco.helper.ImageLoader.loadDrawable(onlineImg, com.dorlanor.R.drawable.poiphoto_loading_s);
					}

				}

				// Type 509 uses the remote photo when one exists. Otherwise it builds an
				// InfoBarItem from the item's recommended, sponsor and original POI types and lets
				// PoiLogic pick a local icon.
				if (item.getOnlineType() == 509) {
					if (item.getOnlinePhotoPath() != null
							&& !item.getOnlinePhotoPath().equals("")) {
						left_image.setVisibility(View.GONE);
						onlineImg.setVisibility(View.VISIBLE);
						String url = Tools.getOnlinePicUrl(
								item.getOnlinePhotoPath(),
								item.getOnlineLinkPoiId() + "", true);
						com.facebook.fresco.helper.ImageLoader.loadImage(onlineImg, url);
					} else {
						left_image.setVisibility(View.VISIBLE);
						onlineImg.setVisibility(View.GONE);
						InfoBarItem infoBarItem = new InfoBarItem();
						infoBarItem.m_poiRecommendedType = item.m_poiRecommendedType;
						infoBarItem.m_poiSponsorType = POITYPE.ConverOnlineResultSponsorType(item.m_poiSponsorType);
						infoBarItem.m_OrigPoitype = item.m_OrigPoitype;
						PoiLogic.getInstance().setPoiListImgPicture(context,
								left_image, infoBarItem);
					}
				}
			} else {
				// Offline items always use the local image view, and the remote view is hidden.
				left_image.setVisibility(View.VISIBLE);
				onlineImg.setVisibility(View.GONE);
				if(null != item.m_strBeginImageName && item.m_strBeginImageName.length() > 0){
					if(isDayNight){
						int id = context.getResources().getIdentifier(Tools.convertPicName(item.m_strBeginImageName),"drawable", context.getPackageName());
						left_image.setImageResource(id);
					} else {
						// At night a non-sponsor icon name swaps ".png" for "_w.png", so "a.png"
						// loads the drawable for "a_w.png"; sponsor icons keep their name.
						String imgName;
						if (!Constant.isSponsorType(item.m_poiSponsorType))
							 imgName = item.m_strBeginImageName.replace(".png", "_w.png");
						else
							 imgName = item.m_strBeginImageName;
							int id = context.getResources().getIdentifier(Tools.convertPicName(imgName),"drawable", context.getPackageName());
						left_image.setImageResource(id);
					}
				}
				// A non-zero picture id starts a background decode from the item's zip file at the
				// display density. Only a non-null bitmap is posted, and the position it carries
				// lets the handler drop the bitmap if the row has been rebound.
				if (item.m_lSmallPicId != 0) {
					ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
						
						@Override
						public void run() {
							Bitmap bitmap = Tools.getZipPicByZipPath(item.m_lSmallPicId, item.m_sZipFullPath, (int) context.getResources()
									.getDisplayMetrics().density);
							if (bitmap != null) {
								Message msg = new Message();
								msg.obj = bitmap;
								Bundle bundle = new Bundle();
								msg.what = GET_IMGE;
								bundle.putInt("position", position);
								bundle.putSerializable("holderview", NormalResultViewHolder.this);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						}
					});
					
				}

				
			}

		}
		
	}

}
