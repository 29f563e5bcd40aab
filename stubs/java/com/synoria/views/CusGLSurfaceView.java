/*
 * Stands in for com.synoria.views.CusGLSurfaceView, the map engine's OpenGL map view (the engine
 * is not here). It is a plain view that draws only its background colour.
 */
package com.synoria.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CusGLSurfaceView extends View {

    /** Background of the map area (a light land colour). */
    private static final int MAP_BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    public CusGLSurfaceView(Context context) {
        this(context, null);
    }

    public CusGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_BACKGROUND);
    }
}
