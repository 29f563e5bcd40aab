package com.synoria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a list sorted by name: '↑' (the top of the list), A to Z and '#'. Touching
 * or sliding over it tells the listener which letter is under the finger.
 */
public class LetterListView extends View {

    /** Told the letter under the finger each time it changes during a touch. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(Character s);
    }

    private static final String ALL_LETTERS = "↑ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /** Landscape leaves less height, so the bar skips every other letter. */
    private static final String SHORT_LETTERS = "↑ACEGIKMOQSUWY#";

    private String letters = ALL_LETTERS;
    private int barHeight;
    private int touchedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the letters for the bar's height: all of them in portrait, every other one in landscape;
     * '#' only when bSharp is true. height is used until the bar has been laid out.
     */
    public void setHeight(int height, boolean bPortrait, boolean bSharp) {
        barHeight = height;
        String shown = bPortrait ? ALL_LETTERS : SHORT_LETTERS;
        letters = bSharp ? shown : shown.substring(0, shown.length() - 1);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        int height = getHeight() > 0 ? getHeight() : barHeight;
        return height > 0 ? (float) height / letters.length() : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        paint.setTextSize(cell * 0.7f);
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.length(); i++) {
            paint.setFakeBoldText(i == touchedIndex);
            canvas.drawText(letters.substring(i, i + 1), x, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            invalidate();
            return true;
        }
        int index = (int) (event.getY() / cellHeight());
        index = Math.max(0, Math.min(letters.length() - 1, index));
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.charAt(index));
            }
            invalidate();
        }
        return true;
    }
}
