/*
 * Sets up process-wide state when the app starts. It passes the context, settings, the map
 * callback and a download notification intent into CommonApplication. It configures the OkGo and
 * OkHttpUtils HTTP clients, creates the GL surface view and the CTopWnd, and starts two
 * HandlerThreads whose handlers other code posts to. Most shared state lives in public static
 * fields that other classes read and write directly. The map callback posts its CTopWnd work to
 * CommonApplication.zorroHandler, so it relies on onCreate having created that handler first.
 * Lifecycle hooks set flags when the configuration changes or the UI is hidden, and they save the
 * last share status on every memory trim.
 */
package com.synoria.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.vending.billing.IabHelper;
import com.common.CommonApplication;
import com.common.beans.AppJumpInfoBean;
import com.common.callback.OperMapCallBack;
import com.common.download.DownloadMapUtils;
import com.common.utils.tools.AppShareLastStatusTool;
import com.common.utils.tools.CommonSettingUtil;
import com.common.utils.tools.HeaderUtils;
import com.common.utils.tools.ServerSetting;
import com.common.utils.youdao.TranslateTools;
import com.synoria.CTopWnd;
import com.synoria.bean.ApkVersionInfo;
import com.synoria.bean.CreditCardBean;
import com.synoria.bean.MPoint;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.bean.ReviewJumpBean;
import com.synoria.receivers.StartServiceReciver;
import com.synoria.taxi.ecabbean.ECabOrderBean;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.views.CusGLSurfaceView;
import com.synoria.views.ShowGpsDialog;
import com.synoria.worldlist.MapDownloadActivity;
import com.facebook.fresco.helper.Phoenix;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLContext;

import okhttp3.OkHttpClient;

import org.jivesoftware.smack.XMPPConnection;

public class SynoriaApplication extends Application{
	public static com.lidroid.xutils.BitmapUtils userBitMapUtils;
	public static HttpUtils downloadAvtarUtils;
	public static boolean bShowedGuide = false;
	public static HttpHandler updateApkHandler;
	public static HttpHandler downloadHandlerName;
	public static boolean bAutoDownloaded = false;
	public static boolean bMapActivityAutoDownload = false;
	public static EGLContext eglContext = null;
	public static boolean isGlOnDestory = false;
	public static boolean isGlOnCreate = true;
	public static NotificationManager notificationManager;
	public static NotificationManager ttsNotificationManager;
	public static ApkVersionInfo apkVersionInfo;
	public static XMPPConnection xmppConnection;
	public static String realTimeNickName;
	public static String realTimeLocType;
	public static long realTimeLocId;
	public static List<TripSharBean> tripSharBeanList;
	public static List<MomentBean> momentBeanList;
	public static ECabOrderBean mECabOrderBean;
	public static boolean isChangeSystemConfigu;
	public static CTopWnd m_topWnd;
	public static CusGLSurfaceView mGLSurfaceview;
	public static int navi_timer_time_interval = 300;
	public static int currState;
	public static boolean isAndroidTTSAvailable;

	public static ShowGpsDialog showGpsDialog;
	public static Handler mainHandler;
	public static boolean isMap = true;//是否是在地图显示当前定位界面
	public static boolean isSubway = false;
	public static boolean isRestoreMainMap = false;
	public static MediaPlayer mediaPlayer; 
	public static int chatType;
	public static boolean isFromMenu = true;//地图界面是经过菜单栏弹开
	public static HandlerThread servicethread;
	/**
	 * onCreate replaces this thread with a new one before starting it, so only that replacement's
	 * looper backs CommonApplication.zorroHandler.
	 */
	public static HandlerThread msgloopthread = new HandlerThread("zorrogps-thread");
	public static Handler serviceHandler;
	public static boolean isPositionSuccess = false;//是否定位成功
	public static boolean isBasePckageUnZiping = false;//是否base地图包正在解压
	public static int dayTime;
	public static int nightTime;
	public static boolean isExist = true;
	public static boolean isOpenHelp = false;
	public static boolean bottom0Tip = true;
	public static boolean bottom1Tip = true;
	public static boolean bottom2Tip = true;
	public static boolean bottom3Tip = true;
	public static boolean isBeBasePackageAutoDownload = false;//是否基础地图自动下载
	public static boolean isMobileDownload = false;//流量下载
	public static boolean isCheckVersion = true;//检测版本升级

