package com.synoria.map.bean;

/**
 * A user's moment (experience post) about a place.
 */
public class MomentBean {
}
