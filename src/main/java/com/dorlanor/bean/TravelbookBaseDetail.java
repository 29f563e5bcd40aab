package com.dorlanor.bean;

/**
 * A travel book in a list of an online-map server reply.
 */
public class TravelbookBaseDetail {
}
