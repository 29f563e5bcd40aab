/*
 * Shows the splash image and records the start for statistics. After a one-second pause it checks
 * how many days this build has left before starting the navigation system. When seven or fewer
 * days remain, a non-cancelable dialog offers an update page or lets the user go on; otherwise
 * navigation starts at once. initNavSystem hands the screen metrics, the forwarded "realIntent"
 * and the jump flag to the shared top window, then starts location tracking. Every key press is
 * consumed, so the back key cannot close the splash.
 */
package com.synoria.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.PhoneHeaderBean;
import com.common.staticrecord.StaticStartRecordLogic;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.HeaderUtils;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.db.HttpReqOperDb;
import com.synoria.db.OperDb;
import com.synoria.services.LocationService;
import com.synoria.services.LocationTrackTestServise;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.UpdateApkDialog;

import java.io.File;

public class SplashActivity extends BaseActivity {
    // 1:更新apk
    private static final int SHOW_UPDATE_DIALOG = 1;

    /**
     * Handler bound to the thread that builds the activity; a SHOW_UPDATE_DIALOG message opens the
     * update web page.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPDATE_DIALOG:
                    PhoneUtils.openWebPage(mContext, "https://www.pgyer.com/confidential");
                    break;
                default:
                    break;

            }
        }
    };

    private Context mContext;
    /**
     * Intent handed on to the navigation system; it is null when the launching intent carries no
     * "realIntent" extra.
     */
    private Intent realIntent;
    /**
     * True when the launching intent lacks the extra.
     */
    private boolean isSetJumpClass;
    private TextToSpeech mTts;
    private RelativeLayout splashView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the stored time and request counter, together with the request-count table below,
        // so each launch starts counting from zero.
        SettingUtil.getInstance().setTime(0L);
        SettingUtil.getInstance().setReqCount(0);

