package com.common.utils.tools;

import android.content.Context;

import com.common.CommonApplication;
import com.common.beans.AppSharePositionBean;
import com.google.gson.Gson;

/**
 * Stores the last shared position and status of the app.
 */
public class AppShareLastStatusTool {
    private static final String PREFS_NAME = "app_share_last_status";
    private static final String KEY_LAST_STATUS = "lastStatus";

    /**
     * Saves the bean as JSON in the app's "app_share_last_status" preferences, replacing the one
     * saved before.
     */
    public static void saveLastStatus(AppSharePositionBean bean) {
        CommonApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST_STATUS, new Gson().toJson(bean)).apply();
    }
}
