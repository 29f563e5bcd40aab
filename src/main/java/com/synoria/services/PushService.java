package com.synoria.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.common.CommonApplication;

/**
 * The signed-in user's push connection, started again after each sign-in. The push client
 * (CommonVersionDef's MQTT_* host) is not part of this build, so the service holds no connection:
 * the screens that wait for pushes ("push.action..." with "orderBean" and "realIntent", and
 * "com.synoria.action.taxiposition" with "posx" and "posy") hear only what is broadcast to them.
 */
public class PushService extends Service {

    /** Starts the push connection of the signed-in user. */
    public static void actionStart() {
        Context context = CommonApplication.mContext;
        context.startService(new Intent(context, PushService.class));
    }

    /** Stops the push connection. */
    public static void actionStop() {
        Context context = CommonApplication.mContext;
        context.stopService(new Intent(context, PushService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
