/*
 * Read-only, Serializable record of one place. Only getters are declared, each returning its field
 * as stored, so every field keeps its Java default (0, 0f or null) unless something other than
 * these methods sets it.
 */
package com.dorlanor.bean;

import java.io.Serializable;

/**
 * A place in an online-map server reply: its id, names and addresses (the server's language and
 * English, pinyin and Chinese), its admin area, its type (type, subType, recomType) and its map
 * position (x, y, Mercator).
 */
public class PoiBean implements Serializable {

    /**
     * Because the class is Serializable and declares no serialVersionUID, the runtime derives one
     * from the class's shape. Adding, removing or retyping any field here therefore makes
     * instances serialized earlier fail to deserialize.
     */
    private long id;
    private String name;
    private String nameEN;
    private String namePY;
    private String nameZH;
    private String address;
    private String addressEN;
    private String addressPY;
    private String addressZH;
    private long adminId;
    private String adminName;
    private String adminNameEN;
    private String adminNamePY;
    private String adminNameZH;
    /**
     * type, subType and recomType are plain ints with no mapping in this class; 0 is also what
     * they read when never set.
     */
    private int type;
    private int subType;
    private int recomType;
    private float x;
    private float y;
    /**
     * phone is the only text field with no EN, PY or ZH variant.
     */
    private String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNamePY() {
        return namePY;
    }

    public String getNameZH() {
        return nameZH;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressEN() {
        return addressEN;
    }

    public String getAddressPY() {
        return addressPY;
    }

    public String getAddressZH() {
        return addressZH;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminNameEN() {
        return adminNameEN;
    }

    public String getAdminNamePY() {
        return adminNamePY;
    }

    public String getAdminNameZH() {
        return adminNameZH;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getRecomType() {
        return recomType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getPhone() {
        return phone;
    }
}
