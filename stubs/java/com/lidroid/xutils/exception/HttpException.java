// Replacement for xUtils' HttpException (com.lidroid.xutils), which no registry serves: the error a
// download reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /** Creates an error with the given message. */
    public HttpException(String message) {
        super(message);
    }
}
