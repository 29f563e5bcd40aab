// Replacement for the pull-to-refresh library's PullToRefreshBase (com.pulltorefresh.library),
// which no registry serves: a vertical wrapper around a scrolling view that refreshes when the
// view is pulled down at its top, written over Android's views. The app's lists refresh only by a
// pull down (they load more pages on their own), so no pull from the end is offered.
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Whether a pull down refreshes. */
    public enum Mode {
        DISABLED, PULL_FROM_START;

        /** Older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
    }

    /** Told when a pull down (from the start) asks for a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** A pull up from the end; this replacement offers none, so it is never told. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Only half of the finger's way moves the header. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final int touchSlop;
    /** Height a pull must reach to refresh, and the height of the header while refreshing. */
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    /** The last mode other than DISABLED, which setCurrentMode brings back. */
    private Mode enabledMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean scrollingWhileRefreshingEnabled;

    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        headerLayout.setShownHeight(0);
    }

    /** Makes the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (mode != Mode.DISABLED) {
            enabledMode = mode;
        }
    }

    /** Brings back the last mode set other than DISABLED. */
    public final void setCurrentMode() {
        setMode(enabledMode);
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Whether the wrapped view may scroll while a refresh runs (by default it may not). */
    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        this.scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /** Whether the header shows an arrow the way of the pull. */
    public void setShowIndicator(boolean showIndicator) {
        headerLayout.setShowIndicator(showIndicator);
    }

    /**
     * The labels of the header (includeStart): setting a label on the returned object sets it
     * there. There is no footer, so labels for the end (includeEnd) are shown nowhere.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        if (includeStart) {
            return headerLayout;
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
            }
        };
    }

    /**
     * Starts a refresh as if the view had been pulled down: the header shows its refreshing label
     * and the listener hears onPullDownToRefresh.
     */
    public final void autoRefresh() {
        startRefreshing();
    }

    /** Ends the refresh: the header goes away. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        headerLayout.setShownHeight(0);
    }

    private void startRefreshing() {
        refreshing = true;
        beingDragged = false;
        headerLayout.refreshing();
        headerLayout.setShownHeight(refreshHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            // The wrapped view stays still until the refresh ends.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return refreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(event.getY());
                if (beingDragged) {
                    int distance = pullDistance(event.getY());
                    headerLayout.pulling(distance >= refreshHeight);
                    headerLayout.setShownHeight(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && pullDistance(event.getY()) >= refreshHeight) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /** Starts a pull when the finger, now at y, has moved down past the slop at the view's top. */
    private void startDragIfReady(float y) {
        if (!beingDragged && !refreshing && y - initialY > touchSlop && isReadyForPullStart()) {
            beingDragged = true;
        }
    }

    /** How far the header is pulled out, for the finger at y. */
    private int pullDistance(float y) {
        return Math.max(0, Math.round((y - initialY) / FRICTION));
    }
}
