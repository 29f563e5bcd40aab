package com.synoria.map.bean;

/**
 * EventBus event: the device position has been found.
 */
public class LocationSuccessBean {
}
