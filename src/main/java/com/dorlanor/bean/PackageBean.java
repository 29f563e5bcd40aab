package com.dorlanor.bean;

/**
 * A map package in an online-map server reply.
 */
public class PackageBean {
    private int id;

    public int getId() {
        return id;
    }
}
