package com.synoria.chat.views;

import android.content.Context;
import android.util.AttributeSet;

import com.synoria.views.RoundedImageView.RoundedImageView;

/**
 * An image view that shows a chat picture in a bubble: a rectangle with rounded corners.
 */
public class BubbleImageView extends RoundedImageView {

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
