package com.dorlanor.bean;

/**
 * Guide information of a place with its image, in an online-map server reply.
 */
public class GuidImgInfo {
}
