package com.synoria.map.bean;

/**
 * A picture of an image grid (ImageGridViewAdapter).
 */
public class ImageBean {
}
