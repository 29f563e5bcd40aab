// Replacement for xUtils' RequestCallBack (com.lidroid.xutils), which no registry serves: the
// callbacks of a download, all called on the Android main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called once when the transfer begins. Does nothing by default. */
    public void onStart() {
    }

    /**
     * Called several times while bytes arrive. total is the full size (bytes already on disk plus
     * the rest), current the bytes on disk so far. Does nothing by default.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Called when the whole file has arrived. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called when the server refused the request or the transfer broke off. */
    public abstract void onFailure(HttpException error, String msg);

    /** Called when HttpHandler.cancel stopped the transfer. Does nothing by default. */
    public void onCancelled() {
    }
}
