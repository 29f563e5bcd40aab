/*
 * Turns the app's many point-of-interest beans into InfoBarItem objects for list and map display,
 * converts some beans back into favorite, history, trip and booking beans, and sorts
 * recommendation lists in place by a numeric sort type. A single shared instance is reached
 * through getInstance(), and it holds no other state. Each converter builds a new target object
 * from its argument's fields, and each list variant calls the single-item converter once per
 * element, keeping input order. Some conversions also query the map engine through CTopWnd static
 * calls or read the language and login settings. setDetailPagePoiIcon chooses an item's image by a
 * fixed priority order, from online hotel pictures down to a type icon.
 */
package com.synoria.map.logics;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.beans.MainPageCommonBean;
import com.common.beans.hotelbean.HotelSummary;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchResultItem;
import com.common.jnibean.TravelBookLinkBean;
import com.common.utils.CommonUtils;
import com.common.utils.POITYPE;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.FollowerBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The only field is the shared instance, so every method's result depends only on its arguments
 * and on the static helpers it calls (CTopWnd, Tools, MathLib, SettingUtil).
 */
public class PoiLogic {
    /**
     * Created lazily by getInstance() and then reused for the life of the process. The private
     * constructor keeps other classes from making a second instance.
     */
    private static PoiLogic instance;
    private PoiLogic() {
    }
    /**
     * Returns the single instance, creating it on the first call. The null check and assignment
     * have no lock around them.
     */
    public static PoiLogic getInstance() {
        if(null == instance)
            instance = new PoiLogic();
        return instance;
    }

    /**
     * @param isShowPrice whether show the price of poi
     */
    public List<InfoBarItem> recommendPOI2InfoBarList(List<RecommendPOIBean> list, FilterConditionBean filterBean, String typeName, boolean isShowPrice) {
        // Builds one InfoBarItem per recommendation in input order. Every item gets the same
        // filterBean, typeName and isShowPrice. An empty list gives an empty ArrayList, and a null
        // list throws NullPointerException in the for-each.
        List<InfoBarItem> infoList = new ArrayList<>();
        InfoBarItem infoBarItem;
        for(RecommendPOIBean recommendBean : list) {
            infoBarItem = recommendPOI2InfoBar(recommendBean, filterBean, typeName, isShowPrice);
            infoList.add(infoBarItem);
        }

        return infoList;
    }

    /**
     * @param isShowPrice whether show the price of poi
     */
    public InfoBarItem recommendPOI2InfoBar(RecommendPOIBean recommendBean, FilterConditionBean filterBean, String typeName, boolean isShowPrice) {
        // Copies the common location, title, picture and type fields first. It then decides which
        // id field receives m_lItemId by the original POI type, adds online-only data when
        // isOnlineInfo is set, and lets an attached hotel summary override the item's type and
        // ids.
        InfoBarItem item = new InfoBarItem();
        item.m_fx = recommendBean.m_fPtX;
        item.m_fy = recommendBean.m_fPtY;
        item.m_strResultText = recommendBean.m_strTitle;
        item.m_nPoiId = recommendBean.m_lItemId;
        item.m_sBookingId = recommendBean.m_sBookingId;
        item.m_OrigPoitype = recommendBean.m_OrigPoitype;
        item.m_poiRecommendedType = recommendBean.m_poiRecommendedType;
        item.m_poiSponsorType = recommendBean.m_poiSponsorType;
        item.m_sBookingId = recommendBean.m_sBookingId;
        item.m_strSimpleName = recommendBean.m_strTitle;
        item.m_nSmallPicId = recommendBean.m_lPicId;
        item.m_nPackageId = recommendBean.m_nPackageId;
        // typeNameRemark and filterBean are stored as given and not read here. They travel with
        // the item to whatever screen shows it.
        item.typeNameRemark = typeName;
        item.filterBean = filterBean;
        item.m_sZipFullPath = recommendBean.m_sZipFullPath;
        item.showUnit =  recommendBean.m_nUnit;
        item.m_OrigPoitype = recommendBean.m_OrigPoitype;
        // Only ever sets the flag to true. Passing false leaves isShowPrice at the InfoBarItem
        // default rather than clearing it.
        if(isShowPrice)
            item.isShowPrice = true;
        item.m_nStaticLat = recommendBean.m_nStaticLat;
        item.m_nStaticLng = recommendBean.m_nStaticLng;
        item.m_sStaticName = recommendBean.m_sStaticName;
        item.m_strSimpleName = recommendBean.m_strTitle;
        item.poiAddress = recommendBean.m_strAddress;
        item.showPrice = recommendBean.m_nPrice;
        item.showUnit = recommendBean.m_nUnit;
        item.coupon = recommendBean.m_nCoupon;
        item.poiDistance = recommendBean.distanceStr;
        item.isLoadOnLineInfo = recommendBean.isOnlineInfo;
        // For trips, m_lItemId is the trip id, so it goes into m_lTripId. Every other type gets it
        // as m_lOnlinePoiId instead. The like, read and review counts, rank and sequence are
        // copied only for online trips.
        if(recommendBean.m_OrigPoitype == POITYPE.POITYPE_TRIP){
            item.m_lTripId = recommendBean.m_lItemId;
            item.m_sBookingId=recommendBean.m_sBookingId;
            item.tripSummary = recommendBean.m_strSummary;
            if(item.isLoadOnLineInfo){
                item.m_nLikeNum = recommendBean.m_nLikeNumber;
                item.m_nReadNum = recommendBean.m_nReadNumber;
                item.m_nReviewNum = recommendBean.m_nReviewNumber;
                item.m_fRank = recommendBean.m_fRank;
                item.poiSequence = recommendBean.poiSequence;
            }
        }else {
            item.m_lOnlinePoiId = recommendBean.m_lItemId;
        }
        // This block runs for online recommendations of any type, including trips. It carries the
        // online picture path and id that setDetailPagePoiIcon later uses to build a picture URL.
        if(item.isLoadOnLineInfo) {
            item.m_poiSponsorType = recommendBean.m_poiSponsorType;
            item.m_poiRecommendedType = recommendBean.m_poiRecommendedType;
            item.m_poiSponsorType = recommendBean.m_poiSponsorType;
            item.m_sOnlineRelativePath = recommendBean.m_sOnlineRelativePath;
            item.hotelId = recommendBean.hotelId;
            item.onlinePictureId = recommendBean.m_lPicId;
            item.isHaveOnlineData = recommendBean.isHaveOnlieInfo;
            // An attached hotel summary turns the item into a hotel whatever its incoming type.
            // For example, a recommendation typed as a restaurant with a summary for hotel 42 ends
            // with m_OrigPoitype POITYPE_HOTEL, m_poiRecommendedType TOURIST_ALLHOTEL, and both
            // hotelId and m_lOnlinePoiId set to 42.
            if (recommendBean.hotelSummary != null) {
                // The summary object itself is stored on the item only when the recommendation has
                // no other online info. The ids, type and thumbnail URL are taken from it in
                // either case.
                if(!recommendBean.isHaveOnlieInfo){
                    item.hotelSummary = recommendBean.hotelSummary;
                }
                item.m_lOnlinePoiId = recommendBean.hotelSummary.getHotelId();
                item.hotelId = recommendBean.hotelSummary.getHotelId();
                item.m_poiRecommendedType = POITYPE.TOURIST_ALLHOTEL;
                item.m_OrigPoitype = POITYPE.POITYPE_HOTEL;
                item.onLineHotelUrl = recommendBean.hotelSummary.getThumbNailUrl();
                item.isExpedia = true;

            }
            item.m_nStarCusine = recommendBean.m_nStarCuisine;
            // A non-zero hotelId copied from the bean marks the item isExpedia even without a
            // summary. That flag makes setDetailPagePoiIcon load an online picture and makes
            // infobar2Fav save the hotel id into expand2.
            if(item.hotelId!=0)
                item.isExpedia = true;
        }
        return item;
    }

    /**
     * Maps a travel-book link to an item with fixed type POITYPE_TRAVELBOOK, zero sponsor and
     * recommended types and an empty booking id. Because both type fields are zero,
     * setDetailPagePoiIcon shows it by small picture or by the travel-book type icon.
     */
    public InfoBarItem travelBook2InfoBarItem(TravelBookLinkBean travelBookLinkBean){
        InfoBarItem item = new InfoBarItem();
        item.m_fx = travelBookLinkBean.m_fPtX;
        item.m_fy = travelBookLinkBean.m_fPtY;
        item.m_strResultText = travelBookLinkBean.m_strName;
        item.m_OrigPoitype = POITYPE.POITYPE_TRAVELBOOK;
        item.m_poiSponsorType = 0;
        item.m_poiRecommendedType = 0;
        item.m_sBookingId = "";
        item.m_strSimpleName = travelBookLinkBean.m_strName;
        item.m_nSmallPicId = travelBookLinkBean.m_photoId;
        item.m_nPackageId = travelBookLinkBean.m_nPackageId;
        item.m_strSimpleName = travelBookLinkBean.m_strName;
        item.m_nPoiId = travelBookLinkBean.m_nItemId;
        item.m_sZipFullPath = travelBookLinkBean.m_sZipFullPath;
        return item;
    }

