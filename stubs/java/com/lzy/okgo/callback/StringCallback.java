// Replacement for OkGo's StringCallback (com.lzy.okgo), which no registry serves: a callback whose
// body is the reply's text.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    /** Reads the whole reply body as a string and closes the reply. */
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        try (ResponseBody body = response.body()) {
            return body == null ? null : body.string();
        }
    }
}
