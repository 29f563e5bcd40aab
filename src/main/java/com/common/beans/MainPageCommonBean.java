/*
 * Holds one entry for a main page list: title, summary, price, picture ids and URL, point
 * coordinates, POI type codes, counts, hotel fields and an address. Most fields are public and
 * have defaults, so callers read and write them directly. Only a few fields also have a getter and
 * setter. @SuppressWarnings("ALL") turns off all compiler warnings for the class.
 */
package com.common.beans;

import com.common.beans.hotelbean.HotelSummary;

@SuppressWarnings("ALL")
public class MainPageCommonBean {

    public String m_strTitle = "";
    public String m_strSummary = "";

    public int m_nPrice = 0;
    public int m_nPicId = 0;
    /**
     * There are two picture id fields: this one is a long and m_nPicId is an int.
     */
    public long m_lPicId = 0;

    //主题类别 0 synfox 1 morefox  2 hotel
    public int type;

    public int subType;

    //图片 url
    public String imgUrl;

    /**
     * Float coordinates, while m_nStaticLat and m_nStaticLng below are ints.
     */
    public float m_fPtX = 0.0f;
    public float m_fPtY = 0.0f;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The field returned here is declared further down the class, which Java allows.
     */
    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //item id
    public long m_lItemId = 0;

    public int m_poiType = 0;
    public int m_OrigPoitype = 0;
    public int m_poiSponsorType = 0;
    public int m_poiRecommendedType = 0;

    //折扣
    public int m_nCoupon = 100;

    //顶部缩略图
    public int m_nPhotoNum = 0;
    public float m_fRank = 0.0f;

    // 所属的packageid
    public int m_nPackageId = 0;
    public String m_sZipFullPath = "";

    public int m_nLikeNumber = 0;       // 点赞数
    public int m_nReadNumber = 0;       // 浏览数
    public int m_nReviewNumber = 0;     // 评论量
    public long m_lDateTime = 0;

    // hotel main page

    public int m_nStarCuisine = 0;
    public boolean m_bHasStarCuisine = false;
    public boolean m_bHasExpediaPrice = false;
    public float m_fExpediaPrice;
    public String m_sBookingId = "";
    public int m_nUnit = 0;

    public String m_sStaticName = "";
    /**
     * Int coordinates, unlike the float pair m_fPtX and m_fPtY.
     */
    public int m_nStaticLat = 0;
    public int m_nStaticLng = 0;
    public String m_strAddress = "";
    public boolean isOnLinePoiInfo;
    public String m_sOnlineRelativePath="";
    public String distanceStr;
    public String titleName;
    public boolean isHaveOnlineHotel = false;
    //******************* hotel new detail
    static public int IS_TRIP = 0;
    static public int IS_BOOKING = 1;
    public long hotelId;
    public boolean bNoVacancy;
    /**
     * Null until it is assigned; nothing in this class sets it.
     */
    public HotelSummary hotelSummary;
}
