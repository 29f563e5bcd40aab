package com.dorlanor.bean;

/**
 * The guide details of one place in an online-map server reply.
 */
public class GuidObjBean {
}
