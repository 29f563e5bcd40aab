package com.dorlanor.bean;

/**
 * The place nearest to a point, in an online-map server reply.
 */
public class NearestPoiBean {
}
