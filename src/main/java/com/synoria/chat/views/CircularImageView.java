/*
 * Draws up to four avatar bitmaps into cells of the view, clipped to the largest circle centred in
 * it. setImageBitmaps stores them and redraws; with none, the view draws as a plain ImageView.
 */
package com.synoria.chat.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round group picture made of the members' avatars: one fills the circle, two stand side by
 * side, three or four share it in quarters (a third one takes the bottom half).
 */
public class CircularImageView extends ImageView {
	private final Path clip = new Path();
	private final Rect cell = new Rect();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setImageBitmaps(List<Bitmap> bitmaps) {
		// Only the first four are kept, and the copy means later changes to the caller's list
		// don't change the picture.
		this.bitmaps = new ArrayList<Bitmap>(bitmaps.subList(0, Math.min(4, bitmaps.size())));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmaps.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();
		clip.reset();
		// The radius is half the shorter side, so a view that isn't square still shows a whole
		// circle.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		int count = bitmaps.size();
		for (int i = 0; i < count; i++) {
			if (count == 1) {
				cell.set(0, 0, w, h);
			} else if (count == 2) {
				cell.set(i * w / 2, 0, (i + 1) * w / 2, h);
			} else if (count == 3 && i == 2) {
				cell.set(0, h / 2, w, h);
			} else {
				// With w=h=100 and four bitmaps, i=3 gives (50,50,100,100). With three, i=0 and 1
				// take the top quarters, and i=2 takes the bottom half.
				cell.set((i % 2) * w / 2, (i / 2) * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2);
			}
			canvas.drawBitmap(bitmaps.get(i), null, cell, null);
		}
		canvas.restore();
	}
}
