package com.synoria.runnable;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

/**
 * Turns the map (on the engine's handler, CommonApplication.zorroHandler) to a compass heading and
 * the compass icon with it. Only the newest one posted is kept waiting: removeFromHandle drops the
 * one before.
 */
public class RotateMapRunnable implements Runnable {

    private static RotateMapRunnable last;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int degree;
    private final ImageView compassImg;

    /**
     * degree is the heading; offset (degrees) is added to it, for a screen turned from its
     * natural orientation.
     */
    public RotateMapRunnable(int degree, ImageView compassImg, int offset) {
        this.degree = (degree + offset) % 360;
        this.compassImg = compassImg;
        last = this;
    }

    /**
     * Drops the rotation still waiting on the engine's handler, if any.
     */
    public static void removeFromHandle() {
        if (last != null && CommonApplication.zorroHandler != null) {
            CommonApplication.zorroHandler.removeCallbacks(last);
        }
        last = null;
    }

    @Override
    public void run() {
        CTopWnd.SetAngle((float) Math.toRadians(degree));
        CTopWnd.Apply();
        SynoriaApplication.m_topWnd.JavaUpdate(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Tools.setIconRotate(degree, compassImg);
            }
        });
    }
}
