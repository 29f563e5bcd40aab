package com.synoria.bean;

/**
 * One map package found by a package search: filled by the map engine for local results, or
 * from the online package search (id only, marked online).
 */
public class MapPackageInfoBean {
    public int m_nPackageId;
    public String m_packageName;
    /** The cities the package covers, as one line of text. */
    public String m_cityList;
    /** The package size as shown, e.g. "35 MB". */
    public String navSize;
    public boolean isDownloaded;
    private boolean isOnline;

    /** True for a result of the online package search. */
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setM_nPackageId(int m_nPackageId) {
        this.m_nPackageId = m_nPackageId;
    }
}
