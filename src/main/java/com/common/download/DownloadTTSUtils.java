package com.common.download;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.common.CommonApplication;
import com.common.beans.CityItemInfo;
import com.common.beans.Country;
import com.common.beans.DownloadInfo;
import com.common.beans.State;
import com.common.db.DownloadOperDb;
import com.common.file.FileUtil;
import com.common.utils.CommonConstant;
import com.common.utils.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The download of the voice (TTS) packages 9998 Chinese, 9997 English and 9996 French. Its queues
 * live in CommonApplication (one active download, the others waiting); DownloadTTSService fetches
 * DOWNLOADURL + id + ".zip" into EXT/zip/ and the package is unpacked into EXT/tts/&lt;id&gt;/.
 */
public class DownloadTTSUtils {

    private static final String TTS_ICON = "preference_navigation_guidance";

    /**
     * Adds the package to the voice download queue (and the database) unless it is there.
     * Returns its position in the queue.
     */
    public static int addDownloadQueue(DownloadInfo downloadInfo) {
        int pos = getDownloadQueuePos(downloadInfo.getCityId());
        if (pos == -1) {
            CommonApplication.ttsDownloadQueue.add(downloadInfo);
            DownloadMapUtils.saveDownloadInfo(downloadInfo);
            pos = CommonApplication.ttsDownloadQueue.size() - 1;
        }
        return pos;
    }

    /**
     * Position of the package in the voice download queue, -1 when it is not queued.
     */
    public static int getDownloadQueuePos(int ttsId) {
        for (int i = 0; i < CommonApplication.ttsDownloadQueue.size(); i++) {
            if (CommonApplication.ttsDownloadQueue.get(i).getCityId() == ttsId) {
                return i;
            }
        }
        return -1;
    }

    public static DownloadInfo getDownloadQueueById(int ttsId) {
        int pos = getDownloadQueuePos(ttsId);
        return pos == -1 ? null : CommonApplication.ttsDownloadQueue.get(pos);
    }

    /**
     * A new DownloadInfo for the voice package: its name and size (MB) as the map list shows them.
     */
    public static DownloadInfo getTTSDownloadInfo(int ttsId) {
        String name = CommonApplication.mContext.getString(getTTSNameRes(ttsId));
        CityItemInfo item = new CityItemInfo();
        item.setCityId(ttsId);
        item.setTitle(name);
        item.setMapSize(String.valueOf(getTTSSize(ttsId)));
        DownloadInfo info = new DownloadInfo();
        info.setCityId(ttsId);
        info.setTTS(true);
        info.setCityItemInfo(item);
        info.setCountryName(name);
        info.setMapSize(item.getMapSize());
        return info;
    }

    /**
     * Path of the package's zip below CommonVersionDef.DOWNLOADURL.
     */
    public static String getTTSDownloadUrl(int ttsId) {
        return ttsId + ".zip";
    }

    static File getTTSFolder(int ttsId) {
        return new File(DownloadMapUtils.getStorageFolder("tts"), String.valueOf(ttsId));
    }

    private static int getTTSNameRes(int ttsId) {
        switch (ttsId) {
            case CommonConstant.CHINAESE_TTS_ID:
                return R.string.sChineseNavigationTTS;
            case CommonConstant.FRENCH_TTS_ID:
                return R.string.sFrenchNavigationTTS;
            default:
                return R.string.sEnglishNavigationTTS;
        }
    }

    /**
     * Size of the voice package in MB, as the map list gives it.
     */
    private static int getTTSSize(int ttsId) {
        switch (ttsId) {
            case CommonConstant.CHINAESE_TTS_ID:
                return 30;
            case CommonConstant.FRENCH_TTS_ID:
                return 36;
            default:
                return 40;
        }
    }

    /**
     * The group of voice packages in the list of downloadable maps, or null when it has none.
     */
    private static State getTTSState(Context context) {
        if (CommonApplication.showWordCity == null) {
            return null;
        }
        String stateName = context.getString(R.string.sNavigationTTS);
        for (State state : CommonApplication.showWordCity.getStateList()) {
            if (stateName.equals(state.getStateName())) {
                return state;
            }
        }
        return null;
    }

