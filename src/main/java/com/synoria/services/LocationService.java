package com.synoria.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;
import com.synoria.map.bean.LocationSuccessBean;
import com.synoria.utils.SynoriaApplication;

import de.greenrobot.event.EventBus;

/**
 * Follows the device position while it runs. On the first fix the app counts as located
 * (isPositionSuccess), the screens hear a LocationSuccessBean and the "location_success"
 * broadcast.
 */
public class LocationService extends Service {

    private LocationManager locationManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!SynoriaApplication.isPositionSuccess) {
                SynoriaApplication.isPositionSuccess = true;
                CommonApplication.isPositionSuccess = true;
                EventBus.getDefault().post(new LocationSuccessBean());
                sendBroadcast(new Intent(CommonConstant.LOCATION_SUCCESS));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, listener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(listener);
        super.onDestroy();
    }

    /**
     * Stops following the position (when the app closes).
     */
    public static void actionStop() {
        CommonApplication.mContext.stopService(new Intent(CommonApplication.mContext, LocationService.class));
    }
}
