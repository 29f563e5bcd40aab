package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the booked taxi's position ("com.synoria.action.taxiposition" with the floats "posx" and
 * "posy", Mercator) to the listener.
 */
public class TaxiPosReceiver extends BroadcastReceiver {

    public interface TaxiPosListener {
        void onReceive(Context context, Intent intent);
    }

    private final TaxiPosListener listener;

    public TaxiPosReceiver(TaxiPosListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
