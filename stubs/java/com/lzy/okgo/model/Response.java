// Replacement for OkGo's Response model (com.lzy.okgo), which no registry serves: the outcome of a
// request as handed to its Callback: the converted body, or the exception that ended it.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    /** Holds a converted body or an exception, and the OkHttp reply when one came. */
    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    /** Returns the HTTP status, or -1 when no reply came. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /** Returns the HTTP reason phrase, or the exception's message when no reply came. */
    public String message() {
        if (rawResponse != null) {
            return rawResponse.message();
        }
        return exception == null ? null : exception.getMessage();
    }

    /** Returns the converted body, or null after an error. */
    public T body() {
        return body;
    }

    /** True when a 2xx reply came and its body was converted. */
    public boolean isSuccessful() {
        return exception == null && rawResponse != null && rawResponse.isSuccessful();
    }

    /** Returns the exception that ended the request, or null. */
    public Throwable getException() {
        return exception;
    }
}
