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
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.db.OperDb;
import com.synoria.map.bean.LocationSuccessBean;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.MathLib;
import com.synoria.utils.SynoriaApplication;

import de.greenrobot.event.EventBus;

/**
 * The service that follows the device position while the app runs (the splash starts it, the
 * home screen stops it when the user leaves the app). Each fix goes to the engine as the car
 * position and is kept as the last fix (OperDb.getGPSData), then "com.synoria.action.service.position"
 * is broadcast; the first fix also sets SynoriaApplication.isPositionSuccess, posts
 * LocationSuccessBean and broadcasts "location_success" with the package id ("cityId") under it.
 */
public class LocationService extends Service implements LocationListener {

    private LocationManager locationManager;

    /**
     * Starts following the position (when the app starts).
     */
    public static void actionStart() {
        CommonApplication.mContext.startService(new Intent(CommonApplication.mContext, LocationService.class));
    }

    /**
     * Stops following the position (when the app closes).
     */
    public static void actionStop() {
        CommonApplication.mContext.stopService(new Intent(CommonApplication.mContext, LocationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A provider switched off now sends its fixes once the user switches it on.
        for (String provider : locationManager.getAllProviders()) {
            try {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            } catch (SecurityException e) {
                // The user has not granted the permission this provider needs (gps needs the
                // precise position): it sends no fix, and the others are still asked.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The engine and the table are written on the map thread; the app hears of the fix on the
     * main thread afterwards.
     */
    @Override
    public void onLocationChanged(Location location) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                MPoint point = MathLib.LatLon2Mercat(lat, lng);
                CTopWnd.SetCarPosition(point.x, point.y);
                OperDb.getInstance().saveGPSData(new GPSDataDef(lat, lng));
                final int cityId = CTopWnd.GetPackageIdByPt(point.x, point.y);
                SynoriaApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("com.synoria.action.service.position"));
                        if (!SynoriaApplication.isPositionSuccess) {
                            SynoriaApplication.isPositionSuccess = true;
                            EventBus.getDefault().post(new LocationSuccessBean());
                            sendBroadcast(new Intent(CommonConstant.LOCATION_SUCCESS).putExtra("cityId", cityId));
                        }
                    }
                });
            }
        });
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
}
