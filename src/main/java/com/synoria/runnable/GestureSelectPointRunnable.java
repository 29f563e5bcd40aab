package com.synoria.runnable;

import android.app.Activity;

import com.synoria.CTopWnd;
import com.synoria.map.adapters.GestureCallBack;
import com.synoria.utils.GestureHandler;
import com.synoria.utils.SynoriaApplication;

/**
 * A tap (type 0) or long press (type 1) on the map at screen pixel x, y: asks the engine what lies
 * there and hands the results to the screen's callback on the main thread (on the subway map, the
 * callback hears clickSubway instead).
 */
public class GestureSelectPointRunnable extends BaseRunnable {
    private static final int TYPE_LONG_PRESS = 1;

    private final Activity activity;
    private final float x;
    private final float y;
    private final GestureCallBack callback;
    private final int type;

    public GestureSelectPointRunnable(Activity activity, float x, float y, GestureCallBack callback, int type) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.callback = callback;
        this.type = type;
    }

    @Override
    protected void step() {
        final boolean longPress = type == TYPE_LONG_PRESS;
        if (longPress) {
            // The finger is still down: its lift must not count as a tap.
            GestureHandler.isOneLong = true;
        }
        CTopWnd.OnClick((int) x, (int) y);
        final Object results = CTopWnd.GetClickResult(longPress);
        if (callback == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SynoriaApplication.isSubway) {
                    callback.clickSubway();
                } else {
                    callback.callResult(results, longPress);
                }
            }
        });
    }
}
