// Replacement for OkGo (com.lzy.okgo), which no registry serves: form POSTs enqueued on an
// OkHttpClient, retried on transport errors, cancellable by tag, with callbacks on the Android main
// thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static OkGo instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount;

    private OkGo() {
    }

    /** Returns the one instance, creating it on first use. */
    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** Starts a form POST to url; set its tag and params, then execute it. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Requests need nothing from the application; returns this for the settings that follow. */
    public OkGo init(Application app) {
        return this;
    }

    /** Sends every later request through client. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** NO_CACHE is the only mode, so nothing is ever cached; returns this. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Nothing is cached, so the cache time has no effect; returns this. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** Sets how many times a request is sent again after a transport error. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Returns the client the requests go through. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels every queued or running request whose tag equals tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Cancels every queued or running request. */
    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * Enqueues request, sending it again up to the retry count while transport errors happen and
     * it was not cancelled. The reply is converted on OkHttp's thread; the callback is called on
     * the main thread.
     */
    <T> void enqueue(final Request request, final Callback<T> callback) {
        final OkHttpClient client = okHttpClient;
        final int retries = retryCount;
        client.newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < retries) {
                    retried++;
                    client.newCall(request).enqueue(this);
                    return;
                }
                deliver(callback, new Response<T>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    response = new Response<T>(callback.convertResponse(rawResponse), null, rawResponse);
                } catch (Throwable t) {
                    response = new Response<T>(null, t, rawResponse);
                } finally {
                    rawResponse.close();
                }
                deliver(callback, response);
            }
        });
    }

    /** Calls onSuccess or onError on the main thread. */
    private <T> void deliver(final Callback<T> callback, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
