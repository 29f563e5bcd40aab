package com.dorlanor.bean;

/**
 * Base guide information of a place in an online-map server reply.
 */
public class GuidBaseInfo {
}