    /**
     * Takes the voice package out of the list of downloadable maps. Returns whether it was there.
     */
    public static boolean removeTTSItem(int ttsId) {
        State state = getTTSState(CommonApplication.mContext);
        if (state == null) {
            return false;
        }
        List<Country> countries = state.getCountryList();
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountryId() == ttsId) {
                countries.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the voice package back among the voice packages of the list of downloadable maps
     * (Chinese, English, French order). Returns whether the list changed; it does not when the
     * package is listed already or the list has no voice group.
     */
    public static boolean addTTSItemInfo(Context context, int ttsId) {
        State state = getTTSState(context);
        if (state == null) {
            return false;
        }
        List<Country> countries = state.getCountryList();
        int index = 0;
        for (Country country : countries) {
            if (country.getCountryId() == ttsId) {
                return false;
            }
            if (country.getCountryId() > ttsId) {
                index++;
            }
        }
        Country country = new Country();
        country.setCountryId(ttsId);
        country.setCountryName(context.getString(getTTSNameRes(ttsId)));
        country.setCountryIcon(TTS_ICON);
        country.setCityItemInfoList(new LinkedList<CityItemInfo>());
        country.setTTS(true);
        country.setMapSize(getTTSSize(ttsId));
        countries.add(index, country);
        return true;
    }

    /**
     * Starts the voice download (queueing it first when needed): it becomes the active voice
     * download and DownloadTTSService is started with it as extra "downloadInfo", or it waits
     * (state 3) while another one is active.
     */
    public static void startDownloadTTS(DownloadInfo downloadInfo) {
        int ttsId = downloadInfo.getCityId();
        addDownloadQueue(downloadInfo);
        DownloadInfo queued = getDownloadQueueById(ttsId);
        if (isDownloading(ttsId)) {
            return;
        }
        if (CommonApplication.ttsDownloadingQueue.isEmpty()) {
            removeWaiting(ttsId);
            CommonApplication.ttsDownloadingQueue.add(queued);
            changeState(ttsId, CommonConstant.DOWNLOAD_STATE_DOWNLOADING);
            Intent intent = new Intent(CommonApplication.mContext, DownloadTTSService.class);
            intent.putExtra("downloadInfo", queued);
            CommonApplication.mContext.startService(intent);
        } else {
            if (!CommonApplication.ttsWaittingQueue.contains(queued)) {
                CommonApplication.ttsWaittingQueue.add(queued);
            }
            changeState(ttsId, CommonConstant.DOWNLOAD_STATE_WAITING);
        }
    }

    private static boolean isDownloading(int ttsId) {
        return !CommonApplication.ttsDownloadingQueue.isEmpty()
                && CommonApplication.ttsDownloadingQueue.get(0).getCityId() == ttsId;
    }

    private static void removeWaiting(int ttsId) {
        for (int i = CommonApplication.ttsWaittingQueue.size() - 1; i >= 0; i--) {
            if (CommonApplication.ttsWaittingQueue.get(i).getCityId() == ttsId) {
                CommonApplication.ttsWaittingQueue.remove(i);
            }
        }
    }

    private static void removeDownloading(int ttsId) {
        if (isDownloading(ttsId)) {
            CommonApplication.ttsDownloadingQueue.clear();
        }
    }

    /**
     * Sets the state of the queued package, in the database too, and shows it in the rows.
     */
    private static void changeState(int ttsId, int state) {
        DownloadInfo queued = getDownloadQueueById(ttsId);
        if (queued != null) {
            queued.setDownloadState(state);
        }
        DownloadOperDb.getInstance().changeDownloadState(ttsId, state);
        DownloadMapUtils.flushDownloadQueueState();
    }

    private static void startNextWaiting() {
        if (CommonApplication.ttsDownloadingQueue.isEmpty() && !CommonApplication.ttsWaittingQueue.isEmpty()) {
            startDownloadTTS(CommonApplication.ttsWaittingQueue.get(0));
        }
    }

    /**
     * Pauses or starts the queued voice package: downloading or waiting becomes paused (the next
     * waiting one starts), a finished or unzipping one is left alone, any other state starts
     * again, going on from the bytes already downloaded.
     */
    public static void clickDownloadingView(DownloadInfo downloadInfo) {
        int ttsId = downloadInfo.getCityId();
        DownloadInfo queued = getDownloadQueueById(ttsId);
        if (queued == null) {
            addDownloadQueue(downloadInfo);
            queued = downloadInfo;
        }
        switch (queued.getDownloadState()) {
            case CommonConstant.DOWNLOAD_STATE_DOWNLOADING:
                if (isDownloading(ttsId) && CommonApplication.ttsDownloadHandler != null) {
                    CommonApplication.ttsDownloadHandler.cancel();
                }
                removeDownloading(ttsId);
                changeState(ttsId, CommonConstant.DOWNLOAD_STATE_PAUSE);
                startNextWaiting();
                break;
            case CommonConstant.DOWNLOAD_STATE_WAITING:
                removeWaiting(ttsId);
                changeState(ttsId, CommonConstant.DOWNLOAD_STATE_PAUSE);
                break;
            case CommonConstant.DOWNLOAD_STATE_COMPLETE:
            case CommonConstant.UNZIPING:
                break;
            default:
                startDownloadTTS(queued);
                break;
        }
    }

    /**
     * Removes a voice package from the download: stops it when active, takes it out of the queues
     * and the database, deletes its zips and its row, and starts the next waiting one.
     */
    public static void deleteDownloadingView(DownloadInfo downloadInfo) {
        int ttsId = downloadInfo.getCityId();
        boolean active = isDownloading(ttsId);
        DownloadInfo queued = getDownloadQueueById(ttsId);
        if (active && queued != null && queued.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DOWNLOADING
                && CommonApplication.ttsDownloadHandler != null) {
            CommonApplication.ttsDownloadHandler.cancel();
        }
        removeFromQueues(ttsId);
        FileUtil.deleteFile(new File(DownloadMapUtils.getZipFolderPath() + ttsId + ".zipTemp"));
        FileUtil.deleteFile(new File(DownloadMapUtils.getZipFolderPath() + ttsId + ".zip"));
        LinearLayout container = CommonApplication.ttsDownloadingContainer;
        if (container != null) {
            View row = container.findViewById(ttsId);
            if (row != null) {
                container.removeView(row);
            }
        }
        if (active) {
            startNextWaiting();
        }
    }

    private static void removeFromQueues(int ttsId) {
        int pos = getDownloadQueuePos(ttsId);
        if (pos != -1) {
            CommonApplication.ttsDownloadQueue.remove(pos);
        }
        removeWaiting(ttsId);
        removeDownloading(ttsId);
        DownloadOperDb.getInstance().deleteDownloadData(ttsId);
    }

    /**
     * Called by DownloadTTSService when the zip is complete: unpacks it into EXT/tts/&lt;id&gt;/ off
     * the main thread (state 10 meanwhile), deletes the zip, takes the package out of the queues
     * and the database, tells the app (OperMapCallBack.AddRemovePackage), sends "unzip_done" with
     * the id and starts the next waiting one. A zip that cannot be unpacked leaves the package in
     * state 12 and sends "unzip_error".
     */
    public static void downloadSuccess(final int ttsId) {
        File zip = new File(DownloadMapUtils.getZipFolderPath() + ttsId + ".zip");
        changeState(ttsId, CommonConstant.UNZIPING);
        DownloadMapUtils.unzipInBackground(zip, getTTSFolder(ttsId), new DownloadMapUtils.UnzipListener() {
            @Override
            public void unzipDone(boolean success) {
                removeDownloading(ttsId);
                if (success) {
                    removeFromQueues(ttsId);
                    CommonApplication.operMapCallBack.AddRemovePackage(ttsId, true);
                    DownloadMapUtils.sendPackageBroadcast(CommonConstant.UNZIP_DONE_ACTION, ttsId);
                } else {
                    changeState(ttsId, CommonConstant.UNZIPERROR);
                    DownloadMapUtils.sendPackageBroadcast(CommonConstant.UNZIP_ERROR, ttsId);
                }
                startNextWaiting();
            }
        });
    }

    /**
     * Called by DownloadTTSService when the active download failed: state 5, and the next waiting
     * one starts.
     */
    public static void downloadFailed(int ttsId) {
        removeDownloading(ttsId);
        changeState(ttsId, CommonConstant.DOWNLOAD_STATE_ERROR);
        startNextWaiting();
    }

    /**
     * The network was lost: the active voice download stops with state 8, the waiting ones get
     * state 7.
     */
    static void netError() {
        if (!CommonApplication.ttsDownloadingQueue.isEmpty()) {
            DownloadInfo active = CommonApplication.ttsDownloadingQueue.get(0);
            if (active.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DOWNLOADING) {
                if (CommonApplication.ttsDownloadHandler != null) {
                    CommonApplication.ttsDownloadHandler.cancel();
                }
                CommonApplication.ttsDownloadingQueue.clear();
                changeState(active.getCityId(), CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE);
            }
        }
        for (DownloadInfo waiting : new ArrayList<DownloadInfo>(CommonApplication.ttsWaittingQueue)) {
            removeWaiting(waiting.getCityId());
            changeState(waiting.getCityId(), CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE);
        }
    }

    /**
     * The network is back (on Wi-Fi): the voice downloads stopped by netError start again, the
     * one that was active first.
     */
    static void netConnected() {
        List<DownloadInfo> queue = new ArrayList<DownloadInfo>(CommonApplication.ttsDownloadQueue);
        for (DownloadInfo info : queue) {
            if (info.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE) {
                startDownloadTTS(info);
            }
        }
        for (DownloadInfo info : queue) {
            if (info.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE) {
                startDownloadTTS(info);
            }
        }
    }
}
