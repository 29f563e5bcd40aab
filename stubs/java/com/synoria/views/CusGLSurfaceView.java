/*
 * Stands in for com.synoria.views.CusGLSurfaceView, the map engine's OpenGL map view (the engine
 * is not here). It is a plain view that draws only its background colour; its renderer reports
 * that it draws nothing; its touches go to the GestureHandler of the screen that shows it.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synoria.map.adapters.GestureCallBack;
import com.synoria.utils.GestureHandler;

public class CusGLSurfaceView extends View {

    /** Background of the map area (a light land colour). */
    private static final int MAP_BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    /**
     * The state of the view's renderer: whether a frame is being drawn, and whether the last one
     * was drawn. The stand-in draws no frame, so both stay false.
     */
    public static class MapRenderer {
        public volatile boolean bRendering;
        public volatile boolean isSuccess;
    }

    public final MapRenderer m_renderer = new MapRenderer();

    /** Turns the touches on the view into map gestures; null until a screen sets its callback. */
    private GestureHandler gestureHandler;

    public CusGLSurfaceView(Context context) {
        this(context, null);
    }

    public CusGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_BACKGROUND);
    }

    /**
     * The screen showing the map hears its touches through callback; the touches move, zoom and
     * turn the map (GestureHandler; isScale stops zooming out past the widest level).
     */
    public void setGestureCallBack(GestureCallBack callback, Activity activity, boolean isScale) {
        gestureHandler = new GestureHandler(callback, activity, isScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureHandler != null ? gestureHandler.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
