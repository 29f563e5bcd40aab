package com.common.callback;

/**
 * Answer of a dialog or a row: num tells which choice was taken (for example 0 cancel, 1 OK).
 */
public interface ClickCallBack {
    void onCallBack(int num);
}
