package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The scrolling content of a detail page. It reports its scrolling to a ScrollViewListener (the
 * page fades its top bar with it) and, while the page's panel is open (parentView set), a pull
 * down at the top of the content brings the panel back to its middle height.
 */
public class InnerScrollView extends ScrollView {

    /** The panel the page is shown in while it is open; null otherwise. */
    public UpAndDownRelativeLayout parentView;
    private ScrollViewListener scrollViewListener;
    private float downY;

    /**
     * Told how far the content scrolled, and when it reached its end.
     */
    public interface ScrollViewListener {
        void scrollBottom();

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
            View content = getChildAt(0);
            if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
                scrollViewListener.scrollBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // a pull down at the top of the content hands the gesture to the panel
                if (parentView != null && getScrollY() == 0 && ev.getY() - downY > parentView.getTouchSlop()) {
                    parentView.scrollToMid(parentView.getMidHeight());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
