package com.dorlanor.bean;

/**
 * The result of a combined keyword search (places of type T) in an online-map server reply.
 */
public class UnivealSearchBean<T> {
}
