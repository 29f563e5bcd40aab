package com.synoria.map.logics;

import android.os.Build;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.beans.PhoneHeaderBean;
import com.common.staticrecord.StaticStartRecordLogic;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.HeaderUtils;
import com.synoria.db.OperDb;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.Tools;

/**
 * Records what the user opens (menu rows, home buttons) for the statistics server: each record
 * is a start record (StaticStartRecordLogic) whose type is the option's code, sent on Wi-Fi.
 */
public class StaticRecordLogic {
    private static StaticRecordLogic instance;

    public static synchronized StaticRecordLogic getInstance() {
        if (instance == null) {
            instance = new StaticRecordLogic();
        }
        return instance;
    }

    /**
     * Records the option with the given code (for example 100002002, the map download), with the
     * phone, the app and the last position fix, on the map thread.
     */
    public void addRecord(final int code) {
        final PhoneHeaderBean header = HeaderUtils.getPhoneHeader(CommonApplication.mContext);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                GPSDataDef gps = OperDb.getInstance().getGPSData();
                StaticStartRecordLogic.getInstance().addRecord(Tools.isWifiOk(), header.getDeviceId(),
                        gps == null ? null : gps.GetLat(), gps == null ? null : gps.GetLong(),
                        Tools.GetCurrentGPSPackageId(), JniMethods.GetCountryIdByMapCenter(),
                        CommonVersionDef.APP_CHANNEL, header.getAppVersion(), 1, Build.BRAND, Build.MODEL,
                        System.currentTimeMillis(), code);
            }
        });
    }
}
