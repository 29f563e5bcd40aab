package com.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range between a minimum and a maximum value. The thumbs move
 * in cellsCount equal steps and keep at least reserve apart.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float min = 0;
    private float max = 100;
    private float reserve = 0;
    private int cellsCount = 100;
    private float leftValue = min;
    private float rightValue = max;
    /** The thumb being dragged: 0 none, 1 left, 2 right. */
    private int dragging;
    private OnRangeChangedListener listener;

    /**
     * Told whenever a thumb moves.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(float leftValue, float rightValue);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the thumbs at the two values (kept inside the range).
     */
    public void setValue(float left, float right) {
        leftValue = Math.max(min, Math.min(left, max));
        rightValue = Math.max(leftValue, Math.min(right, max));
        invalidate();
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the value range, the smallest distance between the two thumbs and the number of steps,
     * and moves the thumbs to both ends.
     */
    public void setRules(float min, float max, float reserve, int cellsCount) {
        this.min = min;
        this.max = max;
        this.reserve = reserve;
        this.cellsCount = cellsCount;
        leftValue = min;
        rightValue = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float leftX = toX(leftValue);
        float rightX = toX(rightValue);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawLine(leftX, y, rightX, y, paint);
        canvas.drawCircle(leftX, y, thumbRadius, paint);
        canvas.drawCircle(rightX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - toX(leftValue)) <= Math.abs(event.getX() - toX(rightValue)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float value = toStep(event.getX());
                if (dragging == 1) {
                    leftValue = Math.max(min, Math.min(value, rightValue - reserve));
                } else if (dragging == 2) {
                    rightValue = Math.min(max, Math.max(value, leftValue + reserve));
                }
                if (listener != null) {
                    listener.onRangeChanged(leftValue, rightValue);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float toX(float value) {
        return thumbRadius + (getWidth() - 2 * thumbRadius) * (value - min) / (max - min);
    }

    /** The value under x, rounded to the nearest step. */
    private float toStep(float x) {
        float step = (max - min) / cellsCount;
        float value = min + (x - thumbRadius) / (getWidth() - 2 * thumbRadius) * (max - min);
        return min + Math.round((value - min) / step) * step;
    }
}
