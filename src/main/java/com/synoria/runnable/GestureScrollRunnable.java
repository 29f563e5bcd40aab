package com.synoria.runnable;

import android.graphics.PointF;

import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.utils.GestureHandler;

/**
 * A step of a one-finger gesture on the map. A drag (type 0) moves the map so that the point under
 * the finger follows it: step 0 starts it where the finger is, 1 follows a move, 2 ends it. A
 * double tap (type 1) zooms in one level.
 */
public class GestureScrollRunnable extends BaseRunnable {
    private static final int TYPE_DOUBLE_CLICK = 1;
    private static final int STEP_START = 0;
    private static final int STEP_END = 2;

    /** Where the finger was at the last step of the drag. */
    private static PointF lastPoint;

    private final PointF point;
    private final int type;
    private final int step;

    /**
     * time is the time in milliseconds since the finger went down; the map follows the finger
     * without inertia, so it does not change the move.
     */
    public GestureScrollRunnable(PointF point, int time, int type, int step) {
        this.point = point;
        this.type = type;
        this.step = step;
    }

    @Override
    protected void step() {
        if (type == TYPE_DOUBLE_CLICK) {
            CTopWnd.SetLevel(CTopWnd.GetLevel() - 1);
            return;
        }
        if (step == STEP_START) {
            GestureHandler.isScroll = true;
            CTopWnd.SetPosStyle(2);
        } else if (lastPoint != null) {
            moveBy(point.x - lastPoint.x, point.y - lastPoint.y);
        }
        lastPoint = step == STEP_END ? null : new PointF(point.x, point.y);
    }

    /** Moves the map content by dx, dy pixels: the centre goes the other way, turned by the map's angle. */
    static void moveBy(float dx, float dy) {
        float scale = CTopWnd.GetMetersPerPixel();
        double angle = CTopWnd.GetAngle();
        float mx = -dx * scale;
        float my = dy * scale;
        MPoint centre = CTopWnd.GetPosition();
        CTopWnd.SetPosition(centre.x + (float) (mx * Math.cos(angle) - my * Math.sin(angle)),
                centre.y + (float) (mx * Math.sin(angle) + my * Math.cos(angle)));
    }
}
