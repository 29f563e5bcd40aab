package com.dorlanor.bean;

/**
 * Base guide information of a hotel in an online-map server reply: the same fields as a place's.
 */
public class HotelGuidBaseInfo extends GuidBaseInfo {
}
