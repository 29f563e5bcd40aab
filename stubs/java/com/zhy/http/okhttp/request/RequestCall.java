// Replacement for okhttputils' RequestCall (com.zhy.http.okhttp), which no registry serves: sends a
// built form POST on OkHttpUtils' client and hands the outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params;
    private final Object tag;
    private long readTimeOut;
    private long connTimeOut;

    public RequestCall(String url, Map<String, String> params, Object tag) {
        this.url = url;
        this.params = params;
        this.tag = tag;
    }

    /** Read timeout of this request in milliseconds. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** Connect timeout of this request in milliseconds. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Sends the fields as a form POST (a field without a value is left out). A reply that is not
     * 2xx, a transport error or a callback that cannot read the reply goes to onError, the read
     * reply to onResponse; both on the main thread, with id 0.
     */
    public <T> void execute(final Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        OkHttpClient.Builder client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        if (readTimeOut > 0) {
            client.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (connTimeOut > 0) {
            client.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        Request request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        client.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
