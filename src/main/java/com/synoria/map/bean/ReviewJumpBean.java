package com.synoria.map.bean;

/**
 * What the review page needs when another screen jumps to it.
 */
public class ReviewJumpBean {
}
