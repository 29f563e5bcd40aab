package com.dorlanor.bean;

/**
 * Base guide information of a hotel in an online-map server reply.
 */
public class HotelGuidBaseInfo {
}