	public static boolean isGetWorldCallcenter;
	public static List<Integer> deleteMapList = new LinkedList();
	public static boolean bFixLocationInParis = false;
	public static boolean isAutoDownloadMap;
	public static String packageName;
	public static boolean mIsSupportedBillingV3 = false;
	public static IabHelper mIabHelper = null;
	public static String cropheaderName;
	public static boolean isBackgroud = false;//app是否在后台
	public static boolean isChangeStoragePosition = false;//是否改变存储地图方式
	public static boolean isExperienceChanged = false;//选择体验模式
	public static boolean isHaveFriendsAdded = false;//注册时是否有好友加进来
	public static List<CreditCardBean> creditCardBean;
	/**
	 * Set in the constructor and again in onCreate, so getInstance returns null only before the
	 * framework constructs the Application.
	 */
	private static SynoriaApplication instance;
	public static HttpHandler handleName;
	public static HttpHandler ttsHandlerName;
	public static ReviewJumpBean reviewJumpBean;
	public static AppJumpInfoBean jumpInfoBean;
	public static String roomName;//聊天室名
	public static String roomJid;//聊天室ID
	public static HttpHandler continentHandler;
	public static boolean isContinentDownloading = false;//是否在下载大洲地图
	public static boolean threadFlag = true;
	public static long driverTime = 0;
	public static int taxiDistance = 0;
	public static boolean isTaxiDriving = false;
	public static double dLati = 0.0;
	public static double dLongi = 0.0;
	public static HashMap<Long,String> backMap = new HashMap<Long, String>();//用于存放ChatTribeList图片的路径
	public static boolean isRecyclerViewClcik = false;
	public static boolean isChatListViewClick = false;//分享好友显示列表
	public static long scrollXDistance = -1;
	public static boolean isRegistTranslate = false;//翻译使用相机时判断该没有被启
	public static List<Long> userIds = new ArrayList<>();

	public static long informationTTSPlayId = 0;
	public static boolean isDeleteMap = false;
	public static boolean isAlreadyStart= false;
	public static boolean isPositionChanged = false;
	public static PowerManager powerManager;
	public static PowerManager.WakeLock wakeLock;
	public static ExecutorService scheduledExecutorService;
	public static Timer timer;
	public static Thread timerThread;
	/**
	 * Per-instance value that starts at 0 and is read and written only through getUnit and
	 * setUnit.
	 */
	private int unit = 0;
	public interface TranslationkeyCallback{
		void getSuccess();
		void getFailure();
	}

	
	private String CER_ERIL = "-----BEGIN CERTIFICATE-----\n" +
			"MIIEIDCCA4mgAwIBAgIEBr+PhzANBgkqhkiG9w0BAQsFADCCAUAxCzAJBgNVBAYTAkNOMRAwDgYD\n" +
			"VQQIEwdCZWlqaW5nMRAwDgYDVQQHEwdCZWlqaW5nMRQwEgYDVQQKEwtqaW5nY2FpbHZ0dTEUMBIG\n" +
			"A1UECxMLamluZ2NhaWx2dHUxITAfBgNVBAMTGHB1cmNoYXNlLmppbmdjYWlsdnR1Lm9yZzEgMB4G\n" +
			"A1UEAxMXcGFydG5lci5qaW5nY2lhbHZ0dS5vcmcxHjAcBgNVBAMTFWZ0cGV1LmppbmdjYWlsdnR1\n" +
			"Lm9yZzEeMBwGA1UEAxMVZnRwY24uamluZ2NhaWx2dHUub3JnMRwwGgYDVQQDExNmdHAuamluZ2Nh\n" +
			"aWx2dHUub3JnMR8wHQYDVQQDExZzb2NpYWwuamluZ2NhaWx2dHUub3JnMR0wGwYDVQQDExR0YXhp\n" +
			"LmppbmdjYWlsdnR1Lm9yZzAgFw0xNzAxMDIwODQ5MTJaGA8yMTE2MTIwOTA4NDkxMlowggFAMQsw\n" +
			"CQYDVQQGEwJDTjEQMA4GA1UECBMHQmVpamluZzEQMA4GA1UEBxMHQmVpamluZzEUMBIGA1UEChML\n" +
			"amluZ2NhaWx2dHUxFDASBgNVBAsTC2ppbmdjYWlsdnR1MSEwHwYDVQQDExhwdXJjaGFzZS5qaW5n\n" +
			"Y2FpbHZ0dS5vcmcxIDAeBgNVBAMTF3BhcnRuZXIuamluZ2NpYWx2dHUub3JnMR4wHAYDVQQDExVm\n" +
			"dHBldS5qaW5nY2FpbHZ0dS5vcmcxHjAcBgNVBAMTFWZ0cGNuLmppbmdjYWlsdnR1Lm9yZzEcMBoG\n" +
			"A1UEAxMTZnRwLmppbmdjYWlsdnR1Lm9yZzEfMB0GA1UEAxMWc29jaWFsLmppbmdjYWlsdnR1Lm9y\n" +
			"ZzEdMBsGA1UEAxMUdGF4aS5qaW5nY2FpbHZ0dS5vcmcwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJ\n" +
			"AoGBAOwS1Sius5yjYngOBlYvBD7zkwok7WypQiXY8zgmxMsBgjQ5g5SlLbq5NL3PBFyUxQCCfvIc\n" +
			"VaHjdkcn8BbdT4dPQcy11GNJIaAthiBU0aZesjHV6eQPRIbEKhE1we4MNTHKuOP9i2hJdqfKu6N6\n" +
			"HFRN5mpgJcgtsY+2XaNfdNBXAgMBAAGjITAfMB0GA1UdDgQWBBSSDwCIeSQWfxvDnABgCusJVejS\n" +
			"ITANBgkqhkiG9w0BAQsFAAOBgQBKCo3PDF4mO13JKEMsjNPzIaOgpbWcHo3FkQedfJjjJaF/fjiv\n" +
			"Kkeeq2LJq3Z+7+Lu6zyFl20nNtrfS+idAUIVGvwkka/vsOBNxgjh1n/rYKxqpl+432XipIMvN3CN\n" +
			"ITANBgkqhkiG9w0BAQsFAAOBgQBKCo3PDF4mO13JKEMsjNPzIaOgpbWcHo3FkQedfJjjJaF/fjiv\n" +
			"wNKSht/WuZOlSofMXfuxR/9z6K6Dx9I6GPJlZ3PNBfS9GQ==\n" +
            "-----END CERTIFICATE-----";

