package com.common.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.ApkVersionInfo;
import com.common.beans.CityItemInfo;
import com.common.beans.Country;
import com.common.beans.DownloadInfo;
import com.common.beans.DownloadRecord;
import com.common.beans.MapDownloadEvent;
import com.common.beans.State;
import com.common.beans.WordCity;
import com.common.callback.ClickCallBack;
import com.common.callback.DeleteMapCallBack;
import com.common.callback.DownloadingViewClickBack;
import com.common.callback.IsDownloadMapCallBack;
import com.common.callback.UpdateApkCallBack;
import com.common.db.DownloadOperDb;
import com.common.file.FileUtil;
import com.common.utils.CommonConstant;
import com.common.utils.R;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.DialogShowLogic;
import com.common.utils.tools.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synoria.bean.MapUpdateBean;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.UnitConvert;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The offline map download: the map list, the download queue in CommonApplication (one active
 * download, the others waiting), the rows of the downloading list, the installed packages and the
 * version file.
 * Storage (EXT = the app's external files folder): zips in EXT/zip/, installed maps in
 * EXT/map/&lt;id&gt;/ (each with a package.json), voice packages in EXT/tts/&lt;id&gt;/.
 * Download states: 0 new, 1 downloading, 2 paused, 3 waiting, 4 complete, 5 failed, 7 waiting and
 * 8 downloading when the network was lost, 10 unzipping, 12 unzip failed.
 */
public class DownloadMapUtils {

    private static final int BASE_PACKAGE_ID = CommonConstant.BASEPACKAGE_ID;
    private static final String UNZIP_SUFFIX = ".unzip";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * The map packages of the version file by package id; empty until the file has been read.
     */
    private static final Map<Integer, MapUpdateBean> mapVersions = new HashMap<Integer, MapUpdateBean>();

    /**
     * Told when a package zip has been unpacked (or could not be).
     */
    interface UnzipListener {
        void unzipDone(boolean success);
    }

    /**
     * The map part of the version file.
     */
    private static class VersionFile {
        private List<MapUpdateBean> maps;
    }

    // ---------------------------------------------------------------- version file

    /**
     * Fetches the version file (CommonVersionDef.VERSION_FILE_URL) in the background and keeps
     * its app version in CommonApplication.apkVersionInfo and SynoriaApplication.apkVersionInfo
     * and its map packages for getUpdateMapDownloadInfo. When the installed app is older than the
     * file's checkNewVersion, callBack hears updateApk on the main thread (when null, the update
     * callback that the open screen CommonApplication.mActivity has registered, if any).
     */
    public static void requestVersionFile(final UpdateApkCallBack callBack) {
        Request request = new Request.Builder().url(CommonVersionDef.VERSION_FILE_URL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    final String json = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyVersionFile(json, callBack);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void applyVersionFile(String json, UpdateApkCallBack callBack) {
        Gson gson = new Gson();
        VersionFile versionFile;
        try {
            CommonApplication.apkVersionInfo = gson.fromJson(json, ApkVersionInfo.class);
            SynoriaApplication.apkVersionInfo = gson.fromJson(json, com.synoria.bean.ApkVersionInfo.class);
            versionFile = gson.fromJson(json, VersionFile.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        mapVersions.clear();
        if (versionFile != null && versionFile.maps != null) {
            for (MapUpdateBean bean : versionFile.maps) {
                mapVersions.put(bean.getId(), bean);
            }
        }
        setOnlineMapSizes(CommonApplication.showWordCity);
        UpdateApkCallBack updateCallBack = callBack;
        if (updateCallBack == null && CommonApplication.mActivity != null && !CommonApplication.mActivity.isFinishing()
                && !CommonApplication.mActivity.isDestroyed()) {
            updateCallBack = CommonApplication.updateApkCallBack;
        }
        if (updateCallBack != null && CommonApplication.apkVersionInfo != null
                && com.synoria.utils.Tools.getVersionCode() < CommonApplication.apkVersionInfo.getCheckNewVersion()) {
            updateCallBack.updateApk();
        }
    }

    /**
     * Server versions and sizes of the package, or null when the version file does not list it
     * (or has not been read yet).
     */
    public static MapUpdateBean getUpdateMapDownloadInfo(int cityId) {
        return mapVersions.get(cityId);
    }

    /**
     * The newest navigation data version of the package on the server, "" when unknown.
     */
    public static String getDownloadMapPackageVersion(int cityId) {
        MapUpdateBean bean = mapVersions.get(cityId);
        return bean == null ? "" : String.valueOf(bean.getNavMapVersion());
    }

    /**
     * The newest navigation data version of the package on the server, 0 when unknown.
     */
    public static int getCityPackageVersion(int cityId) {
        MapUpdateBean bean = mapVersions.get(cityId);
        return bean == null ? 0 : bean.getNavMapVersion();
    }

    /**
     * Shows the server's size of each city of wordCity that the version file lists.
     */
    private static void setOnlineMapSizes(WordCity wordCity) {
        if (wordCity == null || wordCity.getStateList() == null || mapVersions.isEmpty()) {
            return;
        }
        for (State state : wordCity.getStateList()) {
            for (Country country : state.getCountryList()) {
                for (CityItemInfo city : country.getCityItemInfoList()) {
                    MapUpdateBean bean = mapVersions.get(city.getCityId());
                    if (bean != null) {
                        city.setOnlineMapSize(getDownloadMapSize(bean.getNavMapSize() * 1024, false));
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- map list

    /**
     * The whole map list; it and CommonApplication.showWordCity are read from the assets the first
     * time they are needed.
     */
    private static WordCity getAllWordCity() {
        if (CommonApplication.allWordCity == null || CommonApplication.showWordCity == null) {
            ParseJson.getTotalCity(CommonApplication.mContext.getPackageName(), CommonApplication.currentLanguage);
            setOnlineMapSizes(CommonApplication.showWordCity);
        }
        return CommonApplication.allWordCity;
    }

    /**
     * A new DownloadInfo for the city (package) of the map list with this id, or null when the
     * list has no such city. It carries a copy of the city, its country and its positions in the
     * list, the installed version (else the server's) and the server's date.
     */
    public static DownloadInfo getDownloadInfoById(int cityId) {
        List<State> states = getAllWordCity().getStateList();
        for (int i = 0; i < states.size(); i++) {
            List<Country> countries = states.get(i).getCountryList();
            for (int j = 0; j < countries.size(); j++) {
                List<CityItemInfo> cities = countries.get(j).getCityItemInfoList();
                for (int k = 0; k < cities.size(); k++) {
                    if (cities.get(k).getCityId() == cityId) {
                        return buildDownloadInfo(countries.get(j), cities.get(k), i, j, k);
                    }
                }
            }
        }
        return null;
    }

    private static DownloadInfo buildDownloadInfo(Country country, CityItemInfo city, int statePos, int countryPos, int cityPos) {
        CityItemInfo item = new CityItemInfo();
        item.setCityId(city.getCityId());
        item.setTitle(city.getTitle());
        item.setMapSize(city.getMapSize());
        item.setContinent(city.getContinent());
        item.setCityList(city.getCityList());

        DownloadInfo info = new DownloadInfo();
        info.setCityId(city.getCityId());
        info.setCityItemInfo(item);
        info.setStatePos(statePos);
        info.setCountryPos(countryPos);
        info.setCityPos(cityPos);
        info.setCountryId(country.getCountryId());
        info.setCountryName(country.getCountryName());
        info.setMapSize(city.getMapSize());
        String installedVersion = getInstalledVersion(city.getCityId());
        if (TextUtils.isEmpty(installedVersion)) {
            info.setPackageVersion(getDownloadMapPackageVersion(city.getCityId()));
        } else {
            info.setPackageVersion(installedVersion);
            info.setNaviveDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new Date(getMapFolder(city.getCityId()).lastModified())));
        }
        MapUpdateBean bean = mapVersions.get(city.getCityId());
        if (bean != null) {
            info.setOnlineDate(bean.getOnlineDate());
            item.setOnLineDate(bean.getOnlineDate());
            item.setOnlineMapSize(getDownloadMapSize(bean.getNavMapSize() * 1024, false));
        }
        return info;
    }

    /**
     * Name of the country at these positions of the map list.
     */
    public static String getCountryNameByPos(int statePos, int countryPos) {
        return getAllWordCity().getStateList().get(statePos).getCountryList().get(countryPos).getCountryName();
    }

    /**
     * Takes the city out of the list of downloadable maps (CommonApplication.showWordCity).
     * Returns whether it was there.
     */
    public static boolean removeCityItemById(int cityId) {
        getAllWordCity();
        for (State state : CommonApplication.showWordCity.getStateList()) {
            for (Country country : state.getCountryList()) {
                List<CityItemInfo> cities = country.getCityItemInfoList();
                for (int k = 0; k < cities.size(); k++) {
                    if (cities.get(k).getCityId() == cityId) {
                        cities.remove(k);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Puts the city back into the list of downloadable maps, at its place in the map list. A
     * voice package goes back among the voice packages. Returns whether the list changed.
     */
    public static boolean addCityItem(DownloadInfo downloadInfo) {
        if (isTTSId(downloadInfo.getCityId())) {
            return DownloadTTSUtils.addTTSItemInfo(CommonApplication.mContext, downloadInfo.getCityId());
        }
        CityItemInfo item = downloadInfo.getCityItemInfo();
        if (item == null) {
            return false;
        }
        List<CityItemInfo> allCities = getAllWordCity().getStateList().get(downloadInfo.getStatePos())
                .getCountryList().get(downloadInfo.getCountryPos()).getCityItemInfoList();
        List<CityItemInfo> shownCities = CommonApplication.showWordCity.getStateList().get(downloadInfo.getStatePos())
                .getCountryList().get(downloadInfo.getCountryPos()).getCityItemInfoList();
        int index = 0;
        for (CityItemInfo shown : shownCities) {
            if (shown.getCityId() == downloadInfo.getCityId()) {
                return false;
            }
            if (indexOfCity(allCities, shown.getCityId()) < downloadInfo.getCityPos()) {
                index++;
            }
        }
        shownCities.add(index, item);
        return true;
    }

    private static int indexOfCity(List<CityItemInfo> cities, int cityId) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getCityId() == cityId) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- installed packages

    /**
     * The folder EXT/&lt;name&gt; (not created).
     */
    static File getStorageFolder(String name) {
        return new File(CommonApplication.mContext.getExternalFilesDir(null), name);
    }

    private static File getMapFolder(int cityId) {
        return new File(getStorageFolder("map"), String.valueOf(cityId));
    }

    /**
     * EXT/zip/ with a trailing '/', created when missing.
     */
    public static String getZipFolderPath() {
        File folder = getStorageFolder("zip");
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    /**
     * Whether the map package is installed (its folder EXT/map/&lt;id&gt;/ exists).
     */
    public static boolean isMapDownloaded(int cityId) {
        return getMapFolder(cityId).isDirectory();
    }

    public static boolean isBasePackageDownloaded() {
        return isMapDownloaded(BASE_PACKAGE_ID);
    }

    /**
     * Ids of the installed map packages (the base package included), in ascending order.
     */
    public static ArrayList<Integer> getDownloadedMaplist() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        File[] folders = getStorageFolder("map").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory() && TextUtils.isDigitsOnly(folder.getName())) {
                    ids.add(Integer.valueOf(folder.getName()));
                }
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * The version in the installed package's package.json, "" when it is not installed or has no
     * readable package.json.
     */
    private static String getInstalledVersion(int cityId) {
        File packageJson = new File(getMapFolder(cityId), "package.json");
        if (!packageJson.exists()) {
            return "";
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(packageJson), "UTF-8");
            StringBuilder sb = new StringBuilder();
            try {
                char[] buffer = new char[1024];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, read);
                }
            } finally {
                reader.close();
            }
            return String.valueOf(new JSONObject(sb.toString()).getInt("version"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isTTSId(int cityId) {
        return cityId == CommonConstant.CHINAESE_TTS_ID || cityId == CommonConstant.ENGLISH_TTS_ID
                || cityId == CommonConstant.FRENCH_TTS_ID;
    }

    /**
     * Whether the voice package of the language ("Chinese", "English" or "French") is installed
     * (its folder EXT/tts/&lt;id&gt;/ exists). The packages live in this app's own storage, so the
     * asking app's packageName does not change the answer.
     */
    public static boolean isTTSAvailable(String languageName, String packageName) {
        int ttsId;
        if ("Chinese".equals(languageName)) {
            ttsId = CommonConstant.CHINAESE_TTS_ID;
        } else if ("French".equals(languageName)) {
            ttsId = CommonConstant.FRENCH_TTS_ID;
        } else {
            ttsId = CommonConstant.ENGLISH_TTS_ID;
        }
        return DownloadTTSUtils.getTTSFolder(ttsId).isDirectory();
    }

    /**
     * A DownloadInfo for each installed voice package.
     */
    public static List<DownloadInfo> getDownloadedTTSInfo() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        int[] ttsIds = {CommonConstant.CHINAESE_TTS_ID, CommonConstant.ENGLISH_TTS_ID, CommonConstant.FRENCH_TTS_ID};
        for (int ttsId : ttsIds) {
            if (DownloadTTSUtils.getTTSFolder(ttsId).isDirectory()) {
                list.add(DownloadTTSUtils.getTTSDownloadInfo(ttsId));
            }
        }
        return list;
    }

    /**
     * Removes an installed map (from the engine, then its folder) or voice package (its folder).
     * The folder is deleted off the main thread; callBack hears deleteSuccess on that thread.
     */
    public static void deleteDownloadedCompleteItemById(Context context, final int cityId, final DeleteMapCallBack callBack) {
        final File folder;
        if (isTTSId(cityId)) {
            folder = DownloadTTSUtils.getTTSFolder(cityId);
        } else {
            CommonApplication.operMapCallBack.AddRemovePackage(cityId, false);
            folder = getMapFolder(cityId);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(folder);
                callBack.deleteSuccess();
            }
        }).start();
    }

    /**
     * Unpacks zip into dest off the main thread, through a temporary folder so that dest appears
     * only once complete (an older dest is replaced), deletes the zip and tells listener on the
     * main thread.
     */
    static void unzipInBackground(final File zip, final File dest, final UnzipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(dest.getPath() + UNZIP_SUFFIX);
                boolean success;
                try {
                    FileUtil.deleteFile(temp);
                    FileUtil.unZipFiles(zip, temp.getPath());
                    FileUtil.deleteFile(dest);
                    success = temp.renameTo(dest);
                } catch (IOException e) {
                    e.printStackTrace();
                    FileUtil.deleteFile(temp);
                    success = false;
                }
                FileUtil.deleteFile(zip);
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.unzipDone(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the broadcast action with the package id as int extra "cityId".
     */
    static void sendPackageBroadcast(String action, int cityId) {
        Intent intent = new Intent(action);
        intent.putExtra("cityId", cityId);
        CommonApplication.mContext.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- download queue

    /**
     * Stores the queue entry in the database.
     */
    public static void saveDownloadInfo(DownloadInfo downloadInfo) {
        DownloadOperDb.getInstance().saveDownloadInfo(downloadInfo);
    }

    /**
     * The map and voice downloads stored in the database, rebuilt as new DownloadInfos with their
     * state and sizes. It also reads the map list, which the download screen shows next.
     */
    public static List<DownloadInfo> getDatabaseDownloadList() {
        getAllWordCity();
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadRecord record : DownloadOperDb.getInstance().getDownloadList()) {
            int cityId = record.getCityId();
            DownloadInfo info;
            if (isTTSId(cityId)) {
                info = DownloadTTSUtils.getTTSDownloadInfo(cityId);
            } else if (cityId == BASE_PACKAGE_ID) {
                info = newBasePackageInfo();
            } else {
                info = getDownloadInfoById(cityId);
            }
            if (info == null) {
                continue;
            }
            info.setDownloadState(record.getDownloadState());
            if (!TextUtils.isEmpty(record.getPackageVersion())) {
                info.setPackageVersion(record.getPackageVersion());
            }
            info.getCityItemInfo().setCompleteSize(record.getCompleteSize());
            info.getCityItemInfo().setTotalSize(record.getTotalSize());
            list.add(info);
        }
        return list;
    }

    /**
     * A tap on a city of the map list. A city not queued yet is queued and marked to start
     * (isStartDownload). A queued city keeps its queue entry, which is returned: its old row is
     * removed (the caller shows a new one) and it is marked to start unless it is downloading,
     * waiting or unzipping.
     */
    public static DownloadInfo clickMapItem(DownloadInfo downloadInfo) {
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(downloadInfo.getCityId());
        if (queued == null) {
            DownloadQueueUtils.addDownloadQueue(downloadInfo);
            downloadInfo.setStartDownload(true);
            return downloadInfo;
        }
        LinearLayout container = CommonApplication.mapDownloadingContainer;
        if (container != null) {
            View oldRow = container.findViewById(queued.getCityId());
            if (oldRow != null) {
                container.removeView(oldRow);
            }
        }
        int state = queued.getDownloadState();
        queued.setStartDownload(state != CommonConstant.DOWNLOAD_STATE_DOWNLOADING
                && state != CommonConstant.DOWNLOAD_STATE_WAITING && state != CommonConstant.UNZIPING);
        return queued;
    }

    /**
     * Starts the map download (queueing it first when needed): it becomes the active download
     * and MapDownloadService is started with it as extra "downloadInfo", or it waits (state 3)
     * while another download is active.
     */
    public static void startDownload(DownloadInfo downloadInfo) {
        int cityId = downloadInfo.getCityId();
        DownloadQueueUtils.addDownloadQueue(downloadInfo);
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(cityId);
        if (DownloadQueueUtils.isDownloading(cityId)) {
            return;
        }
        if (DownloadQueueUtils.addDownloadingQueue(queued) == 0) {
            DownloadQueueUtils.deleteWaittingQueue(cityId);
            DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.DOWNLOAD_STATE_DOWNLOADING);
            Intent intent = new Intent(CommonApplication.mContext, MapDownloadService.class);
            intent.putExtra("downloadInfo", queued);
            CommonApplication.mContext.startService(intent);
        }
    }

    /**
     * Starts the first waiting map download when none is active.
     */
    private static void startNextWaiting() {
        if (CommonApplication.downloadingQueue.isEmpty() && !CommonApplication.waittingQueue.isEmpty()) {
            startDownload(CommonApplication.waittingQueue.get(0));
        }
    }

    /**
     * Pauses or starts the queued map: downloading or waiting becomes paused (the next waiting
     * download starts), a finished or unzipping one is left alone, any other state starts again,
     * going on from the bytes already downloaded.
     */
    public static void clickDownloadingView(DownloadInfo downloadInfo) {
        int cityId = downloadInfo.getCityId();
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(cityId);
        if (queued == null) {
            DownloadQueueUtils.addDownloadQueue(downloadInfo);
            queued = downloadInfo;
        }
        switch (queued.getDownloadState()) {
            case CommonConstant.DOWNLOAD_STATE_DOWNLOADING:
                if (DownloadQueueUtils.isDownloading(cityId) && CommonApplication.mapDownloadHandler != null) {
                    CommonApplication.mapDownloadHandler.cancel();
                }
                DownloadQueueUtils.deleteDownloadingQueue(cityId);
                DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.DOWNLOAD_STATE_PAUSE);
                MapDownloadNotificationUtils.changeNotificationState(CommonConstant.DOWNLOAD_STATE_PAUSE);
                startNextWaiting();
                break;
            case CommonConstant.DOWNLOAD_STATE_WAITING:
                DownloadQueueUtils.deleteWaittingQueue(cityId);
                DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.DOWNLOAD_STATE_PAUSE);
                break;
            case CommonConstant.DOWNLOAD_STATE_COMPLETE:
            case CommonConstant.UNZIPING:
                break;
            default:
                startDownload(queued);
                break;
        }
    }

    /**
     * Called by MapDownloadService when the zip of the active download is complete: unpacks it
     * into EXT/map/&lt;id&gt;/ off the main thread (state 10 meanwhile), deletes the zip, takes the city
     * out of the queues and the database, gives the package to the engine, sends "unzip_done"
     * with the id and starts the next waiting download. A zip that cannot be unpacked leaves the
     * city in state 12 and sends "unzip_error".
     */
    public static void downloadSuccess(final int cityId) {
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(cityId);
        String version = queued == null ? getDownloadMapPackageVersion(cityId) : queued.getPackageVersion();
        File zip = new File(getZipFolderPath() + cityId + "_" + version + ".zip");
        DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.UNZIPING);
        unzipInBackground(zip, getMapFolder(cityId), new UnzipListener() {
            @Override
            public void unzipDone(boolean success) {
                DownloadQueueUtils.deleteDownloadingQueue(cityId);
                MapDownloadNotificationUtils.removeNotification();
                if (success) {
                    DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.DOWNLOAD_STATE_COMPLETE);
                    DownloadQueueUtils.deleteDownloadQueue(cityId);
                    deleteAutoDownloadTask(cityId);
                    CommonApplication.operMapCallBack.AddRemovePackage(cityId, true);
                    sendPackageBroadcast(CommonConstant.UNZIP_DONE_ACTION, cityId);
                } else {
                    DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.UNZIPERROR);
                    sendPackageBroadcast(CommonConstant.UNZIP_ERROR, cityId);
                }
                startNextWaiting();
            }
        });
    }

    /**
     * Called by MapDownloadService when the active download failed: the city gets state 5, is
     * started again by itself when Wi-Fi comes back (see netConnected), and the next waiting
     * download starts.
     */
    public static void downloadFailed(int cityId) {
        DownloadQueueUtils.deleteDownloadingQueue(cityId);
        DownloadQueueUtils.changeDownloadQueueState(cityId, CommonConstant.DOWNLOAD_STATE_ERROR);
        MapDownloadNotificationUtils.changeNotificationState(CommonConstant.DOWNLOAD_STATE_ERROR);
        deleteAutoDownloadTask(cityId);
        CommonApplication.downloadFailedList.add(new DownloadFailedTask(cityId));
        startNextWaiting();
    }

    /**
     * Drops the automatic restart of a failed download of the city (once it starts again or is
     * deleted).
     */
    public static void deleteAutoDownloadTask(int cityId) {
        for (int i = CommonApplication.downloadFailedList.size() - 1; i >= 0; i--) {
            if (CommonApplication.downloadFailedList.get(i).getCityId() == cityId) {
                CommonApplication.downloadFailedList.remove(i);
            }
        }
    }

    /**
     * The network was lost: the active download (maps, or voice packages when isTTS) stops with
     * state 8 and the waiting ones get state 7.
     */
    public static void netError(boolean isTTS) {
        if (isTTS) {
            DownloadTTSUtils.netError();
            return;
        }
        if (!CommonApplication.downloadingQueue.isEmpty()) {
            DownloadInfo active = CommonApplication.downloadingQueue.get(0);
            if (active.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DOWNLOADING) {
                if (CommonApplication.mapDownloadHandler != null) {
                    CommonApplication.mapDownloadHandler.cancel();
                }
                DownloadQueueUtils.deleteDownloadingQueue(active.getCityId());
                DownloadQueueUtils.changeDownloadQueueState(active.getCityId(), CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE);
            }
        }
        for (DownloadInfo waiting : new ArrayList<DownloadInfo>(CommonApplication.waittingQueue)) {
            DownloadQueueUtils.deleteWaittingQueue(waiting.getCityId());
            DownloadQueueUtils.changeDownloadQueueState(waiting.getCityId(), CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE);
        }
    }

    /**
     * The network is back: on Wi-Fi the downloads stopped by netError start again (the one that
     * was active first), and so do failed map downloads. On mobile data they wait for a tap.
     */
    public static void netConnected(boolean isTTS) {
        if (!Tools.isWifiOk()) {
            return;
        }
        if (isTTS) {
            DownloadTTSUtils.netConnected();
            return;
        }
        List<DownloadInfo> queue = new ArrayList<DownloadInfo>(CommonApplication.downloadQueue);
        for (DownloadInfo info : queue) {
            if (info.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE) {
                startDownload(info);
            }
        }
        for (DownloadInfo info : queue) {
            if (info.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE) {
                startDownload(info);
            }
        }
        for (DownloadFailedTask task : new ArrayList<DownloadFailedTask>(CommonApplication.downloadFailedList)) {
            DownloadInfo info = DownloadQueueUtils.getDownloadQueueById(task.getCityId());
            if (info != null && info.getDownloadState() == CommonConstant.DOWNLOAD_STATE_ERROR) {
                startDownload(info);
            }
        }
    }

    /**
     * A download request for the city from outside the downloading list (e.g. a search result):
     * the downloading list pauses or starts a queued city, or queues and starts a new one.
     */
    public static void pauseStartDownload(int cityId) {
        MapDownloadEvent event = new MapDownloadEvent();
        event.setCityId(cityId);
        event.setExistDownload(DownloadQueueUtils.isDownloadQueueExist(cityId));
        MapUpdateLogic.getInstance().notification(event);
    }

    /**
     * Whether another Boobuz app is downloading the city.
     */
    public static boolean isInOtherApkDownload(int cityId) {
        for (DownloadInfo info : CommonApplication.otherApkDownloadQueue) {
            if (info.getCityId() == cityId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a map from the download: stops it when active, takes it out of the queues, the
     * database and the shared file, removes its row and starts the next waiting download.
     */
    public static void deleteDownloadingView(DownloadInfo downloadInfo) {
        int cityId = downloadInfo.getCityId();
        boolean active = DownloadQueueUtils.isDownloading(cityId);
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(cityId);
        if (active && queued != null && queued.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DOWNLOADING
                && CommonApplication.mapDownloadHandler != null) {
            CommonApplication.mapDownloadHandler.cancel();
        }
        DownloadQueueUtils.deleteDownloadQueue(cityId);
        LinearLayout container = CommonApplication.mapDownloadingContainer;
        if (container != null) {
            View row = container.findViewById(cityId);
            if (row != null) {
                container.removeView(row);
            }
        }
        if (active) {
            MapDownloadNotificationUtils.removeNotification();
            startNextWaiting();
        }
    }

    /**
     * Deletes the downloaded (complete or partial) zips of the map.
     */
    public static void deleteZipPackage(DownloadInfo downloadInfo) {
        File[] files = new File(getZipFolderPath()).listFiles();
        if (files == null) {
            return;
        }
        String prefix = downloadInfo.getCityId() + "_";
        for (File file : files) {
            if (file.getName().startsWith(prefix)) {
                FileUtil.deleteFile(file);
            }
        }
    }

    // ---------------------------------------------------------------- base package

    /**
     * Whether the downloading list shows the base package row.
     */
    public static boolean isBaseViewExist() {
        return CommonApplication.mapDownloadingContainer != null
                && CommonApplication.mapDownloadingContainer.findViewById(BASE_PACKAGE_ID) != null;
    }

    /**
     * Adds the base package row at the top of the downloading list, unless it is there already.
     */
    public static void addBasePackageView(Context context, DownloadingViewClickBack clickBack) {
        if (CommonApplication.mapDownloadingContainer == null || isBaseViewExist()) {
            return;
        }
        View row = getMapDownloadingView(context, getBasePacakgeDownloadInfo(), clickBack);
        row.setId(BASE_PACKAGE_ID);
        CommonApplication.mapDownloadingContainer.addView(row, 0);
    }

    /**
     * The queue entry of the base package, or a new one when it is not queued.
     */
    public static DownloadInfo getBasePacakgeDownloadInfo() {
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(BASE_PACKAGE_ID);
        return queued != null ? queued : newBasePackageInfo();
    }

    private static DownloadInfo newBasePackageInfo() {
        CityItemInfo item = new CityItemInfo();
        item.setCityId(BASE_PACKAGE_ID);
        item.setTitle(CommonApplication.mContext.getString(R.string.download_base_package));
        MapUpdateBean bean = mapVersions.get(BASE_PACKAGE_ID);
        if (bean != null) {
            item.setMapSize(String.valueOf(bean.getNavMapSize()));
        }
        DownloadInfo info = new DownloadInfo();
        info.setCityId(BASE_PACKAGE_ID);
        info.setCityItemInfo(item);
        info.setMapSize(item.getMapSize());
        info.setPackageVersion(getDownloadMapPackageVersion(BASE_PACKAGE_ID));
        return info;
    }

    /**
     * Makes sure the base package downloads: queues it when needed and starts it unless it is
     * already downloading, waiting or unzipping.
     */
    public static void downloadBasePackage(DownloadInfo basePackageInfo) {
        DownloadInfo queued = DownloadQueueUtils.getDownloadQueueById(BASE_PACKAGE_ID);
        if (queued == null) {
            DownloadQueueUtils.addDownloadQueue(basePackageInfo);
            queued = basePackageInfo;
        }
        int state = queued.getDownloadState();
        if (state != CommonConstant.DOWNLOAD_STATE_DOWNLOADING && state != CommonConstant.DOWNLOAD_STATE_WAITING
                && state != CommonConstant.UNZIPING) {
            startDownload(queued);
        }
    }

    // ---------------------------------------------------------------- rows

    /**
     * A row of the downloading list for the map or voice package: name, state, sizes and progress.
     * A tap calls clickBack.onClick(downloadInfo, false), a long press clickBack.onLongClick.
     */
    public static View getMapDownloadingView(Context context, final DownloadInfo downloadInfo, final DownloadingViewClickBack clickBack) {
        View row = inflateRow(context, downloadInfo);
        fillDownloadingView(row, downloadInfo);
        setRowClicks(row, downloadInfo, clickBack);
        return row;
    }

    /**
     * A row for a map that another Boobuz app is downloading.
     */
    public static View getOtherApkDownloadView(Context context, DownloadInfo downloadInfo, DownloadingViewClickBack clickBack) {
        View row = inflateRow(context, downloadInfo);
        ((TextView) row.findViewById(R.id.downloading_state_text)).setText(R.string.download_state_other_app);
        ((TextView) row.findViewById(R.id.downloading_size_text)).setText(getMapSizeText(downloadInfo));
        row.findViewById(R.id.downloading_remain_time_text).setVisibility(View.GONE);
        row.findViewById(R.id.downloading_progressbar).setVisibility(View.GONE);
        setRowClicks(row, downloadInfo, clickBack);
        return row;
    }

    private static View inflateRow(Context context, DownloadInfo downloadInfo) {
        View row = LayoutInflater.from(context).inflate(R.layout.download_item_downloading, null);
        addCountryIcon(context, (ImageView) row.findViewById(R.id.download_row_icon), getCountryIcon(downloadInfo.getCityId()));
        String title = downloadInfo.getCityItemInfo() == null ? "" : downloadInfo.getCityItemInfo().getTitle();
        String countryName = downloadInfo.getCountryName();
        if (!TextUtils.isEmpty(countryName) && !countryName.equals(title)) {
            title = countryName + " - " + title;
        }
        ((TextView) row.findViewById(R.id.download_row_title)).setText(title);
        return row;
    }

    private static void setRowClicks(View row, final DownloadInfo downloadInfo, final DownloadingViewClickBack clickBack) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack.onClick(downloadInfo, false);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickBack.onLongClick(downloadInfo);
                return true;
            }
        });
    }

    /**
     * Shows the download state, sizes and progress of downloadInfo in its row.
     */
    private static void fillDownloadingView(View row, DownloadInfo downloadInfo) {
        TextView stateText = (TextView) row.findViewById(R.id.downloading_state_text);
        TextView sizeText = (TextView) row.findViewById(R.id.downloading_size_text);
        TextView remainTimeText = (TextView) row.findViewById(R.id.downloading_remain_time_text);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.downloading_progressbar);
        int state = downloadInfo.getDownloadState();
        stateText.setText(getStateText(state));
        remainTimeText.setVisibility(state == CommonConstant.DOWNLOAD_STATE_DOWNLOADING ? View.VISIBLE : View.GONE);
        CityItemInfo item = downloadInfo.getCityItemInfo();
        long total = item == null ? 0 : item.getTotalSize();
        if (total > 0) {
            long complete = item.getCompleteSize();
            sizeText.setText(getDownloadMapSize(complete / 1024, true) + "/" + getDownloadMapSize(total / 1024, true));
            progressBar.setMax((int) (total / 1024));
            progressBar.setProgress((int) (complete / 1024));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            sizeText.setText(getMapSizeText(downloadInfo));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Text of a download state.
     */
    public static String getStateText(int state) {
        switch (state) {
            case CommonConstant.DOWNLOAD_STATE_DEFAULT:
                return getDownloadString(R.string.download_state_new);
            case CommonConstant.DOWNLOAD_STATE_DOWNLOADING:
                return getDownloadString(R.string.downloading);
            case CommonConstant.DOWNLOAD_STATE_PAUSE:
                return getDownloadString(R.string.paused);
            case CommonConstant.DOWNLOAD_STATE_WAITING:
                return getDownloadString(R.string.waiting);
            case CommonConstant.DOWNLOAD_STATE_COMPLETE:
                return getDownloadString(R.string.download_state_complete);
            case CommonConstant.DOWNLOAD_STATE_ERROR:
                return getDownloadString(R.string.sDownloadFail);
            case CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE:
            case CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE:
                return getDownloadString(R.string.network_error_paused);
            case CommonConstant.UNZIPING:
                return getDownloadString(R.string.download_state_unzipping);
            case CommonConstant.UNZIPERROR:
                return getDownloadString(R.string.download_state_unzip_failed);
            default:
                return "";
        }
    }

    /**
     * The package size of the map list (MB) as text, "" when unknown.
     */
    private static String getMapSizeText(DownloadInfo downloadInfo) {
        try {
            return getDownloadMapSize(Long.parseLong(downloadInfo.getMapSize()) * 1024, false);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Shows the current state of every queued map and voice package in its row, then posts a
     * MapDownloadEvent with flushData on EventBus for the other download screens. Runs on the
     * main thread.
     */
    public static void flushDownloadQueueState() {
        Runnable flush = new Runnable() {
            @Override
            public void run() {
                fillRows(CommonApplication.mapDownloadingContainer, CommonApplication.downloadQueue);
                fillRows(CommonApplication.ttsDownloadingContainer, CommonApplication.ttsDownloadQueue);
                MapDownloadEvent event = new MapDownloadEvent();
                event.setFlushData(true);
                EventBus.getDefault().post(event);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            flush.run();
        } else {
            mainHandler.post(flush);
        }
    }

    private static void fillRows(LinearLayout container, List<DownloadInfo> queue) {
        if (container == null) {
            return;
        }
        for (DownloadInfo info : queue) {
            View row = container.findViewById(info.getCityId());
            if (row != null) {
                fillDownloadingView(row, info);
            }
        }
    }

    // ---------------------------------------------------------------- checks and formats

    /**
     * Asks whether a download may start: on Wi-Fi yes; on mobile data the user is asked first
     * (the answer comes only if the user agrees); without network a toast says so and the answer
     * is no.
     */
    public static void preDownloadJudge(Context context, final IsDownloadMapCallBack callBack) {
        if (!com.synoria.map.Utils.isNetworkConnected()) {
            Tools.showToast(R.string.sAlertNetError);
            callBack.isDownload(false);
        } else if (Tools.isWifiOk()) {
            callBack.isDownload(true);
        } else {
            DialogShowLogic.showUse4GDialog(R.string.sUsing4G, context, new ClickCallBack() {
                @Override
                public void onCallBack(int num) {
                    callBack.isDownload(true);
                }
            });
        }
    }

    /**
     * A size given in KB as text, in MB with one decimal when decimal is set.
     */
    public static String getDownloadMapSize(long kb, boolean decimal) {
        return UnitConvert.getFileSizeStr(kb, decimal);
    }

    /**
     * Seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String second2String(long second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    /**
     * A download size as it is reported (in bytes) as MB text with two decimals, e.g. 1572864
     * gives "1.50MB".
     */
    public static String kb2Mb(long size) {
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * Length of the file in bytes, 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static String getDownloadString(int resId) {
        return CommonApplication.mContext.getString(resId);
    }

    /**
     * The icon shown for a package: the voice icon for voice packages, else the country flag
     * placeholder.
     */
    public static int getCountryIcon(int cityId) {
        return isTTSId(cityId) ? R.drawable.download_tts_icon : R.drawable.download_country_flag;
    }

    public static void addCountryIcon(Context context, ImageView imageView, int iconResId) {
        imageView.setImageResource(iconResId);
    }

    /**
     * Offers the newer app version the version file names (the app update dialog).
     */
    public static void showUpdateApkDialog(Context context) {
        new com.synoria.views.CustomUpdateApkDialog(context, null).show();
    }
}