    /**
     * Copies a recommendation field by field into the main-page bean. The flag names differ
     * between the two beans: isHaveOnlieInfo becomes isHaveOnlineHotel, and isOnlineInfo becomes
     * isOnLinePoiInfo. The isOnline parameter is not read.
     */
    public MainPageCommonBean recommendPOI2CommonRecPOi(RecommendPOIBean recommendBean, boolean isOnline){
        MainPageCommonBean commonRecommendPOIBean = new MainPageCommonBean();

        commonRecommendPOIBean.m_fPtX = recommendBean.m_fPtX;
        commonRecommendPOIBean.m_fPtY = recommendBean.m_fPtY;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_lItemId = (int)recommendBean.m_lItemId;
        commonRecommendPOIBean.m_OrigPoitype = recommendBean.m_OrigPoitype;
        commonRecommendPOIBean.m_poiRecommendedType = recommendBean.m_poiRecommendedType;
        commonRecommendPOIBean.m_poiSponsorType = recommendBean.m_poiSponsorType;
        commonRecommendPOIBean.m_sBookingId = recommendBean.m_sBookingId;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_lPicId = recommendBean.m_lPicId;
        commonRecommendPOIBean.m_nPackageId =recommendBean.m_nPackageId;
        commonRecommendPOIBean.m_sZipFullPath = recommendBean.m_sZipFullPath;
        commonRecommendPOIBean.m_nUnit = recommendBean.m_nUnit;
        commonRecommendPOIBean.m_OrigPoitype = recommendBean.m_OrigPoitype;
        commonRecommendPOIBean.m_strSummary = recommendBean.m_strSummary;
        commonRecommendPOIBean.m_nStaticLat = recommendBean.m_nStaticLat;
        commonRecommendPOIBean.m_nStaticLng = recommendBean.m_nStaticLng;
        commonRecommendPOIBean.m_sStaticName = recommendBean.m_sStaticName;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_strAddress = recommendBean.m_strAddress;
        commonRecommendPOIBean.m_nPrice = recommendBean.m_nPrice;
        commonRecommendPOIBean.m_lItemId = recommendBean.m_lItemId;
        commonRecommendPOIBean.m_nReadNumber = recommendBean.m_nReadNumber;
        commonRecommendPOIBean.m_nLikeNumber = recommendBean.m_nLikeNumber;
        commonRecommendPOIBean.m_fRank = recommendBean.m_fRank;
        commonRecommendPOIBean.m_nReviewNumber = recommendBean.m_nReviewNumber;
        commonRecommendPOIBean.m_sOnlineRelativePath = recommendBean.m_sOnlineRelativePath;
        commonRecommendPOIBean.m_nCoupon = recommendBean.m_nCoupon;

        commonRecommendPOIBean.m_bHasStarCuisine = recommendBean.m_bHasStarCuisine;
        commonRecommendPOIBean.m_nStarCuisine = recommendBean.m_nStarCuisine;
        // The hotel summary is assigned by reference, so both beans point at the same HotelSummary
        // object afterwards.
        commonRecommendPOIBean.hotelSummary = recommendBean.hotelSummary;
        commonRecommendPOIBean.bNoVacancy = recommendBean.bNoVacancy;
        commonRecommendPOIBean.m_bHasExpediaPrice = recommendBean.m_bHasExpediaPrice;
        commonRecommendPOIBean.m_fExpediaPrice = recommendBean.m_fExpediaPrice;
        commonRecommendPOIBean.distanceStr = recommendBean.distanceStr;
        commonRecommendPOIBean.isHaveOnlineHotel = recommendBean.isHaveOnlieInfo;
        commonRecommendPOIBean.hotelId = recommendBean.hotelId;
        commonRecommendPOIBean.isOnLinePoiInfo = recommendBean.isOnlineInfo;
        return commonRecommendPOIBean;
    }

    /**
     * Converts each main-page bean back with commRecPoi2RecommendPOI. The results go into a new
     * LinkedList in the same order.
     */
    public List<RecommendPOIBean> commRecPoi2RecommendPOIList(List<MainPageCommonBean> mainPageList){
        List<RecommendPOIBean> rets = new LinkedList<>();
        for(int i=0;i<mainPageList.size();i++){
            MainPageCommonBean recommendBean = mainPageList.get(i);
            RecommendPOIBean recommendPOIBean = commRecPoi2RecommendPOI(recommendBean);
            rets.add(recommendPOIBean);
        }
        return rets;

    }

    /**
     * Reverse of recommendPOI2CommonRecPOi, mapping isOnLinePoiInfo and isHaveOnlineHotel back to
     * isOnlineInfo and isHaveOnlieInfo. bNoVacancy, m_bHasExpediaPrice and m_fExpediaPrice are not
     * carried back, so a round trip leaves them at the RecommendPOIBean defaults.
     */
    public RecommendPOIBean commRecPoi2RecommendPOI(MainPageCommonBean recommendBean){
        RecommendPOIBean commonRecommendPOIBean = new RecommendPOIBean();

        commonRecommendPOIBean.m_fPtX = recommendBean.m_fPtX;
        commonRecommendPOIBean.m_fPtY = recommendBean.m_fPtY;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_lItemId = (int)recommendBean.m_lItemId;
        commonRecommendPOIBean.m_OrigPoitype = recommendBean.m_OrigPoitype;
        commonRecommendPOIBean.m_poiRecommendedType = recommendBean.m_poiRecommendedType;
        commonRecommendPOIBean.m_poiSponsorType = recommendBean.m_poiSponsorType;
        commonRecommendPOIBean.m_sBookingId = recommendBean.m_sBookingId;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_lPicId = recommendBean.m_lPicId;
        commonRecommendPOIBean.m_nPackageId =recommendBean.m_nPackageId;
        commonRecommendPOIBean.m_sZipFullPath = recommendBean.m_sZipFullPath;
        commonRecommendPOIBean.m_nUnit = recommendBean.m_nUnit;
        commonRecommendPOIBean.m_OrigPoitype = recommendBean.m_OrigPoitype;
        commonRecommendPOIBean.m_strSummary = recommendBean.m_strSummary;
        commonRecommendPOIBean.m_nStaticLat = recommendBean.m_nStaticLat;
        commonRecommendPOIBean.m_nStaticLng = recommendBean.m_nStaticLng;
        commonRecommendPOIBean.m_sStaticName = recommendBean.m_sStaticName;
        commonRecommendPOIBean.m_strTitle = recommendBean.m_strTitle;
        commonRecommendPOIBean.m_strAddress = recommendBean.m_strAddress;
        commonRecommendPOIBean.m_nPrice = recommendBean.m_nPrice;
        commonRecommendPOIBean.m_lItemId = recommendBean.m_lItemId;
        commonRecommendPOIBean.m_nReadNumber = recommendBean.m_nReadNumber;
        commonRecommendPOIBean.m_nLikeNumber = recommendBean.m_nLikeNumber;
        commonRecommendPOIBean.m_fRank = recommendBean.m_fRank;
        commonRecommendPOIBean.m_nReviewNumber = recommendBean.m_nReviewNumber;
        commonRecommendPOIBean.m_sOnlineRelativePath = recommendBean.m_sOnlineRelativePath;
        commonRecommendPOIBean.m_nCoupon = recommendBean.m_nCoupon;

        commonRecommendPOIBean.m_bHasStarCuisine = recommendBean.m_bHasStarCuisine;
        commonRecommendPOIBean.m_nStarCuisine = recommendBean.m_nStarCuisine;
        commonRecommendPOIBean.distanceStr = recommendBean.distanceStr;
        commonRecommendPOIBean.hotelSummary = recommendBean.hotelSummary;
        commonRecommendPOIBean.isOnlineInfo = recommendBean.isOnLinePoiInfo;
        commonRecommendPOIBean.hotelId = recommendBean.hotelId;
        commonRecommendPOIBean.isHaveOnlieInfo = recommendBean.isHaveOnlineHotel;
        return commonRecommendPOIBean;
    }


    /**
     * One InfoBarItem per detail bean, in input order, collected into a new ArrayList.
     */
    public List<InfoBarItem> detailInfoBean2InfobarList(List<DetailInfoBean> list) {
        List<InfoBarItem> infoList = new ArrayList<>();
        InfoBarItem item;

        for(DetailInfoBean placeNearby : list) {
            item= detailInfoBean2InfoBar(placeNearby);
            infoList.add(item);
        }
        return infoList;
    }

    /**
     * Maps a nearby-place detail bean, always with an empty booking id. The online picture id
     * reuses m_lPicId, so the same number serves as both the local small picture id and the online
     * one.
     */
    public InfoBarItem detailInfoBean2InfoBar(DetailInfoBean placeNearby) {
        InfoBarItem item = new InfoBarItem();
        item.m_fx = placeNearby.m_fPtX;
        item.m_fy = placeNearby.m_fPtY;
        item.m_strResultText = placeNearby.m_strTitle;
        item.m_nPoiId = placeNearby.m_lItemId;
        item.m_OrigPoitype = placeNearby.m_OrigPoitype;
        item.m_poiRecommendedType = placeNearby.m_poiRecommendedType;
        item.m_poiSponsorType = placeNearby.m_poiSponsorType;
        item.m_sBookingId = "";
        item.m_strSimpleName = placeNearby.m_strTitle;
        item.m_nSmallPicId = placeNearby.m_lPicId;
        item.m_sZipFullPath = placeNearby.m_sZipFullPath;
        // Every type except travel books and trips is flagged as a map-clicked POI. Trips instead
        // get their trip id, because their m_lItemId is not a map POI id.
        if(item.m_OrigPoitype != POITYPE.POITYPE_TRAVELBOOK && item.m_OrigPoitype != POITYPE.POITYPE_TRIP){
            item.isClickMapPOI = true;
        }
        if(item.m_OrigPoitype == POITYPE.POITYPE_TRIP)
            item.m_lTripId = placeNearby.tripId;
        item.isLoadOnLineInfo = placeNearby.isOnLinePoi;
        item.m_sOnlineRelativePath = placeNearby.m_sOnlineRelativePath;
        item.onlinePictureId = placeNearby.m_lPicId;
        return item;
    }

    /**
     * Converts each trip POI with the shared typeName. The resulting ArrayList keeps input order.
     */
    public List<InfoBarItem> tripPoiInfo2InfoBarList(List<TripPoiInfoBean> list, String typeName){
        List<InfoBarItem> infoList = new ArrayList<>();
        InfoBarItem barItem;
        for(TripPoiInfoBean tripInfoBean:list){
            barItem = tripPoiInfo2InfoBar(tripInfoBean,typeName);
            infoList.add(barItem);
        }
        return infoList;
    }
    /**
     * The result text is first set from simpleName and then replaced with the full name further
     * down. The item ends with name as its result text and simpleName as its simple name.
     */
    public InfoBarItem tripPoiInfo2InfoBar(TripPoiInfoBean tripInfoBean, String typeName){
        InfoBarItem infoItem = new InfoBarItem();
        infoItem.m_strResultText = tripInfoBean.simpleName;
        infoItem.m_fx = tripInfoBean.pointx;
        infoItem.m_fy = tripInfoBean.pointy;
        infoItem.m_nPoiId = tripInfoBean.m_PoiId;
        infoItem.m_strSimpleName =  tripInfoBean.simpleName;
        infoItem.m_iconName = tripInfoBean.m_iconName;
        infoItem.m_nSmallPicId = tripInfoBean.m_lPicId;
        infoItem.m_sZipFullPath =  tripInfoBean.m_sZipFullPath;
        infoItem.typeNameRemark = typeName;
        infoItem.m_OrigPoitype = tripInfoBean.m_OrigPoitype;
        infoItem.m_poiSponsorType =  tripInfoBean.m_poiSponsorType;
        infoItem.m_poiRecommendedType =  tripInfoBean.m_poiRecommendedType;
        infoItem.m_sBookingId = "";
        infoItem.m_strResultText = tripInfoBean.name;
        // isOnline on the trip bean becomes isLoadOnLineInfo. Together with m_sOnlineRelativePath
        // and the picture id, that lets the icon code fetch an online picture.
        infoItem.isLoadOnLineInfo = tripInfoBean.isOnline;
        infoItem.m_sOnlineRelativePath = tripInfoBean.m_sOnlineRelativePath;
        infoItem.onlinePictureId = tripInfoBean.m_lPicId;
        infoItem.poiAddress = tripInfoBean.strAddress;
        return infoItem;
    }