        mContext = this;
        setContentView(R.layout.activity_splash);
        HttpReqOperDb.getInstance().delReqCountTab();
        splashView = (RelativeLayout) findViewById(R.id.splashscreen);
        // Portrait and landscape use separate splash images, and onConfigurationChanged repeats
        // this choice.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashView.setBackgroundResource(com.dorlanor.R.drawable.splash_v_cn);
        } else {
            splashView.setBackgroundResource(com.dorlanor.R.drawable.splash_cn);
        }

        Intent intent = getIntent();
        realIntent = intent.getParcelableExtra("realIntent");
        isSetJumpClass = intent.getBooleanExtra("isSetJumpClass", true);

        // Waits 1000 ms before the expiry check, which starts navigation, so the splash image is
        // shown first. The Handler posts back to the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                creatDialogOfExpireDays();
            }
        }, 1000);

        if (Utils.isNetworkConnected()) {
            Tools.setVersionCode(null);
        }
        SynoriaApplication.packageName = getPackageName();
        // Skipped when the activity is recreated from saved state, so a start is recorded once and
        // not again after recreation.
        if (savedInstanceState == null) {
            recordStart();
        }
    }

    /**
     * Records this cold start (type 0, platform 1 = Android) for the statistics server, on the
     * map thread, which answers the position; records not sent yet are sent again first. Both are
     * sent on Wi-Fi only.
     */
    private void recordStart() {
        final PhoneHeaderBean header = HeaderUtils.getPhoneHeader(this);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                // The last stored GPS fix may be absent, and latitude and longitude are then sent
                // as null.
                GPSDataDef gps = OperDb.getInstance().getGPSData();
                boolean isWifiOk = Tools.isWifiOk();
                StaticStartRecordLogic.getInstance().sendAllRecords(isWifiOk);
                StaticStartRecordLogic.getInstance().addRecord(isWifiOk, header.getDeviceId(),
                        gps == null ? null : gps.GetLat(), gps == null ? null : gps.GetLong(),
                        Tools.GetCurrentGPSPackageId(), JniMethods.GetCountryIdByMapCenter(),
                        CommonVersionDef.APP_CHANNEL, header.getAppVersion(), 1, Build.BRAND, Build.MODEL,
                        System.currentTimeMillis(), 0);
            }
        });
    }

    /**
     * Asks whether to pin the location to Paris and stores the answer in a global flag. Navigation
     * starts after either answer, since both buttons call initNavSystem.
     */
    private void showParisDialog()
    {
        final AlertDialog gpsAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage("Do you want fixed location in Paris?").setCancelable(false)
                .setPositiveButton(com.dorlanor.R.string.sYes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        SynoriaApplication.bFixLocationInParis = true;
                        initNavSystem();
                    }
                }).setNegativeButton(com.dorlanor.R.string.sNo, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        SynoriaApplication.bFixLocationInParis = false;
                        initNavSystem();
                    }
                }).create();
        gpsAlertDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the new configuration, because this runs when the change is
        // handled without recreating the activity.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashView.setBackgroundResource(com.dorlanor.R.drawable.splash_v_cn);
        } else {
            splashView.setBackgroundResource(com.dorlanor.R.drawable.splash_cn);
        }
    }

    private void initNavSystem() {
        // Screen size and density must reach the top window before its initNavSystem call, and
        // both steps are skipped while it is null.
        if (SynoriaApplication.m_topWnd != null) {
            DisplayMetrics dm = Tools.getDphw(mContext);
            SynoriaApplication.m_topWnd.SetScreenSize(dm.widthPixels, dm.heightPixels);
            SynoriaApplication.m_topWnd.SetRealDPI((int) dm.xdpi);
        }
        if (SynoriaApplication.m_topWnd != null) {
            SynoriaApplication.m_topWnd.initNavSystem(this, realIntent, isSetJumpClass);
        }
        // The position is followed from here until the home screen's exit dialog stops it.
        LocationService.actionStart();

        //Test Start
        LocationTrackTestServise locationTrackTestServise = new LocationTrackTestServise(SynoriaApplication.getInstance());
        locationTrackTestServise.startTrackTest(false);
        //Test End
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 该版本是否过期时间
     */
    private void creatDialogOfExpireDays() {
        // Example: 10 days left goes straight to initNavSystem. A count of 7, 0 or below shows the
        // dialog, with the count filled into the message.
        int expiredays = CTopWnd.GetExpireDays();
        if (expiredays <= 7) {
            AlertDialog expireDaysDialog =
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(String.format(getString(com.dorlanor.R.string.sExpireTip), expiredays))
                            .setPositiveButton(getString(com.dorlanor.R.string.sUpdate),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Opening the page does not start navigation. The
                                            // dialog is built and shown again, so the user stays
                                            // here until choosing Cancel.
                                            PhoneUtils.openWebPage(mContext, "https://www.pgyer.com/confidential");
                                            creatDialogOfExpireDays();
                                        }
                                    })
                            .setNegativeButton(getString(com.dorlanor.R.string.sCancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // This button is the only way out of the expiry dialog that
                                    // goes on to navigation.
                                    dialog.dismiss();
                                    initNavSystem();
                                }
                            }).create();
            expireDaysDialog.show();
        } else {
            initNavSystem();
        }
    }

    /**
     * Callbacks for the update dialog's outcome: cancel after the download fails or is abandoned,
     * success when it completes.
     */
    public interface updateDialogCallBack {
        void cancel();

        void success();
    }

    /**
     * Shows the forced-update dialog and starts its download at once.
     */
    private void showUpdateDilaog() {
        UpdateApkDialog updateApkDialog = new UpdateApkDialog(mContext, new updateDialogCallBack() {
            @Override
            public void cancel() {
                // Deletes any update file left from the download, then starts navigation as if no
                // update had been offered.
                String filePath = mContext.getExternalFilesDir(null).getAbsolutePath();
                String fileName = filePath + "Update.apk";
                File file = new File(fileName);
                if (file.exists())
                    file.delete();
                //下载失败后，跳过版本更新的提示
                initNavSystem();
            }

            @Override
            public void success() {
                // On success the splash closes without starting navigation.
                finish();
            }
        }, true);// 判断是否是强制更新
        updateApkDialog.show();
        updateApkDialog.download();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key swallows back and all other keys while the splash is shown.
        return true;
    }
}
