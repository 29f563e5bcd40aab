// Replacement for okhttputils' StringCallback (com.zhy.http.okhttp), which no registry serves: a
// Callback that reads the reply as text.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    /** The reply's body as text (UTF-8 unless the reply names another charset). */
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