	/**
	 * onCreate hands this callback to CommonApplication. Both methods post their CTopWnd calls to
	 * the zorrogps thread instead of running them on the caller's thread.
	 */
	OperMapCallBack operMapCallBack = new OperMapCallBack() {
		@Override
		public void AddRemovePackage(final int cityId, final boolean bAdd) {
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					// A TTS id does not add or remove a map package. It reapplies preference 2
					// with the LANGUAGE_LIST entry at the current language index, then returns.
					if (DownloadMapUtils.isTTSId(cityId)){
						CTopWnd.setPrefValue(2,Constant.LANGUAGE_LIST[SettingUtil.getInstance().getLanguage()],false);
						return;
					}

					// Any other id is passed straight to CTopWnd with the caller's add or remove
					// flag.
					CTopWnd.AddRemovePackage(cityId, bAdd);
				}
			});


		}

		@Override
		public void ViewMapCallBack(final int cityId) {
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					// Centers the map on the package's center point, then applies fixed style,
					// level, mode and angle values.
					MPoint mpoint = CTopWnd.GetPackageCenterPt(cityId);
					CTopWnd.SetPosition(mpoint.x, mpoint.y);
					CTopWnd.SetPosStyle(2);
					CTopWnd.SetLevel(6);
					CTopWnd.SetMode(0);
					CTopWnd.SetAngle(0.0f);

				}
			});
			// Runs at once on the calling thread, so it is not ordered after the positioning steps
			// posted above.
			ActivityUtils.viewDownloadMap();

		}
	};

	/**
	 * Runs before attachBaseContext and onCreate, so instance is already set and currState is
	 * reset to 0 before any lifecycle callback.
	 */
	public SynoriaApplication(){
		instance = this;
		currState = 0;
	}

	public static List<CreditCardBean> getCreditCardBean() {
		return creditCardBean;
	}

	public static void setCreditCardBean(List<CreditCardBean> creditCardBean) {
		SynoriaApplication.creditCardBean = creditCardBean;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must follow super.attachBaseContext so that secondary dex classes can be loaded before
		// onCreate runs.
		MultiDex.install(this);
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public static SynoriaApplication getInstance(){
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any of the HTTP clients below are configured.
		ServerSetting.apply();
		// operMapCallBack is an instance field initializer, so it is already non-null when the
		// constructor body and onCreate run.
		CommonApplication.setContext(getInstance().getApplicationContext());
		CommonApplication.operMapCallBack = operMapCallBack;
		CommonApplication.currentCurrency = SettingUtil.getInstance().getCurrency();
		CommonApplication.currentLanguage = SettingUtil.getInstance().getLanguage();
		CommonApplication.downloadPendingIntent = getDefalutIntent();

		//初始化okgo
		OkGo.getInstance().init(this);
		//以下设置的所有参数是全局参数,同样的参数可以在请求的时候单独设置,默认使用全局设置的Headers和Params
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		
		// Read, write and connect timeouts are each 60000 ms, which is 60 s.
		builder.readTimeout(60000,TimeUnit.MILLISECONDS);
		builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
		builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

		//cookie相关
		builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

		HttpsUtils.getSslSocketFactory();

		
		// The second init returns OkGo for chaining. The client built above, with its timeouts and
		// cookie jar, becomes global, with no caching, cache time -1 and up to 3 retries.
		OkGo.getInstance().init(this)
				.setOkHttpClient(builder.build())
				.setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式
				.setCacheTime(-1L)                              //全局统一缓存时间，永不过期
				.setRetryCount(3);

		// A separate client with default settings. Requests made through OkHttpUtils do not get
		// the timeouts or cookie jar configured above.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.build();

		OkHttpUtils.initClient(okHttpClient);

		CommonSettingUtil.getInstance(this).setTranslationId("YOUR_TRANSLATION_APP_ID");
		TranslateTools.getTranslationkey(this);
		// Created once with the application context and shared through getSurfaceView.
		mGLSurfaceview=new CusGLSurfaceView(this);
		m_topWnd=new CTopWnd();
		// start must come before getLooper, because HandlerThread.getLooper returns null for a
		// thread that is not alive.
		msgloopthread=new HandlerThread("zorrogps-thread");
		msgloopthread.start();
		CommonApplication.zorroHandler=new Handler(msgloopthread.getLooper());
		// Posts work to the UI thread.
		mainHandler = new Handler(Looper.getMainLooper());
		servicethread=new HandlerThread("service-thread");
		servicethread.start();
		serviceHandler=new Handler(servicethread.getLooper());
		instance = this;
		// ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
		// runtime. This receiver stays registered for the life of the process.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		StartServiceReciver receiver = new StartServiceReciver();
		registerReceiver(receiver, filter);
		// Samsung clipboard manager is initialised with the application context via reflection
		try {
			// Each reflection failure is only printed, so startup continues on devices that lack
			// this class or method.
			Class<?> cls = Class.forName("android.sec.clipboard.ClipboardUIManager");
			Method m = cls.getDeclaredMethod("getInstance", Context.class);
			m.setAccessible(true);
			// The receiver is null because getInstance is static.
			m.invoke(null, this );
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		Phoenix.init(this);
		HeaderUtils.getPhoneHeader(this);
	}
	
	/**
	 * Detaches the single shared view from its current parent so the caller can add it to a new
	 * layout. Adding a view that still has a parent throws IllegalStateException. The cast assumes
	 * the parent is a ViewGroup.
	 */
	public  CusGLSurfaceView getSurfaceView(){
		ViewParent viewpai =mGLSurfaceview.getParent();
		  if(viewpai!=null){
			  ((ViewGroup)viewpai).removeView(mGLSurfaceview);
		  }
		return mGLSurfaceview;
		
	}


	public PendingIntent getDefalutIntent(){
		Intent notificationIntent = new Intent(this, MapDownloadActivity.class);
		// With request code 0 and flags 0, repeated calls return the same PendingIntent, which
		// opens MapDownloadActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent,0);
		return contentIntent;
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Set on every configuration change, and not cleared here. The app language is then
		// reapplied.
		isChangeSystemConfigu = true;
		Tools.setLanguage(getInstance(), true, false);
	}
	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the UI-hidden level marks the app as in the background. Nothing here sets the flag
		// back to false.
		if(level==android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
			isBackgroud = true;
		}
		// Saved at every trim level, not only UI_HIDDEN.
		AppShareLastStatusTool.saveLastStatus(CommonApplication.lastShareBean);
	}

}
