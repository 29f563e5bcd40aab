package com.common.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * String callback that reports both outcomes through one method.
 */
public abstract class SynoriaStringBack extends StringCallback {

    /**
     * Gets the reply text with isError false after a 2xx reply; otherwise the error message with
     * isError true.
     */
    public abstract void onComplete(String result, boolean isError);

    @Override
    public void onSuccess(Response<String> response) {
        if (response.isSuccessful()) {
            onComplete(response.body(), false);
        } else {
            onComplete(response.message(), true);
        }
    }

    @Override
    public void onError(Response<String> response) {
        onComplete(response.message(), true);
    }
}
