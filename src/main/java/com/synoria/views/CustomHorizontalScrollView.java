package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip of equally wide cards (the offers of a place) that scrolls one card at a
 * time with a left and a right arrow; each arrow shows only while there is more to see on its
 * side.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private int itemNum;
    private int itemWidth;
    private View leftView;
    private View rightView;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;
    }

    public void setRightView(View rightView) {
        this.rightView = rightView;
    }

    /**
     * Shows the card before the first one shown.
     */
    public void scrollLeft() {
        smoothScrollTo(Math.max(0, (getScrollX() / Math.max(itemWidth, 1) - 1) * itemWidth), 0);
    }

    /**
     * Shows the card after the first one shown.
     */
    public void scrollRight() {
        int last = Math.max(0, itemNum * itemWidth - getWidth());
        smoothScrollTo(Math.min(last, (getScrollX() / Math.max(itemWidth, 1) + 1) * itemWidth), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (leftView != null) {
            leftView.setVisibility(l > 0 ? VISIBLE : INVISIBLE);
        }
        if (rightView != null) {
            rightView.setVisibility(l + getWidth() < itemNum * itemWidth ? VISIBLE : INVISIBLE);
        }
    }
}
