/*
 * Read-only record of one house number on a single seg, with the seg's name, the number's name and
 * the admin name, each as a plain value plus ZH, EN and PY variants, and an x, y pair. Only
 * getters are declared.
 */
package com.dorlanor.bean;

/**
 * A house number in an online-map server reply.
 */
public class HouseNumBean {

    /**
     * Unlike AddressBean, which keeps an int array of seg ids, this holds one long segId.
     */
    private long segId;
    private String segName;
    private String segNameZH;
    private String segNameEN;
    private String segNamePY;
    private String name;
    private String nameZH;
    private String nameEN;
    private String namePY;
    private String adminName;
    private String adminNameZH;
    private String adminNameEN;
    private String adminNamePY;
    /**
     * x and y are floats that read 0 when never set, which cannot be told apart from a real zero.
     */
    private float x;
    private float y;

    public long getSegId() {
        return segId;
    }

    public String getSegName() {
        return segName;
    }

    public String getSegNameZH() {
        return segNameZH;
    }

    public String getSegNameEN() {
        return segNameEN;
    }

    public String getSegNamePY() {
        return segNamePY;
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

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
