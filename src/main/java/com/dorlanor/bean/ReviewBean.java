package com.dorlanor.bean;

/**
 * A review of a place in an online-map server reply.
 */
public class ReviewBean {
}
