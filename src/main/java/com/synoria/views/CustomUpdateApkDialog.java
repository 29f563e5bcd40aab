/*
 * Shows a centred, screen-wide dialog with three modes chosen by flags: offering an app update,
 * pointing to new map data, or warning that navigation has expired. The constructor builds the
 * view and fills the update text from SynoriaApplication.apkVersionInfo. showUpdateNote or
 * showMapExpiredDialog switches the mode by setting isUploadMap or isMapExpired. In app-update
 * mode the confirm button calls download. Its callback shows a progress notification under id 101
 * and refreshes it as data arrives. On success it checks the package name and signatures against
 * the installed app before launching the installer and reporting success.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.common.download.DownloadMapUtils;
import com.synoria.map.MapActivity;
import com.synoria.map.SplashActivity;
import com.synoria.map.Utils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.worldlist.MapDownloadActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dorlanor.R;

import java.io.File;
import java.util.Arrays;

public class CustomUpdateApkDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View view ;
    private TextView updateTitle, updateContent, updateBtn, updateNote, cancelBtn;
    /**
     * Created in showUpdateApkNotification, which the download's onStart calls; onLoading re-posts
     * notify through manager only once manager has been set.
     */
    NotificationCompat.Builder mBuilder;
    NotificationManager manager;
    Notification notify;
    /**
     * Receives success or cancel in expired mode, and success after the installer has been
     * launched.
     */
    private SplashActivity.updateDialogCallBack callBack;
    /**
     * Set by showUpdateNote; isMapExpired is set by showMapExpiredDialog. onClick tests
     * isMapExpired first, so expired mode takes over when both are true.
     */
    private boolean isUploadMap = false;
    private boolean isMapExpired = false;
    /**
     * mContext must be an Activity, because initView casts it to reach the window manager and
     * nothing catches a failed cast there.
     */
    public CustomUpdateApkDialog(Context mContext, SplashActivity.updateDialogCallBack callBack) {
        super(mContext, R.style.customDialog);
        this.mContext = mContext;
        this.callBack = callBack;
        initView();
    }

    /**
     * Switches to new-map mode, in which the confirm button opens MapDownloadActivity instead of
     * downloading the APK; info replaces the release note set by initView.
     */
    public void showUpdateNote(String info){
        updateNote.setText(mContext.getString(R.string.sUpdateMapTip));
        updateTitle.setText(mContext.getString(R.string.sNewMapAvailable));
        updateBtn.setText(mContext.getString(R.string.sCheckNow));
        updateContent.setText(info);
        isUploadMap = true;

    }
    /**
     * Hides the title and note, shows the fixed expiry text and the divider, and relabels both
     * buttons as buy now and buy later; both buttons then answer through callBack.
     */
    public void showMapExpiredDialog(){
        isMapExpired = true;
        updateTitle.setVisibility(View.GONE);
        updateNote.setVisibility(View.GONE);
        updateContent.setText(R.string.sNavigationExpireTip);
        updateContent.setVisibility(View.VISIBLE);
        updateBtn.setText(R.string.sBuyNow);
        cancelBtn.setText(R.string.sBuyLater);
        view.findViewById(R.id.blue_divider).setVisibility(View.VISIBLE);
    }

    /**
     * Repeats the window setup from initView for a given Activity. Any exception, including a
     * failed cast when ct is not an Activity, is swallowed and the window keeps its current
     * settings.
     */
    public void setWindow(Context ct){
        try {
            Window window = getWindow();    //得到当前Activity的window对象。
            window.getDecorView().setPadding(100, 0, 100, 0);   //设置dialog的四壁边框（当然可以不设置，默认即可）
            window.setWindowAnimations(R.style.dialogAnim);     //设置dialog的进入退出动画效果。
            WindowManager m = ((Activity)ct).getWindowManager();
            Display d = m.getDefaultDisplay();      //为获取屏幕宽、高
            WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
            p.width = d.getWidth();     //宽度设置为屏幕宽度
            getWindow().setAttributes(p);        //设置生效
        }catch (Exception e) {
        }
    }
    /**
     * Picks the release note whose language tag matches the user's setting: 0 maps to CN, 1 to EN,
     * 2 to FR, and any other value falls back to EN. Returns an empty string when there is no
     * version info, no entries, or no entry with that tag. The loop never breaks, so when several
     * entries share the tag the last one wins.
     */
    public String getUpdateString(){
        String updateInfo="";
        if(SynoriaApplication.apkVersionInfo==null||SynoriaApplication.apkVersionInfo.getUpdateInfos().size()==0)
            return updateInfo;
        int nLanOptionPos = SettingUtil.getInstance().getLanguage();
        String language="";
        switch (nLanOptionPos)
        {
            case 0:
                language="CN";
                break;
            case 1:
                language="EN";
                break;
            case 2:
                language="FR";
                break;
            default:
                language="EN";
                break;
        }
        for (int i=0;i<SynoriaApplication.apkVersionInfo.getUpdateInfos().size();i++)
        {
            if(SynoriaApplication.apkVersionInfo.getUpdateInfos().get(i).getLanType().equals(language)){
                updateInfo=SynoriaApplication.apkVersionInfo.getUpdateInfos().get(i).getUpdateInfo();
            }
        }
        return updateInfo;
    }


    /**
     * Starts with the divider, note and content hidden; only showMapExpiredDialog makes the
     * content visible again.
     */
    private void initView() {
        view=LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.dialog_update, null);
        updateTitle=(TextView)view.findViewById(com.synoria.booking.R.id.update_title);
        updateContent=(TextView)view.findViewById(R.id.update_content);
        updateNote = (TextView) view.findViewById(com.synoria.booking.R.id.update_note);
        view.findViewById(R.id.blue_divider).setVisibility(View.GONE);
        updateNote.setVisibility(View.GONE);
        updateContent.setVisibility(View.GONE);
        if(SynoriaApplication.apkVersionInfo!=null) {
            String updateString=getUpdateString();
            updateContent.setText(updateString);
            int versionCode = Tools.getVersionCode();
            // For example, installed version code 41 against server apkVersion 42 reveals
            // update_notice; an equal or higher code leaves it as the layout defines it.
            if (versionCode < SynoriaApplication.apkVersionInfo.getApkVersion())
                view.findViewById(com.synoria.booking.R.id.update_notice).setVisibility(View.VISIBLE);
        }

        updateBtn = (TextView) view.findViewById(com.synoria.booking.R.id.update_now);
        updateBtn.setOnClickListener(this);
        cancelBtn = (TextView) view.findViewById(com.synoria.booking.R.id.update_later);
        cancelBtn.setOnClickListener(this);

        Window window = getWindow();    //得到当前Activity的window对象。
        window.setGravity(Gravity.CENTER);                  //设置dialog居中显示。
        window.getDecorView().setPadding(100, 0, 100, 0);   //设置dialog的四壁边框（当然可以不设置，默认即可）
        window.setWindowAnimations(R.style.dialogAnim);     //设置dialog的进入退出动画效果。
        // This cast is the reason the constructor needs an Activity context.
        WindowManager m = ((Activity)mContext).getWindowManager();
        Display d = m.getDefaultDisplay();      //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth();     //宽度设置为屏幕宽度
        getWindow().setAttributes(p);        //设置生效

        setContentView(view);

    }


    @Override
    public void onClick(View v) {
        // update_now acts by mode, tested in this order: expired reports success to callBack, new
        // map opens MapDownloadActivity on tab index 1, and otherwise the APK download starts. The
        // dialog is dismissed in every branch, and a started download carries on through its
        // callback.
        switch (v.getId()) {
            case com.synoria.booking.R.id.update_now:

                    if (isMapExpired) {
                        callBack.success();
                        dismiss();
                    } else if(isUploadMap) {
                        Intent jumpMapPage = new Intent();
                        jumpMapPage.setClass(mContext, MapDownloadActivity.class);
                        jumpMapPage.putExtra("currentItem", 1);
                        mContext.startActivity(jumpMapPage);
                    }else{
                        Tools.GetCurrentGPSPackageId();

                        download();
                    }
                dismiss();
                break;
            // In expired mode this reports cancel; in the other modes it only dismisses after the
            // same Tools call that the update path makes.
            case com.synoria.booking.R.id.update_later:
                if(isMapExpired){
                    callBack.cancel();
                    dismiss();
                }else {
                    Tools.GetCurrentGPSPackageId();

                    dismiss();
                }
                break;

        }
    }


    /**
     * 显示APK更新下载通知
     */
    public void showUpdateApkNotification() {
        // Id 101 is shared with onLoading and the cancels in onSuccess and onFailure. All must match.
        manager = ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));

        mBuilder = new NotificationCompat.Builder(mContext);

        // The custom layout starts with an indeterminate bar, so the 50 of 100 has no visible
        // effect. city_down is hidden. onLoading later turns the bar into a determinate one.
        view_custom = new RemoteViews(mContext.getPackageName(),
                R.layout.tts_notification_layout);
        view_custom.setImageViewResource(R.id.city_icon,
                com.synoria.booking.R.drawable.icon);
        view_custom.setTextViewText(R.id.city_name, mContext.getString(R.string.sUpdating));
        view_custom.setProgressBar(R.id.progressbar, 100, 50,
                true);
        view_custom.setViewVisibility(R.id.city_down, View.GONE);
        mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContent(view_custom).setContentIntent(getDefalutIntent(mContext)).setWhen(0)
                .setTicker("apk " + mContext.getString(R.string.sUpdating))
                .setSmallIcon(com.synoria.booking.R.drawable.icon);
        notify = mBuilder.build();
        // The RemoteViews is attached directly to the built Notification. onLoading changes this
        // same view_custom and re-posts this same notify object to show progress.
        notify.contentView = view_custom;
        manager.notify(101, notify);

    }
    /**
     * Builds a launcher-style PendingIntent to MapActivity. CLEAR_TOP with SINGLE_TOP brings back
     * an existing MapActivity instead of stacking a new one. Request code 0 with
     * FLAG_UPDATE_CURRENT updates any earlier matching PendingIntent rather than creating another.
     */
    public PendingIntent getDefalutIntent(Context mContext) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mContext, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    /***
     * 下载APK更新包
     */
    RemoteViews view_custom;
    /**
     * Deletes any leftover Update.apk in the temp unzip path first, so the resume flag passed
     * below never continues an old partial file. The source URL is UpdateApkDialog.APK_URL.
     */
    public void download(){
        HttpUtils http = new HttpUtils();
        String url=UpdateApkDialog.APK_URL;
        String unZipTempPath=Utils.getUnZipTempPath();
        final String fileName=unZipTempPath+"Update.apk";
        File f=new File(fileName);
        if(f.exists())
            f.delete();
        http.download(url,
                fileName,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {


                    @Override
                    public void onStart() {
                        showUpdateApkNotification();

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                        // Both counters go through DownloadMapUtils.kb2Mb to build the
                        // "current/total" label.
                        String mb = DownloadMapUtils.kb2Mb(total);
                        String mb1 = DownloadMapUtils.kb2Mb(current);
                        view_custom.setTextViewText(R.id.download_message,
                                mb1 + "/"+mb);
                        // The long counters are cast to int for the bar, so the shown ratio is
                        // exact only while total stays within int range.
                        view_custom.setProgressBar(R.id.progressbar,
                                (int) total, (int) current,
                                false);
                        if (manager != null) {
                            manager.notify(101, notify);
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The progress notification is removed first, so it disappears whether or
                        // not the install goes ahead.
                        Tools.cancelNotification(101, mContext);
                        try {
                            // responseInfo.result is preferred because the auto-rename flag may
                            // have moved the file to a server-supplied name; fileName is the
                            // fallback.
                            File apkFile = responseInfo.result != null ? responseInfo.result : new File(fileName);
                            // A file whose package name or signatures differ from the installed
                            // app is deleted, and the method stops there with no installer, no
                            // dismiss and no callback.
                            if (!hasSameSignature(mContext, apkFile)) {
                                apkFile.delete();
                                return;
                            }
                            // The VIEW intent with the APK MIME type hands a file Uri to the
                            // system installer. Any exception in this block is swallowed, and in
                            // that case callBack is not told.
                            Intent intentInstall = new Intent("android.intent.action.VIEW");
                            intentInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            mContext.startActivity(intentInstall);
                            dismiss();
                            if(callBack!=null)
                                callBack.success();
                        } catch (Exception e) {
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the notification is cleared; any partial file stays until the next
                        // download call deletes it.
                        Tools.cancelNotification(101, mContext);
                    }
                });
    }

    /**
     * Returns true only when the archive's package name equals this app's and both signature
     * arrays hold equal entries in the same order. Missing package info, a null or empty archive
     * signature list, a null installed list, or any exception all yield false.
     */
    static boolean hasSameSignature(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }


}
