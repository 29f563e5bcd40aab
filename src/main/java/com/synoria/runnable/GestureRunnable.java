package com.synoria.runnable;

import com.synoria.CTopWnd;
import com.synoria.utils.GestureHandler;

/**
 * A step of a two-finger gesture on the map (step 0 starts it, 1 follows a move): a zoom follows
 * the spacing of the fingers (value in pixels), a rotation their angle (value in radians), a pan
 * their vertical move (value in pixels, up tilts the map to 3D, down back to 2D).
 */
public class GestureRunnable extends BaseRunnable {
    private static final int STEP_START = 0;
    /** Vertical move in pixels that tilts the map. */
    private static final float TILT_PIXELS = 40;

    /** The gesture's value and the map's level and angle when it started. */
    private static float startValue;
    private static float startLevel;
    private static float startAngle;

    private final float value;
    private final int mode;
    private final int step;

    public GestureRunnable(float value, int mode, int step) {
        this.value = value;
        this.mode = mode;
        this.step = step;
    }

    @Override
    protected void step() {
        if (step == STEP_START) {
            startValue = value;
            startLevel = CTopWnd.GetLevel();
            startAngle = CTopWnd.GetAngle();
            GestureHandler.isStarted = true;
            return;
        }
        if (mode == GestureHandler.ZOOM) {
            if (startValue > 0 && value > 0) {
                // Spreading the fingers to twice their spacing zooms in one level.
                CTopWnd.SetLevel(startLevel - (float) (Math.log(value / startValue) / Math.log(2)));
            }
        } else if (mode == GestureHandler.ROTATE) {
            CTopWnd.SetAngle(startAngle + value - startValue);
        } else if (mode == GestureHandler.PANN) {
            if (value < -TILT_PIXELS) {
                CTopWnd.SetMode(1);
            } else if (value > TILT_PIXELS) {
                CTopWnd.SetMode(0);
            }
        }
    }
}
