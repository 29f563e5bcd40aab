package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push messages a screen registered for ("push.action..." broadcasts carrying the
 * order as "orderBean" and, for another screen, "realIntent") to that screen's listener.
 */
public class PushReceiver extends BroadcastReceiver {

    public interface PushListener {
        void onReceive(Context context, Intent intent);
    }

    private final PushListener listener;

    public PushReceiver(PushListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
