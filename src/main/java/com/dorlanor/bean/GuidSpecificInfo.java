/*
 * Read-only record of a place's description text, contact email, photo data and four int fields
 * keyed by star values 2 to 5. Only getters exist, each returning its field.
 */
package com.dorlanor.bean;

/**
 * Type-specific guide information of a place in an online-map server reply.
 */
public class GuidSpecificInfo {

    private String description;
    private String email;
    /**
     * photoNumber and photoArr are typed String, not a number or an array, so any counting or
     * splitting is left to the caller.
     */
    private String photoNumber;
    private String photoArr;
    private int star2RN;
    private int star3RN;
    private int star4RN;
    private int star5RN;

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoNumber() {
        return photoNumber;
    }

    public String getPhotoArr() {
        return photoArr;
    }

    public int getStar2RN() {
        return star2RN;
    }

    public int getStar3RN() {
        return star3RN;
    }

    public int getStar4RN() {
        return star4RN;
    }

    public int getStar5RN() {
        return star5RN;
    }
}
