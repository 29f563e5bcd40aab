/*
 * Forwards every broadcast it receives, unchanged, to the listener given at construction; which
 * actions reach it depends only on the filter it is registered with.
 */
package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each new position fix ("com.synoria.action.service.position") to the listener.
 */
public class GPSBroadcastReceiver extends BroadcastReceiver {

    public interface GpsListener {
        void onGpsReceive(Context context, Intent intent);
    }

    private final GpsListener listener;

    public GPSBroadcastReceiver(GpsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null listener drops each broadcast instead of throwing.
        if (listener != null) {
            listener.onGpsReceive(context, intent);
        }
    }
}
