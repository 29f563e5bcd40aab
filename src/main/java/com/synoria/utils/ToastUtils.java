package com.synoria.utils;

/**
 * The app's name for com.common.utils.tools.ToastUtils; it adds nothing.
 */
public class ToastUtils extends com.common.utils.tools.ToastUtils {
}
