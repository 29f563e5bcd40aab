/*
 * Binds the caller's list of downloaded packages to recycled rows through a ViewHolder, which
 * picks each row's look from the shared download queue (DownloadQueueUtils) and the package's own
 * version flag. Each row's view id is set to its city id, so updateMapPackage can find the visible
 * row in the ListView and refill only that row. The update button, and the download button when
 * the package is not running, ask DownloadMapUtils.preDownloadJudge before any start, and starts
 * and pauses go through DownloadMapUtils.pauseStartDownload. The buy button only forwards to the
 * listener given to setOnMapPurchaseClick.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.beans.DownloadInfo;
import com.common.callback.IsDownloadMapCallBack;
import com.common.download.DownloadMapUtils;
import com.common.download.DownloadQueueUtils;
import com.common.utils.CommonConstant;
import com.synoria.booking.R;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Tools;

import java.util.List;

/**
 * Rows of the downloaded maps (and voice packages). Each row's view id is its package id. A map
 * being updated shows its download state and progress with a pause/start button; an outdated map
 * shows the update date and an update button; an up-to-date map shows a buy button.
 */
public class MapDownloadedListViewAdapter extends BaseAdapter {

	/**
	 * A tap on the buy button of a map.
	 */
	public interface OnMapPurchaseClick {
		/**
		 * countryId and countryName are read from the tapped row's DownloadInfo.
		 */
		void click(int countryId, String countryName);
	}

	private Context mContext;
	/**
	 * The caller's list itself, not a copy, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<DownloadInfo> downloadInfoList;
	/**
	 * The list searched by id when the update button refreshes a single row.
	 */
	private ListView listView;
	private LayoutInflater mInflater;
	/**
	 * While null, taps on the buy button do nothing.
	 */
	private OnMapPurchaseClick onMapPurchaseClick;

