/*
 * Holds a trip's description, its photo list as one string and four star counts; with private
 * fields, no setters and no constructor, something such as Gson's reflective reading must fill
 * them.
 */
package com.dorlanor.bean;

/**
 * The description of one trip in an online-map server reply.
 */
public class TripSpecificDetail {

    private String description;
    private String photoArr;
    private int star2Rn;
    /**
     * The star counts start at 2, so there is no field for 1.
     */
    private int star3Rn;
    private int star4Rn;
    private int star5Rn;

    public String getDescription() {
        return description;
    }

    public String getPhotoArr() {
        return photoArr;
    }

    public int getStar2Rn() {
        return star2Rn;
    }

    public int getStar3Rn() {
        return star3Rn;
    }

    public int getStar4Rn() {
        return star4Rn;
    }

    public int getStar5Rn() {
        return star5Rn;
    }
}