    /**
     * Indexed loop over the user beans, one item each, all tagged with boobuzTypeName.
     */
    public List<InfoBarItem> boobuz2InfoBarList(List<BoobuzInfoBean> boobuzInfoBeanList, String boobuzTypeName){
        List<InfoBarItem> infoList = new ArrayList<>();
        InfoBarItem infoBarItem;
        BoobuzInfoBean boobuzInfoBean;
        for(int i=0;i<boobuzInfoBeanList.size();i++){
            boobuzInfoBean = boobuzInfoBeanList.get(i);
            infoBarItem = boobuz2InfoBarItem(boobuzInfoBean,boobuzTypeName);
            infoList.add(infoBarItem);
        }
        return infoList;
    }

    /**
     * Builds a user marker item with type POITYPE_BOOBUZ and isBoobuz true. The user's id goes
     * into m_lBoobuzUserId, while m_nPoiId takes the bean's own poi id.
     */
    public InfoBarItem boobuz2InfoBarItem(BoobuzInfoBean boobuzInfoBean, String boobuzTypeName){
        InfoBarItem infoBarItem = new InfoBarItem();
        infoBarItem.m_nPoiId = boobuzInfoBean.getPoiId();
        infoBarItem.m_strSimpleName = boobuzInfoBean.getNickname();
        // The bean holds latitude and longitude, while InfoBarItem needs the map x/y pair, so the
        // point goes through MathLib.LatLon2Mercat first.
        MPoint mPoint = MathLib.LatLon2Mercat(boobuzInfoBean.getLat() , boobuzInfoBean.getLng());
        infoBarItem.m_fx = mPoint.x;
        infoBarItem.m_fy = mPoint.y;
        infoBarItem.m_OrigPoitype = POITYPE.POITYPE_BOOBUZ;
        infoBarItem.m_poiSponsorType =0;
        infoBarItem.m_poiRecommendedType = 0;
        infoBarItem.m_sBookingId = "";
        infoBarItem.m_lBoobuzUserId = boobuzInfoBean.getId();
        infoBarItem.isBoobuz = true;
        infoBarItem.typeNameRemark = boobuzTypeName;
        return infoBarItem;
    }

    /**
     * Maps a newly created trip to an item of type POITYPE_TRIP with zero sponsor and recommended
     * types. The trip id goes into m_lTripId so trip screens can find it.
     */
    public  InfoBarItem newTrip2InfoBar(NewTripBean newTripBean){
        InfoBarItem infoItem = new InfoBarItem();
        infoItem.m_strResultText = newTripBean.m_strTitle;
        infoItem.m_fx = newTripBean.m_fPtX;
        infoItem.m_fy = newTripBean.m_fPtY;
        infoItem.m_strSimpleName = newTripBean.m_strTitle;
        infoItem.m_nSmallPicId = newTripBean.m_lPicId;
        infoItem.m_nPackageId =  newTripBean.m_nPackageId;
        infoItem.m_lTripId = newTripBean.m_lTripId;
        infoItem.m_OrigPoitype = POITYPE.POITYPE_TRIP;
        infoItem.m_poiSponsorType = 0;
        infoItem.m_poiRecommendedType = 0;
        infoItem.m_sBookingId = "";
        infoItem.m_sZipFullPath = newTripBean.m_sZipFullPath;
        // Only the first of the trip's POI ids is kept as the item's poi id. With an empty array,
        // m_nPoiId keeps the InfoBarItem default.
        if (newTripBean.m_nPoiIds.length>0) {
            infoItem.m_nPoiId = newTripBean.m_nPoiIds[0];
        }
        return infoItem;
    }

    /**
     * Indexed loop calling newTrip2InfoBar for each trip. The ArrayList keeps input order.
     */
    public List<InfoBarItem> newTrip2InfoBarList(List<NewTripBean> newTripBeans){
        List<InfoBarItem> infoList = new ArrayList<>();
        NewTripBean newTripBean;InfoBarItem barItem;
        for(int i=0;i<newTripBeans.size();i++){
            newTripBean = newTripBeans.get(i);
            barItem = newTrip2InfoBar(newTripBean);
            infoList.add(barItem);
        }
        return infoList;
    }

    /**
     * Same mapping as followBean2InforBar, written out inline for each follower. A change to one
     * of the two needs the same change in the other to keep list and single results alike.
     */
    public List<InfoBarItem> followBean2InforBarList(List<FollowerBean> followerBeans, String typeName){
        List<InfoBarItem> infoList = new ArrayList<>();
        FollowerBean followerBean;InfoBarItem infoItem;
        for(int i=0;i<followerBeans.size();i++){
            followerBean = followerBeans.get(i);
            infoItem = new InfoBarItem();
            infoItem.m_nPoiId =followerBean.getPoiId();
            String nickName;
            // TextUtils.isEmpty treats both null and "" as empty, and either one shows the
            // localized follower label from R.string.sFollow.
            if(TextUtils.isEmpty(followerBean.getNickName()))
                nickName = SynoriaApplication.getInstance().getString(R.string.sFollow);
            else
                nickName = followerBean.getNickName();
            infoItem.m_strSimpleName = nickName;
            // Followers report latitude and longitude, so they are projected to map x/y the same
            // way as other user markers.
            MPoint mPoint = MathLib.LatLon2Mercat(followerBean.getLat(), followerBean.getLng());
            infoItem.m_fx = mPoint.x;
            infoItem.m_fy = mPoint.y;
            infoItem.m_OrigPoitype = POITYPE.POITYPE_BOOBUZ;
            infoItem.m_poiSponsorType =0;
            infoItem.m_poiRecommendedType = 0;
            infoItem.m_sBookingId = "";
            infoItem.m_lBoobuzUserId = followerBean.getId();
            infoItem.isBoobuz = true;
            infoItem.typeNameRemark = typeName;
            infoList.add(infoItem);
        }
        return infoList;
    }

    /**
     * Single-follower form of the list conversion, giving an item of type POITYPE_BOOBUZ with
     * isBoobuz true. When the nickname is null or empty, it falls back to the localized
     * R.string.sFollow label.
     */
    public InfoBarItem followBean2InforBar(FollowerBean followerBean, String typeName){
        InfoBarItem infoItem = new InfoBarItem();
        infoItem.m_nPoiId = followerBean.getPoiId();
        String nickName;
        if(TextUtils.isEmpty(followerBean.getNickName()))
            nickName = SynoriaApplication.getInstance().getString(R.string.sFollow);
        else
            nickName = followerBean.getNickName();
        infoItem.m_strSimpleName = nickName;
        MPoint mPoint = MathLib.LatLon2Mercat(followerBean.getLat() , followerBean.getLng());
        infoItem.m_fx = mPoint.x;
        infoItem.m_fy = mPoint.y;
        infoItem.m_lBoobuzUserId = followerBean.getId();
        infoItem.isBoobuz = true;
        infoItem.m_OrigPoitype = POITYPE.POITYPE_BOOBUZ;
        infoItem.m_poiSponsorType =0;
        infoItem.m_sBookingId = "";
        infoItem.m_poiRecommendedType = 0;
        infoItem.typeNameRemark = typeName;
        return infoItem;
    }

    /**
     * A null or empty favorites list gives an empty ArrayList instead of throwing. Otherwise each
     * favorite is converted by fav2InfoBar in order.
     */
    public List<InfoBarItem> favList2InfoBarList(List<FavoriteBean> favList, String typeName){
        List<InfoBarItem> infoList = new ArrayList<>();
        FavoriteBean favBean;InfoBarItem item;
        if(favList!=null && favList.size() > 0){
            for(int i=0;i<favList.size();i++){
                favBean = favList.get(i);
                item = fav2InfoBar(favBean, typeName);
                infoList.add(item);
            }
        }
        return infoList;
    }

    /**
     * Maps a saved favorite back to an item flagged isFavoriteOrHistory and isClickMapPOI. It
     * carries the static name and coordinates, which can identify the place independently of the
     * poi id.
     */
    public InfoBarItem fav2InfoBar(FavoriteBean favBean,String typeName){
        InfoBarItem item = new InfoBarItem();
        item.m_fx = favBean.getPointx();
        item.m_fy = favBean.getPointy();
        item.m_nPackageId = favBean.getM_nPackageId();
        item.m_nSmallPicId = favBean.getM_nSmallPicId();
        item.m_strResultText = favBean.getsPlaceName();
        // isbOnlinePOI chooses where the server POI id goes, and m_nPoiId is assigned again from
        // getM_poiId() further down.
        if(favBean.isbOnlinePOI()){
            item.m_nPoiId = 0;
            item.m_lOnlinePoiId = favBean.getM_lServerPoiId();
        }else {
            item.m_nPoiId = favBean.getM_poiId();
        }
        item.m_sZipFullPath = favBean.m_sZipFullPath;
        item.m_OrigPoitype = favBean.getM_OrigPoitype();
        item.m_poiRecommendedType = favBean.getM_poiRecommendedType();
        item.m_poiSponsorType = favBean.getM_poiSponsorType();
        item.m_sBookingId ="";
        item.m_strSimpleName = favBean.getSimpleName();
        item.typeNameRemark = typeName;
        item.isClickMapPOI = true;
        item.m_sStaticName = favBean.getM_sStaticName();
        item.m_nStaticLat = favBean.getM_nStaticLat();
        item.m_nStaticLng = favBean.getM_nStaticLng();
        item.m_nPoiId = favBean.getM_poiId();
        item.isFavoriteOrHistory = true;
        // This is a different getter from isbOnlinePOI. It decides whether the item loads online
        // info, while isbOnlinePOI only decides the id handling above.
        if(favBean.isOnLinePoi()){
            item.isLoadOnLineInfo = true;
        }
        // The favorite's zip path and small picture id serve as the online relative path and
        // online picture id. infobar2Fav stores the online values into those same fields when
        // saving an online item, and this reads them back.
        item.m_sOnlineRelativePath = favBean.getM_sZipFullPath();
        item.onlinePictureId = favBean.getM_nSmallPicId();
        item.hotelId = favBean.getHotelId();
        return item;
    }

