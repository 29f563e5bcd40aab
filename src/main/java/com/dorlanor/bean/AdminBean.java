/*
 * Read-only record of one administrative area. Only getters are declared, each returning its field
 * as stored. Its own name and its parent's name each come as a plain value plus ZH, EN and PY
 * variants.
 */
package com.dorlanor.bean;

/**
 * An administrative area (city, province) in an online-map server reply.
 */
public class AdminBean {

    private long id;
    private String name;
    private String nameZH;
    private String nameEN;
    private String namePY;
    /**
     * The parent is known only by name; no parent id is kept, unlike the area's own id.
     */
    private String parentName;
    private String parentNameZH;
    private String parentNameEN;
    private String parentNamePY;
    private float x;
    private float y;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameZH() {
        return nameZH;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNamePY() {
        return namePY;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentNameZH() {
        return parentNameZH;
    }

    public String getParentNameEN() {
        return parentNameEN;
    }

    public String getParentNamePY() {
        return parentNamePY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
