package com.synoria.map.adapters;

/**
 * The app's name for com.common.callback.ClickCallBack (a dialog's or row's answer).
 */
public interface ClickCallBack extends com.common.callback.ClickCallBack {
}
