package com.dorlanor.bean;

/**
 * A list of places of type T in an online-map server reply.
 */
public class OnlineObjBean<T> {
}
