// Replacement for the kankan wheel library's WheelView (kankan.wheel.widget), which no registry
// serves: a vertical picker written over Android's views. It shows visibleItems rows of its
// adapter around the current item; dragging turns it row by row, tapping a row reports it.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    /** Colour of the lines above and below the current row; none are drawn while it is transparent. */
    public int paintColor;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private Drawable centerDrawable;
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /** The adapter index each child shows, -1 for an empty row past either end. */
    private final List<Integer> shownIndexes = new ArrayList<Integer>();
    /** Item views of the adapter that left the wheel, handed back to it for reuse. */
    private final LinkedList<View> recycled = new LinkedList<View>();

    private final int touchSlop;
    private boolean scrolling;
    private float downY;
    private float stepY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /** Shows the adapter's items; the current item stays, kept within the new items. */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        recycled.clear();
        removeAllViews();
        shownIndexes.clear();
        currentItem = Math.max(0, Math.min(itemsCount() - 1, currentItem));
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (wrapped round on a cyclic wheel, kept within the items
     * otherwise); the changing listeners hear it when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /** Whether turning past the last item comes back to the first (and the other way round). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    /** How many rows the wheel shows; the current one is in the middle. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable laid over the current row. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the shades over the rows above and below the current one, from the edge in. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] {start, middle, end};
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Lays out the rows around the current item again, reusing the adapter's item views. */
    private void rebuild() {
        int height = itemHeight();
        for (int i = 0; i < getChildCount(); i++) {
            if (shownIndexes.get(i) >= 0) {
                recycled.add(getChildAt(i));
            }
        }
        removeAllViews();
        shownIndexes.clear();
        int count = itemsCount();
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = currentItem - visibleItems / 2 + slot;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View view = null;
            if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, recycled.poll(), this);
            }
            if (view == null) {
                index = -1;
                view = new View(getContext());
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            } else {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            shownIndexes.add(index);
        }
        invalidate();
    }

    /** Height of one row: as laid out, else an even share of the wheel, else 40dp. */
    private int itemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (shownIndexes.get(i) >= 0 && getChildAt(i).getHeight() > 0) {
                return getChildAt(i).getHeight();
            }
        }
        if (getHeight() > 0 && visibleItems > 0) {
            return getHeight() / visibleItems;
        }
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = stepY = event.getY();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling(event.getY());
                }
                break;
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = stepY = event.getY();
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling(event.getY());
                }
                if (scrolling) {
                    int height = Math.max(1, itemHeight());
                    // Dragging down brings the earlier items into the middle.
                    while (event.getY() - stepY >= height) {
                        stepY += height;
                        setCurrentItem(currentItem - 1);
                    }
                    while (stepY - event.getY() >= height) {
                        stepY -= height;
                        setCurrentItem(currentItem + 1);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int index = indexAt(event.getY());
                    if (index >= 0) {
                        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
        }
        return false;
    }

    private void startScrolling(float y) {
        scrolling = true;
        stepY = y;
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    /** The adapter index of the row at y, or -1 for none. */
    private int indexAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return shownIndexes.get(i);
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int middle = visibleItems / 2;
        if (getChildCount() <= middle) {
            return;
        }
        View center = getChildAt(middle);
        int top = center.getTop();
        int bottom = center.getBottom();
        GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        topShadow.setBounds(0, 0, getWidth(), top);
        topShadow.draw(canvas);
        GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        bottomShadow.setBounds(0, bottom, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, top, getWidth(), bottom);
            centerDrawable.draw(canvas);
        }
        if ((paintColor >>> 24) != 0) {
            linePaint.setColor(paintColor);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
