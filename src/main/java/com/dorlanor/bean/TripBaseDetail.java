package com.dorlanor.bean;

/**
 * A trip in a list of an online-map server reply.
 */
public class TripBaseDetail {
}
