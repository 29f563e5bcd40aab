package com.synoria.views;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * A span that keeps the text it covers (links too) from being underlined.
 */
public class NoUnderLineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
