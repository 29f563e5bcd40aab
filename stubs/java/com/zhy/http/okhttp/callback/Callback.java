// Replacement for okhttputils' Callback (com.zhy.http.okhttp), which no registry serves: what a
// request reports to, on the main thread; parseNetworkResponse turns the reply into T first.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Reads the reply (on the network thread). */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
