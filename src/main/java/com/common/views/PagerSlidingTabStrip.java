package com.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.common.utils.tools.Tools;

/**
 * Indicator strip of a tab row over a ViewPager. The tab views live elsewhere (DownloadView adds
 * them to its tab_layout); the strip splits its width evenly among the pages and draws a line
 * under the current one, following the pager while it scrolls.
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
     * Binds the strip to the pager: the indicator starts under the pager's current page and
     * moves with every page scroll.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0f;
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
                invalidate();
            }
        });
        invalidate();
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
