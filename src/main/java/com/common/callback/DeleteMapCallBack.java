package com.common.callback;

/**
 * Told when a downloaded map has been deleted.
 */
public interface DeleteMapCallBack {
    void deleteSuccess();
}
