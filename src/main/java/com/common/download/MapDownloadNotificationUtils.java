package com.common.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.utils.CommonConstant;
import com.common.utils.R;

/**
 * Manages the single map download notification. The static notification and view are
 * reused by updates, so showMapDownloadNotification must run before them.
 */
public class MapDownloadNotificationUtils {

	private static Notification notification;				// 状态栏通知
	private static RemoteViews contentView;					// 状态栏显示的View

	/**
	 * 创建并显示地图下载通知栏
	 */
    public static void showMapDownloadNotification(DownloadInfo downloadInfo) {
		int iconId = getNotiIcon(); // 提示栏图标
		String noteTitle = DownloadMapUtils.getDownloadString(R.string.sMap) + " "+DownloadMapUtils.getDownloadString(R.string.downloading);// 提示栏标题
		long when = System.currentTimeMillis(); // 创建时间
		notification = new Notification(iconId, noteTitle, when);

		// 设置图标和提示栏标题
		contentView = new RemoteViews(CommonApplication.mContext.getPackageName(), R.layout.download_notification_layout);
		contentView.setImageViewResource(R.id.city_icon, iconId);
		if (downloadInfo.getCityItemInfo() != null) {
			contentView.setTextViewText(R.id.city_name, downloadInfo.getCityItemInfo().getTitle());
		}
		notification.contentView = contentView;
		PendingIntent pendingIntent = CommonApplication.downloadPendingIntent;
		notification.contentIntent = pendingIntent;
		// The manager is stored on the application so updates and removal can reach it. Both skip
		// their work while it is null.
		CommonApplication.notificationManager = (NotificationManager) CommonApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notify and cancel uses the same id, so each update replaces the one notification and
		// removeNotification clears it.
		CommonApplication.notificationManager.notify(CommonConstant.MAP_DOWNLOAD_NOTIFICATION, notification);
	}

	/**
	 * 通知栏进度显示
	 * @param totalMb
	 * @param currentMb
	 * @param total
	 * @param current
	 */
	public static void updateNotification(String totalMb, String currentMb, long total, long current) {
		// Does nothing until the view has been created. The progress bar counts kilobytes, so sizes
		// above 2 GB still fit an int.
		if (contentView != null) {
			contentView.setTextViewText(R.id.download_message, currentMb + "/" + totalMb);
			contentView.setProgressBar(R.id.progressbar, (int) (total / 1024), (int) (current / 1024), false);
			if (CommonApplication.notificationManager != null) {
				CommonApplication.notificationManager.notify(CommonConstant.MAP_DOWNLOAD_NOTIFICATION, notification);
			}
		}
	}

	/**
	 * 改变通知栏状态
	 * @param downloadState
	 */
	public static void changeNotificationState(int downloadState) {
		if (contentView != null) {
			// Any other state leaves the message text unchanged but still re-posts the
			// notification.
			switch (downloadState) {
			case CommonConstant.DOWNLOAD_STATE_PAUSE: // 暂停
				contentView.setTextViewText(R.id.download_message, DownloadMapUtils.getDownloadString(R.string.paused));
				break;
			case CommonConstant.DOWNLOAD_STATE_ERROR: // 下载失败
				contentView.setTextViewText(R.id.download_message, DownloadMapUtils.getDownloadString(R.string.sDownloadFail));
				break;
			case CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE: //因网络问题,下载暂停
			case CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE:
				contentView.setTextViewText(R.id.download_message, DownloadMapUtils.getDownloadString(R.string.network_error_paused));
				break;
			}
			if (CommonApplication.notificationManager != null) {
				CommonApplication.notificationManager.notify(CommonConstant.MAP_DOWNLOAD_NOTIFICATION, notification);
			}
		}
	}

	/**
	 * 获取通知栏Icon
	 */
	public static int getNotiIcon() {
		int iconId = R.drawable.icon_map;
		// The icon is chosen by package name. Any other package keeps the default map icon.
		switch (CommonApplication.mContext.getPackageName()) {
		case "com.synoria.trip":
			iconId = R.drawable.icon_trip;
			break;
		case "com.synoria.buz":
			iconId = R.drawable.icon_buzz;
			break;
		case "com.synoria.worldlist":
			iconId = R.drawable.icon_map;
			break;
		case "com.synoria.booking":
			iconId = R.drawable.icon_booking;
			break;
		}
		return iconId;
	}

	public static void removeNotification() {
		if (CommonApplication.notificationManager != null) {
			CommonApplication.notificationManager.cancel(CommonConstant.MAP_DOWNLOAD_NOTIFICATION);
		}
	}
}
