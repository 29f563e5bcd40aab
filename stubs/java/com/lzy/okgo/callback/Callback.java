// Replacement for OkGo's Callback (com.lzy.okgo), which no registry serves: what a request reports
// to. convertResponse runs on OkHttp's thread, onSuccess and onError on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns the OkHttp reply into the body handed to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** Called with every reply whose body was converted, whatever its HTTP status. */
    void onSuccess(Response<T> response);

    /**
     * Called when no reply came (after the retries, or because the request was cancelled) or its
     * body could not be converted.
     */
    void onError(Response<T> response);
}
