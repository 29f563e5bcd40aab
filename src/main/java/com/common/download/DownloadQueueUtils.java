package com.common.download;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.beans.MapDownloadEvent;
import com.common.db.DownloadOperDb;
import com.common.utils.CommonConstant;

/***
 * 管理下载队列相关的文件
 */
public class DownloadQueueUtils {

	/**
	 * 添加到下载队列
	 * @param downloadInfo
	 * @return
	 */
	public static int addDownloadQueue(DownloadInfo downloadInfo){
		// An entry is added only when no entry with this city id exists, so the queue holds at
		// most one entry per city. The index is returned in both cases.
		int pos = getDownloadQueuePos(downloadInfo.getCityId());
		if (pos == -1){
			CommonApplication.downloadQueue.add(downloadInfo);
			DownloadMapUtils.saveDownloadInfo(downloadInfo);
			// For every city except the base package, a file download record is also kept. The title is
			// copied only when city item info is present.
			if (downloadInfo.getCityId() != CommonConstant.BASEPACKAGE_ID){
				MapDownloadFileInfo mapDownloadFileInfo = new MapDownloadFileInfo();
				mapDownloadFileInfo.setCityId(downloadInfo.getCityId());
				mapDownloadFileInfo.setPackageVersion(downloadInfo.getPackageVersion());
				if (downloadInfo.getCityItemInfo() != null){
					mapDownloadFileInfo.setTitle(downloadInfo.getCityItemInfo().getTitle());
				}
				SaveFileDownloadUtils.addFileDownloadInfo(mapDownloadFileInfo);
			}
			pos = getDownloadQueuePos(downloadInfo.getCityId());
		}
		return pos;
	}

	/**
	 * 添加到等待队列
	 * @param downloadInfo
	 */
	public static int addWaittingQueue(DownloadInfo downloadInfo){
		// Waiting is written to the object, the download queue entry and the database before the
		// waiting check. So it is set even when the city is already waiting.
		downloadInfo.setDownloadState(CommonConstant.DOWNLOAD_STATE_WAITING);
		changeDownloadQueueState(downloadInfo.getCityId(),CommonConstant.DOWNLOAD_STATE_WAITING);
		int pos = getWaittingQueuePos(downloadInfo.getCityId());
		if (pos == -1){
			CommonApplication.waittingQueue.add(downloadInfo);
			pos = getWaittingQueuePos(downloadInfo.getCityId());
		}
		return pos;
	}

	/**
	 * 添加到正在下载队列，已有下载任务时加入等待队列
	 * @param downloadInfo
	 */
	public static int addDownloadingQueue(DownloadInfo downloadInfo){
		// Only one task downloads at a time. If one is running, this task goes to the waiting
		// queue and -1 is returned. Otherwise it starts downloading and 0 is returned.
		if (CommonApplication.downloadingQueue.size() != 0 ){
			addWaittingQueue(downloadInfo);
			return -1;
		}else {
			downloadInfo.setDownloadState(CommonConstant.DOWNLOAD_STATE_DOWNLOADING);
			CommonApplication.downloadingQueue.add(downloadInfo);
			return 0;
		}
	}

	/**
	 * 根据dcityId获取在下载队列中的位置
	 *
	 * @param dcityId
	 */
	public static int getDownloadQueuePos(int dcityId) {
		// Scans the queue and returns the first matching index, or -1 when the city is absent.
		int pos=-1;
		for (int i = 0; i < CommonApplication.downloadQueue.size(); i++) {
			if (CommonApplication.downloadQueue.get(i).getCityId() == dcityId) {
				pos=i;
				break;
			}
		}
		return pos;

	}

	/**
	 * 根据dcityId获取在等待队列中的位置
	 *
	 * @param dcityId
	 */
	public static int getWaittingQueuePos(int dcityId) {
		int pos=-1;
		for (int i = 0; i < CommonApplication.waittingQueue.size(); i++) {
			if (CommonApplication.waittingQueue.get(i).getCityId() == dcityId) {
				pos=i;
				break;
			}
		}
		return pos;
	}

	public static DownloadInfo getDownloadQueueById(int dcityId){
		int pos = getDownloadQueuePos(dcityId);
		if (pos == -1){
			return null;
		}else {
			return CommonApplication.downloadQueue.get(pos);
		}
	}

	/**
	 * 更改下载队列中state的值
	 * @param dcityId
	 * @param state
     */
	public static void changeDownloadQueueState(int dcityId,int state){
		// The in-memory state, the flush and the event happen only when the city is in the
		// download queue. The database state is written in every case.
		int pos = getDownloadQueuePos(dcityId);
		if (pos != -1){
			CommonApplication.downloadQueue.get(pos).setDownloadState(state);
			DownloadMapUtils.flushDownloadQueueState();
			MapDownloadEvent mapDownloadEvent = new MapDownloadEvent();
			mapDownloadEvent.setCityId(dcityId);
			mapDownloadEvent.setDownloadState(state);
			mapDownloadEvent.setChangeDownloadState(true);
			MapUpdateLogic.getInstance().notification(mapDownloadEvent);
		}
		DownloadOperDb.getInstance().changeDownloadState(dcityId,state);
	}

	/**
	 * 判断downloadQueue中是否有改城市地图数据
	 *
	 * @param dcityId
	 * @return
	 */
	public static boolean isDownloadQueueExist(int dcityId) {
		return getDownloadQueuePos(dcityId) != -1;
	}

	/**
	 * 判断等待下载队列
	 *
	 * @param dcityId
	 * @return
	 */
	public static boolean isWaittingQueueExist(int dcityId) {
		return getWaittingQueuePos(dcityId) != -1;
	}

	/**
	 * 判断正在下载队列
	 *
	 * @param dcityId
	 * @return
	 */
	public static boolean isDownloading(int dcityId) {
		boolean flag=false;
		// The downloading queue holds at most one task, so only index 0 is checked.
		if (CommonApplication.downloadingQueue.size() > 0 && CommonApplication.downloadingQueue.get(0).getCityId() == dcityId) {
			flag=true;
		}
		return flag;
	}

	/**
	 * 在下载队列中删除数据
	 * @param dcityId
     */
	public static void deleteDownloadQueue(int dcityId){
		// Removes the city from all three queues, its database row and its file download record.
		// The queue steps do nothing when the city is absent.
		int pos = getDownloadQueuePos(dcityId);
		if (pos != -1){
			CommonApplication.downloadQueue.remove(pos);
		}
		DownloadOperDb.getInstance().deleteDownloadData(dcityId);
		deleteWaittingQueue(dcityId);
		deleteDownloadingQueue(dcityId);
		SaveFileDownloadUtils.deleteFileDownloadInfo(dcityId);
	}

	/**
	 * 删除等待队列中的数据
	 * @param dcityId
	 */
	public static void deleteWaittingQueue(int dcityId) {
		int pos = getWaittingQueuePos(dcityId);
		if (pos != -1){
			CommonApplication.waittingQueue.remove(pos);
		}
	}

	/**
	 * 删除正在下载队列的数据
	 * @param dcityId
	 */
	public static void deleteDownloadingQueue(int dcityId) {
		if (CommonApplication.downloadingQueue.size() != 0){
			DownloadInfo tempDownloadInfo = CommonApplication.downloadingQueue.get(0);
			if (tempDownloadInfo.getCityId() == dcityId){
				// Clearing is enough because the downloading queue holds a single task.
				CommonApplication.downloadingQueue.clear();
			}
		}
	}
}
