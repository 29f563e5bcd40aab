/*
 * Downloads one map package zip per start command through xUtils HttpUtils. It resumes into a
 * .ziptemp file and renames that file to .zip once its size matches the reported total.
 * onStartCommand builds the URL and paths from the DownloadInfo extra and calls startDownload. The
 * download callbacks push progress to DownloadLogic and the notification, and start a SaveTask
 * timer that every five seconds estimates the remaining time and saves progress. The callbacks,
 * SaveTask and onStartCommand all share the service's fields, so a new start command replaces the
 * values that a running download reads.
 */
package com.common.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.db.DownloadOperDb;
import com.common.file.FileUtil;
import com.common.utils.CommonConstant;
import com.common.utils.R;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MapDownloadService extends Service {
	private Context mContext;
	Receiver receiver;

	private String downloadUrl, tempPath, zipSavePath;
	private HttpUtils httpUtils;
	private Timer timer;
	private RemoteViews contentView;

	private DownloadInfo downloadInfo;
	private String packageVersion;
	/**
	 * Remaining-time text passed with every progress callback; it stays as this placeholder until
	 * SaveTask has a speed estimate.
	 */
	private String callBackTime = "-- :-- : --";
	private int second = 0;// 用来计算平均速度，所用的时间
	private long downloadKb = 0;// 用来计算平均速度，所用的长度
	private int cityId;
	/**
	 * Filled by onLoading and read by SaveTask; totalByte stays 0 until the first onLoading call.
	 */
	private long finishByte;
	private long totalByte = 0;
	/**
	 * Temp file size at the last measurement; each SaveTask tick that sees growth moves it
	 * forward, so every tick measures only the new bytes.
	 */
	private long startFileSize = 0;

	@Override
	public int onStartCommand(Intent intent, int falgs, int startId) {
		// A service restarted by the system can receive a null intent; nothing is downloaded then.
		if (intent == null) {
			return super.onStartCommand(intent, falgs, startId);
		}
		// Created once per service instance and reused by later start commands.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configRequestThreadPoolSize(5);
		}
		downloadInfo = (DownloadInfo) intent.getSerializableExtra("downloadInfo");
		if (downloadInfo != null) {
			cityId = downloadInfo.getCityId();
			packageVersion = DownloadMapUtils.getDownloadMapPackageVersion(downloadInfo.getCityId());
			// Without a package version neither the URL nor the file names can be built, so the
			// city is marked failed at once.
			if (TextUtils.isEmpty(packageVersion)) {
				Toast.makeText(mContext, mContext.getString(R.string.sDownloadFail), Toast.LENGTH_SHORT).show();
				DownloadMapUtils.downloadFailed(cityId);
				return super.onStartCommand(intent, falgs, startId);
			}
			// Also stores the version on the queued entry, if the city is in the download queue.
			int downloadQueuePos = DownloadQueueUtils.getDownloadQueuePos(cityId);
			if (downloadQueuePos != -1) {
				CommonApplication.downloadQueue.get(downloadQueuePos).setPackageVersion(packageVersion);
			}
		}
		if (downloadInfo == null) {
			return super.onStartCommand(intent, falgs, startId);
		}
		// The base package uses "-1" in the URL, but its file paths below still use its id.
		if (downloadInfo.getCityId() == CommonConstant.BASEPACKAGE_ID) {
			downloadUrl = CommonVersionDef.DOWNLOADURL + "-1" + "-" + packageVersion + ".zip";
		} else {
			downloadUrl = CommonVersionDef.DOWNLOADURL + cityId + "-" + packageVersion + ".zip";
		}

		// Both names combine city id and version, e.g. city 12 and version 3 give 12_3.ziptemp and
		// 12_3.zip, so a partial file is resumed only for the same version.
		tempPath = DownloadMapUtils.getZipFolderPath() + cityId + "_" + packageVersion + ".ziptemp";
		zipSavePath = DownloadMapUtils.getZipFolderPath() + cityId + "_" + packageVersion + ".zip";
		Log.i("!!@@", "url-->" + downloadUrl);
		// Measured before the download starts, so the first SaveTask tick counts only the bytes
		// added by this run.
		startFileSize = DownloadMapUtils.getFileSize(tempPath);
		startDownload();
		return super.onStartCommand(intent, falgs, startId);
	}

	public void startDownload() {
		// The two true flags are xUtils' autoResume and autoRename; with resume, bytes are
		// appended to an existing temp file. The returned handler is kept in a shared static
		// field.
		CommonApplication.mapDownloadHandler = httpUtils.download(downloadUrl, tempPath, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						if (DownloadLogic.listener != null) {
							DownloadLogic.listener.loading(cityId, 0, 0, callBackTime);
						}
						MapDownloadNotificationUtils.showMapDownloadNotification(downloadInfo);
						DownloadMapUtils.deleteAutoDownloadTask(cityId);
						timer = new Timer();
						SaveTask saveTask = new SaveTask();
						// First run after 5 s, then every 5 s; SaveTask relies on this period when
						// it adds 5 to second.
						timer.schedule(saveTask, 5000, 5000);
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Saved for SaveTask and for the size checks in onSuccess and onFailure.
						totalByte = total;
						finishByte = current;
						Log.i("!!@@", "onLoading-->total: " + total + " current:" + current);
						// Sizes are passed as whole kilobytes, so the division drops any
						// remainder.
						String totalMb = DownloadMapUtils.getDownloadMapSize((int) (total / 1024), true);
						String currentMb = DownloadMapUtils.getDownloadMapSize((int) (current / 1024), true);
						DownloadLogic.getInstance().notification(cityId, current, total, callBackTime);
						MapDownloadNotificationUtils.updateNotification(totalMb, currentMb, total, current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Stops SaveTask, so it no longer measures the file once the download has
						// ended.
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						File zipFile = new File(zipSavePath);
						File zipTempFile = new File(tempPath);
						if (zipTempFile.exists()) {
							long fileSize = DownloadMapUtils.getFileSize(tempPath);
							// Only a temp file exactly as long as the reported total becomes the
							// .zip. A larger file is deleted so a later resume does not append to
							// bad data. A shorter file is kept for resuming, and in both of these
							// cases the city is marked failed. A missing temp file reports
							// nothing.
							if (fileSize == totalByte) {
								zipTempFile.renameTo(zipFile);
								DownloadMapUtils.downloadSuccess(cityId);
							} else {
								if (fileSize > totalByte) {
									FileUtil.deleteFile(zipTempFile);
								}
								DownloadMapUtils.downloadFailed(cityId);
							}
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i("!!@@", "download Failed-->" + msg);
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						// The outcome is decided here only when Wi-Fi is reported as working;
						// otherwise this callback reports neither success nor failure, and network
						// loss is handled by the receiver.
						if (Tools.isWifiOk()) {
							long fileSize = DownloadMapUtils.getFileSize(tempPath);
							// A failure that arrives after every byte is already on disk still
							// counts as success; the non-zero check stops an empty file from
							// matching a total of 0 when onLoading never ran.
							if (fileSize == totalByte && fileSize != 0) {
								File zipFile = new File(zipSavePath);
								File zipTempFile = new File(tempPath);
								zipTempFile.renameTo(zipFile);
								DownloadMapUtils.downloadSuccess(downloadInfo.getCityId());
							} else {
								DownloadMapUtils.downloadFailed(cityId);
							}
						}
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
					}
				});
	}

	// 网络异常
	public void netError() {
		DownloadMapUtils.netError(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the service.
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pause_download");
		intentFilter.addAction("internet_inavailable");
		intentFilter.addAction("internet_available");
		intentFilter.addAction("unzip_done");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("pause_download")) {
			} else if (action.equals("internet_inavailable")) {
				// Switches the notification to the paused-by-network state before reporting the
				// error.
				MapDownloadNotificationUtils.changeNotificationState(CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE);
				netError();
			} else if (action.equals("internet_available")) {
				DownloadMapUtils.netConnected(false);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on the Timer thread every 5 s while a download is active. It estimates the remaining
	 * time from the average speed and saves the progress to the database.
	 */
	class SaveTask extends TimerTask {

		@Override
		public void run() {
			long fileSize = DownloadMapUtils.getFileSize(tempPath);
			long downloadOnceSize = fileSize - startFileSize;
			String downloadOnceSizeStr = DownloadMapUtils.getDownloadMapSize((int) (downloadOnceSize / 1024), true);
			String totalSize = DownloadMapUtils.getDownloadMapSize((int) (totalByte / 1024), true);

			DownloadInfo downloadInfo = DownloadQueueUtils.getDownloadQueueById(cityId);
			if (downloadInfo != null && downloadInfo.getCityItemInfo() != null) {
				downloadInfo.getCityItemInfo().setTotalSize(totalByte);
			}

			long shengyu = totalByte - fileSize;
			String size = DownloadMapUtils.getDownloadMapSize((int) (shengyu / 1024), true);

			// Ticks with no growth add no time, so stalls do not lower the average. Example: the
			// file grows from 1,000,000 to 1,500,000 bytes, so second is 5 and downloadKb is
			// 500,000, giving speedByte 100,000. With totalByte 3,000,000, shengyu is 1,500,000
			// and time is 15 s.
			if (downloadOnceSize != 0) {
				second += 5;
				downloadKb += downloadOnceSize;
				long speedByte = 1;
				if (downloadKb != 0 && second != 0) {
					speedByte = downloadKb / second;
				}
				// An average below 1 byte per second gives speedByte 0; the division is skipped
				// then and the previous estimate is kept.
				if (speedByte != 0) {
					long time = (shengyu) / speedByte;
					String shengyuTime = DownloadMapUtils.second2String(time);
					Log.i("@@##", "time:" + second + " downloadSize:" + DownloadMapUtils.getDownloadMapSize(downloadKb / 1024, true) + " speed:" + DownloadMapUtils.getDownloadMapSize(speedByte / 1024, true) + "/s 剩余大小:" + size + " 剩余时间:" + shengyuTime);
					callBackTime = shengyuTime;
				}

				startFileSize = fileSize;
				// Progress is saved only once the total size is known.
				if (totalByte != 0) {
					try {
						DownloadOperDb.getInstance().updateDownloadSize(cityId, finishByte, totalByte);
					} catch (Exception e) {
						// progress is simply not persisted if the database update fails
					}
				}
			}
		}
	}

}
