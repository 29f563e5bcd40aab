package com.synoria.utils;

import com.common.utils.POITYPE;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.bean.SendReviewBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.SendMomentBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's calls to its travel server that act for the signed-in user (likes of server places,
 * replies, moments), posted through HttpServicesImp to SERVICEURL + "module/action.do". The
 * callback gets the server's answer ({"code":1,...} on success), or null when no answer came.
 */
public class SocketServiceImp {

    /** How often a moment is sent before giving up. */
    private static final int MOMENT_SEND_TRIES = 3;

    /**
     * Hears the server's answer, or null.
     */
    public interface SendServiceCallBack {
        void callback(String result);
    }

    /**
     * One more page of the replies to a review.
     */
    public static void loadMoreReply(long commentId, int page, SendServiceCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("commentId", String.valueOf(commentId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(RecommendationUtils.REPLY_PAGE_COUNT));
        post("comment/getReplyByPage.do", params, callBack);
    }

    /**
     * The signed-in user likes a server place, a trip or a travel book.
     */
    public static void onLinePoiLikeClick(InfoBarItem infoItem, int poiId, SendServiceCallBack callBack) {
        post("poi/likeOnlinePoi.do", onlinePoi(infoItem, poiId), callBack);
    }

    /**
     * The signed-in user takes back his like of a server place, a trip or a travel book.
     */
    public static void disLikeOnLinePoi(InfoBarItem infoItem, int poiId, SendServiceCallBack callBack) {
        post("poi/dislikeOnlinePoi.do", onlinePoi(infoItem, poiId), callBack);
    }

    /**
     * Sends a moment (its JSON), trying again when no answer comes, up to MOMENT_SEND_TRIES
     * times.
     */
    public static void sendMonmentMoreTimes(SendMomentBean moment, SendServiceCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("moment", new Gson().toJson(moment));
        sendTimes("moment/sendMoment.do", params, MOMENT_SEND_TRIES, callBack);
    }

    /**
     * Sends a review or a reply the user wrote: what it is about (a server id and resource type,
     * or an offline place by name and position), the review it answers, its stars and text.
     */
    public static void sendReview(SendReviewBean review, SendServiceCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(review.getUserId()));
        params.put("userName", review.getUserName() == null ? "" : review.getUserName());
        params.put("poiId", String.valueOf(review.getPoiId()));
        params.put("poiResourceType", String.valueOf(review.getnType()));
        params.put("poiName", review.getPoiName() == null ? "" : review.getPoiName());
        params.put("lat", String.valueOf(review.getLat()));
        params.put("lng", String.valueOf(review.getLng()));
        params.put("parentId", String.valueOf(review.parentId));
        params.put("isReply", String.valueOf(review.isReply));
        params.put("rank", String.valueOf(review.getRank()));
        params.put("content", review.getContent());
        params.put("createTime", String.valueOf(review.getSendTime()));
        post("comment/addComment.do", params, callBack);
    }

    /**
     * The fields naming what is liked: a trip (resource type 6) by its trip id, a travel book (7)
     * or a server place (2) by poiId.
     */
    private static Map<String, String> onlinePoi(InfoBarItem infoItem, int poiId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        if (infoItem.m_lTripId > 0) {
            params.put("poiId", String.valueOf(infoItem.m_lTripId));
            params.put("poiResourceType", "6");
        } else {
            params.put("poiId", String.valueOf(poiId));
            params.put("poiResourceType", infoItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK ? "7" : "2");
        }
        return params;
    }

    private static void sendTimes(final String action, final Map<String, String> params, final int tries,
                                  final SendServiceCallBack callBack) {
        post(action, params, new SendServiceCallBack() {
            @Override
            public void callback(String result) {
                if (result == null && tries > 1) {
                    sendTimes(action, params, tries - 1, callBack);
                } else {
                    callBack.callback(result);
                }
            }
        });
    }

    private static void post(String action, Map<String, String> params, final SendServiceCallBack callBack) {
        HttpServicesImp.post(action, params, new HttpServicesImp.HttpRequestCallBack2() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                callBack.callback(isSuccess ? result : null);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                callBack.callback(null);
            }
        });
    }
}
