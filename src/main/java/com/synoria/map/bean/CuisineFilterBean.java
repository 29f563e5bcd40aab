package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A cuisine in the cuisine list: its name as shown and sent.
 */
public class CuisineFilterBean implements Serializable {
    private String name;

    public CuisineFilterBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
