/*
 * Holds one place's data with no logic of its own: each getter and setter reads or writes a single
 * field, and nothing is checked or converted. Text comes in a plain form plus ZH, EN and PY forms
 * for the name, the address and the admin area. The class picks none of them, so callers choose
 * which to show and must allow for null. Being Serializable, it can be passed whole through Java
 * serialization, and every field is a primitive or a String.
 */
package com.common.beans;

import java.io.Serializable;

/**
 * A place of the online-map server with its guide information merged in (PoiUtils.mergePoiBean):
 * position, names and addresses in each language, rating, counts and main photo.
 */
public class OnlinePoiInfoBean implements Serializable {

    /**
     * Server id of the place; 0 until set, as with every numeric field here, so 0 cannot be told
     * apart from a missing value.
     */
    private long id;
    /**
     * type, subType and recomType are plain ints whose codes this class neither defines nor
     * checks.
     */
    private int type;
    private int subType;
    private int recomType;
    /**
     * x and y are the place's position as floats, stored as given with no conversion.
     */
    private float x;
    private float y;
    /**
     * name has no language suffix, unlike the three variants that follow; setting one variant does
     * not fill the others.
     */
    private String name;
    private String nameZH;
    private String nameEN;
    private String namePY;
    /**
     * The address follows the same pattern as the names: a plain value and ZH, EN and PY variants,
     * each independent.
     */
    private String address;
    private String addressZH;
    private String addressEN;
    private String addressPY;
    /**
     * adminId names the admin area whose names follow in the same four forms.
     */
    private long adminId;
    private String adminName;
    private String adminNameZH;
    private String adminNameEN;
    private String adminNamePY;
    private long linkPoiId;
    private int cuisine;
    private int star;
    private String summary;
    /**
     * photoPath is text while mainPhoto is a long; each is set on its own.
     */
    private String photoPath;
    private long mainPhoto;
    /**
     * rank is a float, so it can hold fractional ratings; readNumber, reviewNumber and like are
     * whole counts.
     */
    private float rank;
    private int readNumber;
    private int reviewNumber;
    private int like;
    /**
     * hotelId is stored as its own long, separate from id.
     */
    private long hotelId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameZH() {
        return nameZH;
    }

    public void setNameZH(String nameZH) {
        this.nameZH = nameZH;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNamePY() {
        return namePY;
    }

    public void setNamePY(String namePY) {
        this.namePY = namePY;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressZH() {
        return addressZH;
    }

    public void setAddressZH(String addressZH) {
        this.addressZH = addressZH;
    }

    public String getAddressEN() {
        return addressEN;
    }

    public void setAddressEN(String addressEN) {
        this.addressEN = addressEN;
    }

    public String getAddressPY() {
        return addressPY;
    }

    public void setAddressPY(String addressPY) {
        this.addressPY = addressPY;
    }

    public long getAdminId() {
        return adminId;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminNameZH() {
        return adminNameZH;
    }

    public void setAdminNameZH(String adminNameZH) {
        this.adminNameZH = adminNameZH;
    }

    public String getAdminNameEN() {
        return adminNameEN;
    }

    public void setAdminNameEN(String adminNameEN) {
        this.adminNameEN = adminNameEN;
    }

    public String getAdminNamePY() {
        return adminNamePY;
    }

    public void setAdminNamePY(String adminNamePY) {
        this.adminNamePY = adminNamePY;
    }

    public void setLinkPoiId(long linkPoiId) {
        this.linkPoiId = linkPoiId;
    }

    public void setCuisine(int cuisine) {
        this.cuisine = cuisine;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(long mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(int reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }
}
