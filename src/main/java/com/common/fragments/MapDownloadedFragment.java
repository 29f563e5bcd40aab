/*
 * Lists the installed map packages as rows of a ListView, plus downloaded TTS entries outside
 * update mode. It marks each map as current, outdated or queued by comparing its installed package
 * version with server update info, and starts map viewing, buying, updating, pausing and deleting
 * from taps and a long-press dialog. flushListView refills the shared downloadInfoList from disk
 * on every resume. Byte progress arrives through a DownloadLogic listener, row state changes
 * through EventBus MapDownloadEvents, and unzip completion through a broadcast receiver that is
 * live only between onStart and onStop. Rows are found by using the city id as a view id.
 */
package com.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;
import com.common.utils.R;
import com.common.utils.tools.Jump2MapUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapUpdateBean;
import com.synoria.billing.GooglePlayLogic;
import com.synoria.map.MapActivity;
import com.synoria.map.MapPurchaseActivity;
import com.common.callback.ClickCallBack;
import com.synoria.map.adapters.MapDownloadedListViewAdapter;
import com.common.beans.MapDownloadEvent;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.DeleteMapDialog;
import com.common.views.SelectDownloadMapDialog;
import com.synoria.worldlist.MapDownloadActivity;
import com.common.beans.DownloadInfo;
import com.common.callback.DeleteMapCallBack;
import com.common.download.DownloadLogic;
import com.common.download.DownloadMapUtils;
import com.common.download.DownloadQueueUtils;
import com.common.download.MapUpdateLogic;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MapDownloadedFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private MapDownloadedListViewAdapter adapter;
	private Context context;
	private ListView downloadedListView;
	private View noResultView;
	/**
	 * Backing list handed to the adapter in onCreateView. flushListView clears and refills this
	 * same instance instead of replacing it, so the adapter keeps seeing the current contents.
	 */
	private List<DownloadInfo> downloadInfoList;
	private DownloadedReceiver receiver;
	// 跳转地图界面需要的数据
	private String countryName;
	private int countryId;
	private View footerView;
	private View updateAllView;
	// 所有需要进行更新的地图
	private List<DownloadInfo> mapUpdateList = new LinkedList<DownloadInfo>();
	/**
	 * Set through isUpdatePage. When true, only outdated maps are listed, TTS entries are left
	 * out, and the footer and update-all button are shown; onResume, flushListView and the
	 * receiver all branch on it.
	 */
	boolean isUpdate = false;
	private TextView updateTipView;
	private View enterDownload;

	/**
	 * Hides the soft keyboard once a vertical drag passes 2 dp from the touch-down point. It
	 * returns false, so the list still scrolls and receives item clicks normally.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener() {

		private float downY;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveY = event.getY();
					float disY = moveY - downY;
					if (Math.abs(disY) > Tools.dp2Px(context, 2)) {
						Tools.hideKeyBoard(context);
					}
			}
			return false;
		}
	};
    private DeleteMapDialog deleteDialog;

    /**
     * Created on the thread that builds the fragment, so posts and messages from jump2Map and the
     * delete callback run there. It dismisses any DialogShowLogic dialog first and acts only while
     * the fragment is still attached to an activity.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogShowLogic.dimissDialog();
			if (getActivity() != null) {
				if (msg.what == 0) {
                    Intent intent = new Intent();
					intent.setClass(getActivity(), MapPurchaseActivity.class);
					intent.putExtra("countryId", countryId);
					intent.putExtra("countryName", countryName);
					startActivity(intent);
				} else if (msg.what == 3) {
					Tools.showToast(R.string.sTryNavigation);
				} else if (msg.what == 4) {
					Tools.showToast(R.string.sAlertNetError);
				} else if (msg.what == 5) {
					Tools.showToast("Sorry, In-app purchase not supported on this device!");
				}
				if (msg.what == 6) {
					// open the map
					ActivityUtils.clearDownloadAndMap();
					Intent intent = new Intent(context, MapActivity.class);
					intent.putExtra("mode", 0);
					intent.setAction(Intent.ACTION_MAIN);
					context.startActivity(intent);
				} else {
					Tools.showToast(R.string.sGetBuyInfoFail);
				}
			}
		}
	};

	/**
	 * Captures the context through initView before the adapter is built, so the adapter and the
	 * listeners can use it. The list stays empty here and is first filled by flushListView in
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.synoria.booking.R.layout.fragment_map_downloaded, container, false);
		updateTipView = view.findViewById(com.synoria.booking.R.id.no_update_tips);
		updateAllView = view.findViewById(com.synoria.booking.R.id.update_all);
		enterDownload = view.findViewById(com.synoria.booking.R.id.enter_download);
		// A null click listener still marks the footer clickable, so the footer takes its own taps
		// without doing anything.
		footerView = inflater.inflate(com.synoria.booking.R.layout.footer_view, null);
		footerView.setOnClickListener(null);
		DownloadLogic.getInstance().setDownloadListener(downloadingListener);
		// The isRegistered check keeps a recreated view from subscribing twice, since
		// unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		receiver = new DownloadedReceiver();
		initView(view);
		downloadInfoList = new LinkedList<>();
		adapter = new MapDownloadedListViewAdapter(context, downloadInfoList, downloadedListView);
		// The purchase callback ignores its countryName argument and opens the purchase screen in
		// the map app by country id only.
		adapter.setOnMapPurchaseClick(new MapDownloadedListViewAdapter.OnMapPurchaseClick() {
			@Override
			public void click(int countryId, String countryName) {
				Jump2MapUtils.jump2MapPurchaseInMapAPP(getActivity(), countryId);
			}
		});
		downloadedListView.setAdapter(adapter);
		downloadedListView.setOnItemLongClickListener(this);
		downloadedListView.setOnItemClickListener(this);
		downloadedListView.setOnTouchListener(listTouchListener);

		updateAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mapUpdateList.clear();
                // Rebuild the update set. Items not in the download queue are taken as listed.
                // Queued items are taken as the queue's own instance, and only when new or paused,
                // so entries already downloading or waiting are not requeued.
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    // A position of -1 means the city is not in CommonApplication.downloadQueue,
                    // which is how every queue check in this class reads it.
                    int pos = DownloadQueueUtils.getDownloadQueuePos(downloadInfoList.get(i).getCityId());
                    if (pos == -1) {
                        mapUpdateList.add(downloadInfoList.get(i));
                        continue;
                    }
                    DownloadInfo downloadInfo = CommonApplication.downloadQueue.get(pos);
                    if (downloadInfo != null) {
                        int downloadState = downloadInfo.getDownloadState();
                        if (downloadState == CommonConstant.DOWNLOAD_STATE_DEFAULT || downloadState == CommonConstant.DOWNLOAD_STATE_PAUSE) {
                            mapUpdateList.add(downloadInfo);
                        }
                    }
                }
                // Each collected entry goes through the same adapter.updateMapPackage call as the
                // single update in the long-press dialog.
                for (int i = 0; i < mapUpdateList.size(); i++) {
                    adapter.updateMapPackage(mapUpdateList.get(i), downloadedListView);
                }
            }
        });
		return view;
	}

	/**
	 * Must be called before the fragment resumes, because onResume and flushListView read the flag
	 * to decide which maps to list.
	 */
	public void isUpdatePage(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Re-applies the delete dialog's window settings with the current context. Only the most
	 * recently created dialog is kept in deleteDialog.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(deleteDialog != null)
		{
			deleteDialog.setWindow(context);
		}
	}

	/**
	 * Sets the context field from the host activity. Later code uses it for strings, the receiver
	 * and dp conversion, so this call has to come before any of that.
	 */
	private void initView(View view) {
		context = this.getActivity();
		downloadedListView = view.findViewById(com.synoria.booking.R.id.downloaded_list_view);
		noResultView = view.findViewById(com.synoria.booking.R.id.no_downloaded_view);
	}

	/**
	 * Undoes the setup done in onCreateView. The listener field is nulled after removal, so the
	 * null check stops a second removal. The broadcast receiver is not unregistered here; onStop
	 * already does that.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadingListener != null) {
			DownloadLogic.getInstance().removeListener(downloadingListener);
			downloadingListener = null;
		}
		GooglePlayLogic.getInstance().dispose();
		EventBus.getDefault().unregister(this);
		receiver = null;
	}

	@Override
	public void onResume() {
		// Update mode additionally shows the no-update tip, the update-all button (only when a map
		// is outdated), hides the download entry and adds the footer once.
		if (!isUpdate) {
			flushListView();
		} else {
			if (isUpdate) {
				flushListView();
				if (updateTipView != null) {
					updateTipView.setText(context.getString(R.string.sNoUpdate));
				}
				if (null != enterDownload) {
					enterDownload.setVisibility(View.GONE);
				}
			}
			// Resuming runs again after every pause, so the footer count check keeps the footer
			// from being added once per resume.
			if (downloadedListView.getFooterViewsCount() == 0) {
				downloadedListView.addFooterView(footerView);
			}
			if (updateAllView != null && downloadInfoList.size() > 0) {
				updateAllView.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

	/**
	 * Rebuilds downloadInfoList from the map ids on disk. Each map gets its state from version
	 * data, gets a display name, is sorted by language, and then TTS entries are appended; after
	 * that the empty view, the update-all button and the adapter are refreshed.
	 */
	public void flushListView() {

		// When the app's package name equals this fixed value, the method returns without touching
		// the list or the views.
		String packageName = SynoriaApplication.getInstance().getPackageName();
		if (packageName.equals("com.synoria.wd.sd")) {
			return;
		}
		if (downloadInfoList != null)
			downloadInfoList.clear();

		// Only ids whose DownloadInfo has city info are kept.
		ArrayList<Integer> downloadedMapIdList = Tools.GetDownloadedMaplist();
		DownloadInfo downloadInfo;
		int pos;
		for (int i = 0; i < downloadedMapIdList.size(); i++) {
			downloadInfo = DownloadMapUtils.getDownloadInfoById(downloadedMapIdList.get(i));
			// skip entries without city info
			if (downloadInfo == null || downloadInfo.getCityItemInfo() == null) {
				continue;
			}
			// Maps with no server update bean are skipped entirely, even in normal mode, so they
			// never appear in the list.
			MapUpdateBean mapUpdateBean = Tools.getUpdateMapDownloadInfo(downloadInfo.getCityId());
			if (null == mapUpdateBean) {
				continue;
			}
			pos = DownloadQueueUtils.getDownloadQueuePos(downloadInfo.getCityId());
			int packageVersion = mapUpdateBean.getNavMapVersion();
			// Compare against the server version of the package. Outdated maps are told apart by
			// whether they are already in the download queue.
			if (Integer.parseInt(downloadInfo.getPackageVersion()) >= packageVersion) {
				downloadInfo.setNewVersion(true);
				downloadInfo.setUploadState(CommonConstant.IS_NEW_VERSION);
			} else {
				if (pos == -1) {
					downloadInfo.setNewVersion(false);
					downloadInfo.setMapSize(String.valueOf(mapUpdateBean.getNavMapSize()));
					downloadInfo.setUploadState(CommonConstant.NOT_NEW_VERSION);
				} else {
					downloadInfo.setNewVersion(false);
					downloadInfo.setMapSize(String.valueOf(mapUpdateBean.getNavMapSize()));
					downloadInfo.setUploadState(CommonConstant.UPLOADING);
				}
			}
			// The paiXunName is the sort key and display name. If the country name equals the city
			// title it is used alone, otherwise it becomes "Country - City", for example "France -
			// Paris".
			int statePos = downloadInfo.getStatePos();
			int countryPos = downloadInfo.getCountryPos();
            String countryName =  DownloadMapUtils.getCountryNameByPos(statePos, countryPos);
			downloadInfo.setCountryName(countryName);
			if (countryName.equals(downloadInfo.getCityItemInfo().getTitle())) {
				downloadInfo.setPaiXunName(countryName);
			} else {
				downloadInfo.setPaiXunName(countryName + " - " + downloadInfo.getCityItemInfo().getTitle());
			}


			// In update mode only outdated maps are listed. Current ones still get their fields
			// set above but are dropped.
			if (isUpdate) {
				if (!downloadInfo.isNewVersion()) {
					downloadInfoList.add(downloadInfo);
				}
			} else {
				downloadInfoList.add(downloadInfo);
			}
		}
		if (downloadInfoList != null) {
			// The saved language option is a position into Constant.LANGUAGE_LIST, which yields
			// the language code that the switch tests.
			int nLanOptionPos = SettingUtil.getInstance().getLanguage();
			int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
			// Chinese sorts by Chinese collation and English by plain String order. Every other
			// language keeps the order returned by GetDownloadedMaplist.
			switch (nLan) {
				case Constant.langChinese:
					final Collator cmp = Collator.getInstance(Locale.CHINA);
					Collections.sort(downloadInfoList, new Comparator<DownloadInfo>() {
						@Override
						public int compare(DownloadInfo downloadInfo, DownloadInfo t1) {
							// Calls the collator up to twice and folds the result into -1, 0 or 1.
							return cmp.compare(downloadInfo.getPaiXunName(), t1.getPaiXunName()) > 0 ? 1 :
									(cmp.compare(downloadInfo.getPaiXunName(), t1.getPaiXunName()) < 0 ? -1 : 0);
						}
					});
					break;
				case Constant.langEnglish:
					Collections.sort(downloadInfoList, new Comparator<DownloadInfo>() {
						@Override
						public int compare(DownloadInfo downloadInfo, DownloadInfo t1) {
							int nPos = 1;
							// If either item or either name is null, the comparator returns 1. The
							// missing break only falls into default, which just breaks.
							if (null != downloadInfo && t1 != null && downloadInfo.getPaiXunName() != null && t1.getPaiXunName() != null) {
								nPos = downloadInfo.getPaiXunName().compareTo(t1.getPaiXunName());
							}
							return nPos;
						}
					});
				default:
					break;
			}
		}
		// TTS entries are appended after sorting, so they always sit at the end in the order
		// getDownloadedTTSInfo returns.
		if (!isUpdate) {
			List<DownloadInfo> ttsList = DownloadMapUtils.getDownloadedTTSInfo();
			if (null == downloadInfoList) {
				downloadInfoList = new LinkedList<>();
			}
			downloadInfoList.addAll(ttsList);
		}
		if (noResultView != null) {
			if (downloadInfoList != null && downloadInfoList.size() > 0) {
				noResultView.setVisibility(View.GONE);
				downloadedListView.setVisibility(View.VISIBLE);
			} else {
				noResultView.setVisibility(View.VISIBLE);
				downloadedListView.setVisibility(View.GONE);
			}
		}

		// In update mode the button is hidden when no outdated map remains, for example after the
		// last one finishes.
		if (isUpdate && updateAllView != null) {
			if (downloadInfoList.size() == 0) {
				updateAllView.setVisibility(View.GONE);
			} else {
				updateAllView.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returning true consumes the long press, so onItemClick is not fired for the same gesture.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

		longClickListView(position);
		return true;
	}

	/**
	 * Paired with onStop. Unregistering a receiver that was never registered throws
	 * IllegalArgumentException, so the two must stay balanced.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("unzip_done");
		context.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		context.unregisterReceiver(receiver);
	}

	/**
	 * TTS rows do nothing on tap. A current map opens on the map screen, and any other map has its
	 * download started or paused.
	 */
	private void clickListView(int position) {
		final DownloadInfo downloadInfo = downloadInfoList.get(position);
		if (!DownloadMapUtils.isTTSId(downloadInfo.getCityId())) {
			if (downloadInfo.isNewVersion()) {
				jump2Map(downloadInfo);
			} else {
				pauseStartDownload(downloadInfo);
			}
		}
	}

	/**
	 * Builds a per-item action dialog whose callback maps the tapped view id to an action. Delete
	 * opens a second confirmation dialog: choice 0 only closes the action dialog, and choice 1
	 * deletes the package by the city id from its city info.
	 */
	private void longClickListView(int position) {
		final SelectDownloadMapDialog dialog = new SelectDownloadMapDialog(context);
		final DownloadInfo downloadInfo = downloadInfoList.get(position);
		dialog.showDownloadedDialog(downloadInfo, new SelectDownloadMapDialog.DelDialogCallback() {
			@Override
			public void onClickBack(int id) {
				switch (id) {
					case com.synoria.booking.R.id.cancel_view:
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.view_map:
						jump2Map(downloadInfo);
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.buy_view:
						buyMap(downloadInfo);
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.update_view:
						adapter.updateMapPackage(downloadInfo, downloadedListView);
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.tour_view:
						adapter.downloadMap(downloadInfo.getCityId(), true);
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.nav_view:
						adapter.downloadMap(downloadInfo.getCityId(), false);
						dialog.dismiss();
						break;
					case com.synoria.booking.R.id.cancel_download_view:
						dialog.dismiss();
						cancelDownloadInfo(downloadInfo);
						break;
					case com.synoria.booking.R.id.pause_start_view:
						dialog.dismiss();
						pauseStartDownload(downloadInfo);
						break;
					case com.synoria.booking.R.id.delete_view:
						// Stored in the field so onConfigurationChanged can reapply its window
						// settings.
						deleteDialog = new DeleteMapDialog(context, new ClickCallBack() {
							@Override
							public void onCallBack(int pos) {
								if (pos == 0) {
									dialog.dismiss();
								} else if (pos == 1) {
									int cityId = downloadInfo.getCityItemInfo().getCityId();
									DownloadMapUtils.deleteDownloadedCompleteItemById(context, cityId, new DeleteMapCallBack() {
										@Override
										public void deleteSuccess() {
											// The refresh is posted to mHandler so the list and
											// views are rebuilt on the handler's thread. In
											// MapDownloadActivity, the deleted city is first
											// handed back to the activity through addDataToCity.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													if (getActivity() instanceof MapDownloadActivity) {
														MapDownloadActivity mapDownloadActivity = ((MapDownloadActivity) getActivity());
														mapDownloadActivity.addDataToCity(downloadInfo);
													}
													flushListView();
												}
											});
										}
									});
									dialog.dismiss();
								}
							}
						});
						deleteDialog.show();
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		clickListView(position);
	}


	/**
	 * The same event starts or pauses the download.
	 */
	public void pauseStartDownload(DownloadInfo downloadInfo) {
		DownloadMapUtils.pauseStartDownload(downloadInfo.getCityId());
	}

	/**
	 * Does not stop the download here. It publishes a MapDownloadEvent with deleteData set,
	 * through MapUpdateLogic, for the download side to act on.
	 */
	public void cancelDownloadInfo(DownloadInfo downloadInfo) {
		MapDownloadEvent mapUpdateEvent = new MapDownloadEvent();
		mapUpdateEvent.setCityId(downloadInfo.getCityId());
		mapUpdateEvent.setDeleteData(true);
		MapUpdateLogic.getInstance().notification(mapUpdateEvent);
	}

	public void buyMap(DownloadInfo buyInfo) {
		Jump2MapUtils.jump2MapPurchaseInMapAPP(getActivity(), buyInfo.getCityId());
	}

	/**
	 * Ignores TTS ids. On CommonApplication.zorroHandler it flags a position change, centers
	 * CTopWnd on the package's center point with fixed style, level, mode and angle values, then
	 * sends message 6 so mHandler opens MapActivity.
	 */
	public void jump2Map(final DownloadInfo downLoadInfo) {
		if(!DownloadMapUtils.isTTSId(downLoadInfo.getCityId())){
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					SynoriaApplication.isPositionChanged = true;
					MPoint mpoint = CTopWnd.GetPackageCenterPt(downLoadInfo.getCityId());
					CTopWnd.SetPosition(mpoint.x, mpoint.y);
					CTopWnd.SetPosStyle(2);
					CTopWnd.SetLevel(6);
					CTopWnd.SetMode(0);
					CTopWnd.SetAngle(0);
					mHandler.sendEmptyMessage(6);
				}
			});
		}
	}

	/**
	 * Receives byte counts and shows them in KB by dividing by 1024 and casting to int. For
	 * example, total 5,242,880 becomes progress 5120. total is the progress and need2Download the
	 * maximum; rows not on screen return null from findViewById and are skipped.
	 */
	DownloadLogic.Downloadinglistener downloadingListener = new DownloadLogic.Downloadinglistener() {
		@Override
		public void loading(int cityId, long total, long need2Download, String time) {
			String totalMb = UnitConvert.getFileSizeStr((int) (total / 1024), true);
			String need2DownloadMb = UnitConvert.getFileSizeStr((int) (need2Download / 1024), true);
			if (!DownloadMapUtils.isTTSId(cityId)) {
				View view = downloadedListView.findViewById(cityId);
				if (view != null) {
					TextView downloadMapSize = view.findViewById(com.synoria.booking.R.id.downloading_size_text);
					TextView downloadState = view.findViewById(com.synoria.booking.R.id.downloading_state_text);
					TextView remainTime = view.findViewById(com.synoria.booking.R.id.downloading_remain_time_text);
					if (remainTime != null) {
						remainTime.setVisibility(View.VISIBLE);
						remainTime.setText(time);
					}
					downloadState.setVisibility(View.VISIBLE);
					downloadState.setText(context.getString(R.string.sDownloading));
					downloadMapSize.setVisibility(View.VISIBLE);
					downloadMapSize.setText(totalMb + "/" + need2DownloadMb);
					ProgressBar progressBar = view.findViewById(com.synoria.booking.R.id.downloading_progressbar);
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax((int) (need2Download / 1024));
						progressBar.setProgress((int) (total / 1024));
					}
				}
			}
		}

	};

	/**
	 * A flushData event redraws every row through the adapter. Any other event redraws only the
	 * row for its city.
	 */
	@Subscribe
	public void onEventMainThread(MapDownloadEvent mapDownloadEvent) {
		if (mapDownloadEvent.isFlushData()) {
			adapter.notifyDataSetChanged();
		} else {
			showDownloadView(mapDownloadEvent);
		}
	}

	/**
	 * Redraws one row. When the city is out of the queue and the event state is
	 * DOWNLOAD_STATE_DEFAULT, it shows an update button if the installed version is below the
	 * server's, otherwise the buy button. Any other case shows the progress layout, with
	 * DOWNLOAD_STATE_WAITING as waiting.
	 */
	public void showDownloadView(MapDownloadEvent mapDownloadEvent) {
		int cityId = mapDownloadEvent.getCityId();
		int pos = DownloadQueueUtils.getDownloadQueuePos(cityId);
		View view = downloadedListView.findViewById(cityId);
		// Obtained before the row lookup and recycled on both exits: the early return when no
		// DownloadInfo exists, and the end of the method.
		TypedArray typeArraed = ThemeChangeLogic.getViewTyped((Activity) context);
		if (view != null) {
			ImageView downloadBtn = view.findViewById(com.synoria.booking.R.id.download_map_btn);
			View buyBtn = view.findViewById(com.synoria.booking.R.id.buy_map_btn);
			View updateBtn = view.findViewById(com.synoria.booking.R.id.update_map_btn);
			TextView downloadUpdateText = view.findViewById(com.synoria.booking.R.id.update_download_text);
			View downloadingView = view.findViewById(com.synoria.booking.R.id.downloading_layout);
			TextView downloadState = view.findViewById(com.synoria.booking.R.id.downloading_state_text);
			TextView remainText = view.findViewById(com.synoria.booking.R.id.downloading_remain_time_text);
			View updateing = view.findViewById(com.synoria.booking.R.id.updating);
			View cityListInfo1 = view.findViewById(com.synoria.booking.R.id.city_list_info_1);
			View cityListInfo2 = view.findViewById(com.synoria.booking.R.id.city_list_info_2);
			TextView mapSize = view.findViewById(com.synoria.booking.R.id.map_size_text);
			View dateView = view.findViewById(com.synoria.booking.R.id.date);
			if (pos == -1 && mapDownloadEvent.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DEFAULT) {
				mapSize.setVisibility(View.VISIBLE);
				updateing.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.GONE);
				downloadingView.setVisibility(View.GONE);
				dateView.setVisibility(View.VISIBLE);
				DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(cityId);
				if (null == downloadInfo) {
					typeArraed.recycle();
					return;
				}
				// Example: installed "12" with server version 13 shows the update button and the
				// update text. Installed "13" shows the buy button instead.
				int updateVersion = DownloadMapUtils.getCityPackageVersion(cityId);
				if (Integer.parseInt(downloadInfo.getPackageVersion()) < updateVersion) {
					cityListInfo1.setVisibility(View.VISIBLE);
					cityListInfo2.setVisibility(View.GONE);
					downloadUpdateText.setVisibility(View.VISIBLE);
					// Uses the city's online date as the update date when it has one, otherwise a
					// generic update-available text.
					if(!TextUtils.isEmpty(downloadInfo.getCityItemInfo().getOnLineDate())){
						String latestDate = Tools.getDate(downloadInfo.getCityItemInfo().getOnLineDate());
						downloadUpdateText.setText(context.getString(R.string.sMapUpdateWithColon) + " " +latestDate);
					}else{
						downloadUpdateText.setText(context.getString(R.string.sMapUpdateAvailable));
					}
					updateBtn.setVisibility(View.VISIBLE);
					downloadBtn.setVisibility(View.GONE);
					buyBtn.setVisibility(View.GONE);
				} else {
					cityListInfo1.setVisibility(View.GONE);
					cityListInfo2.setVisibility(View.VISIBLE);
					downloadUpdateText.setVisibility(View.GONE);
					downloadBtn.setVisibility(View.GONE);
					updateBtn.setVisibility(View.GONE);
					buyBtn.setVisibility(View.VISIBLE);
				}

			} else {
				downloadUpdateText.setVisibility(View.GONE);
				updateing.setVisibility(View.VISIBLE);
				downloadingView.setVisibility(View.VISIBLE);
				mapSize.setVisibility(View.GONE);
				if (mapDownloadEvent.getDownloadState() == CommonConstant.DOWNLOAD_STATE_WAITING) {
					downloadState.setText(context.getString(R.string.waiting));
				} else {
					//中斷下載以後會顯示當前下載中
					downloadState.setText(context.getString(R.string.downloading));
				}
				dateView.setVisibility(View.GONE);
				cityListInfo1.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
				// Index 301 is the icon for queued rows unless the queue state below replaces it.
				downloadBtn.setImageDrawable(typeArraed.getDrawable(301));
				updateBtn.setVisibility(View.GONE);
				buyBtn.setVisibility(View.GONE);
				// The queue's own entry decides the final text, because the event's state may lag
				// behind it.
				DownloadInfo downloadInfo = DownloadQueueUtils.getDownloadQueueById(cityId);
				if (downloadInfo != null && downloadState != null) {
					// The queue's own state overrides the text set from the event; paused also
					// uses icon index 300 in place of 301.
					switch (downloadInfo.getDownloadState()) {
						case CommonConstant.DOWNLOAD_STATE_DOWNLOADING:
							remainText.setVisibility(View.GONE);
							downloadState.setText(context.getString(R.string.downloading));
							break;
						case CommonConstant.DOWNLOAD_STATE_PAUSE:
							remainText.setVisibility(View.GONE);
							downloadState.setText(context.getString(R.string.paused));
							downloadBtn.setImageDrawable(typeArraed.getDrawable(300));
							break;
						case CommonConstant.DOWNLOAD_STATE_WAITING:
							remainText.setVisibility(View.GONE);
							downloadState.setText(context.getString(R.string.waiting));
							break;
					}
				}
			}
		}
		typeArraed.recycle();
	}

	/**
	 * Handles "unzip_done" broadcasts carrying a cityId extra, with -1 when it is absent. In
	 * update mode it drops the finished city from the list in place and refreshes the empty view
	 * and update-all button without rereading disk. Otherwise it rebuilds the list and marks the
	 * matching entry as current.
	 */
	class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int cityId = intent.getIntExtra("cityId", -1);
			if (action.equals("unzip_done")) {
				if (isUpdate) {
					if (cityId != -1 && downloadInfoList != null) {
						for (int i = 0; i < downloadInfoList.size(); i++) {
							if (downloadInfoList.get(i).getCityId() == cityId) {
								downloadInfoList.remove(i);
							}
						}
					}
					adapter.notifyDataSetChanged();
					if (noResultView != null) {
						if (downloadInfoList != null && downloadInfoList.size() > 0) {
							noResultView.setVisibility(View.GONE);
							downloadedListView.setVisibility(View.VISIBLE);
						} else {
							noResultView.setVisibility(View.VISIBLE);
							downloadedListView.setVisibility(View.GONE);
						}
					}
					if (updateAllView != null) {
						if (downloadInfoList.size() == 0) {
							updateAllView.setVisibility(View.GONE);
						} else {
							updateAllView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					flushListView();
					// Runs after flushListView so the flag is set on the freshly built entries
					// that the adapter now shows.
					if (cityId != -1 && downloadInfoList != null) {
						for (int i = 0; i < downloadInfoList.size(); i++) {
							if (downloadInfoList.get(i).getCityId() == cityId && !downloadInfoList.get(i).isNewVersion()) {
								downloadInfoList.get(i).setNewVersion(true);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	}
}
