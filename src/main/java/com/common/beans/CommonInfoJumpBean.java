/*
 * Carries the details of one POI when the app moves from one screen to another. The details are
 * its summary, coordinates, share and online flags, type codes, id and online path. It implements
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Any field added,
 * removed or reordered must be changed in both places at once.
 */
package com.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonInfoJumpBean implements Parcelable {

    private String infoSummary;

    private double staticLat;
    private double staticLng;

    private boolean isTripShare;

    private boolean isOnLinePOI;
    private int recommendPoiType;

    /**
     * These fields are public and also have getters and setters, so code can change them without
     * going through a setter.
     */
    public int m_OrigPoitype = 0;
    public int m_poiSponsorType = 0;
    public int m_poiRecommendedType = 0;

    public long poiId;

    public String m_sOnlineRelativePath;

    public String getM_sOnlineRelativePath() {
        return m_sOnlineRelativePath;
    }

    public void setM_sOnlineRelativePath(String m_sOnlineRelativePath) {
        this.m_sOnlineRelativePath = m_sOnlineRelativePath;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public int getM_OrigPoitype() {
        return m_OrigPoitype;
    }

    public void setM_OrigPoitype(int m_OrigPoitype) {
        this.m_OrigPoitype = m_OrigPoitype;
    }

    public int getM_poiSponsorType() {
        return m_poiSponsorType;
    }

    public void setM_poiSponsorType(int m_poiSponsorType) {
        this.m_poiSponsorType = m_poiSponsorType;
    }

    public int getM_poiRecommendedType() {
        return m_poiRecommendedType;
    }

    public void setM_poiRecommendedType(int m_poiRecommendedType) {
        this.m_poiRecommendedType = m_poiRecommendedType;
    }

    public int getRecommendPoiType() {
        return recommendPoiType;
    }

    public void setRecommendPoiType(int recommendPoiType) {
        this.recommendPoiType = recommendPoiType;
    }

    public double getStaticLat() {
        return staticLat;
    }

    public void setStaticLat(double staticLat) {
        this.staticLat = staticLat;
    }

    public double getStaticLng() {
        return staticLng;
    }

    public void setStaticLng(double staticLng) {
        this.staticLng = staticLng;
    }

    public boolean isOnLinePOI() {
        return isOnLinePOI;
    }

    /**
     * The field is named isOnLinePOI, and the setter assigns it without this. because the
     * parameter name is different.
     */
    public void setOnLinePOI(boolean onLinePOI) {
        isOnLinePOI = onLinePOI;
    }


    /**
     * A public no-argument constructor is needed because the Parcel constructor is protected; with
     * both, a bean can be built empty and then filled through setters.
     */
    public CommonInfoJumpBean() {

    }

    public boolean isTripShare() {
        return isTripShare;
    }

    public void setTripShare(boolean tripShare) {
        isTripShare = tripShare;
    }

    public String getInfoSummary() {
        return infoSummary;
    }

    public void setInfoSummary(String infoSummary) {
        this.infoSummary = infoSummary;
    }

    /**
     * Overload that takes a long; the value is widened into the double field, so 51 is stored as
     * 51.0.
     */
    public void setStaticLng(long staticLng) {
        this.staticLng = staticLng;
    }

    /**
     * Android uses CREATOR to rebuild the bean from a Parcel and to make typed arrays of it.
     */
    public static final Parcelable.Creator<CommonInfoJumpBean> CREATOR = new Parcelable.Creator<CommonInfoJumpBean>() {
        @Override
        public CommonInfoJumpBean createFromParcel(Parcel source) {
            return new CommonInfoJumpBean(source);
        }

        @Override
        public CommonInfoJumpBean[] newArray(int size) {
            return new CommonInfoJumpBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the bean writes no file descriptors into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.infoSummary);
        dest.writeDouble(this.staticLat);
        dest.writeDouble(this.staticLng);
        // A Parcel is written here with no boolean method, so each flag goes in as one byte, 1 or
        // 0.
        dest.writeByte(this.isTripShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnLinePOI ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recommendPoiType);
        dest.writeInt(this.m_OrigPoitype);
        dest.writeInt(this.m_poiSponsorType);
        dest.writeInt(this.m_poiRecommendedType);
        dest.writeLong(this.poiId);
        dest.writeString(this.m_sOnlineRelativePath);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Reading them in any other order
     * would place values in the wrong fields without an error.
     */
    protected CommonInfoJumpBean(Parcel in) {
        this.infoSummary = in.readString();
        this.staticLat = in.readDouble();
        this.staticLng = in.readDouble();
        // Any non-zero byte becomes true, which matches the 1 written for true.
        this.isTripShare = in.readByte() != 0;
        this.isOnLinePOI = in.readByte() != 0;
        this.recommendPoiType = in.readInt();
        this.m_OrigPoitype = in.readInt();
        this.m_poiSponsorType = in.readInt();
        this.m_poiRecommendedType = in.readInt();
        this.poiId = in.readLong();
        this.m_sOnlineRelativePath = in.readString();

    }
}
