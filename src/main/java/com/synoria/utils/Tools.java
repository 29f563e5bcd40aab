package com.synoria.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.common.CommonApplication;
import com.common.callback.UpdateApkCallBack;
import com.common.download.DownloadMapUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapUpdateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's helpers. The ones shared with the other Boobuz apps come from
 * com.common.utils.tools.Tools.
 */
public class Tools extends com.common.utils.tools.Tools {

    public static DisplayMetrics getDphw(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Applies the language chosen in SettingUtil (Constant.LANGUAGE_LIST index) to the resources of
     * the context. bRefresh also applies it to the application context; bRestart is kept for the
     * callers that restart their screen themselves.
     */
    public static void setLanguage(Context context, boolean bRefresh, boolean bRestart) {
        int language = SettingUtil.getInstance().getLanguage();
        Locale locale = language == 0 ? Locale.SIMPLIFIED_CHINESE : language == 2 ? Locale.FRENCH : Locale.ENGLISH;
        apply(context.getResources(), locale);
        if (bRefresh) {
            apply(context.getApplicationContext().getResources(), locale);
        }
        CommonApplication.currentLanguage = language;
    }

    private static void apply(Resources res, Locale locale) {
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Turns a date given as "yyyy-MM-dd" (or a millisecond time) into dd.MM.yyyy; any other text
     * comes back as it is.
     */
    public static String getDate(String date) {
        SimpleDateFormat out = new SimpleDateFormat(Constant.TIME_FORMAT_TWO, Locale.US);
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            try {
                return out.format(new Date(Long.parseLong(date)));
            } catch (NumberFormatException e1) {
                return date;
            }
        }
    }

    /**
     * Fetches the version file again (apk and map package versions). When it names a newer apk
     * than this one, callBack hears updateApk; callBack may be null.
     */
    public static void setVersionCode(UpdateApkCallBack callBack) {
        DownloadMapUtils.requestVersionFile(callBack);
    }

    /**
     * The installed app's version code, 0 when the package manager does not know it.
     */
    public static int getVersionCode() {
        Context context = CommonApplication.mContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static ArrayList<Integer> GetDownloadedMaplist() {
        return DownloadMapUtils.getDownloadedMaplist();
    }

    /**
     * Server versions and sizes of a package from the version file, or null when it is not listed.
     */
    public static MapUpdateBean getUpdateMapDownloadInfo(int cityId) {
        return DownloadMapUtils.getUpdateMapDownloadInfo(cityId);
    }

    /**
     * Package id under the current car (GPS) position, 0 when no package covers it.
     */
    public static int GetCurrentGPSPackageId() {
        MPoint point = CTopWnd.GetCarPosition();
        return point == null ? 0 : CTopWnd.GetPackageIdByPt(point.x, point.y);
    }

    public static void cancelNotification(int id, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
