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
     * The folder downloaded update packages are saved in (EXT/temp/), created when missing; ends
     * with '/'.
     */
    public static String getUnZipTempPath() {
        File folder = new File(CommonApplication.mContext.getExternalFilesDir(null), "temp");
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }
}
