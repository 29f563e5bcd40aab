package com.common.utils;

import com.common.callback.ICrashCallBack;

/**
 * Catches exceptions no thread handled: the callback gets the throwable first, then the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private ICrashCallBack callBack;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    /**
     * The one handler of the app, now reporting to the given callback.
     */
    public static synchronized CrashHandler getInstance(ICrashCallBack callBack) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        instance.callBack = callBack;
        return instance;
    }

    /**
     * Installs this handler as the default uncaught-exception handler; once only.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (callBack != null) {
            callBack.onCrash(throwable);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
