package com.dorlanor.bean;

/**
 * A crossroad in an online-map server reply.
 */
public class CrossroadBean {
}
