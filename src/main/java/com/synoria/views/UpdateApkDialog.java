/*
 * Downloads an app update package with xUtils HttpUtils, shows its progress in a dialog and hands
 * the file to the system installer. The constructor inflates one of two layouts depending on
 * isSplash and sizes the window to the screen width; download() starts the transfer. Progress
 * callbacks set the bar directly and route the size text through mHandler, which keeps the last
 * total and shows "current/total". Every ending, including the cancel button, closes the dialog
 * and reports success or cancel to the callback, and a package signed differently from the app is
 * deleted instead of installed.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.download.DownloadMapUtils;
import com.synoria.map.SplashActivity;
import com.synoria.map.Utils;
import com.synoria.utils.Debuglog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dorlanor.R;

import java.io.File;

public class UpdateApkDialog extends Dialog {
    private ProgressBar progressBar;
    /**
     * Handle returned by http.download; the cancel button stops the transfer through it.
     */
    private HttpHandler<File> download;
    /**
     * Told success once the installer is launched, and cancel on every other ending.
     */
    private SplashActivity.updateDialogCallBack callBack;

    private Context context;
    private TextView showTextView;
    private boolean isSplash;
    /**
     * Last total size text from a TOTAL message, shown after the current size.
     */
    private String total;

    private static final int DOWNLOADING=1;
    private static final int TOTAL=2;
    /**
     * Public and non-final, so other code can change the source before download() reads it.
     */
    public static String APK_URL="http://openbox.mobilem.360.cn/index/d/sid/3865305";

    public UpdateApkDialog(Context context, SplashActivity.updateDialogCallBack callBack, boolean isSplash) {
        super(context, R.style.customDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        this.callBack = callBack;
        this.isSplash = isSplash;
        initView(context);
    }

    /**
     * isSplash picks the layout to inflate; both layouts must contain the progress bar, cancel
     * button and percent text ids looked up below.
     */
    private void initView(Context context) {
        View view;
        if (isSplash){
            view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.splash_update_dialog_layout, null);
        }else {
            view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.dialog_update_apk, null);
        }
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        // The context is cast to Activity to reach its WindowManager, so a non-Activity context
        // throws ClassCastException here.
        WindowManager wm = ((Activity) context)
                .getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is set to the full display width, while height keeps the layout's own value.
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        setContentView(view);
        progressBar= (ProgressBar) view.findViewById(com.synoria.booking.R.id.update_progress);
        View cancelBtn=view.findViewById(com.synoria.booking.R.id.cancel_btn);
        showTextView= (TextView) view.findViewById(com.synoria.booking.R.id.show_percent);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides stopping the transfer, cancelling reports cancel to the callback and
                // closes the dialog, the same outcome as a failed download.
                download.cancel();
                if (callBack!=null){
                    callBack.cancel();
                }
                dismiss();
            }
        });
    }
    /**
     * Bound to the thread that builds the dialog, so the text updates posted from onLoading are
     * applied there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String message=(String) msg.obj;
            switch (msg.what) {
            case DOWNLOADING:
                // Uses the total stored last; onLoading posts TOTAL before DOWNLOADING, so the
                // total is already current here.
                showTextView.setText(message+"/"+total);
                break;
            case TOTAL:
                total = message;
                break;
            default:
                break;
            }
        }
    };
    public void download(){
        HttpUtils http=new HttpUtils();
        String apkUrl=APK_URL;
        String apkFileTemp=Utils.getUnZipTempPath();
        // The fixed file name sits in the unzip temp directory returned by Utils.
        final String fileName=apkFileTemp+"UpdateDownload.apk";
        File file=new File(fileName);
        // Removes any earlier copy so that the transfer, which has resume enabled, starts from an
        // empty target instead of continuing an old file.
        if (file.exists()){
            file.delete();
        }
        download = http.download(apkUrl,fileName,true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    // With auto-rename on, the file takes the name the server gives it.
                    File apkFile = responseInfo.result != null ? responseInfo.result : new File(fileName);
                    // A package not signed like the app is deleted, and the dialog closes as on a
                    // failed install.
                    if (!CustomUpdateApkDialog.hasSameSignature(context, apkFile)) {
                        apkFile.delete();
                        dismiss();
                        if (callBack!=null){
                            callBack.cancel();
                        }
                        return;
                    }
                    // Asks the system to open the file as an Android package, which brings up the
                    // installer.
                    Intent installApk = new Intent("android.intent.action.VIEW");
                    installApk.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(installApk);
                    dismiss();
                    if (callBack!=null){
                        callBack.success();
                    }
                } catch (Exception e) {
                    // Any exception while checking or launching the package is logged and reported
                    // as cancel.
                    Debuglog.d("!!", "install -->" + e.toString());
                    dismiss();
                    if (callBack!=null){
                        callBack.cancel();
                    }
                }
            }
            // Both counts are narrowed to int for the progress bar, and the text goes through
            // kb2Mb and mHandler instead of being set here.
            @Override
            public void onLoading(long total,long current,boolean isUploading){
                //进度
                progressBar.setMax((int)total);
                progressBar.setProgress((int) (current));
                String totalMb = DownloadMapUtils.kb2Mb(total);
                String currentMb = DownloadMapUtils.kb2Mb(current);
                mHandler.sendMessage(mHandler.obtainMessage(TOTAL,totalMb));
                mHandler.sendMessage(mHandler.obtainMessage(DOWNLOADING,currentMb));
            }

            // Failures close the dialog and report cancel, just as the cancel button does.
            @Override
            public void onFailure(HttpException e, String msg) {
                Debuglog.d("!!", msg + "-->" + e.toString());
                dismiss();
                if (callBack!=null){
                    callBack.cancel();
                }
            }
        });
    }
}
