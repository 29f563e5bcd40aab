/*
 * Read-only record of a crossroad as the pair of roads meeting there, with fields numbered 1 and
 * 2, plus one x, y pair for the crossing. Each road has an id, a name and an admin name, and each
 * name has ZH, EN and PY variants. Only getters are declared, each returning its field.
 */
package com.dorlanor.bean;

/**
 * A crossroad in an online-map server reply.
 */
public class CrossroadBean {

    private long roadId1;
    private String roadName1;
    private String roadName1ZH;
    private String roadName1EN;
    private String roadName1PY;
    /**
     * In the admin names the road number comes after the language suffix (adminNameZH1), while the
     * road names put it before (roadName1ZH); the getters follow the field names exactly, so a
     * rename must keep both in step.
     */
    private String adminName1;
    private String adminNameZH1;
    private String adminNameEN1;
    private String adminNamePY1;
    /**
     * Mirrors the road-1 fields in the same order.
     */
    private long roadId2;
    private String roadName2;
    private String roadName2ZH;
    private String roadName2EN;
    private String roadName2PY;
    private String adminName2;
    private String adminNameZH2;
    private String adminNameEN2;
    private String adminNamePY2;
    private float x;
    private float y;

    public long getRoadId1() {
        return roadId1;
    }

    public String getRoadName1() {
        return roadName1;
    }

    public String getRoadName1ZH() {
        return roadName1ZH;
    }

    public String getRoadName1EN() {
        return roadName1EN;
    }

    public String getRoadName1PY() {
        return roadName1PY;
    }

    public String getAdminName1() {
        return adminName1;
    }

    public String getAdminNameZH1() {
        return adminNameZH1;
    }

    public String getAdminNameEN1() {
        return adminNameEN1;
    }

    public String getAdminNamePY1() {
        return adminNamePY1;
    }

    public long getRoadId2() {
        return roadId2;
    }

    public String getRoadName2() {
        return roadName2;
    }

    public String getRoadName2ZH() {
        return roadName2ZH;
    }

    public String getRoadName2EN() {
        return roadName2EN;
    }

    public String getRoadName2PY() {
        return roadName2PY;
    }

    public String getAdminName2() {
        return adminName2;
    }

    public String getAdminNameZH2() {
        return adminNameZH2;
    }

    public String getAdminNameEN2() {
        return adminNameEN2;
    }

    public String getAdminNamePY2() {
        return adminNamePY2;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
