/*
 * Keeps app-wide state in static fields so any code can reach it without passing references: the
 * context and current activity, UI and purchase callbacks, the map, TTS and other-APK download
 * lists, language and currency choices, and the last shared position. It also configures the OkGo
 * HTTP client and installs the crash handler. setContext must be called with the Application
 * object before CommonHttpUtils, because that method casts mContext to Application.
 */
package com.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.common.beans.ApkVersionInfo;
import com.common.beans.AppSharePositionBean;
import com.common.beans.DownloadInfo;
import com.common.beans.WordCity;
import com.common.callback.ICrashCallBack;
import com.common.callback.MapPurchaseCallBack;
import com.common.callback.OperMapCallBack;
import com.common.callback.UpdateApkCallBack;
import com.common.download.DownloadFailedTask;
import com.common.utils.CrashHandler;
import com.lidroid.xutils.http.HttpHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CommonApplication
{
    /**
     * Only created by getInstance. Every field of the class is static, so this object carries no
     * state of its own.
     */
    public static CommonApplication instance = null;


    public static Context mContext = null;

    public static MapPurchaseCallBack mapPurchaseCallBack = null;

    public static Activity mActivity = null;

    public static UpdateApkCallBack updateApkCallBack = null;

    public static ApkVersionInfo apkVersionInfo = null;

    public static OperMapCallBack operMapCallBack = null;
    public static WordCity allWordCity = null;
    public static WordCity showWordCity = null;
    public static PendingIntent downloadPendingIntent = null;
    public static NotificationManager notificationManager = null;

    /**
     * Map download bookkeeping is split into queued, in-progress and waiting lists. TTS downloads
     * have their own three lists, and other APKs have one more.
     */
    public static List<DownloadInfo> downloadQueue = new LinkedList<DownloadInfo>();
    public static List<DownloadInfo> downloadingQueue = new LinkedList<DownloadInfo>();
    public static List<DownloadInfo> waittingQueue = new LinkedList<DownloadInfo>();
    public static List<DownloadInfo> otherApkDownloadQueue = new LinkedList<DownloadInfo>();

    public static int currentPositionId = 0;
    public static HttpHandler mapDownloadHandler = null;
    public static String keyDownloadStorageRoot = "";

    public static int lang = 0;

    public static LinearLayout mapDownloadingContainer = null;
    public static LinearLayout ttsDownloadingContainer = null;

    public static int currentLanguage = 0;
    public static int currentCurrency = 0;
    public static List<DownloadFailedTask> downloadFailedList = new LinkedList<DownloadFailedTask>();
    public static HttpHandler ttsDownloadHandler = null;
    public static List<DownloadInfo> ttsDownloadQueue = new LinkedList<DownloadInfo>();
    public static List<DownloadInfo> ttsDownloadingQueue = new LinkedList<DownloadInfo>();
    public static List<DownloadInfo> ttsWaittingQueue = new LinkedList<DownloadInfo>();

    public static boolean isDayNight = true;
    public static AppSharePositionBean lastShareBean = new AppSharePositionBean();
    public static boolean isPositionSuccess = false;
    public static Handler zorroHandler;

    public static int getLang(){
        return lang;
    }

    public static void setLang(int lang){
        CommonApplication.lang = lang;
    }

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private CommonApplication()
    {
    }

    public static CommonApplication getInstance()
    {
        // Created on the first call; every later call returns that same object.
        if(instance == null){
            instance = new CommonApplication();
        }
        return instance;
    }

    public static void setContext(Context context)
    {
        mContext = context;
    }
    public static Context getContext()
    {
        return mContext;
    }

    /**
     * 网络框架初始化
     */
    public static void CommonHttpUtils() {
        // The cast fails with a ClassCastException unless setContext was given the Application
        // object.
        OkGo.getInstance().init((Application) mContext);//必须调用初始化

        // Read, write and connect timeouts are each 60000 ms, which is 60 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        //使用sp保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new SPCookieStore((Application) mContext)));

        HttpsUtils.getSslSocketFactory();

        // Installs the client built above, with its timeouts and shared-preferences cookie store.
        // NO_CACHE means responses are neither stored nor read back from the cache.
        OkGo.getInstance().init((Application) mContext)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);  //全局统一超时重连次数
    }

    /**
     * 崩溃
     */
    public static void initCrash(ICrashCallBack callBack){
        // The callback goes to CrashHandler.getInstance, and init is then called on the handler
        // that comes back.
        CrashHandler crashHandler = CrashHandler.getInstance(callBack);
        crashHandler.init();
    }


}
