package com.synoria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.CommonApplication;

/**
 * The service that keeps the app's process alive while the app runs; the home screen stops it
 * when the user leaves the app.
 */
public class AppStatusService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void actionStop() {
        CommonApplication.mContext.stopService(new Intent(CommonApplication.mContext, AppStatusService.class));
    }
}
