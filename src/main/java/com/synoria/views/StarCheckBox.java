package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box: its look is its background drawable (a star or tick per state), without
 * the system's check mark.
 */
public class StarCheckBox extends CheckBox {

    public StarCheckBox(Context context) {
        super(context);
        setButtonDrawable(null);
    }

    public StarCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
    }

    public StarCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
    }
}
