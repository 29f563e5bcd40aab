package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls its text when it is too long: it counts as focused, so the
 * marquee (ellipsize="marquee" in the layout) always runs.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
