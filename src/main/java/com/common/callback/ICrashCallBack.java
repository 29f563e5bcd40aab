package com.common.callback;

/**
 * Told about an exception that no thread handled.
 */
public interface ICrashCallBack {
    void onCrash(Throwable throwable);
}
