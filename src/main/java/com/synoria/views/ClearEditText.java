package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The other name of DelEditText: a text field whose delete mark empties it.
 */
public class ClearEditText extends DelEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
