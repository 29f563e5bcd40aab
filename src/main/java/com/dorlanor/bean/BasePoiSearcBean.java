package com.dorlanor.bean;

/**
 * Reply of the online-map server: the success flag and the payload obj, whose type depends on
 * the request.
 */
public class BasePoiSearcBean<T> {
    private boolean success;
    private T obj;

    public boolean isSuccess() {
        return success;
    }

    public T getObj() {
        return obj;
    }
}
