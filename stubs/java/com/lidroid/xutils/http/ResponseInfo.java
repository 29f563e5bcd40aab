// Replacement for xUtils' ResponseInfo (com.lidroid.xutils), which no registry serves: the result a
// finished download hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The downloaded file. */
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
