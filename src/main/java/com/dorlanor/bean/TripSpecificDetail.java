package com.dorlanor.bean;

/**
 * The description of one trip in an online-map server reply.
 */
public class TripSpecificDetail {
}
