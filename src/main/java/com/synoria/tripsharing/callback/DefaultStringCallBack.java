package com.synoria.tripsharing.callback;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A string reply callback that reports both outcomes in one method: onComplete gets the reply
 * text and false, or the error message and true.
 */
public abstract class DefaultStringCallBack extends StringCallback {

    public abstract void onComplete(String result, boolean isError);

    @Override
    public void onError(Call call, Exception e, int id) {
        onComplete(e == null ? null : e.getMessage(), true);
    }

    @Override
    public void onResponse(String response, int id) {
        onComplete(response, false);
    }
}
