/*
 * Clips the image to a rounded rectangle the size of the whole view, and only then lets ImageView
 * draw. The path is rebuilt on every draw from the current width, height and screen density, so it
 * follows a resize without other bookkeeping.
 */
package com.synoria.views.RoundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (8dp): a place's icon and its pictures in the detail panel.
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_DP = 8;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner is 8dp times the density. For example, a density of 2 gives a radius of 16
        // pixels.
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the rounded clip from reaching anything drawn on this canvas after
        // the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
