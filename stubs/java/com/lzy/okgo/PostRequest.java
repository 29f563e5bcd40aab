// Replacement for OkGo's POST request builder (com.lzy.okgo), which no registry serves: collects a
// tag and form fields, then enqueues the POST through OkGo.
package com.lzy.okgo;

import com.lzy.okgo.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Object tag;

    PostRequest(String url) {
        this.url = url;
    }

    /** Sets the tag that OkGo.cancelTag and the OkHttp dispatcher's calls find this request by. */
    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds the form fields. */
    public PostRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Sends the fields as a form POST (a field without a value is left out); the outcome goes to
     * callback on the main thread.
     */
    public <T> void execute(Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).tag(tag).build();
        OkGo.getInstance().enqueue(request, callback);
    }
}