	public MapDownloadedListViewAdapter(Context context, List<DownloadInfo> downloadInfoList, ListView listView) {
		this.mContext = context;
		this.downloadInfoList = downloadInfoList;
		this.listView = listView;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setOnMapPurchaseClick(OnMapPurchaseClick onMapPurchaseClick) {
		this.onMapPurchaseClick = onMapPurchaseClick;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getItemId are never reached for it.
		return downloadInfoList == null ? 0 : downloadInfoList.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return downloadInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The same city id is used as the row's view id in getView.
		return downloadInfoList.get(position).getCityId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row finds its subviews once and keeps them in its tag; a recycled row reuses that
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_item_downloaded, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo downloadInfo = getItem(position);
		// A recycled row takes the new package's id here, so a lookup by an old id cannot return
		// it.
		convertView.setId(downloadInfo.getCityId());
		holder.fillView(downloadInfo);
		return convertView;
	}

	/**
	 * Updates the map to the newest version on the server: the downloading list queues and starts
	 * its download, or starts its queued download again. Nothing happens while it is downloading,
	 * waiting or unzipping. The row in listView shows the new state.
	 */
	public void updateMapPackage(DownloadInfo downloadInfo, ListView listView) {
		// A queued package that is downloading, waiting or unzipping is left alone, so a repeated
		// tap cannot reach pauseStartDownload while the package is busy.
		DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(downloadInfo.getCityId());
		if (queued != null) {
			int state = queued.getDownloadState();
			if (state == CommonConstant.DOWNLOAD_STATE_DOWNLOADING || state == CommonConstant.DOWNLOAD_STATE_WAITING
					|| state == CommonConstant.UNZIPING) {
				return;
			}
		}
		DownloadMapUtils.pauseStartDownload(downloadInfo.getCityId());
		downloadInfo.setUploadState(CommonConstant.UPLOADING);
		// Returns null when the row is scrolled off screen; getView then shows the new state once
		// the row is drawn again.
		View row = listView.findViewById(downloadInfo.getCityId());
		if (row != null && row.getTag() instanceof ViewHolder) {
			((ViewHolder) row.getTag()).fillView(downloadInfo);
		}
	}

	/**
	 * Downloads the map again. The shared download has one package per map, so travel (tour) and
	 * navigation data start the same download.
	 */
	public void downloadMap(int cityId, boolean tour) {
		// Redraws every row so this package's row switches to its queued progress.
		DownloadMapUtils.pauseStartDownload(cityId);
		notifyDataSetChanged();
	}

	/**
	 * Holds the subviews of one row and fills them from a DownloadInfo.
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView title;
		private View cityListInfo1;
		private TextView updateDownloadText;
		private TextView cityListInfo2;
		private TextView mapSize;
		private TextView date;
		private View updating;
		private View downloadingLayout;
		private TextView downloadingState;
		private TextView downloadingSize;
		private TextView remainTime;
		private ProgressBar progressBar;
		private View buyBtn;
		private View updateBtn;
		private ImageView downloadBtn;

		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.download_row_icon);
			title = (TextView) view.findViewById(R.id.download_row_title);
			cityListInfo1 = view.findViewById(R.id.city_list_info_1);
			updateDownloadText = (TextView) view.findViewById(R.id.update_download_text);
			cityListInfo2 = (TextView) view.findViewById(R.id.city_list_info_2);
			mapSize = (TextView) view.findViewById(R.id.map_size_text);
			date = (TextView) view.findViewById(R.id.date);
			updating = view.findViewById(R.id.updating);
			downloadingLayout = view.findViewById(R.id.downloading_layout);
			downloadingState = (TextView) view.findViewById(R.id.downloading_state_text);
			downloadingSize = (TextView) view.findViewById(R.id.downloading_size_text);
			remainTime = (TextView) view.findViewById(R.id.downloading_remain_time_text);
			progressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);
			buyBtn = view.findViewById(R.id.buy_map_btn);
			updateBtn = view.findViewById(R.id.update_map_btn);
			downloadBtn = (ImageView) view.findViewById(R.id.download_map_btn);
		}

		void fillView(final DownloadInfo downloadInfo) {
			final int cityId = downloadInfo.getCityId();
			DownloadMapUtils.addCountryIcon(mContext, icon, DownloadMapUtils.getCountryIcon(cityId));
			// Falls back to the city title when the package has no name of its own.
			String name = downloadInfo.getPaiXunName();
			if (TextUtils.isEmpty(name) && downloadInfo.getCityItemInfo() != null) {
				name = downloadInfo.getCityItemInfo().getTitle();
			}
			title.setText(name);
			try {
				// The size is parsed as a number and scaled by 1024 before formatting, so "2048"
				// is formatted as 2097152. Non-numeric or null text leaves the size empty.
				mapSize.setText(DownloadMapUtils.getDownloadMapSize(Long.parseLong(downloadInfo.getMapSize()) * 1024, false));
			} catch (NumberFormatException e) {
				mapSize.setText("");
			}
			if (!TextUtils.isEmpty(downloadInfo.getNaviveDate())) {
				date.setText(Tools.getDate(downloadInfo.getNaviveDate()));
			} else {
				date.setText("");
			}
			// Voice packages show only their icon, name and size. Returning here skips the button
			// listeners, but those buttons are hidden.
			if (DownloadMapUtils.isTTSId(cityId)) {
				cityListInfo1.setVisibility(View.GONE);
				cityListInfo2.setVisibility(View.GONE);
				updating.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.GONE);
				buyBtn.setVisibility(View.GONE);
				updateBtn.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.GONE);
				mapSize.setVisibility(View.VISIBLE);
				date.setVisibility(View.GONE);
				return;
			}
			cityListInfo2.setText(downloadInfo.getCityItemInfo().getCityList());
			// Queue membership wins over version: an outdated package whose update is queued shows
			// its progress, not the update button.
			DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(cityId);
			if (queued != null) {
				showDownloading(queued);
			} else if (!downloadInfo.isNewVersion()) {
				String onlineDate = downloadInfo.getCityItemInfo().getOnLineDate();
				if (!TextUtils.isEmpty(onlineDate)) {
					updateDownloadText.setText(mContext.getString(R.string.sMapUpdateWithColon) + " " + Tools.getDate(onlineDate));
				} else {
					updateDownloadText.setText(mContext.getString(R.string.sMapUpdateAvailable));
				}
				showInfo(true);
			} else {
				showInfo(false);
			}
			// Listeners are set again on every fill because the holder is reused; each captures
			// the package now shown.
			buyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMapPurchaseClick != null) {
						onMapPurchaseClick.click(downloadInfo.getCountryId(), downloadInfo.getCountryName());
					}
				}
			});
			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadMapUtils.preDownloadJudge(mContext, new IsDownloadMapCallBack() {
						@Override
						public void isDownload(boolean isDownload) {
							if (isDownload) {
								// Runs only after preDownloadJudge reports that the download may
								// go ahead.
								updateMapPackage(downloadInfo, listView);
							}
						}
					});
				}
			});
			downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The queue is read at tap time, not fill time, so a state change since the
					// last draw is seen.
					DownloadInfo current = DownloadQueueUtils.getDownloadQueueById(cityId);
					if (current != null && (current.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DOWNLOADING
							|| current.getDownloadState() == CommonConstant.DOWNLOAD_STATE_WAITING)) {
						// A running or waiting package is passed straight to pauseStartDownload
						// without preDownloadJudge; any other state must pass preDownloadJudge
						// first.
						DownloadMapUtils.pauseStartDownload(cityId);
					} else {
						DownloadMapUtils.preDownloadJudge(mContext, new IsDownloadMapCallBack() {
							@Override
							public void isDownload(boolean isDownload) {
								if (isDownload) {
									DownloadMapUtils.pauseStartDownload(cityId);
								}
							}
						});
					}
				}
			});
		}

		/**
		 * The map without a running update: the update line and button when outdated, else its
		 * city list and the buy button.
		 */
		private void showInfo(boolean outdated) {
			updating.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			mapSize.setVisibility(View.VISIBLE);
			date.setVisibility(View.VISIBLE);
			// outdated=true shows the update line and update button; false shows the city list and
			// buy button.
			cityListInfo1.setVisibility(outdated ? View.VISIBLE : View.GONE);
			cityListInfo2.setVisibility(outdated ? View.GONE : View.VISIBLE);
			updateBtn.setVisibility(outdated ? View.VISIBLE : View.GONE);
			buyBtn.setVisibility(outdated ? View.GONE : View.VISIBLE);
		}

		/**
		 * The map whose update is queued: its state, progress and a pause (while downloading or
		 * waiting) or start button.
		 */
		private void showDownloading(DownloadInfo queued) {
			cityListInfo1.setVisibility(View.GONE);
			mapSize.setVisibility(View.GONE);
			date.setVisibility(View.GONE);
			updateBtn.setVisibility(View.GONE);
			buyBtn.setVisibility(View.GONE);
			updating.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.VISIBLE);
			remainTime.setVisibility(View.GONE);
			int state = queued.getDownloadState();
			downloadingState.setText(DownloadMapUtils.getStateText(state));
			// With no city info or a total of zero, the size text and progress bar are hidden.
			long total = queued.getCityItemInfo() == null ? 0 : queued.getCityItemInfo().getTotalSize();
			if (total > 0) {
				long complete = queued.getCityItemInfo().getCompleteSize();
				downloadingSize.setText(DownloadMapUtils.getDownloadMapSize(complete / 1024, true) + "/"
						+ DownloadMapUtils.getDownloadMapSize(total / 1024, true));
				// Bytes are turned into kilobytes and cast to int for the ProgressBar; a total of
				// 5242880 gives a max of 5120.
				progressBar.setMax((int) (total / 1024));
				progressBar.setProgress((int) (complete / 1024));
				progressBar.setVisibility(View.VISIBLE);
			} else {
				downloadingSize.setText("");
				progressBar.setVisibility(View.GONE);
			}
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
			boolean running = state == CommonConstant.DOWNLOAD_STATE_DOWNLOADING || state == CommonConstant.DOWNLOAD_STATE_WAITING;
			// theme index 301 is the pause icon, 300 the download (start) icon
			downloadBtn.setImageDrawable(typedArray.getDrawable(running ? 301 : 300));
			typedArray.recycle();
			// While unzipping there is nothing to pause or start, so the button is hidden.
			downloadBtn.setVisibility(state == CommonConstant.UNZIPING ? View.GONE : View.VISIBLE);
		}
	}
}
