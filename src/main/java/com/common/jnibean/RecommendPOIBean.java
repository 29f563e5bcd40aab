/*
 * Holds one recommended point of interest for display: its text, price and unit, coordinates,
 * counters, online booking and static details, an optional hotel summary and partner prices. Most
 * members are public fields with plain getter and setter pairs, so callers may write a field
 * directly or through its setter. The price methods pick a source by m_poiRecommendedType and
 * format the result in CommonApplication.currentCurrency. Bean identity rests only on m_lItemId.
 * isOpenToday parses m_sOpeningTime once and caches the answer, so the opening-time text should be
 * set before the first call.
 */
package com.common.jnibean;

import android.text.TextUtils;

import com.common.CommonApplication;
import com.common.beans.hotelbean.HotelSummary;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.CommonUnitConvert;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default Java serialization writes every non-static, non-transient field, so a non-null
 * hotelSummary must itself be serializable for the bean to serialize.
 */
public class RecommendPOIBean implements Serializable {

    //poi名字
    public String m_strTitle = "";
    //poi 基本介绍
    public String m_strSummary = "";
    //价格
    public int m_nPrice = 0;
    //价格单位
    public int m_nUnit = -1;
    //第一张照片 id
    public int m_nPicId = 0;
    //照片id
    public long m_lPicId = 0;
    //x坐标
    public float m_fPtX = 0;
    //y坐标
    public float m_fPtY = 0;
    //itemid
    public long m_lItemId = 0;
    //poi类型
    public int m_poiType = 0;
    //poi的原始poitype
    public int m_OrigPoitype = 0;
    //赞助类型
    public int m_poiSponsorType = 0;
    //poi的推荐类型
    public int m_poiRecommendedType = 0;
    //折扣券
    public int m_nCoupon = 100;
    //照片数量
    public int m_nPhotoNum = 0;
    //评分
    public float m_fRank = 0;
    //packageid
    public int m_nPackageId = 0;
    //poi压缩包全路径
    public String m_sZipFullPath = "";
    //点赞人数
    public int m_nLikeNumber = 0;
    //阅读数
    public int m_nReadNumber = 0;
    //评论数
    public int m_nReviewNumber = 0;
    //时间戳
    public long m_lDateTime = 0;
    //餐厅等级
    public int m_nStarCuisine = 0;
    //是否有餐厅等级
    public boolean m_bHasStarCuisine = false;
    //是否有在线获得的信息
    public boolean isHaveOnlieInfo = true;
    //在线预订编号
    public String m_sBookingId = "";
    //在线静态相对路径
    public String m_sOnlineRelativePath = "";
    //在线静态名字
    public String m_sStaticName = "";
    //在线静态纬度
    public int m_nStaticLat = 0;
    //在线静态经度
    public int m_nStaticLng = 0;
    //在线静态地址
    public String m_strAddress = "";
    //在线静态开门时间
    public String m_sOpeningTime = "";
    //是否是今天营业
    public boolean m_bOpenToday;
    //是否获取到今天营业状态
    public boolean bGetOpenStatus;
    /**
     * Only its getter and setter touch this flag here; no method in this class sets or reads it
     * itself.
     */
    public boolean bGetAttractionPrice;
    //是否为在线信息
    public boolean isOnlineInfo = false;
    //酒店的在线获取bean
    public HotelSummary hotelSummary;
    //是否有Expedia酒店价格
    public boolean m_bHasExpediaPrice;

    /**
     * getExpediaPrice does not read this field; it parses the hotel summary's low rate instead, so
     * the two can disagree.
     */
    public float m_fExpediaPrice;
    //是否满房
    public boolean bNoVacancy;
    //在线poi距离
    public String onLinePoiDistance = "";
    public int viewType;
    public int searchResult = 0;
    public boolean isViatorPriceLoad = false;
    public String poiSequence;
    public String distanceStr;
    public String travelBookPoiIds;
    public String travelBookSubIds;

    public long hotelId;
    /**
     * Private, unlike most fields, so it is reached only through getOnLineUri and setOnLineUri.
     */
    private String onLineUri;
    //Viator poi捆绑的信息
    public float viatorPrice;
    public float viatorUnit;
    public int viatorCoupon;

