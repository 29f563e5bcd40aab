package com.common.jnibean;

/**
 * A link inside a travel book, as the map engine parses it from a travel book archive.
 */
public class TravelBookLinkBean {
}
