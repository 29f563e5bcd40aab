/*
 * Android service that downloads a city's TTS zip package to a temporary file, then renames it to
 * the final zip and reports success or failure. Each start command carries the download info,
 * derives the temp and save paths from the city id and launches an HTTP download whose handler is
 * stored globally. While the download runs, a one-second timer writes the latest progress counters
 * to the database; the progress callback updates the shared fields the timer reads. A receiver
 * registered for the service's lifetime forwards network up and down broadcasts to the map
 * download helpers.
 */
package com.common.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.db.DownloadOperDb;
import com.common.file.FileUtil;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadTTSService extends Service {

    private HttpUtils httpUtils;
    /**
     * The temp path receives bytes during the download and the save path is the finished zip; both
     * are rebuilt for each start command.
     */
    private String zipTempPath,zipSavePath;
    /**
     * Latest total from onLoading; it stays zero until the first progress callback, and the timer
     * and result checks rely on that.
     */
    private long totalByte = 0;
    private DownloadInfo downloadInfo;
    private long startFileSize = 0;
    /**
     * Latest downloaded byte count from onLoading, stored by the timer together with totalByte.
     */
    private long finishByte;
    /**
     * Created when the request starts and cancelled in onSuccess or onFailure.
     */
    private Timer timer;
    private Receiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("internet_inavailable");
        intentFilter.addAction("internet_available");
        intentFilter.addAction("pause_download");
        this.registerReceiver(receiver,intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without download info, gets only the default handling and starts
        // no download.
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }
        downloadInfo = (DownloadInfo) intent.getSerializableExtra("downloadInfo");
        if(downloadInfo==null){
            return super.onStartCommand(intent, flags, startId);
        }
        // The HTTP client is created once per service instance and reused by later commands, with
        // a request pool of five threads.
        if (httpUtils == null){
            httpUtils = new HttpUtils();
            httpUtils.configRequestThreadPoolSize(5);
        }
        // E.g. city id 12 gives "12.zipTemp" and "12.zip" appended to the zip folder path.
        zipTempPath = DownloadMapUtils.getZipFolderPath() + downloadInfo.getCityId() + ".zipTemp";
        zipSavePath = DownloadMapUtils.getZipFolderPath() + downloadInfo.getCityId() + ".zip";
        download(downloadInfo);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the service.
        this.unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Can not Start Service");
    }

    public void download(DownloadInfo ttsDownloadInfo) {
        // When the info has no TTS URL, one built from the city id is written back into the same
        // info object.
        if(TextUtils.isEmpty(ttsDownloadInfo.getTtsUrl())){
            ttsDownloadInfo.setTtsUrl(DownloadTTSUtils.getTTSDownloadUrl(ttsDownloadInfo.getCityId()));
        }
        final String url = CommonVersionDef.DOWNLOADURL +ttsDownloadInfo.getTtsUrl();

        // The two true flags ask the library to resume from an existing partial temp file and to
        // rename by the response's file name; the returned handler is kept globally so other code
        // can reach the running request.
        CommonApplication.ttsDownloadHandler=httpUtils.download(url,zipTempPath,true,true,new RequestCallBack<File>(){
                    @Override
                    public void onStart() {
                        super.onStart();
                        //开启定时任务保存数据
                        timer = new Timer();
                        SaveTask saveTask = new SaveTask();
                        // The save task runs at once and then every 1000 ms until the timer is
                        // cancelled by a result callback.
                        timer.schedule(saveTask, 0, 1000);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        // Stops the progress writer before the result is handled so it does not
                        // write after success.
                        if (timer != null){
                            timer.cancel();
                            timer.purge();
                        }
                        File saveZipFile = new File(zipSavePath);
                        File tempFile = new File(zipTempPath);
                        // The temp file counts as complete only when its size equals the last
                        // reported total, e.g. total 5000: size 5000 renames it and reports
                        // success, 5100 deletes it and fails, 4800 fails but keeps it. With no
                        // temp file, nothing is reported.
                        if(tempFile.exists()==true){
                            long size = DownloadMapUtils.getFileSize(zipTempPath);
                            if (size == totalByte){
                                tempFile.renameTo(saveZipFile);
                                DownloadTTSUtils.downloadSuccess(downloadInfo.getCityId());
                            } else if (size > totalByte){
                                FileUtil.deleteFile(tempFile);
                                DownloadTTSUtils.downloadFailed(downloadInfo.getCityId());
                            } else {
                                DownloadTTSUtils.downloadFailed(downloadInfo.getCityId());
                            }

                        }
                    }


                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Shared state read by the timer task and by the size checks in onSuccess
                        // and onFailure.
                        totalByte=total;
                        finishByte=current;
                        Log.i("!!@@", "onLoading-->" + total + " current: " + current);
                        // Each progress step is passed on with the city id, the current and total
                        // byte counts and an empty fourth argument.
                        DownloadLogic.getInstance().notification(downloadInfo.getCityId(), current, total, "");
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.i("!!@@", "onFailure-->" + arg1);
                        if (timer != null){
                            timer.cancel();
                            timer.purge();
                        }

                        // 仅在wifi可用时处理失败，文件已完整下载则视为成功
                        if(Tools.isWifiOk()){
                            long size = DownloadMapUtils.getFileSize(zipTempPath);
                            // The size must also be non-zero, so a zero size with no reported
                            // total is not taken as a finished download.
                            if ((size == totalByte) && size!=0){
                                File saveZipFile = new File(zipSavePath);
                                File tempFile = new File(zipTempPath);
                                tempFile.renameTo(saveZipFile);
                                DownloadTTSUtils.downloadSuccess(downloadInfo.getCityId());
                            }else {
                                DownloadTTSUtils.downloadFailed(downloadInfo.getCityId());
                            }
                        }
                    }
                });
    }

    /**
     * Forwards the two network broadcasts to the map download helpers, passing true; any other
     * action has no effect here.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("internet_available")) {// 网络正常
                DownloadMapUtils.netConnected(true);
            } else if (action.equals("internet_inavailable")) {// 网络连接错误
                DownloadMapUtils.netError(true);
            }
        }
    }

    /**
     * Runs on the timer's own thread. Any database error is caught, because an exception escaping
     * a TimerTask would end the timer and stop later saves.
     */
    class SaveTask extends TimerTask{

        @Override
        public void run() {
            long newFileSize = DownloadMapUtils.getFileSize(zipTempPath);
            long size = newFileSize - startFileSize;
            // Skipped until onLoading has reported a total, so a zero total is never stored.
            if (totalByte != 0){
                try
                {
                    DownloadOperDb.getInstance().updateDownloadSize(downloadInfo.getCityId(), finishByte, totalByte);
                }
                catch (Exception e)
                {

                }
            }
        }
    }
}
