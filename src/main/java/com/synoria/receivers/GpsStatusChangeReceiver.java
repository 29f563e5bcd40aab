package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each change of the GPS status ("com.synoria.booking.action.gps.status.change" with the int
 * "status"; 1 is a fix) to the listener.
 */
public class GpsStatusChangeReceiver extends BroadcastReceiver {

    public interface GpsStatueChangeListener {
        void gpsStatueChange(int statue);
    }

    private final GpsStatueChangeListener listener;

    public GpsStatusChangeReceiver(GpsStatueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.gpsStatueChange(intent.getIntExtra("status", 0));
        }
    }
}