    /**
     * Builds a favorite from a displayed item, stamped with the current time from
     * DateUtils.getCurrTime(). placeName, rather than the item's own text, becomes the saved place
     * name.
     */
    public FavoriteBean infobar2Fav(InfoBarItem barItem, String placeName, StaticPOIInfo favStaticPoiInfo, String m_sZipFullPath){
        FavoriteBean bean = new FavoriteBean();
        bean.setPointx(barItem.m_fx);
        bean.setPointy(barItem.m_fy);
        bean.setM_poiId(barItem.m_nPoiId);
        bean.setM_nPackageId(barItem.m_nPackageId);
        bean.setM_nSmallPicId(barItem.m_nSmallPicId);
        bean.setRecordTime(DateUtils.getCurrTime());
        bean.setsPlaceName(placeName);
        // Static name and coordinates are copied only when static info is given. Without it they
        // stay at the FavoriteBean defaults.
        if (favStaticPoiInfo != null) {
            bean.setM_sStaticName(favStaticPoiInfo.m_sStaticName);
            bean.setM_nStaticLng(favStaticPoiInfo.m_nStaticLng);
            bean.setM_nStaticLat(favStaticPoiInfo.m_nStaticLat);
        }
        // The bean is always saved with bOnlinePOI false. Online status is recorded through
        // expand1 below.
        bean.setbOnlinePOI(false);
        bean.setM_poiType(barItem.m_OrigPoitype);
        bean.setM_poiSponsorType(barItem.m_poiSponsorType);
        bean.setM_poiRecommendedType(barItem.m_poiRecommendedType);
        bean.setSimpleName(barItem.m_strSimpleName);
        // Online items save their online relative path and picture id in the zip-path and
        // small-picture fields. fav2InfoBar reads those fields back as online values, and items
        // that are not online keep the m_sZipFullPath argument.
        if (barItem.isLoadOnLineInfo) {
            bean.m_sZipFullPath = barItem.m_sOnlineRelativePath;
            bean.m_nSmallPicId = barItem.onlinePictureId;
        }else {
            if (!TextUtils.isEmpty(m_sZipFullPath)) {
                bean.m_sZipFullPath = m_sZipFullPath;
            }else {
                bean.m_sZipFullPath =  m_sZipFullPath;
            }
        }
        // expand1 set to "1" marks the favorite as online.
        if (barItem.isLoadOnLineInfo) {
            bean.setExpand1("1");
        }
        // The hotel id is stored as decimal text, so hotel id 123 is saved in expand2 as "123".
        if (barItem.isExpedia) {
            bean.expand2 = barItem.hotelId+"";
        }
        return bean;
    }

