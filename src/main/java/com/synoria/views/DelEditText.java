/*
 * Shows a delete mark in the right compound drawable slot while the field has focus and text, and
 * empties the field when a touch ends over the mark. Focus changes and text changes both reset the
 * mark, and the touch handler reads that slot to know whether the mark is shown.
 */
package com.synoria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.synoria.booking.R;

/**
 * A text field with a delete mark at its right end while it has focus and text; touching the
 * mark empties the field.
 */
public class DelEditText extends EditText implements TextWatcher {

    private Drawable deleteDrawable;

    public DelEditText(Context context) {
        super(context);
        init();
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.icon_edit_delete);
        // setCompoundDrawables draws a drawable within the bounds it already has, so the mark is
        // given its own size once here.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        showDeleteMark(false);
    }

    private void showDeleteMark(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes, so drawables set in the other slots stay.
        setCompoundDrawables(drawables[0], drawables[1], visible ? deleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDeleteMark(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that ends inside the right padding, which holds the mark, counts: with width 300
        // and right padding 60, x above 240 empties the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s already holds the new text, so deleting the last letter, or the setText("") of a touch
        // on the mark, hides the mark.
        showDeleteMark(hasFocus() && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
