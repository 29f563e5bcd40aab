/*
 * Launches another installed app by package name and, when that fails, offers to open the app
 * market instead. jump2OtherAppWithContent serialises an AppJumpInfoBean to JSON with Gson and
 * attaches it as the "jumpInfo" extra. jump2OtherBoobuApp launches without any data, and
 * jump2OtherBoobuAppByAppType maps an app-type name to a package before calling it. Both launch
 * paths share the same catch-all fallback dialog.
 */
package com.common.utils.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.common.beans.AppJumpInfoBean;
import com.common.callback.ClickCallBack;
import com.common.utils.CommonUtils;
import com.common.views.ShowSwitchAppDialog;
import com.google.gson.Gson;

public class SwitchAppUtils {
    public static void jump2OtherAppWithContent(Context mContext, String packageName, AppJumpInfoBean appJumpInfoBean) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity. The putExtra call below then throws and control reaches the
            // catch, which is how the not-installed case ends up at the market dialog.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            String jumpJson = new Gson().toJson(appJumpInfoBean);
            intent.putExtra("jumpInfo", jumpJson);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above the target when that activity is
            // already running in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {//没有安装时直接进入应用市场
            e.printStackTrace();
            ShowSwitchAppDialog showSwitchAppDialog = new ShowSwitchAppDialog(mContext, packageName, new ClickCallBack() {
                @Override
                public void onCallBack(int pos) {
                    // Position 1 is the confirming choice; any other position does nothing here.
                    if (pos == 1)//GO
                    {
                        CommonUtils.jump2AppMarket(mContext, packageName);
                    }
                }
            });
            showSwitchAppDialog.show();
        }
    }

    public static void jump2OtherBoobuApp(Context mContext, String packageName) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            mContext.startActivity(intent);
        } catch (Exception e) {//没有安装时直接进入应用市场
            e.printStackTrace();
            ShowSwitchAppDialog showSwitchAppDialog = new ShowSwitchAppDialog(mContext, packageName, new ClickCallBack() {
                @Override
                public void onCallBack(int pos) {
                    if (pos == 1)//GO
                    {
                        CommonUtils.jump2AppMarket(mContext, packageName);
                    }
                }
            });
            showSwitchAppDialog.show();
        }
    }

    public static void jump2OtherBoobuAppByAppType(Context mContext, String appType) {
        String packageName;
        // "Boobuz_Buzz" and any unrecognised type share the default package. A null appType throws
        // NullPointerException from the switch before the try in jump2OtherBoobuApp is reached.
        switch (appType) {
            case "Boobuz_Map":
                packageName = "com.synoria.worldlist";
                break;
            case "Boobuz_Booking":
                packageName = "com.synoria.booking";
                break;
            case "Boobuz_Trip":
                packageName = "com.synoria.trip";
                break;
            case "Boobuz_Buzz":
            default:
                packageName = "com.synoria.buz";
                break;
        }
        jump2OtherBoobuApp(mContext, packageName);
    }

}
