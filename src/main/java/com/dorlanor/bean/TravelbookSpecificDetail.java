package com.dorlanor.bean;

/**
 * The description of one travel book in an online-map server reply.
 */
public class TravelbookSpecificDetail {
}
