package com.synoria.runnable;

import com.synoria.CTopWnd;
import com.synoria.utils.GestureHandler;
import com.synoria.utils.SynoriaApplication;

/**
 * A map gesture step posted to the engine thread (CommonApplication.zorroHandler). It is listed
 * in GestureHandler.mRunnList from its creation until it has run, so a newer gesture can take it
 * off the queue; after its step the map view is redrawn.
 */
public abstract class BaseRunnable implements Runnable {

    protected BaseRunnable() {
        GestureHandler.addRunnable(this);
    }

    @Override
    public final void run() {
        try {
            step();
            CTopWnd.Apply();
            if (SynoriaApplication.m_topWnd != null) {
                SynoriaApplication.m_topWnd.JavaUpdate(0);
            }
        } finally {
            GestureHandler.removeRunnable(this);
        }
    }

    /** The gesture step, run on the engine thread. */
    protected abstract void step();
}
