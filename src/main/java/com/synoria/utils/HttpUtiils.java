/*
 * Sends the app's HTTP POST requests to the service base URL through OkHttpUtils. Each method
 * pairs one endpoint path with form parameters from the caller and hands the response to the
 * caller's StringCallback asynchronously. Most methods go through executePost, which sets
 * 20-second read and connect timeouts. hotelSharingActivitySend instead builds its own form from a
 * loose map and a photo list, using the static sharingJsonBean, photoBeanList and
 * photoReturnUploadBean fields as scratch state that every call overwrites. The instance fields
 * hold channel names, keys and timeout values; getPaymentSignSHA1 reads the payment pair.
 */
package com.synoria.utils;

import com.synoria.tripsharing.bean.PhotoReturnBean;
import com.synoria.tripsharing.bean.SharingJsonBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtiils {
    private static HttpServicesImp instance;
    /**
     * Scratch objects shared by all calls of hotelSharingActivitySend: the method replaces
     * sharingJsonBean and clears photoBeanList on entry, so their contents belong to whichever
     * call ran last.
     */
    static SharingJsonBean sharingJsonBean = new SharingJsonBean();
    static PhotoReturnBean.PhotoReturnUploadBean photoReturnUploadBean = new PhotoReturnBean.PhotoReturnUploadBean();

    static List<PhotoReturnBean.PhotoReturnUploadBean> photoBeanList = new ArrayList<>();

    private static final String SERVICEURL = VersionDef.SERVICEURL;


    private static final String queryTripSharingAroundByPageURL = SERVICEURL + "tripsharing/queryTripSharingAroundByPage.do";
    private static final String queryTripSharingAroundByRectURL = SERVICEURL + "tripsharing/queryTripSharingByRect.do";
    private static final String queryTripSharingById = SERVICEURL + "tripsharing/queryTripSharingByIds.do";
    private static final String queryPaymentModeURL = SERVICEURL + "payment/queryPaymentMode.do";
    private static final String queryModifyCardURL = SERVICEURL + "payment/modifyCreditCard.do";
    private static final String queryUpCardURLURL = SERVICEURL + "payment/addCreditCard.do";
    /**
     * Public and non-final, and hotelSharingActivitySend reads it on each call, so reassigning it
     * redirects later sharing posts.
     */
    public static String addTripSharingURL = SERVICEURL + "tripsharing/addTripSharing.do";
    private String httpUrl = VersionDef.SERVICEURL;
    //各业务模块的渠道名和密钥
    private String userChannel = "user_module";
    private String userKey = "YOUR_USER_KEY";
    public String orderChannel = "order_module";
    private String orderKey = "YOUR_ORDER_KEY";
    private String paymentChannel = "payment_module";
    private String payKey = "YOUR_PAY_KEY";
    private String commentChannel = "comment_module";
    private String commentKey = "YOUR_COMMENT_KEY";
    private String pushChannel = "notification_module";
    private String pushKey = "YOUR_PUSH_KEY";
    private String walletModule = "wallet_module";
    private String walletKey = "YOUR_WALLET_KEY";
    private String searchChannel = "search_module";
    private String payChannel = "pay_module";

    //////////////////////////////////////////////////////////////////////////////Viator
    private String viatorChannel = "viator_module";
    private String viatorKey = "YOUR_VIATOR_KEY";///////Viator access token

    //////////////////////////////////////////////hotel
    private String expediaChannel = "expedia_module";
    private String expediaKey = "YOUR_EXPEDIA_KEY";////////////Expedia access token

    /**
     * The '@' appended after the timestamp in getPaymentSignSHA1's signature string.
     */
    private String specialChar = "@";
    private int platform = 1;
    private String token = "nav/deviceID";
    //超时时间
    private int timeout = 15 * 1000;
    /**
     * Both timeout fields are in milliseconds (15 s and 30 s); executePost passes its own 20000 ms
     * values rather than reading either field.
     */
    private int soTimeout = 30 * 1000;


    /**
     * Posts a new trip sharing. The keys sharingType, sharingName, posX, posY, checkInDate,
     * checkOutDate, sharingPrice, currency and detailedInfo become plain form fields and must be
     * present, since a missing one makes toString() throw NullPointerException before anything is
     * sent. The optional hotel keys are packed into sharingJsonBean and sent as JSON in
     * additionInfo, and the photos go as a JSON array in photos. userId and loginId come from
     * SettingUtil, not from the map.
     */
    public static void hotelSharingActivitySend(Map<String, Object> additionStringMap, List<PhotoReturnBean > photoReturnBeanList, final StringCallback stringCallback) {
        // A fresh bean per call, so optional fields from an earlier call never leak into this
        // call's additionInfo.
        sharingJsonBean = new SharingJsonBean();
        // Each optional key is copied only if present and not the empty string. A key mapped to
        // null passes containsKey and then throws on equals, so values must be non-null. Example:
        // {"star": "4", "gender": ""} sets star to "4" and leaves gender at the bean's default.
        if (additionStringMap.containsKey("address") && !additionStringMap.get("address").equals("")) {
            sharingJsonBean.setAddress(additionStringMap.get("address").toString());
        }
        if (additionStringMap.containsKey("totalPrice") && !additionStringMap.get("totalPrice").equals("")) {
            sharingJsonBean.setTotalPrice(additionStringMap.get("totalPrice").toString());
        }
        if (additionStringMap.containsKey("totalPriceCurrency") && !additionStringMap.get("totalPriceCurrency").equals("")) {
            sharingJsonBean.setTotalPriceCurrency(additionStringMap.get("totalPriceCurrency").toString());
        }
        if (additionStringMap.containsKey("star") && !additionStringMap.get("star").equals("")) {
            sharingJsonBean.setStar(additionStringMap.get("star").toString());
        }
        if (additionStringMap.containsKey("totalGuest") && !additionStringMap.get("totalGuest").equals("")) {
            sharingJsonBean.setTotalGuest(additionStringMap.get("totalGuest").toString());
        }
        if (additionStringMap.containsKey("offerPlace") && !additionStringMap.get("offerPlace").equals("")) {
            sharingJsonBean.setOfferPlace(additionStringMap.get("offerPlace").toString());
        }
        if (additionStringMap.containsKey("gender") && !additionStringMap.get("gender").equals("")) {
            sharingJsonBean.setGender(additionStringMap.get("gender").toString());
        }
        if (additionStringMap.containsKey("bedtype") && !additionStringMap.get("bedtype").equals("")) {
            sharingJsonBean.setBedtype(additionStringMap.get("bedtype").toString());
        }
        if (additionStringMap.containsKey("roomName") && !additionStringMap.get("roomName").equals("")) {
            sharingJsonBean.setRoomName(additionStringMap.get("roomName").toString());
        }
        if (additionStringMap.containsKey("roomSurface") && !additionStringMap.get("roomSurface").equals("")) {
            sharingJsonBean.setRoomSurface(additionStringMap.get("roomSurface").toString());
        }
        if (additionStringMap.containsKey("roomSurfaceUnit") && !additionStringMap.get("roomSurfaceUnit").equals("")) {
            sharingJsonBean.setRoomSurfaceUnit(additionStringMap.get("roomSurfaceUnit").toString());
        }
        if (additionStringMap.containsKey("freeBreakfast") && !additionStringMap.get("freeBreakfast").equals("")) {
            sharingJsonBean.setFreeBreakfast(additionStringMap.get("freeBreakfast").toString());
        }
        if (additionStringMap.containsKey("yourOffer") && !additionStringMap.get("yourOffer").equals("")) {
            sharingJsonBean.setYourOffer(additionStringMap.get("yourOffer").toString());
        }

        // Cleared first because the list is static and would otherwise still hold the previous
        // call's photos. Each PhotoReturnBean becomes a new upload bean (id to photoId, photo URL
        // to url, compressed URL to thumUrl, compressed video to videoUrl); an empty input list
        // sends "[]".
        photoBeanList.clear();
        for (int i = 0; i < photoReturnBeanList.size(); i++) {
            photoReturnUploadBean = new PhotoReturnBean.PhotoReturnUploadBean();
            photoReturnUploadBean.setPhotoId(photoReturnBeanList.get(i).getId());
            photoReturnUploadBean.setUrl(photoReturnBeanList.get(i).getPhotoUrl());
            photoReturnUploadBean.setThumUrl(photoReturnBeanList.get(i).getPhotoCompressUrl());
            photoReturnUploadBean.setVideoUrl(photoReturnBeanList.get(i).getVideoCompression());
            photoBeanList.add(photoReturnUploadBean);
        }
        Debuglog.i("photoReturnUploadBean", new Gson().toJson(photoBeanList));
        String url = addTripSharingURL;
        Debuglog.i("photoReturnUploadBeanphotoReturnUploadBeanphotoReturnUploadBean", new Gson().toJson(photoReturnUploadBean));
        // Appending "" turns SettingUtil's numeric ids into the strings addParams needs.
        String userId = SettingUtil.getInstance().getUserId() + "";
        String loginId = SettingUtil.getInstance().getLoginId() + "";

        // Unlike executePost, no timeouts are set here, so OkHttpUtils' defaults apply; the body
        // or error reaches stringCallback.
        OkHttpUtils.post()
                .url(url)
                .addParams("userId", userId)
                .addParams("loginId", loginId)
                .addParams("sharingType", additionStringMap.get("sharingType").toString())
                .addParams("sharingName", additionStringMap.get("sharingName").toString())
                .addParams("posX", additionStringMap.get("posX").toString())
                .addParams("posY", additionStringMap.get("posY").toString())
                .addParams("checkInDate", additionStringMap.get("checkInDate").toString())
                .addParams("checkOutDate", additionStringMap.get("checkOutDate").toString())
                .addParams("sharingPrice", additionStringMap.get("sharingPrice").toString())
                .addParams("currency", additionStringMap.get("currency").toString())
                .addParams("detailedInfo", additionStringMap.get("detailedInfo").toString())
                .addParams("additionInfo", new Gson().toJson(sharingJsonBean))
                .addParams("photos", new Gson().toJson(photoBeanList))
                .build()
                .execute(stringCallback);
    }

    /**
     * Shared POST path for the query methods: form-encodes params, sets 20-second read and connect
     * timeouts and runs asynchronously.
     */
    private static void executePost(String url, Map<String, String> params, final StringCallback stringCallback) {
        OkHttpUtils.post()
                .url(url)//请求的url
                .params(params)
                .build()
                .readTimeOut(20000L)
                .connTimeOut(20000L)
                .execute(stringCallback);
    }

    /**
     * 获取支付签名SHA1
     */
    public String getPaymentSignSHA1(String timeStamp) {
        // The signature input is channel, key, timestamp and '@' joined in that order with no
        // separators, e.g. "payment_module" + key + "T" + "@". Changing the order or the separator
        // changes the SHA-1 result. timeStamp is used exactly as given, so its format is up to the
        // caller.
        String sign = paymentChannel + payKey + timeStamp + specialChar;
        return SHA1Util.toSHA1(sign);
    }

    /**
     * Passes params unchanged to the credit-card modification endpoint.
     */
    public static void queryModifyCard(Map<String, String> params, final StringCallback stringCallback) {
        Debuglog.d("queryTripSharingAroundByPageURL", queryPaymentModeURL);
        executePost(queryModifyCardURL, params, stringCallback);
    }

    /**
     * Same as queryModifyCard, but for the add-card endpoint.
     */
    public static void queryUpCardURL(Map<String, String> params, final StringCallback stringCallback) {
        Debuglog.d("queryTripSharingAroundByPageURL", queryPaymentModeURL);
        executePost(queryUpCardURLURL, params, stringCallback);
    }

    public static void queryPaymentMode(Map<String, String> params, final StringCallback stringCallback) {
        Debuglog.d("queryTripSharingAroundByPageURL", queryPaymentModeURL);
        executePost(queryPaymentModeURL, params, stringCallback);
    }

    /**
     * Paging and position fields come entirely from params; none are added here.
     */
    public static void queryTripSharingAroundByPage(Map<String, String> params, final StringCallback stringCallback) {
        Debuglog.d("queryTripSharingAroundByPageURL", queryTripSharingAroundByPageURL);
        executePost(queryTripSharingAroundByPageURL, params, stringCallback);
    }

    public static void queryTripSharingByRect(Map<String, String> params, final StringCallback stringCallback) {
        executePost(queryTripSharingAroundByRectURL, params, stringCallback);
    }

    public static void queryTripSharingById(Map<String, String> params, final StringCallback stringCallback) {
        executePost(queryTripSharingById, params, stringCallback);
    }

    /**
     * The hotel endpoints build their URL from VersionDef.SERVICEURL on each call instead of using
     * a prepared constant.
     */
    public static void searchExpediaHotelByLocation(Map<String, String> params, final StringCallback stringCallback) {
        executePost(VersionDef.SERVICEURL + "hotel/searchExpediaHotelByLocation.do", params, stringCallback);
    }

    //    byLocationByTag
    public static void searchExpediaHotelByLocationByTag(String tag, Map<String, String> params, final StringCallback stringCallback) {
        // Same endpoint and timeouts as searchExpediaHotelByLocation, but the request carries tag
        // so it can be cancelled through OkHttpUtils by that tag.
        OkHttpUtils.post()
                .url(VersionDef.SERVICEURL + "hotel/searchExpediaHotelByLocation.do")
                .params(params)
                .tag(tag)
                .build()
                .readTimeOut(20000L)
                .connTimeOut(20000L)
                .execute(stringCallback);
    }

    public static void searchExpediaHotelByIdList(Map<String, String> params, final StringCallback stringCallback) {
        executePost(VersionDef.SERVICEURL + "hotel/searchExpediaHotelByIdList.do", params, stringCallback);
    }


    public static void queryMoreHotelByLocation(Map<String, String> params, final StringCallback stringCallback) {
        executePost(VersionDef.SERVICEURL + "hotel/queryMoreHotelByLocation.do", params, stringCallback);
    }
}
