package com.common.callback;

/**
 * Told when a newer app version than the installed one is available.
 */
public interface UpdateApkCallBack {
    void updateApk();
}
