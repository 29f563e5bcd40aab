package com.synoria.map.adapters;

import android.view.MotionEvent;

/**
 * What a map screen hears from GestureHandler about the touches on its map.
 */
public interface GestureCallBack {

    /** Every touch event, with the gesture mode it arrived in (GestureHandler's modes). */
    void callBack(int action, int mode, MotionEvent event);

    /** A finger of a two-finger gesture was lifted; mode is the gesture's mode. */
    void upCallBack(int mode);

    void doubleClick();

    /** A drag of the map ended. */
    void onScrollEnd();

    /** The map turned under a two-finger rotation. */
    void onRotating();

    /** A tap on the subway map. */
    void clickSubway();

    /** The results (SearchResultItem[]) at a tap or, when bLongPress, at a long press. */
    void callResult(Object obj, boolean bLongPress);
}
