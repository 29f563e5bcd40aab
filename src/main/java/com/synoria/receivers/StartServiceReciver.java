package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken once a minute (ACTION_TIME_TICK, registered by SynoriaApplication) to start again the
 * app's background services the system stopped. The app has no such service yet, so a tick
 * changes nothing.
 */
public class StartServiceReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
