package com.synoria.views;

import android.view.MotionEvent;
import android.view.View;

import com.synoria.map.BaseActivity;

/**
 * Base of the screens that close with a swipe from the left edge to the right, as with the back
 * button of their title bar (android:onClick="onClickBack").
 */
public class SwipeBackActivity extends BaseActivity {

    /** How near the left edge a swipe must start, and how far it must go, in dp. */
    private static final int EDGE_DP = 24;
    private static final int DISTANCE_DP = 100;

    private float downX = -1;
    private float downY;

    /**
     * The title bar's back button: leaves the screen.
     */
    public void onClickBack(View v) {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX() <= EDGE_DP * density ? event.getX() : -1;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0) {
                    float dx = event.getX() - downX;
                    float dy = Math.abs(event.getY() - downY);
                    downX = -1;
                    if (dx > DISTANCE_DP * density && dx > 2 * dy) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
