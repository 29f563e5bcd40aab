package com.synoria.runnable;

/**
 * Ends a two-finger gesture on the map (mode: GestureHandler's ZOOM, PANN or ROTATE): the map keeps
 * the state the gesture left and is redrawn.
 */
public class GestureStopRunnable extends BaseRunnable {

    /** Every gesture ends the same way, whatever its mode. */
    public GestureStopRunnable(int mode) {
    }

    @Override
    protected void step() {
    }
}
