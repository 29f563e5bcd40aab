package com.dorlanor.bean;

/**
 * An address (house number) in an online-map server reply.
 */
public class AddressBean {
}
