package com.common.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.common.CommonApplication;
import com.common.beans.PhoneHeaderBean;

/**
 * Keeps the request header of this phone.
 */
public class HeaderUtils {
    private static PhoneHeaderBean phoneHeader;

    /**
     * The header kept, built first on CommonApplication's context when there is none.
     */
    public static PhoneHeaderBean getPhoneHeader() {
        return phoneHeader != null ? phoneHeader : getPhoneHeader(CommonApplication.mContext);
    }

    /**
     * Builds the header from the phone's Android id and the app's version name, keeps it and
     * returns it.
     */
    public static PhoneHeaderBean getPhoneHeader(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        phoneHeader = new PhoneHeaderBean(deviceId, appVersion);
        return phoneHeader;
    }
}
