package com.dorlanor.bean;

/**
 * A list of places of type T in an online-map server reply.
 */
public class OnlineObjBean<T> {
    private java.util.List<PoiBean> poilist;
    private java.util.List<T> guidelist;
    private TripSpecificDetail trip;

    public java.util.List<PoiBean> getPoilist() {
        return poilist;
    }

    /**
     * The guide details of the places, one for each place that has them (linked by linkPoiId).
     */
    public java.util.List<T> getGuidelist() {
        return guidelist;
    }

    /**
     * The trip's own details, in a reply about a trip.
     */
    public TripSpecificDetail getTrip() {
        return trip;
    }
}
