package com.synoria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synoria.chat.services.MsfService;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

/**
 * Woken once a minute (ACTION_TIME_TICK, registered by SynoriaApplication) to start again the
 * app's background services the system stopped: the chat service while a user is signed in.
 */
public class StartServiceReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingUtil.getInstance().getUserId() >= 0
                && !Tools.checkSericeIsStart("com.synoria.chat.services.MsfService")) {
            context.startService(new Intent(context, MsfService.class));
        }
    }
}
