// Replacement for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves: resumable file
// downloads over OkHttp on a small thread pool, with callbacks on the Android main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public HttpUtils() {
        pool.allowCoreThreadTimeOut(true);
    }

    /** Sets how many downloads of this object run at the same time. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(threadPoolSize);
            pool.setCorePoolSize(threadPoolSize);
        } else {
            pool.setCorePoolSize(threadPoolSize);
            pool.setMaximumPoolSize(threadPoolSize);
        }
        return this;
    }

    /**
     * Starts downloading url into the file target and returns the handler that can cancel it. With
     * autoResume an existing target is continued from its length. The file always stays at target,
     * where the callers read it, so autoRename changes nothing.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(CLIENT, url, target, autoResume, callBack);
        pool.execute(handler);
        return handler;
    }
}
