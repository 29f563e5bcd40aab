package com.dorlanor.bean;

/**
 * The guide details of one place in an online-map server reply.
 */
public class GuidObjBean {

    private GuidBaseInfo guidebasic;
    private GuidSpecificInfo guidedesc;
    private PoiBean poi;

    public GuidBaseInfo getGuidebasic() {
        return guidebasic;
    }

    public GuidSpecificInfo getGuidedesc() {
        return guidedesc;
    }

    public PoiBean getPoi() {
        return poi;
    }
}
