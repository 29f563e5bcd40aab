package com.synoria.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view of an animated expression in a chat row.
 */
public class MyGifView extends ImageView {

	public MyGifView(Context context) {
		super(context);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
