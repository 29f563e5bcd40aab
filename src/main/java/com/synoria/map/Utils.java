package com.synoria.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.CommonApplication;

import java.io.File;

/**
 * Network and file helpers of the map screens.
 */
public class Utils {

    /**
     * True when the phone has an active network that is connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) CommonApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The picture loader of a screen: bitmapUtils, or a new one caching its files in path when it
     * is null. With bDefaultImage a picture shows the loading placeholder until it is loaded or
     * fails.
     */
    public static com.lidroid.xutils.BitmapUtils configBitmapUtil(Context context, com.lidroid.xutils.BitmapUtils bitmapUtils,
                                                                   boolean bDefaultImage, String path) {
        if (bitmapUtils == null) {
            bitmapUtils = new com.lidroid.xutils.BitmapUtils(context, path);
        }
        if (bDefaultImage) {
            bitmapUtils.configDefaultLoadingImage(com.synoria.booking.R.drawable.poiphoto_loading_s);
            bitmapUtils.configDefaultLoadFailedImage(com.synoria.booking.R.drawable.poiphoto_loading_s);
        }
        return bitmapUtils;
    }

    /**
     * True when the active network is Wi-Fi and connected (see Tools.isWifiOk).
     */
    public static boolean isWifiOk() {
        return com.common.utils.tools.Tools.isWifiOk();
    }

    /**
     * The address the map engine gives for the phone's (car) position.
     */
    public static String getCurrentCity(Context context) {
        com.synoria.bean.MPoint point = com.synoria.CTopWnd.GetCarPosition();
        return com.synoria.CTopWnd.GetAddressByPosition(point.x, point.y);
    }

    /**
     * The folder downloaded update packages are saved in (EXT/temp/), created when missing; ends
     * with '/'.
     */
    public static String getUnZipTempPath() {
        File folder = new File(CommonApplication.mContext.getExternalFilesDir(null), "temp");
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }
}
