package com.synoria.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.synoria.map.adapters.UpAndDownListener;
import com.synoria.utils.Constant;
import com.synoria.utils.Tools;

/**
 * A panel at the bottom of the map that the user slides up and down. It rests closed down to its
 * 60dp handle, at an assigned (middle) height, or open to its full height (getShowMaxH, the height
 * of the view it lies in), and tells its UpAndDownListener where it came to rest.
 */
public class UpAndDownRelativeLayout extends RelativeLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_ASSIGN = 1;
    private static final int STATE_OPEN = 2;
    /** Height of the closed panel, in dp. */
    private static final int CLOSE_HEIGHT_DP = 60;

    private UpAndDownListener listener;
    private boolean slide = true;
    private int state = STATE_CLOSE;
    private float downY;
    private int downHeight;
    private final int touchSlop;

    public UpAndDownRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public UpAndDownRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(UpAndDownListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the user may slide the panel; a panel that may not slide keeps the height it was
     * shown at.
     */
    public void isSlide(boolean isSlide) {
        this.slide = isSlide;
    }

    /**
     * Shows the panel for new content: open at once when showFull, else at its middle height
     * when once, else closed down to its handle.
     */
    public void isOnce(boolean once, boolean showFull) {
        if (showFull) {
            scrollToContentFromUpMenu();
        } else if (once) {
            scrollToMid(getMidHeight());
        } else {
            setPanelHeight(getCloseHeight(), STATE_CLOSE);
        }
    }

    /**
     * The height of the open panel: the height of the view it lies in (the screen's before it is
     * laid out).
     */
    public int getShowMaxH() {
        View parent = (View) getParent();
        if (parent != null && parent.getHeight() > 0) {
            return parent.getHeight();
        }
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the panel is open to its full height.
     */
    public boolean isShow() {
        return state == STATE_OPEN;
    }

    /**
     * Whether the panel rests at a middle height as well: in portrait only, where it leaves room
     * for the map above it.
     */
    public boolean isSupportAssignHeight() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Brings the panel to the assigned height (pixels).
     */
    public void scrollToMid(int height) {
        setPanelHeight(Math.min(height, getShowMaxH()), STATE_ASSIGN);
    }

    /**
     * Opens the panel to its full height.
     */
    public void scrollToContentFromUpMenu() {
        setPanelHeight(getShowMaxH(), STATE_OPEN);
    }

    /**
     * Opens a panel that is not open, closes an open one.
     */
    public void toggle() {
        if (state == STATE_OPEN) {
            setPanelHeight(getCloseHeight(), STATE_CLOSE);
        } else {
            scrollToContentFromUpMenu();
        }
    }

    /**
     * The middle height of the panel, in pixels.
     */
    public int getMidHeight() {
        return Tools.dp2Px(getContext(), Constant.POI_DEFAULT_SHOW_HEIGHT_MID);
    }

    /**
     * How far a finger moves before it slides the panel, in pixels.
     */
    public int getTouchSlop() {
        return touchSlop;
    }

    private int getCloseHeight() {
        return Tools.dp2Px(getContext(), CLOSE_HEIGHT_DP);
    }

    private void setPanelHeight(int height, int newState) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        state = newState;
        if (listener != null) {
            if (newState == STATE_OPEN) {
                listener.onOpen();
            } else if (newState == STATE_ASSIGN) {
                listener.onAssignHeight(height);
            } else {
                listener.onClose();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slide) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downHeight = getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // an open panel leaves the drag to its content
                return state != STATE_OPEN && Math.abs(ev.getRawY() - downY) > touchSlop;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slide) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downHeight = getHeight();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int height = (int) (downHeight + downY - ev.getRawY());
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = Math.max(getCloseHeight(), Math.min(height, getShowMaxH()));
                    setLayoutParams(params);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // rests at whichever height is nearest
                int height = getLayoutParams() == null ? getHeight() : getLayoutParams().height;
                int close = getCloseHeight();
                int mid = isSupportAssignHeight() ? getMidHeight() : close;
                int max = getShowMaxH();
                if (Math.abs(height - max) <= Math.abs(height - mid) && Math.abs(height - max) <= Math.abs(height - close)) {
                    scrollToContentFromUpMenu();
                } else if (isSupportAssignHeight() && Math.abs(height - mid) <= Math.abs(height - close)) {
                    scrollToMid(mid);
                } else {
                    setPanelHeight(close, STATE_CLOSE);
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
