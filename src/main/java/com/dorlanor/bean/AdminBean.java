package com.dorlanor.bean;

/**
 * An administrative area (city, province) in an online-map server reply.
 */
public class AdminBean {
}
