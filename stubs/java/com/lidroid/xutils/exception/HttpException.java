// Replacement for xUtils' HttpException (com.lidroid.xutils), which no registry serves: the error a
// download reports, with the HTTP status (or 0 for a transport error) as its exception code.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    /** Creates an error with the given code (HTTP status, 0 when no reply came) and message. */
    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** Returns the HTTP status of the failed reply, or 0 when the transfer itself failed. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
