/*
 * Read-only record of one address. Only getters are declared, each returning its field unchanged,
 * so every field keeps its Java default (0, 0f or null) unless something other than these methods
 * sets it. Name, house number and admin name each come as a plain value plus ZH, EN and PY
 * variants.
 */
package com.dorlanor.bean;

/**
 * An address (house number) in an online-map server reply.
 */
public class AddressBean {

    private long id;
    private String name;
    private String nameZH;
    private String nameEN;
    private String namePY;
    private String HN;
    private String HNZH;
    private String HNEN;
    private String HNPY;
    private int HNFlag;
    private long adminId;
    private String adminName;
    private String adminNameZH;
    private String adminNameEN;
    private String adminNamePY;
    /**
     * getSegIds hands out this array itself, not a copy, so a caller that writes into it changes
     * the bean; it is null when never set.
     */
    private int[] segIds;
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

    public String getHN() {
        return HN;
    }

    public String getHNZH() {
        return HNZH;
    }

    public String getHNEN() {
        return HNEN;
    }

    public String getHNPY() {
        return HNPY;
    }

    public int getHNFlag() {
        return HNFlag;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminNameZH() {
        return adminNameZH;
    }

    public String getAdminNameEN() {
        return adminNameEN;
    }

    public String getAdminNamePY() {
        return adminNamePY;
    }

    public int[] getSegIds() {
        return segIds;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
