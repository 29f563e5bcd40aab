/*
 * Shows a download row for the map package at the current map centre, but only when that package
 * has not been downloaded yet. initView inflates the row and posts a task to
 * CommonApplication.zorroHandler that asks CTopWnd for the centre package id and sends it on to
 * mHandler. mHandler looks up the DownloadInfo and passes it to fillData, which either attaches
 * and fills the row or only updates the optional tip text. Tapping the row opens
 * MapDownloadActivity for that map.
 */
package com.synoria.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.download.DownloadMapUtils;
import com.synoria.CTopWnd;
import com.synoria.utils.UnitConvert;
import com.synoria.worldlist.MapDownloadActivity;
import com.dorlanor.R;

public class CurrentMapView extends LinearLayout
{
	private TextView countryname;
	private TextView cityName;
	private TextView mapSize;
	private ImageView countryIcon;
	private View bottomDividerLine;
	/**
	 * Optional label supplied by the caller. It is null when the view is built from XML, and is
	 * then never updated.
	 */
	private TextView tipTextView;
	private static final int CURRENT_MAP_CENTER = 1;
	private Context mContext;
	private LayoutInflater mInflater;
	private TextView cityInfo;
	private View view;
	public CurrentMapView(Context context, TextView textView)
	{
		super(context);
		mContext = context;
		tipTextView = textView;
		initView();
	}
	public CurrentMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Unlike the other two, this constructor does not call initView, so mContext and the child
	 * views stay null and no lookup is started.
	 */
	public CurrentMapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	private void initView()
	{
		mInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so the row is not part of this layout until fillData adds it.
		view = mInflater.inflate(R.layout.item_download_downloading_layout, null, false);
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
		android.view.ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
		// Forces the row to fill the width, supplying a WRAP_CONTENT height when the layout gave
		// no params.
		if(layoutParams == null){
			layoutParams = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		}
		rootLayout.setLayoutParams(layoutParams);
		
		countryIcon = (ImageView) view.findViewById(R.id.city_icon);
		cityName = (TextView) view.findViewById(R.id.city_name);
		mapSize = (TextView) view.findViewById(R.id.map_size_text);
		cityInfo = (TextView) view.findViewById(R.id.city_list_info);
		countryname = (TextView) view.findViewById(R.id.country_name);
		bottomDividerLine = view.findViewById(R.id.divider_line);
		bottomDividerLine.setVisibility(View.VISIBLE);

		// The package id is read through zorroHandler and handed back through mHandler. mHandler
		// is a field, so it already exists before the constructor body calls initView.
		CommonApplication.zorroHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				int packageId = CTopWnd.GetMapCenterPackageId();
				Message message = mHandler.obtainMessage();
				message.what = CURRENT_MAP_CENTER;
				message.arg1 = packageId;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Created without a Looper argument, so messages are delivered on the thread that built the
	 * view.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case CURRENT_MAP_CENTER:
					final int currentPackageId = msg.arg1;
					// Ids of zero or below count as no package. A package without DownloadInfo or
					// city info shows nothing.
					if (currentPackageId > 0)
					{
						final DownloadInfo taemp = DownloadMapUtils.getDownloadInfoById(currentPackageId);
						if (taemp != null && taemp.getCityItemInfo() != null)
						{
							fillData(taemp);
						}
					}
					break;
			}

		}
	};

	public void fillData(final DownloadInfo downloadInfo)
	{

		boolean temPckDownloaded = DownloadMapUtils.isMapDownloaded(downloadInfo.getCityId());
		if(!temPckDownloaded){
			// The row is attached here and only here, so an already downloaded map leaves the
			// layout empty.
			addView(view);
			if(tipTextView != null)
				tipTextView.setText(mContext.getString(R.string.sNoMoreData));
			DownloadMapUtils.addCountryIcon(mContext, countryIcon, DownloadMapUtils.getCountryIcon(downloadInfo.getCityId()));
			// The country name is hidden when it is empty or identical to the city title, so the
			// same name never shows twice.
			if(!TextUtils.isEmpty(downloadInfo.getCountryName()) && !downloadInfo.getCountryName().equals(downloadInfo.getCityItemInfo().getTitle())){
				countryname.setText(downloadInfo.getCountryName());
			}else{
				countryname.setVisibility(View.GONE);
			}
			cityName.setText(downloadInfo.getCityItemInfo().getTitle());
			cityInfo.setText(downloadInfo.getCityItemInfo().getCityList());
			try
			{
				// getMapSize is read as kilobytes, so "2048" becomes 2097152 bytes before
				// formatting. A value that is not a long leaves mapSize with its layout text.
				long size = Long.parseLong(downloadInfo.getMapSize());
				String size1 = UnitConvert.getFileSizeStr(size * 1024, false);
				mapSize.setText(size1);
			} catch (Exception e)
			{
			}

			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent mapIntent = new Intent(mContext, MapDownloadActivity.class);
					// The map is identified to the activity by its city id under the mapId extra.
					mapIntent.putExtra("mapId", downloadInfo.getCityId());
					mapIntent.putExtra("isSearchDownload", true);
					mContext.startActivity(mapIntent);
				}
			});
		}else{
			if(tipTextView != null)
				tipTextView.setText(mContext.getString(R.string.sNoInformation));
		}

	}
	
	public void hideDividerLine(){
		// Needs initView to have run; the divider is otherwise shown by default.
		bottomDividerLine.setVisibility(GONE);
	}
}
