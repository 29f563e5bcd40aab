// Replacement for the pull-to-refresh library's PullToRefreshBase (com.pulltorefresh.library),
// which no registry serves: a vertical wrapper around a scrolling view that refreshes when the
// view is pulled down at its top or up at its end, written over Android's views.
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull from the start (down) or from the end (up) asks for a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Only half of the finger's way moves the header or footer. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    /** Height a pull must reach to refresh, and the height of the row while refreshing. */
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    /** The last mode other than DISABLED, which setCurrentMode brings back. */
    private Mode enabledMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean scrollingWhileRefreshingEnabled;

    private boolean refreshing;
    private boolean beingDragged;
    /** True while the pull (or refresh) is at the start, false at the end. */
    private boolean pullFromStart;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerLayout.setShownHeight(0);
        footerLayout.setShownHeight(0);
    }

    /** Makes the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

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

    /** Whether the header and footer show an arrow the way of the pull. */
    public void setShowIndicator(boolean showIndicator) {
        headerLayout.setShowIndicator(showIndicator);
        footerLayout.setShowIndicator(showIndicator);
    }

    /**
     * The labels of the header (includeStart) and/or the footer (includeEnd): setting a label on
     * the returned object sets it on each.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    headerLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    footerLayout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    headerLayout.setReleaseLabel(releaseLabel);
                }
                if (includeEnd) {
                    footerLayout.setReleaseLabel(releaseLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    headerLayout.setRefreshingLabel(refreshingLabel);
                }
                if (includeEnd) {
                    footerLayout.setRefreshingLabel(refreshingLabel);
                }
            }
        };
    }

    /**
     * Starts a refresh from the start as if the view had been pulled down: the header shows its
     * refreshing label and the listener hears onPullDownToRefresh.
     */
    public final void autoRefresh() {
        startRefreshing(true);
    }

    /** Ends the refresh: the header or footer goes away. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        headerLayout.setShownHeight(0);
        footerLayout.setShownHeight(0);
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        beingDragged = false;
        pullFromStart = fromStart;
        LoadingLayout shown = fromStart ? headerLayout : footerLayout;
        (fromStart ? footerLayout : headerLayout).setShownHeight(0);
        shown.refreshing();
        shown.setShownHeight(refreshHeight);
        if (onRefreshListener != null) {
            if (fromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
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
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    break;
                }
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    startDragIfReady(dy);
                    lastY = event.getY();
                }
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
                initialY = lastY = event.getY();
                return mode.permitsPullFromStart() && isReadyForPullStart()
                        || mode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && Math.abs(event.getY() - initialY) > touchSlop) {
                    startDragIfReady(event.getY() - initialY);
                }
                if (beingDragged) {
                    int distance = pullDistance(event.getY());
                    LoadingLayout shown = pullFromStart ? headerLayout : footerLayout;
                    shown.pulling(distance >= refreshHeight);
                    shown.setShownHeight(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && pullDistance(event.getY()) >= refreshHeight) {
                        startRefreshing(pullFromStart);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Starts a pull when the finger moved dy (down when positive) the way the mode permits and the
     * wrapped view is at that end.
     */
    private void startDragIfReady(float dy) {
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            beingDragged = true;
            pullFromStart = true;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            beingDragged = true;
            pullFromStart = false;
        }
    }

    /** How far the header or footer is pulled out, for the finger at y. */
    private int pullDistance(float y) {
        float moved = pullFromStart ? y - initialY : initialY - y;
        return Math.max(0, Math.round(moved / FRICTION));
    }
}
