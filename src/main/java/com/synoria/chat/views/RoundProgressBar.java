/*
 * Draws a full gray ring, then a white arc from the top that sweeps progress/max of the circle.
 * The setters are synchronized with onDraw and use postInvalidate, so any thread may call them.
 */
package com.synoria.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (an upload).
 */
public class RoundProgressBar extends View {
	/** Ring width in dp. */
	private static final float RING_DP = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The oval is inset by half the 3 dp ring because the stroke is centred on it, which keeps
		// the stroke inside the view.
		float ring = RING_DP * getResources().getDisplayMetrics().density;
		oval.set(ring / 2, ring / 2, getWidth() - ring / 2, getHeight() - ring / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		paint.setColor(Color.GRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		if (max > 0) {
			paint.setColor(Color.WHITE);
			// Nothing is drawn when max is 0, which avoids dividing by zero. Progress above max is
			// capped: 25 of 100 sweeps 90 degrees, and 150 of 100 sweeps 360.
			canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
		}
	}
}