    /**
     * Every default comes from the field initializers; m_bOpenToday and bGetOpenStatus start
     * false, so the first isOpenToday call parses the opening-time JSON.
     */
    public RecommendPOIBean() {

    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public String getM_strSummary() {
        return m_strSummary;
    }

    public void setM_strSummary(String m_strSummary) {
        this.m_strSummary = m_strSummary;
    }

    public int getM_nPrice() {
        return m_nPrice;
    }

    public void setM_nPrice(int m_nPrice) {
        this.m_nPrice = m_nPrice;
    }

    public int getM_nUnit() {
        return m_nUnit;
    }

    public void setM_nUnit(int m_nUnit) {
        this.m_nUnit = m_nUnit;
    }

    public int getM_nPicId() {
        return m_nPicId;
    }

    public void setM_nPicId(int m_nPicId) {
        this.m_nPicId = m_nPicId;
    }

    public long getM_lPicId() {
        return m_lPicId;
    }

    public void setM_lPicId(long m_lPicId) {
        this.m_lPicId = m_lPicId;
    }

    public float getM_fPtX() {
        return m_fPtX;
    }

    public void setM_fPtX(float m_fPtX) {
        this.m_fPtX = m_fPtX;
    }

    public float getM_fPtY() {
        return m_fPtY;
    }

    public void setM_fPtY(float m_fPtY) {
        this.m_fPtY = m_fPtY;
    }

    public long getM_lItemId() {
        return m_lItemId;
    }

    public void setM_lItemId(long m_lItemId) {
        this.m_lItemId = m_lItemId;
    }

    public int getM_poiType() {
        return m_poiType;
    }

    public void setM_poiType(int m_poiType) {
        this.m_poiType = m_poiType;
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

    public int getM_nCoupon() {
        return m_nCoupon;
    }

    public void setM_nCoupon(int m_nCoupon) {
        this.m_nCoupon = m_nCoupon;
    }

    public int getM_nPhotoNum() {
        return m_nPhotoNum;
    }

    public void setM_nPhotoNum(int m_nPhotoNum) {
        this.m_nPhotoNum = m_nPhotoNum;
    }

    public float getM_fRank() {
        return m_fRank;
    }

    public void setM_fRank(float m_fRank) {
        this.m_fRank = m_fRank;
    }

    public int getM_nPackageId() {
        return m_nPackageId;
    }

    public void setM_nPackageId(int m_nPackageId) {
        this.m_nPackageId = m_nPackageId;
    }

    public String getM_sZipFullPath() {
        return m_sZipFullPath;
    }

    public void setM_sZipFullPath(String m_sZipFullPath) {
        this.m_sZipFullPath = m_sZipFullPath;
    }

    public int getM_nLikeNumber() {
        return m_nLikeNumber;
    }

    public void setM_nLikeNumber(int m_nLikeNumber) {
        this.m_nLikeNumber = m_nLikeNumber;
    }

    public int getM_nReadNumber() {
        return m_nReadNumber;
    }

    public void setM_nReadNumber(int m_nReadNumber) {
        this.m_nReadNumber = m_nReadNumber;
    }

    public int getM_nReviewNumber() {
        return m_nReviewNumber;
    }

    public void setM_nReviewNumber(int m_nReviewNumber) {
        this.m_nReviewNumber = m_nReviewNumber;
    }

    public long getM_lDateTime() {
        return m_lDateTime;
    }

    public void setM_lDateTime(long m_lDateTime) {
        this.m_lDateTime = m_lDateTime;
    }

    public int getM_nStarCuisine() {
        return m_nStarCuisine;
    }

    public void setM_nStarCuisine(int m_nStarCuisine) {
        this.m_nStarCuisine = m_nStarCuisine;
    }

    public boolean isM_bHasStarCuisine() {
        return m_bHasStarCuisine;
    }

    public void setM_bHasStarCuisine(boolean m_bHasStarCuisine) {
        this.m_bHasStarCuisine = m_bHasStarCuisine;
    }

    public String getM_sBookingId() {
        return m_sBookingId;
    }

    public void setM_sBookingId(String m_sBookingId) {
        this.m_sBookingId = m_sBookingId;
    }

    public String getM_sOnlineRelativePath() {
        return m_sOnlineRelativePath;
    }

    public void setM_sOnlineRelativePath(String m_sOnlineRelativePath) {
        this.m_sOnlineRelativePath = m_sOnlineRelativePath;
    }

    public String getM_sStaticName() {
        return m_sStaticName;
    }

    public void setM_sStaticName(String m_sStaticName) {
        this.m_sStaticName = m_sStaticName;
    }

    public int getM_nStaticLat() {
        return m_nStaticLat;
    }

    public void setM_nStaticLat(int m_nStaticLat) {
        this.m_nStaticLat = m_nStaticLat;
    }

    public int getM_nStaticLng() {
        return m_nStaticLng;
    }

    public void setM_nStaticLng(int m_nStaticLng) {
        this.m_nStaticLng = m_nStaticLng;
    }

    public String getM_strAddress() {
        return m_strAddress;
    }

    public void setM_strAddress(String m_strAddress) {
        this.m_strAddress = m_strAddress;
    }

    public String getM_sOpeningTime() {
        return m_sOpeningTime;
    }

    public void setM_sOpeningTime(String m_sOpeningTime) {
        this.m_sOpeningTime = m_sOpeningTime;
    }

    public boolean isM_bOpenToday() {
        return m_bOpenToday;
    }

    public void setM_bOpenToday(boolean m_bOpenToday) {
        this.m_bOpenToday = m_bOpenToday;
    }

    public boolean isbGetOpenStatus() {
        return bGetOpenStatus;
    }

    public void setbGetOpenStatus(boolean bGetOpenStatus) {
        this.bGetOpenStatus = bGetOpenStatus;
    }

    public boolean isbGetAttractionPrice() {
        return bGetAttractionPrice;
    }

    public void setbGetAttractionPrice(boolean bGetAttractionPrice) {
        this.bGetAttractionPrice = bGetAttractionPrice;
    }

    public boolean isOnlineInfo() {
        return isOnlineInfo;
    }

    public void setOnlineInfo(boolean onlineInfo) {
        isOnlineInfo = onlineInfo;
    }

    public String getOnLinePoiDistance() {
        return onLinePoiDistance;
    }

    public void setOnLinePoiDistance(String onLinePoiDistance) {
        this.onLinePoiDistance = onLinePoiDistance;
    }

    public HotelSummary getHotelSummary() {
        return hotelSummary;
    }

    public void setHotelSummary(HotelSummary hotelSummary) {
        this.hotelSummary = hotelSummary;
    }

    public boolean isM_bHasExpediaPrice() {
        return m_bHasExpediaPrice;
    }

    public void setM_bHasExpediaPrice(boolean m_bHasExpediaPrice) {
        this.m_bHasExpediaPrice = m_bHasExpediaPrice;
    }

    public float getM_fExpediaPrice() {
        return m_fExpediaPrice;
    }

    public void setM_fExpediaPrice(float m_fExpediaPrice) {
        this.m_fExpediaPrice = m_fExpediaPrice;
    }

    public boolean isbNoVacancy() {
        return bNoVacancy;
    }

    public void setbNoVacancy(boolean bNoVacancy) {
        this.bNoVacancy = bNoVacancy;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(int searchResult) {
        this.searchResult = searchResult;
    }

    public String getM_strTitle() {
        return m_strTitle;
    }

    public void setM_strTitle(String m_strTitle) {
        this.m_strTitle = m_strTitle;
    }

    public String getOnLineUri() {
        return onLineUri;
    }

    public void setOnLineUri(String onLineUri) {
        this.onLineUri = onLineUri;
    }

    /**
     * 获取Expedia Booking Id
     */
    public String GetExpediaBookingId() {
        // The id is the text between the first character and the first ";E". For "H4567;E9", ";E"
        // is at index 5, so substring(1, 5) gives "4567". When ";E" is absent (-1) or at index 0,
        // the result is "". The id is also empty when ";E" is at index 1.
        int nIndex = m_sBookingId.indexOf(";E");
        if (nIndex > 0) {
            return m_sBookingId.substring(1, nIndex);
        }

        return "";
    }

    /**
     * 获取Expedia 价格
     */
    public float getExpediaPrice() {
        // A null summary, a null low rate or text that Float.parseFloat rejects all end in 0. The
        // catch swallows the NumberFormatException, so callers only see 0 and must treat it as no
        // price.
        if (hotelSummary != null) {
            if (hotelSummary.getLowRate() != null) {
                try {
                    return Float.parseFloat((hotelSummary.getLowRate()));
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Hotels take their price from the hotel summary, and all other types convert m_nPrice with
     * m_nUnit. A zero or negative result gives "", so the caller shows no price label rather than
     * a zero amount.
     */
    public String GetIntPriceWithUnit() {
        if (POITYPE.IsRecom_HOTEL(m_poiRecommendedType)) {
            float fPrice = getExpediaPrice();
            return fPrice > 0 ? CommonUnitConvert.getShowPriceWithUnit(fPrice,
                    CommonApplication.currentCurrency, false, true) : "";
        } else {
            // m_nUnit defaults to -1, so a bean whose unit was never set passes -1 to
            // getPriceByUnit.
            float fPrice = CommonTools.getPriceByUnit(m_nPrice, m_nUnit);
            return fPrice > 0 ? CommonUnitConvert.getShowPriceWithUnit(fPrice,
                    CommonApplication.currentCurrency, false, true) : "";
        }
    }

    /**
     * This uses the same source choice as GetIntPriceWithUnit, but it returns the converted amount
     * without a currency label, and 0 when no positive price exists.
     */
    public int GetIntPrice() {
        if (POITYPE.IsRecom_HOTEL(m_poiRecommendedType)) {
            float fPrice = getExpediaPrice();
            // The int cast truncates toward zero, so a converted 123.9 becomes 123.
            return fPrice > 0 ? (int) CommonUnitConvert.getShowPrice(fPrice, CommonApplication.currentCurrency) : 0;
        } else {
            float fPrice = CommonTools.getPriceByUnit(m_nPrice, m_nUnit);
            return fPrice > 0 ? (int) CommonUnitConvert.getShowPrice(fPrice, CommonApplication.currentCurrency) : 0;
        }
    }

    /**
     * Two beans with different titles or prices but the same m_lItemId are equal. Because getClass
     * is compared, an instance of a subclass never equals a plain RecommendPOIBean. This lets
     * collections drop duplicates by item id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecommendPOIBean that = (RecommendPOIBean) o;

        if (m_lItemId != that.m_lItemId) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals. For example, id 0x100000001 gives 1 ^ 1 = 0.
        return (int) (m_lItemId ^ (m_lItemId >>> 32));
    }

    /**
     * 今天是否营业
     */
    public boolean isOpenToday() {
        //已经获取过是否营业了
        if (bGetOpenStatus) {
            return m_bOpenToday;
        } else {
            // The flag is set before any parsing, so an empty or malformed opening time also
            // caches false. Later changes to m_sOpeningTime are ignored until
            // setbGetOpenStatus(false) clears the cache.
            bGetOpenStatus = true;
            if (TextUtils.isEmpty(m_sOpeningTime)) {
                m_bOpenToday = false;
                return m_bOpenToday;
            }

            // Closed is the default, so any missing level of the JSON leaves the answer false.
            m_bOpenToday = false;
            try {
                JSONObject masterObject = new JSONObject(m_sOpeningTime);
                // The expected shape is an object whose "shop" array holds one entry per weekday.
                JSONArray jsonArray = masterObject.optJSONArray("shop");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Calendar.getInstance uses the device's default time zone, so "today" is the
                    // local calendar day on the device.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so nDay runs from 0
                    // for Sunday to 6 for Saturday.
                    int nDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    //数组从周一开始，周日对应最后一项
                    int nIndex = (nDay + 6) % 7;
                    // Monday gives nDay 1 and index (1 + 6) % 7 = 0, while Sunday gives nDay 0 and
                    // index 6. optJSONObject returns null past the array's end, so a "shop" array
                    // shorter than seven entries makes the missing days count as closed.
                    JSONObject jsonObject = jsonArray.optJSONObject(nIndex);
                    if (jsonObject != null) {
                        JSONArray jsonArrayDay = jsonObject.optJSONArray("time");
                        // Any non-empty "time" array counts as open. The hours themselves are
                        // never compared with the clock, so the answer means open at some point
                        // today, not open now.
                        if (jsonArrayDay != null && jsonArrayDay.length() > 0) {
                            m_bOpenToday = true;
                            return m_bOpenToday;
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and the method falls through, returning the cached
                // false.
                e.printStackTrace();
            }
            return m_bOpenToday;
        }
    }
}
