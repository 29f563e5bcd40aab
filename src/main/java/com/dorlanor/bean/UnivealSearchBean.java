package com.dorlanor.bean;

import java.util.List;

/**
 * The result of a combined keyword search in an online-map server reply, group by group: map
 * packages, areas, addresses, travel books, hotels, sights and shops, places to visit, trips and
 * other places, with the guide details (of type T) of the hotels, the sights, the places to visit
 * and the other places. Read by Gson: keep the field names.
 */
public class UnivealSearchBean<T> {
    private List<PackageBean> lpackage;
    private List<AdminBean> ladmin;
    private List<AddressBean> laddress;
    private List<TravelbookBaseDetail> lTB;
    private List<PoiBean> lhotel;
    private List<T> lhotelguide;
    private List<PoiBean> lVES;
    private List<T> lVESguide;
    private List<TripBaseDetail> ltrip;
    private List<PoiBean> poilist;
    private List<T> guidelist;
    private List<PoiBean> lVisit;
    private List<T> lVguide;

    public List<PackageBean> getLpackage() {
        return lpackage;
    }

    public List<AdminBean> getLadmin() {
        return ladmin;
    }

    public List<AddressBean> getLaddress() {
        return laddress;
    }

    public List<TravelbookBaseDetail> getlTB() {
        return lTB;
    }

    public List<PoiBean> getLhotel() {
        return lhotel;
    }

    public List<T> getLhotelguide() {
        return lhotelguide;
    }

    public List<PoiBean> getlVES() {
        return lVES;
    }

    public List<T> getlVESguide() {
        return lVESguide;
    }

    public List<TripBaseDetail> getLtrip() {
        return ltrip;
    }

    public List<PoiBean> getPoilist() {
        return poilist;
    }

    public List<T> getGuidelist() {
        return guidelist;
    }

    /**
     * The sights of a search inside a category, with their guide details in getlVguide.
     */
    public List<PoiBean> getlVisit() {
        return lVisit;
    }

    public List<T> getlVguide() {
        return lVguide;
    }
}
