package com.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.common.utils.tools.Tools;

/**
 * Tab row over a ViewPager. Its one child is the row of tab views (DownloadView adds them to its
 * tab_layout): each tab takes an equal share of the width, a tap on it shows its page, the tab of
 * the current page is selected, and a line under the current tab follows the pager while it
 * scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = 0xFF2196F3;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(INDICATOR_COLOR);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorHeight = Tools.dp2Px(context, INDICATOR_HEIGHT_DP);
    }

    /**
     * Binds the strip to the pager: the tabs switch pages, and the selection and the indicator
     * start at the pager's current page and move with every page scroll.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0f;
        ViewGroup tabs = getTabs();
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            final int page = i;
            View tab = tabs.getChildAt(i);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        selectTab(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0f;
                selectTab(position);
                invalidate();
            }
        });
        invalidate();
    }

    private ViewGroup getTabs() {
        return getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
    }

    private void selectTab(int position) {
        ViewGroup tabs = getTabs();
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Draws the indicator at the bottom of the strip, one page's share of the width wide.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / adapter.getCount();
        float left = (currentPosition + currentOffset) * tabWidth;
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, left + tabWidth, height, indicatorPaint);
    }
}
