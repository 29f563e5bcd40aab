/*
 * Carries state from a screen to the review page in one mutable object made only of fields and
 * plain accessors, with no logic or checks. A field the caller never sets is seen by the page at
 * its Java default: null for objects, false for flags, 0 for numbers. Most fields go through a
 * getter and a setter; bProduct and productId are public and written directly.
 */
package com.synoria.map.bean;

import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.RecommendationBeans;
import com.synoria.jnibean.ReviewRankInfo;

import java.util.List;

/**
 * What the review page (RecommendationsActivity) needs when another screen jumps to it: the place,
 * its rating totals and the reviews already loaded. The caller puts it in
 * SynoriaApplication.reviewJumpBean before starting the page.
 */
public class ReviewJumpBean {

    /**
     * Set and read only through the m-prefixed accessors below; null until setmInfoBarItem is
     * called.
     */
    private InfoBarItem mInfoBarItem;
    private POIDetailInfoBean poiDetailInfoBean;
    private String title;
    /**
     * The page reads this together with title; both stay at false and null unless the caller sets
     * them.
     */
    private boolean clickTitle;
    /** The review to scroll to. */
    private int clickPos;
    /**
     * onLine and onlineInfo are two separate flags with separate accessors; setting one never
     * changes the other.
     */
    private boolean onLine;
    private boolean onlineInfo;
    /**
     * Both ids default to 0 when the caller sets nothing, so a reader cannot tell an unset id from
     * an id of 0.
     */
    private long experienceId;
    private long tripId;
    /** Reviews of a bookable product (productId) rather than of a place. */
    public boolean bProduct;
    /**
     * Has no accessor; it is read and written directly, in step with bProduct.
     */
    public long productId;
    /**
     * The rank, the review count and the five per-star totals are stored independently: nothing
     * here keeps the totals summing to m_nReviewNum or keeps m_fRank in any range, so the caller
     * must fill them consistently, e.g. totals 2, 0, 1, 3, 4 with a review count of 10.
     */
    private float m_fRank;
    private int m_nReviewNum;
    private int m_nRank1Total;
    private int m_nRank2Total;
    private int m_nRank3Total;
    private int m_nRank4Total;
    private int m_nRank5Total;
    /**
     * Held beside the separate rank fields above; no code here copies values between the two, so a
     * caller setting one must set the other if the page reads both.
     */
    private ReviewRankInfo reviewRankInfo;
    /**
     * Each setter below stores the reference it is given, not a copy, so later changes the caller
     * makes to that object or list show on the review page too.
     */
    private RecommendationBeans recommendationBeans;
    /**
     * The three lists are independent and may each be null if never set; the getters return the
     * stored list itself.
     */
    private List<RecommendationBean> onLineBeanList;
    private List<RecommendationBean> offLineBeanList;
    private List<RecommendationBean> dataBaseBeanList;

    public InfoBarItem getmInfoBarItem() {
        return mInfoBarItem;
    }

    public void setmInfoBarItem(InfoBarItem mInfoBarItem) {
        this.mInfoBarItem = mInfoBarItem;
    }

    public POIDetailInfoBean getPoiDetailInfoBean() {
        return poiDetailInfoBean;
    }

    public void setPoiDetailInfoBean(POIDetailInfoBean poiDetailInfoBean) {
        this.poiDetailInfoBean = poiDetailInfoBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isClickTitle() {
        return clickTitle;
    }

    public void setClickTitle(boolean clickTitle) {
        this.clickTitle = clickTitle;
    }

    public int getClickPos() {
        return clickPos;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean isOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(boolean onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(long experienceId) {
        this.experienceId = experienceId;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public float getM_fRank() {
        return m_fRank;
    }

    public void setM_fRank(float m_fRank) {
        this.m_fRank = m_fRank;
    }

    public int getM_nReviewNum() {
        return m_nReviewNum;
    }

    public void setM_nReviewNum(int m_nReviewNum) {
        this.m_nReviewNum = m_nReviewNum;
    }

    public int getM_nRank1Total() {
        return m_nRank1Total;
    }

    public void setM_nRank1Total(int m_nRank1Total) {
        this.m_nRank1Total = m_nRank1Total;
    }

    public int getM_nRank2Total() {
        return m_nRank2Total;
    }

    public void setM_nRank2Total(int m_nRank2Total) {
        this.m_nRank2Total = m_nRank2Total;
    }

    public int getM_nRank3Total() {
        return m_nRank3Total;
    }

    public void setM_nRank3Total(int m_nRank3Total) {
        this.m_nRank3Total = m_nRank3Total;
    }

    public int getM_nRank4Total() {
        return m_nRank4Total;
    }

    public void setM_nRank4Total(int m_nRank4Total) {
        this.m_nRank4Total = m_nRank4Total;
    }

    public int getM_nRank5Total() {
        return m_nRank5Total;
    }

    public void setM_nRank5Total(int m_nRank5Total) {
        this.m_nRank5Total = m_nRank5Total;
    }

    public ReviewRankInfo getReviewRankInfo() {
        return reviewRankInfo;
    }

    public void setReviewRankInfo(ReviewRankInfo reviewRankInfo) {
        this.reviewRankInfo = reviewRankInfo;
    }

    public RecommendationBeans getRecommendationBeans() {
        return recommendationBeans;
    }

    public void setRecommendationBeans(RecommendationBeans recommendationBeans) {
        this.recommendationBeans = recommendationBeans;
    }

    public List<RecommendationBean> getOnLineBeanList() {
        return onLineBeanList;
    }

    public void setOnLineBeanList(List<RecommendationBean> onLineBeanList) {
        this.onLineBeanList = onLineBeanList;
    }

    public List<RecommendationBean> getOffLineBeanList() {
        return offLineBeanList;
    }

    public void setOffLineBeanList(List<RecommendationBean> offLineBeanList) {
        this.offLineBeanList = offLineBeanList;
    }

    public List<RecommendationBean> getDataBaseBeanList() {
        return dataBaseBeanList;
    }

    public void setDataBaseBeanList(List<RecommendationBean> dataBaseBeanList) {
        this.dataBaseBeanList = dataBaseBeanList;
    }
}
