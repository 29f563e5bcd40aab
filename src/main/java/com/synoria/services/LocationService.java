package com.synoria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.CommonApplication;

/**
 * The service that follows the device position while the app runs; the home screen stops it
 * when the user leaves the app.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops following the position (when the app closes).
     */
    public static void actionStop() {
        CommonApplication.mContext.stopService(new Intent(CommonApplication.mContext, LocationService.class));
    }
}