    /**
     * Sorts the list in place. Because of the guard, only types 1, 4, 6 and 7 ever reach a sort,
     * and type 6 is skipped as well when point is null. Collections.sort is stable, so items that
     * compare equal keep their incoming order.
     */
    public void sortHotel(int type, List<RecommendPOIBean> list, final MPoint point){
        // sort types 0, 2, 3 and 5 keep the given order
        if((point!=null || type != 6) && type != 0 && type != 5 && type != 2 && type != 3){
            switch (type) {
                case 0:
                    //review
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Most reviews first, with ties broken by most photos. Reviews 10
                            // against 7 give 7 - 10 = -3, so the item with 10 reviews comes first.
                            if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                                return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                            } else {
                                return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                            }
                        }
                    });
                    break;
                case 1:
                    //ranking
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Highest rank first, with the scaled difference cast to int. Ranks
                            // 4.5 against 4.0 give (4.0 - 4.5) * 1000000 = -500000, putting 4.5
                            // first. Equal ranks fall back to most reviews first.
                            return obj1.m_fRank == obj0.m_fRank ? obj1.m_nReviewNumber
                                    - obj0.m_nReviewNumber : (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                        }
                    });
                    break;
                case 2:
                    //distance
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Nearest to point first, by comparing metre distances from
                            // Tools.CalMeterDist. The comparator reads point on every call.
                            return (Tools.CalMeterDist(point.x,point.y,obj0.m_fPtX,obj0.m_fPtY) - Tools.CalMeterDist(point.x,point.y,obj1.m_fPtX,obj1.m_fPtY));

                        }
                    });
                    break;
                case 3:
                    //coupon, then price
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Lowest coupon value first, then lowest price. Coupons 5 and 3 put
                            // the 3 first; equal coupons with prices 80 and 60 put the 60 first.
                            return obj0.m_nCoupon == obj1.m_nCoupon ? obj0.m_nPrice - obj1.m_nPrice : obj0.m_nCoupon - obj1.m_nCoupon;
                        }
                    });
                    break;
                case 4:
                    //high price to low
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Highest price first. Equal prices put the lower coupon value first.
                            return obj0.m_nPrice == obj1.m_nPrice? obj0.m_nCoupon - obj1.m_nCoupon : obj1.m_nPrice - obj0.m_nPrice;
                        }
                    });
                    break;
                case 5:
                    //price
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Lowest price first. Equal prices put the lower coupon value first.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : obj0.m_nPrice - obj1.m_nPrice;
                        }
                    });
                    break;
                case 6:
                    //rating
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Most stars first, with equal stars ordered by lowest price. Stars 5
                            // and 4 put the 5 first; two items at 4 stars priced 80 and 60 end as
                            // 60 then 80.
                            return obj1.m_nStarCuisine == obj0.m_nStarCuisine ? obj0.m_nPrice - obj1.m_nPrice : obj1.m_nStarCuisine-obj0.m_nStarCuisine;
                        }
                    });
                    break;
                case 7:
                    //name
                    final Collator cmp;
                    // The collator follows the app language setting through
                    // Constant.LANGUAGE_LIST, and any other code uses ENGLISH. Every branch must
                    // assign cmp, because the final variable is captured by the comparator.
                    int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                    // The stored setting is an index into Constant.LANGUAGE_LIST, so it must lie
                    // within that array's bounds or this line throws
                    // ArrayIndexOutOfBoundsException.
                    int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                    switch (nLan)
                    {
                        case Constant.langChinese:
                            cmp = Collator.getInstance(java.util.Locale.CHINA);
                            break;
                        case Constant.langEnglish:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                            break;
                        case Constant.langFrench:
                            cmp = Collator.getInstance(Locale.FRANCE);
                            break;
                        default:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                    }
                    // The Collator gives locale-aware ordering of titles instead of raw char-code
                    // order. Because the sort is stable, equal titles keep their incoming order.
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return cmp.compare(obj0.m_strTitle, obj1.m_strTitle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Unlike sortHotel, every type from 0 to 7 can sort here. The only skip is type 6 with a null
     * point, and a type outside 0 to 7 leaves the list unchanged.
     */
    public void sortSearchListHotel(int type, List<RecommendPOIBean> list, final MPoint point){
        if(point!=null || type != 6){
            switch (type) {
                case 0:
                    //review
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Review count descending, then photo count descending, the same rule
                            // as the hotel and category sorts.
                            if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                                return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                            } else {
                                return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                            }
                        }
                    });
                    break;
                case 1:
                    //ranking
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Rank descending using the difference scaled by 1000000, with review
                            // count descending when ranks are equal.
                            return obj1.m_fRank == obj0.m_fRank ? obj1.m_nReviewNumber
                                    - obj0.m_nReviewNumber : (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                        }
                    });
                    break;
                case 2:
                    //distance
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Distance order reads point.x and point.y, and the guard above only
                            // covers type 6, so a caller choosing type 2 must pass a non-null
                            // point.
                            return (Tools.CalMeterDist(point.x,point.y,obj0.m_fPtX,obj0.m_fPtY) - Tools.CalMeterDist(point.x,point.y,obj1.m_fPtX,obj1.m_fPtY));

                        }
                    });
                    break;
                case 3:
                    //coupon, then price
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Coupon ascending, then price ascending when coupons match.
                            return obj0.m_nCoupon == obj1.m_nCoupon ? obj0.m_nPrice - obj1.m_nPrice : obj0.m_nCoupon - obj1.m_nCoupon;
                        }
                    });
                    break;
                case 4:
                    //high price to low
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Price descending; items at the same price are ordered by coupon
                            // ascending.
                            return obj0.m_nPrice == obj1.m_nPrice? obj0.m_nCoupon - obj1.m_nCoupon : obj1.m_nPrice - obj0.m_nPrice;
                        }
                    });
                    break;
                case 5:
                    //price
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Price ascending; items at the same price are ordered by coupon
                            // ascending.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : obj0.m_nPrice - obj1.m_nPrice;
                        }
                    });
                    break;
                case 6:
                    //rating
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            // Star count descending; items with the same star count are ordered by
                            // price ascending.
                            return obj1.m_nStarCuisine == obj0.m_nStarCuisine ? obj0.m_nPrice - obj1.m_nPrice : obj1.m_nStarCuisine-obj0.m_nStarCuisine;
                        }
                    });
                    break;
                case 7:
                    //name
                    final Collator cmp;
                    int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                    // The language position is read from settings each time a name sort runs, so
                    // changing the app language affects the next sort without any reset.
                    int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                    switch (nLan)
                    {
                        case Constant.langChinese:
                            cmp = Collator.getInstance(java.util.Locale.CHINA);
                            break;
                        case Constant.langEnglish:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                            break;
                        case Constant.langFrench:
                            cmp = Collator.getInstance(Locale.FRANCE);
                            break;
                        default:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                    }
                    // Titles are ordered by the Collator chosen above. Items with equal titles
                    // stay in their incoming order.
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                            return cmp.compare(obj0.m_strTitle,obj1.m_strTitle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Null lists and lists with fewer than two items are left untouched. A type outside 0 to 4
     * also leaves the list unchanged.
     */
    public void sortPhotoNearby(List<RecommendPOIBean> list,int type){
        if(list != null && list.size()>1){
            switch (type) {
                case 0:
                    //distance from the current position
                    final MPoint mPoint = CTopWnd.GetPosition();
                    // The current position is read once, before sorting, so every comparison
                    // measures from the same point even if the position updates during the sort.
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean friendInfo, RecommendPOIBean t1) {
                            return Tools.CalMeterDist(mPoint.x,mPoint.y,friendInfo.m_fPtX,friendInfo.m_fPtY) - Tools.CalMeterDist(mPoint.x,mPoint.y,t1.m_fPtX,t1.m_fPtY);
                        }
                    });
                    break;
                case 1:
                    //newest first
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Largest m_lDateTime first. With values 200 and 500, obj1 - obj0
                            // gives 300 when obj0 is 200, so the 500 item is placed ahead.
                            return (int)(obj1.m_lDateTime-obj0.m_lDateTime);

                        }
                    });
                    break;
                case 2:
                    //like count
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Most likes first, with no tie-break, so equal counts keep the
                            // incoming order.
                            return obj1.m_nLikeNumber-obj0.m_nLikeNumber;
                        }
                    });
                    break;
                case 3:
                    //read number
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Most reads first, with no tie-break.
                            return obj1.m_nReadNumber-obj0.m_nReadNumber;
                        }
                    });
                    break;
                case 4:
                    //ranking
                    Collections.sort(list, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Double.compare with the arguments swapped puts the highest rank
                            // first. Unlike the scaled rank comparators elsewhere, equal ranks
                            // have no review-count tie-break.
                            return Double.compare(obj1.m_fRank, obj0.m_fRank);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Types 0 and 5 return at once, so their cases below never run. Type 4 and any value outside 0
     * to 7 match no case and leave the list as given. Neither point nor the list is null-checked
     * here.
     */
    public void sortShopping(int sortType, List<RecommendPOIBean> mList, final MPoint point){
        // sort types 0 and 5 keep the given order
        if(sortType == 0 || sortType == 5)
            return;
        switch (sortType) {
            case 0:
                //review
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                            return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                        } else {
                            return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                        }
                    }
                });
                break;
            case 1:
                //discount
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0,RecommendPOIBean obj1) {
                        // Discount order: coupon ascending, with price ascending as the tie-break.
                        return obj0.m_nCoupon == obj1.m_nCoupon ? obj0.m_nPrice - obj1.m_nPrice : obj0.m_nCoupon - obj1.m_nCoupon;
                    }
                });
                break;
            case 2:
                //lowest price
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        // Lowest price first, with coupon ascending among items at the same price.
                        return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon-obj1.m_nCoupon :(obj0.m_nPrice-obj1.m_nPrice );
                    }
                });
                break;
            case 3:
                //highest price
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        // Highest price first, with coupon ascending among items at the same
                        // price.
                        return obj0.m_nPrice == obj1.m_nPrice?obj0.m_nCoupon - obj1.m_nCoupon : (obj1.m_nPrice-obj0.m_nPrice);
                    }
                });
                break;
            case 5:
                //ranking
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        return obj1.m_fRank == obj0.m_fRank ? obj1.m_nReviewNumber
                                - obj0.m_nReviewNumber : (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                    }
                });
                break;
            case 6:
                //distance
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        // Type 6 is distance here and, unlike the attraction and restaurant sorts,
                        // has no null guard, so the caller must supply point.
                        return (Tools.CalMeterDist(point.x,point.y,obj0.m_fPtX,obj0.m_fPtY) - Tools.CalMeterDist(point.x,point.y,obj1.m_fPtX,obj1.m_fPtY));

                    }
                });
                break;
            case 7:
                //name
                final Collator cmp;
                int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                // Same language-index lookup as the other name sorts. The setting must lie within
                // the LANGUAGE_LIST bounds.
                int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                switch (nLan)
                {
                    case Constant.langChinese:
                        cmp = Collator.getInstance(java.util.Locale.CHINA);
                        break;
                    case Constant.langEnglish:
                        cmp = Collator.getInstance(Locale.ENGLISH);
                        break;
                    case Constant.langFrench:
                        cmp = Collator.getInstance(Locale.FRANCE);
                        break;
                    default:
                        cmp = Collator.getInstance(Locale.ENGLISH);
                }
                // Collator-based title order, stable for equal titles.
                Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                    @Override
                    public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                        return cmp.compare(obj0.m_strTitle,obj1.m_strTitle);
                    }
                });
                break;
        }
    }

    /**
     * A null point with type 6 (distance) returns without sorting, since that comparator needs
     * point. Types 0 and 5 also return, so the sorts that can run are types 1, 2, 3, 6 and 7.
     */
    public void sortAttraction(int sortType, List<RecommendPOIBean> mList, final MPoint point){
        if(point!=null || sortType != 6) {
            // sort types 0 and 5 keep the given order
            if(sortType == 0 || sortType == 5)
                return;
            switch (sortType) {
                case 0:
                    //review
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                                return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                            } else {
                                return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                            }
                        }
                    });
                    break;
                case 1:
                    //discount
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Coupon ascending, then price ascending.
                            return obj0.m_nCoupon == obj1.m_nCoupon ? obj0.m_nPrice - obj1.m_nPrice : obj0.m_nCoupon - obj1.m_nCoupon;
                        }
                    });
                    break;
                case 2:
                    //lowest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price ascending, then coupon ascending for equal prices.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : (obj0.m_nPrice - obj1.m_nPrice);
                        }
                    });
                    break;
                case 3:
                    //highest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price descending, then coupon ascending for equal prices.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : (obj1.m_nPrice - obj0.m_nPrice);
                        }
                    });
                    break;
                case 5:
                    //ranking
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return obj1.m_fRank == obj0.m_fRank ? obj1.m_nReviewNumber
                                    - obj0.m_nReviewNumber : (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                        }
                    });
                    break;
                case 6:
                    //distance
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Only reached with a non-null point because of the guard at the top
                            // of the method.
                            return (Tools.CalMeterDist(point.x, point.y, obj0.m_fPtX, obj0.m_fPtY) - Tools.CalMeterDist(point.x, point.y, obj1.m_fPtX, obj1.m_fPtY));

                        }
                    });
                    break;
                case 7:
                    //name
                    final Collator cmp;
                    int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                    // The language index must be a valid position in LANGUAGE_LIST.
                    int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                    switch (nLan) {
                        case Constant.langChinese:
                            cmp = Collator.getInstance(java.util.Locale.CHINA);
                            break;
                        case Constant.langEnglish:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                            break;
                        case Constant.langFrench:
                            cmp = Collator.getInstance(Locale.FRANCE);
                            break;
                        default:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                    }
                    // Title order by Collator; the stable sort keeps equal titles in place.
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return cmp.compare(obj0.m_strTitle, obj1.m_strTitle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Same rules as sortAttraction. A null point with distance type 6 skips the sort, types 0 and
     * 5 return, and the remaining types 1, 2, 3, 6 and 7 each sort in place.
     */
    public void sortRestaurant(int sortType, List<RecommendPOIBean> mList, final MPoint point){
        if(point!=null || sortType != 6){
            // sort types 0 and 5 keep the given order
            if(sortType == 0 || sortType == 5)
                return;
            switch (sortType) {
                case 0:
                    //review
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                                return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                            } else {
                                return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                            }
                        }
                    });
                    break;
                case 1:
                    //discount
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Coupon ascending, then price ascending.
                            return obj0.m_nCoupon == obj1.m_nCoupon ? obj0.m_nPrice - obj1.m_nPrice : obj0.m_nCoupon - obj1.m_nCoupon;
                        }
                    });
                    break;
                case 2:
                    //lowest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price ascending, then coupon ascending.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : (obj0.m_nPrice - obj1.m_nPrice);
                        }
                    });
                    break;
                case 3:
                    //highest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price descending, then coupon ascending.
                            return obj0.m_nPrice == obj1.m_nPrice ? obj0.m_nCoupon - obj1.m_nCoupon : (obj1.m_nPrice - obj0.m_nPrice);
                        }
                    });
                    break;
                case 5:
                    //ranking
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return obj1.m_fRank == obj0.m_fRank ? obj1.m_nReviewNumber
                                    - obj0.m_nReviewNumber : (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                        }
                    });
                    break;
                case 6:
                    //distance
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Distance from point ascending. The guard at the top keeps point
                            // non-null whenever this runs.
                            return (Tools.CalMeterDist(point.x, point.y, obj0.m_fPtX, obj0.m_fPtY) - Tools.CalMeterDist(point.x, point.y, obj1.m_fPtX, obj1.m_fPtY));

                        }
                    });
                    break;
                case 7:
                    //name
                    final Collator cmp;
                    int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                    // The language setting is used as an index into LANGUAGE_LIST.
                    int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                    switch (nLan) {
                        case Constant.langChinese:
                            cmp = Collator.getInstance(java.util.Locale.CHINA);
                            break;
                        case Constant.langEnglish:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                            break;
                        case Constant.langFrench:
                            cmp = Collator.getInstance(Locale.FRANCE);
                            break;
                        default:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                    }
                    // Title order by the locale Collator, stable for ties.
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return cmp.compare(obj0.m_strTitle, obj1.m_strTitle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Besides the null-point guard for distance type 6, a null list or one with fewer than two
     * items returns early. Types 0, 1, 2, 3, 5, 6 and 7 sort; type 4 or any other value leaves the
     * list unchanged.
     */
    public void sortTrip(int sortType, List<RecommendPOIBean> mList, final MPoint point){
        if(point!=null || sortType != 6){
            if(mList==null || mList.size()<=1){
                return;
            }
            switch (sortType) {
                case 0:
                    //review
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            if (obj1.m_nReviewNumber == obj0.m_nReviewNumber) {
                                return obj1.m_nPhotoNum - obj0.m_nPhotoNum;
                            } else {
                                return obj1.m_nReviewNumber - obj0.m_nReviewNumber;
                            }
                        }
                    });
                    break;
                case 1:
                    //discount
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Coupon ascending only. Items with equal coupons keep their incoming
                            // order because the sort is stable.
                            return (obj0.m_nCoupon - obj1.m_nCoupon);
                        }
                    });
                    break;
                case 2:
                    //lowest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price ascending only, with no coupon tie-break as the other category
                            // sorts have.
                            return obj0.m_nPrice - obj1.m_nPrice;
                        }
                    });
                    break;
                case 3:
                    //highest price
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Price descending only.
                            return (obj1.m_nPrice - obj0.m_nPrice);
                        }
                    });
                    break;
                case 5:
                    //ranking
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Rank descending by the scaled difference, with no review-count
                            // tie-break. Ranks 3.2 and 4.0 give (4.0 - 3.2) * 1000000 = 800000
                            // when obj0 is 3.2, so 4.0 comes first.
                            return (int) ((obj1.m_fRank - obj0.m_fRank) * 1000000);

                        }
                    });
                    break;
                case 6:
                    //distance
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            // Distance ascending from point; reached only when point is non-null.
                            return (Tools.CalMeterDist(point.x, point.y, obj0.m_fPtX, obj0.m_fPtY) - Tools.CalMeterDist(point.x, point.y, obj1.m_fPtX, obj1.m_fPtY));

                        }
                    });
                    break;
                case 7:
                    //name
                    final Collator cmp;
                    int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                    // Same language-index lookup as the other name sorts.
                    int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                    switch (nLan) {
                        case Constant.langChinese:
                            cmp = Collator.getInstance(java.util.Locale.CHINA);
                            break;
                        case Constant.langEnglish:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                            break;
                        case Constant.langFrench:
                            cmp = Collator.getInstance(Locale.FRANCE);
                            break;
                        default:
                            cmp = Collator.getInstance(Locale.ENGLISH);
                    }
                    // Title order by Collator; equal titles stay in order.
                    Collections.sort(mList, new Comparator<RecommendPOIBean>() {
                        @Override
                        public int compare(RecommendPOIBean obj0, RecommendPOIBean obj1) {
                            return cmp.compare(obj0.m_strTitle, obj1.m_strTitle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Converts each moment with the same context, typeName and userString. The LinkedList keeps
     * input order.
     */
    public List<InfoBarItem> moment2InfobarList(List<MomentBean> momentBeen, Context mContext,String typeName, String userString){
        List<InfoBarItem> mList = new LinkedList<>();
        InfoBarItem infoBarItem;MomentBean momentBean;
        for(int i=0;i<momentBeen.size();i++){
            momentBean = momentBeen.get(i);
            infoBarItem = moment2Infobar(momentBean, mContext,typeName,userString);
            mList.add(infoBarItem);
        }
        return mList;
    }

    /**
     * Maps a moment to an item of type POITYPE_EXPERIENCE. The moment id goes into experienceId
     * and the author id into m_lBoobuzUserId, and the attachment list is kept by reference.
     */
    public InfoBarItem moment2Infobar(MomentBean momentBean, Context mContext, String typeName, String userString){
        InfoBarItem infoBarItem = new InfoBarItem();
        List<PhotoInfo> attachmentBeans = momentBean.getAttachments();
        infoBarItem.momentAttachments = attachmentBeans;
        infoBarItem.m_fx = momentBean.getPosX();
        infoBarItem.m_fy = momentBean.getPosY();
        infoBarItem.address = momentBean.getAddress();
        // Moments with no text are titled with the localized R.string.sMoments label from the
        // given context.
        if(!TextUtils.isEmpty(momentBean.getContent()))
            infoBarItem.m_strSimpleName = momentBean.getContent();
        else
            infoBarItem.m_strSimpleName = mContext.getString(R.string.sMoments);
        infoBarItem.m_OrigPoitype = POITYPE.POITYPE_EXPERIENCE;
        infoBarItem.momentType = momentBean.getMomentType();
        infoBarItem.m_lBoobuzUserId = momentBean.getUserId();
        infoBarItem.experienceId = momentBean.getMomentId();
        // The creation time is divided by 1000 with integer division, so 1,500,999 is stored as
        // 1,500.
        infoBarItem.m_lDateTime = momentBean.getCreateTime()/1000;
        infoBarItem.typeNameRemark = typeName;
        infoBarItem.userString = userString;
        return infoBarItem;
    }

    /**
     * Produces a minimal item holding only a type, the sharing id in experienceId and the sharing
     * name. All other InfoBarItem fields keep their defaults.
     */
    public InfoBarItem tripShareBean2Infobar(TripSharBean tripSharBean,Context mContext){
        InfoBarItem infoBarItem = new InfoBarItem();
        // The type is the literal 904 rather than a POITYPE constant, so code matching on this
        // type must use the same number.
        infoBarItem.m_OrigPoitype = 904;
        infoBarItem.experienceId = tripSharBean.getSharingId();
        infoBarItem.m_strSimpleName =  tripSharBean.getSharingName();
        return infoBarItem;
    }

    /**
     * One item per sharing bean, in order, in a new LinkedList.
     */
    public List<InfoBarItem> tripShareList2Infobar(List<TripSharBean> tripSharBeanList,Context mContext){
        List<InfoBarItem> mList = new LinkedList<>();
        InfoBarItem infoBarItem;TripSharBean tripSharBean;
        for(int i=0;i<tripSharBeanList.size();i++){
            tripSharBean = tripSharBeanList.get(i);
            infoBarItem = tripShareBean2Infobar(tripSharBean,mContext);
            mList.add(infoBarItem);
        }
        return mList;
    }

    /**
     * A null or empty array gives an empty LinkedList. Otherwise each element becomes a
     * TripPoiInfoBean in array order.
     */
    public List<TripPoiInfoBean> recBeans2TripPoiInfos(RecommendPOIBean[] recommendPOIBeans){
        List<TripPoiInfoBean> ret = new LinkedList<>();
        if(recommendPOIBeans==null || recommendPOIBeans.length == 0)
            return ret;
        for(int i=0;i<recommendPOIBeans.length;i++){
            TripPoiInfoBean bean =recBean2TripPoiBean(recommendPOIBeans[i]);
            ret.add(bean);
        }
        return ret;
    }

    /**
     * Copies counts, rank, position, picture, ids and type fields into a trip POI bean. The item
     * id is cast to int, which keeps only the low 32 bits of the long, so ids above
     * Integer.MAX_VALUE change value.
     */
    public TripPoiInfoBean recBean2TripPoiBean(RecommendPOIBean recommendPOIBean){
        TripPoiInfoBean tripPoiInfoBean = new TripPoiInfoBean();
        tripPoiInfoBean.m_nReadNumber = recommendPOIBean.m_nReadNumber;
        tripPoiInfoBean.m_nLikeNumber = recommendPOIBean.m_nLikeNumber;
        tripPoiInfoBean.m_nReviewNumber = recommendPOIBean.m_nReviewNumber;
        tripPoiInfoBean.m_fRank = recommendPOIBean.m_fRank;
        tripPoiInfoBean.pointx = recommendPOIBean.m_fPtX;
        tripPoiInfoBean.pointy = recommendPOIBean.m_fPtY;
        tripPoiInfoBean.m_lPicId = recommendPOIBean.m_nPicId;
        tripPoiInfoBean.m_lPicId = recommendPOIBean.m_lPicId;
        tripPoiInfoBean.simpleName = recommendPOIBean.m_strTitle;
        tripPoiInfoBean.m_nPackageId = recommendPOIBean.m_nPackageId;
        tripPoiInfoBean.m_PoiId = (int)recommendPOIBean.m_lItemId;
        tripPoiInfoBean.m_strSummary = recommendPOIBean.m_strSummary;
        tripPoiInfoBean.m_sZipFullPath = recommendPOIBean.m_sZipFullPath;
        tripPoiInfoBean.m_sOnlineRelativePath = recommendPOIBean.m_sOnlineRelativePath;
        tripPoiInfoBean.m_OrigPoitype = recommendPOIBean.m_OrigPoitype;
        tripPoiInfoBean.m_poiSponsorType = recommendPOIBean.m_poiSponsorType;
        tripPoiInfoBean.m_poiRecommendedType = recommendPOIBean.m_poiRecommendedType;
        return tripPoiInfoBean;
    }

    /**
     * Rebuilds a recommendation from booking info, always with type POITYPE_TRIP, and the trip id
     * becomes m_lItemId. Fields the booking bean lacks, such as review counts and rank, stay at
     * their defaults.
     */
    public RecommendPOIBean bookInfo2Recommend(POIDetailBookInfoBean detailBookInfoBean){
        RecommendPOIBean recommenBean = new RecommendPOIBean();
        recommenBean.m_strTitle = detailBookInfoBean.m_PartnerName;
        recommenBean.m_lItemId = detailBookInfoBean.m_lTripId;
        recommenBean.m_lPicId = detailBookInfoBean.m_lSmallPicId;
        recommenBean.m_sZipFullPath = detailBookInfoBean.m_sZipFullPath;
        recommenBean.m_fPtX = detailBookInfoBean.m_fx;
        recommenBean.m_fPtY = detailBookInfoBean.m_fy;
        recommenBean.m_OrigPoitype = POITYPE.POITYPE_TRIP;
        // The float price is truncated toward zero, so 12.9 becomes 12.
        recommenBean.m_nPrice = (int)detailBookInfoBean.m_fPrice;
        recommenBean.m_nUnit = detailBookInfoBean.m_nUnit;
        recommenBean.isOnlineInfo = detailBookInfoBean.isOnlinePoi;
        recommenBean.m_poiRecommendedType = detailBookInfoBean.m_poiRecommendedType;
        recommenBean.poiSequence = detailBookInfoBean.poiSequence;
        recommenBean.m_sOnlineRelativePath = detailBookInfoBean.m_sOnlineRelativePath;
        recommenBean.m_lPicId = detailBookInfoBean.m_lSmallPicId;
        recommenBean.m_sBookingId = detailBookInfoBean.m_sBookingId;
        return recommenBean;
    }

    /**
     * Builds booking beans from recommendations, one each in order. isOnlinePoi is always true and
     * m_bHasOptions always false, while isOnLine and m_bIsLocal are taken from isOnlineInfo and
     * are always opposites.
     */
    public List<POIDetailBookInfoBean> Recommend2bookInfo(List<RecommendPOIBean> recommendPOIBeans){
        List<POIDetailBookInfoBean> poiDetailBookInfoBeanList =new ArrayList<>();
        RecommendPOIBean recommendPOIBean;
        POIDetailBookInfoBean detailBookInfoBean;
        for(int i=0;i<recommendPOIBeans.size();i++){
            recommendPOIBean = recommendPOIBeans.get(i);
            detailBookInfoBean = new POIDetailBookInfoBean();
            detailBookInfoBean.m_PartnerName = recommendPOIBean.m_strTitle;
            detailBookInfoBean.m_lTripId = recommendPOIBean.m_lItemId;
            detailBookInfoBean.m_lSmallPicId = recommendPOIBean.m_lPicId;
            detailBookInfoBean.m_sZipFullPath = recommendPOIBean.m_sZipFullPath;
            detailBookInfoBean.m_fx = recommendPOIBean.m_fPtX;
            detailBookInfoBean.m_fy = recommendPOIBean.m_fPtY;
            detailBookInfoBean.m_sOnlineRelativePath = recommendPOIBean.getM_sOnlineRelativePath();
            detailBookInfoBean.m_bIsLocal = !recommendPOIBean.isOnlineInfo;
            detailBookInfoBean.isOnLine = recommendPOIBean.isOnlineInfo;
            // The integer price widens to the float m_fPrice, the reverse of the truncating cast
            // in bookInfo2Recommend.
            detailBookInfoBean.m_fPrice = recommendPOIBean.getM_nPrice();
            detailBookInfoBean.m_nUnit = recommendPOIBean.getM_nUnit();
            detailBookInfoBean.m_nCoupon = recommendPOIBean.getM_nCoupon();
            detailBookInfoBean.m_nReviewNumber = recommendPOIBean.m_nReviewNumber;
            detailBookInfoBean.m_fRank = recommendPOIBean.m_fRank;
            detailBookInfoBean.m_Summary = recommendPOIBean.m_strSummary;
            detailBookInfoBean.m_nUnit = recommendPOIBean.m_nUnit;
            detailBookInfoBean.isOnlinePoi = true;
            detailBookInfoBean.poiSequence = recommendPOIBean.poiSequence;
            detailBookInfoBean.m_poiRecommendedType = recommendPOIBean.m_poiRecommendedType;
            detailBookInfoBean.m_poiSponsorType = recommendPOIBean.m_poiSponsorType;
            detailBookInfoBean.m_OrigPoitype = recommendPOIBean.m_OrigPoitype;
            detailBookInfoBean.m_sBookingId = recommendPOIBean.m_sBookingId;
            // Each booking bean gets a one-element photo list whose thumbnail URL comes from the
            // online relative path and picture id. Tools.getOnlinePicUrl receives the picture id
            // as decimal text.
            String onlineURL = Tools.getOnlinePicUrl(recommendPOIBean.getM_sOnlineRelativePath(), recommendPOIBean.m_lPicId + "", true);
            List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setThumUrl(onlineURL);
            photoInfos.add(photoInfo);
            detailBookInfoBean.m_strOnlineUrl = photoInfos;
            detailBookInfoBean.m_bHasOptions = false;
            poiDetailBookInfoBeanList.add(detailBookInfoBean);
        }
        return  poiDetailBookInfoBeanList;
    }

    /**
     * Convenience form of setDetailPagePoiIcon that takes the day/night choice from
     * DateUtils.isDayNight() at call time.
     */
    public void setPoiListImgPicture(Context mContext,ImageView imgView,InfoBarItem infoBarItem){
        PoiLogic.getInstance().setDetailPagePoiIcon(mContext, imgView, infoBarItem, DateUtils.isDayNight());
    }

    /**
     * Picks the item's image by priority: Expedia hotel picture, then online picture, then sponsor
     * icon, then zipped small picture, then recommended-type icon, then original-type icon. The
     * day/night flag only changes the type-icon branches, where false adds the "_w" suffix to the
     * icon name.
     */
    public void setDetailPagePoiIcon(Context mContext,ImageView imgView,InfoBarItem infoItem, boolean isDayNight){
        if(infoItem.isExpedia){
            // Without a hotel thumbnail URL, an Expedia item falls back to the online picture
            // built from its relative path and picture id. With one, the URL goes through
            // CommonUtils.getExpediaPicUrl.
            if(TextUtils.isEmpty(infoItem.onLineHotelUrl)){
                String onlinePicUrl = Tools.getOnlinePicUrl(infoItem.m_sOnlineRelativePath, infoItem.onlinePictureId + "", true);
                Tools.setImageViewBitmap(mContext, imgView, onlinePicUrl);
            }else {
                Tools.setImageViewBitmap(mContext, imgView, CommonUtils.getExpediaPicUrl(infoItem.onLineHotelUrl,true));
            }
        }else if(infoItem.isLoadOnLineInfo && infoItem.onlinePictureId!=0)
        {
            // Online items use their online picture only when the id is non-zero. Otherwise they
            // drop to the sponsor and local-picture checks below.
            Tools.setImageViewBitmap(mContext, imgView, Tools.getOnlinePicUrl(infoItem.m_sOnlineRelativePath, infoItem.onlinePictureId + "", true));
        }
        else if (infoItem.m_poiSponsorType != 0) {
            // Sponsor icons always use the "" suffix, so they look the same whatever the day/night
            // flag.
            imgView.setImageResource(Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiSponsorType,
                    infoItem.m_iconName, mContext.getPackageName(), ""));
        }else if (infoItem.m_nSmallPicId != 0) {
            // Screen density is cast to int, so a density of 2.75 is passed as 2.
            Bitmap bitmap = Tools.getZipPicByZipPath(infoItem.m_nSmallPicId, infoItem.m_sZipFullPath,
                    (int) mContext.getResources().getDisplayMetrics().density);
            // When the zipped picture cannot be read, the original-type icon is used, chosen by
            // the day/night flag.
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            } else {
                if (isDayNight) {
                    imgView.setImageResource(Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype,
                            infoItem.m_iconName, mContext.getPackageName(), ""));
                } else {
                    int poiTypeWithSubImgId = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype,
                            infoItem.m_iconName, mContext.getPackageName(), "_w");
                    imgView.setImageResource(poiTypeWithSubImgId);
                }
            }
        } else if(infoItem.m_poiRecommendedType != 0) {
            // Reached only with no online picture, no sponsor type and a zero small picture id.
            // The recommended type then chooses the icon.
            if (isDayNight) {
                imgView.setImageResource(Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType,
                        infoItem.m_iconName, mContext.getPackageName(), ""));
            } else {
                int poiTypeWithSubImgId = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType,
                        infoItem.m_iconName, mContext.getPackageName(), "_w");
                imgView.setImageResource(poiTypeWithSubImgId);
            }
        }else {
            // Last fallback: the original POI type's icon, with the "_w" variant when isDayNight
            // is false.
            if (isDayNight) {
                imgView.setImageResource(Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype,
                        infoItem.m_iconName, mContext.getPackageName(), ""));
            } else {
                int poiTypeWithSubImgId = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype,
                        infoItem.m_iconName, mContext.getPackageName(), "_w");
                imgView.setImageResource(poiTypeWithSubImgId);
            }
        }
    }

    /**
     * One item per search result with the same userId and typeName, collected into a LinkedList in
     * result order.
     */
    public List<InfoBarItem> searchResult2InforbarList(List<SearchResultItem> searchResultItems, long userId, String typeName){
        List<InfoBarItem> rets = new LinkedList<>();
        InfoBarItem infoBarItem;
        for(int i=0;i<searchResultItems.size();i++){
            SearchResultItem item = searchResultItems.get(i);
            infoBarItem = searchResult2Inforbar(item,userId,typeName);
            rets.add(infoBarItem);
        }
        return rets;
    }

    /**
     * Copies the result's display, category and house-number fields, then looks up the online POI
     * id for the local poi id. That id is reinterpreted by type for share snaps, users and trips,
     * and an online result replaces the ids and static location with its own values.
     */
    public InfoBarItem searchResult2Inforbar(SearchResultItem item, long userId, String typeName){
        InfoBarItem barItem = new InfoBarItem();
        barItem.m_fx = item.m_fx;
        barItem.m_fy = item.m_fy;
        barItem.m_strResultText = item.m_strResultText;
        barItem.m_nPoiId = item.m_poiId;
        barItem.m_OrigPoitype = item.m_OrigPoitype;
        barItem.m_poiRecommendedType = item.m_poiRecommendedType;
        barItem.m_poiSponsorType = item.m_poiSponsorType;
        barItem.m_iconName = item.m_iconName;
        barItem.m_strSimpleName = item.m_strSimpleName;
        barItem.m_nSmallPicId = item.m_lSmallPicId;
        barItem.m_nPackageId = item.m_nPackageId;
        barItem.m_sZipFullPath = item.m_sZipFullPath;
        barItem.m_nDisLikeNum = item.m_nDisLikeNum;
        barItem.m_nLikeNum = item.m_nLikeNum;
        barItem.m_eItemCategory = item.m_eItemCategory;
        barItem.m_bContainHouseNumber = item.m_bContainHouseNumber;
        barItem.m_bPureDigitHouseBlock = item.m_bPureDigitHouseBlock;
        barItem.m_brandtype = item.m_brandtype;
        barItem.typeNameRemark = typeName;
        barItem.isClickMapPOI = false;
        barItem.poiDistance = item.m_strDistance;
        // A non-zero userId marks every result as that user's marker and replaces typeNameRemark
        // with the localized R.string.sBoobuz label. isMineBoobuz is set only when a positive
        // logged-in id from SettingUtil equals userId.
        if (userId !=0) {
            barItem.m_lBoobuzUserId = userId;
            barItem.typeNameRemark = SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sBoobuz);
            long id = SettingUtil.getInstance().loginSuccess();
            barItem.isBoobuz = true;
            if (id>0 && id == userId)
                barItem.isMineBoobuz = true;
        }
        // This overrides the false set above, so every returned item is flagged as a map-clicked
        // POI.
        barItem.isClickMapPOI = true;
        // The map engine maps the local poi id to an online id. The branches below read this value
        // before the online block may replace it.
        barItem.m_lOnlinePoiId  = CTopWnd.GetOnLinePoiId( barItem.m_nPoiId);
        // For share snaps, the online id is the experience id, and momentType 2 is set with it.
        if (item.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP) {
            barItem.experienceId = barItem.m_lOnlinePoiId;
            barItem.momentType = 2;
        }else if (item.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ && barItem.m_lOnlinePoiId!=0) {
            // For user markers with a non-zero online id, that id replaces any m_lBoobuzUserId set
            // from the userId argument.
            barItem.m_lBoobuzUserId = barItem.m_lOnlinePoiId;
        }
        else if (item.m_OrigPoitype == POITYPE.POITYPE_TRIP){
            // Trip results use their poi id as the trip id and keep their sequence.
            barItem.m_lTripId = item.m_poiId;
            barItem.poiSequence = item.poiSequence;
        }
        // Online results take their own online POI id, photo path, picture id, simple name and
        // address. These replace the values copied or looked up earlier.
        if (item.isOnline) {
            barItem.isLoadOnLineInfo = true;
            barItem.m_lOnlinePoiId = item.onlinePoiId;
            barItem.m_sOnlineRelativePath = item.getOnlinePhotoPath();
            barItem.onlinePictureId = item.getOnlineLinkPoiId();

            MPoint mPoint = new MPoint();
            mPoint.x = item.m_fx;
            mPoint.y = item.m_fy;
            // The map x/y is converted back to static latitude and longitude, which are then cast
            // to long with truncation toward zero.
            LatLngPoint latLngPoint = MathLib.Mercat2StaticLatLon(mPoint);
            barItem.m_nStaticLat = (long)latLngPoint.dlat;
            barItem.m_nStaticLng = (long)latLngPoint.dlng;
            barItem.m_sStaticName = item.getStaticName();
            barItem.m_strSimpleName = item.getM_strSimpleName();
            barItem.poiAddress = item.getOnLineAddress();
            barItem.m_nPoiId = item.m_poiId;
        }
        return barItem;
    }

    /**
     * Copies name, position, poi id, type fields, simple name, package id and zip path into a trip
     * detail bean. Online, hotel and picture-id fields are not carried over.
     */
    public TripDetailBean info2TripDetail(InfoBarItem  infoBarItem){
        TripDetailBean tripDetail = new TripDetailBean();
        tripDetail.setName(infoBarItem.m_strResultText);
        tripDetail.setPointx(infoBarItem.m_fx);
        tripDetail.setPointy(infoBarItem.m_fy);
        tripDetail.setM_PoiId(infoBarItem.m_nPoiId);
        tripDetail.m_OrigPoitype = infoBarItem.m_OrigPoitype;
        tripDetail.m_poiRecommendedType = infoBarItem.m_poiRecommendedType;
        tripDetail.m_poiSponsorType = infoBarItem.m_poiSponsorType;
        tripDetail.setSimpleName(infoBarItem.m_strSimpleName);
        tripDetail.setM_nPackageId(infoBarItem.m_nPackageId);
        tripDetail.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
        return tripDetail;
    }

    /**
     * Maps a saved home or company address to an item. An online address keeps its server id with
     * poi id 0, while a local one is resolved to a poi id through its static name and coordinates.
     */
    public InfoBarItem commUserAdd2Info(CommUseAddrBean bean){
        InfoBarItem infoItem = new InfoBarItem();
        infoItem.m_strResultText = bean.getsPlaceName();
        infoItem.m_fx = bean.getPointx();
        infoItem.m_fy = bean.getPointy();
        infoItem.m_OrigPoitype = bean.getM_OrigPoitype();
        infoItem.m_poiSponsorType = bean.getM_poiSponsorType();
        infoItem.m_poiRecommendedType = bean.getM_poiRecommendedType();
        infoItem.m_sBookingId = "";
        infoItem.m_strSimpleName = bean.getSimpleName();
        infoItem.m_nPackageId = bean.getM_nPackageId();
        infoItem.m_nSmallPicId = bean.getM_nSmallPicId();
        infoItem.m_sZipFullPath = bean.getM_sZipFullPath();
        // Only type 2 gets the home label; every other type value gets the company label.
        infoItem.remark =  bean.getType()== 2?
                SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sHome):
                SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sCompany);
        if (bean.isbOnlinePOI()) {
            infoItem.m_lOnlinePoiId =bean.getM_lServerPoiId();
            infoItem.m_nPoiId =0;
        }else {
            // look up the local poi id from the static info
            StaticPOIInfo poiInfo = new StaticPOIInfo();
            poiInfo.m_sStaticName = bean.getM_sStaticName();
            poiInfo.m_nStaticLat = bean.getM_nStaticLat();
            poiInfo.m_nStaticLng = bean.getM_nStaticLng();
            // The map engine resolves the static name and coordinates to a local poi id, so a
            // local address finds its POI again even if poi ids differ from when it was saved.
            infoItem.m_nPoiId = CTopWnd.GetPoiIDByStaticInfo(poiInfo);
        }
        // The server POI id is copied for both branches, so local addresses also carry whatever
        // server id the bean holds.
        infoItem.m_lOnlinePoiId = bean.getM_lServerPoiId();
        return infoItem;
    }

    /**
     * Builds an address-history record stamped with the current time. Online items store their
     * online picture fields and hotel id, while local items are tagged with static info or a
     * server id so the place can be resolved again later.
     */
    public AdressHistoryRecordBean info2AddHis(InfoBarItem item){
        AdressHistoryRecordBean bean = new AdressHistoryRecordBean();
        bean.setPointx(item.m_fx);
        bean.setPointy(item.m_fy);
        bean.setRecordTime(DateUtils.getCurrTime());
        bean.setsPlaceName(item.m_strResultText);
        bean.setSimpleName(item.m_strSimpleName);
        bean.setM_nPackageId(item.m_nPackageId);
        bean.setM_nSmallPicId(item.m_nSmallPicId);
        bean.setM_eItemCategory(item.m_eItemCategory);
        bean.setM_bContainHouseNumber(item.m_bContainHouseNumber);
        bean.setM_bPureDigitHouseBlock(item.m_bPureDigitHouseBlock);
        bean.setM_brandtype(item.m_brandtype);
        bean.setM_sZipFullPath(item.m_sZipFullPath);
        bean.setM_poiSponsorType(item.m_poiSponsorType);
        bean.setM_poiRecommendedType(item.m_poiRecommendedType);
        bean.setM_OrigPoitype(item.m_OrigPoitype);
        // For online items, the online relative path and picture id overwrite the zip path and
        // small picture id set above. addrHis2Info reads those same fields back as online values.
        if (item.isLoadOnLineInfo) {
            bean.setIsOnline(true);
            bean.setM_sZipFullPath(item.m_sOnlineRelativePath);
            bean.setM_nSmallPicId(item.onlinePictureId);
            bean.setHotelId(item.hotelId);

        }
        bean.setPoiId(item.m_nPoiId);
        // This reads the flag possibly set just above, so online items take their static info
        // straight from the item. The static coordinates are narrowed to int.
        if (bean.isOnlinePoi()) {
            bean.setM_sStaticName(item.m_sStaticName);
            bean.setM_nStaticLng((int)item.m_nStaticLng);
            bean.setM_nStaticLat((int)item.m_nStaticLat);
        }else {
            // A local item whose poi id is flagged as online by Constant.IsOnlinePOI is saved with
            // a server id. The record is then marked bOnlinePOI true.
            if (Constant.IsOnlinePOI(item.m_nPoiId)) {
                // A zero poi id cannot be looked up, so the item's stored online id is used
                // instead.
                bean.setM_lServerPoiId(item.m_nPoiId != 0 ? CTopWnd.GetOnLinePoiId(item.m_nPoiId) : item.m_lOnlinePoiId);
                bean.setbOnlinePOI(true);
            }else {
                // Static info is recorded only when the map engine finds it. If the lookup returns
                // null, the record keeps its default static fields and online flag.
                StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(item.m_nPoiId);
                if (poiInfo != null) {
                    bean.setM_sStaticName(poiInfo.m_sStaticName);
                    bean.setM_nStaticLng(poiInfo.m_nStaticLng);
                    bean.setM_nStaticLat(poiInfo.m_nStaticLat);
                    bean.setbOnlinePOI(false);
                }
            }
        }
        return bean;
    }

    /**
     * Inverse of info2AddHis: the record becomes an item flagged isFavoriteOrHistory. It carries
     * the static fields, the poi id and the Expedia flag.
     */
    public InfoBarItem addrHis2Info(AdressHistoryRecordBean bean){
        InfoBarItem infoItem = new InfoBarItem();
        infoItem.m_strResultText = bean.getsPlaceName();
        // The stored coordinates are cast to float for the item's x/y fields.
        infoItem.m_fx = (float)bean.getPointx();
        infoItem.m_fy = (float)bean.getPointy();
        infoItem.m_OrigPoitype = bean.m_OrigPoitype;
        infoItem.m_poiSponsorType = bean.m_poiSponsorType;
        infoItem.m_poiRecommendedType = bean.m_poiRecommendedType;
        infoItem.m_sBookingId = "";
        infoItem.m_strSimpleName = bean.getSimpleName();
        infoItem.m_nPackageId = bean.getM_nPackageId();
        infoItem.m_nSmallPicId = bean.getM_nSmallPicId();
        infoItem.m_eItemCategory = bean.getM_eItemCategory();
        infoItem.m_bContainHouseNumber = bean.isM_bContainHouseNumber();
        infoItem.m_bPureDigitHouseBlock = bean.isM_bPureDigitHouseBlock();
        infoItem.m_brandtype = bean.getM_brandtype();
        infoItem.m_sZipFullPath = bean.m_sZipFullPath;
        infoItem.m_OrigPoitype = bean.getM_OrigPoitype();
        infoItem.isLoadOnLineInfo = bean.isOnlinePoi();
        infoItem.hotelId = bean.getHotelId();
        infoItem.isExpedia = bean.isExpedia();
        // The zip path and small picture id also serve as online path and picture id, matching how
        // info2AddHis stores them for online items.
        infoItem.m_sOnlineRelativePath = bean.m_sZipFullPath;
        infoItem.onlinePictureId = bean.getM_nSmallPicId();
        infoItem.isFavoriteOrHistory = true;
        infoItem.m_sStaticName = bean.getM_sStaticName();
        infoItem.m_nStaticLat = bean.getM_nStaticLat();
        infoItem.m_nStaticLng = bean.getM_nStaticLng();
        infoItem.m_nPoiId = bean.getPoiId();
        return infoItem;
    }
    /**
     * Builds an online hotel recommendation from a hotel summary, with type TOURIST_ALLHOTEL and
     * the summary attached. The text fields come from the summary, and the position comes from the
     * summary's coordinates shifted by CTopWnd.ShiftPosition.
     */
    public RecommendPOIBean hotelSummaryRecPOIBean(HotelSummary hotelSummary){
        RecommendPOIBean recommendPOIBean = new RecommendPOIBean();
        recommendPOIBean.m_lItemId = hotelSummary.getHotelId();
        recommendPOIBean.isOnlineInfo = true;
        recommendPOIBean.hotelSummary = hotelSummary;
        recommendPOIBean.m_poiType = POITYPE.TOURIST_ALLHOTEL;
        recommendPOIBean.m_lItemId = hotelSummary.getHotelId();
        recommendPOIBean.m_strTitle = hotelSummary.getName();
        recommendPOIBean.m_strAddress = hotelSummary.getAddress1();
        // Windows line breaks become spaces before the description is parsed as HTML.
        // CommonUtils.removeHtmlFlag then strips what remains from the plain text.
        String showString = hotelSummary.getShortDescription().replace("\r\n", " ");
        Spanned spanned = Html.fromHtml(showString);
        String htmlFlag = CommonUtils.removeHtmlFlag(spanned.toString());
        recommendPOIBean.m_strSummary = htmlFlag;
        // The distance is truncated to an int and joined with its unit, so 2.7 with unit "km"
        // gives "2km".
        recommendPOIBean.onLinePoiDistance = (int)hotelSummary.getProximityDistance()+hotelSummary.getProximityUnit();
        // The shifted point feeds both the static coordinates, cast to int, and the map x/y
        // projection. Both are computed from the same shifted position.
        LatLngPoint latLngPoint = CTopWnd.ShiftPosition(hotelSummary.getLatitude(),hotelSummary.getLongitude());
        recommendPOIBean.m_sStaticName = hotelSummary.getName();
        recommendPOIBean.m_nStaticLat = (int)latLngPoint.dlat;
        recommendPOIBean.m_nStaticLng = (int)latLngPoint.dlng;

        MPoint mPoint = MathLib.LatLon2Mercat(latLngPoint.dlat, latLngPoint.dlng);
        recommendPOIBean.m_fPtX = mPoint.x;
        recommendPOIBean.m_fPtY = mPoint.y;
        // A rating of zero leaves the star flag and count unset. Any other rating is truncated, so
        // 3.5 stores 3 stars.
        if(hotelSummary.getHotelRating() != 0){
            recommendPOIBean.m_bHasStarCuisine = true;
            recommendPOIBean.m_nStarCuisine = (int) hotelSummary.getHotelRating();
        }
        return recommendPOIBean;
    }
}
