package com.synoria.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes no touches: it holds the place of the keyboard or the expression panel
 * below an editor, and touches on it pass through.
 */
public class DisableTouchScrollView extends ScrollView {

    public DisableTouchScrollView(Context context) {
        super(context);
    }

    public DisableTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
