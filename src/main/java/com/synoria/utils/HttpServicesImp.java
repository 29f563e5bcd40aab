package com.synoria.utils;

import com.common.utils.CommonSynoriaHttpUtils;
import com.common.utils.tools.CommonVersionDef;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.synoria.map.bean.MomentId;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.taxi.logic.UserLogic;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to its travel server: each one posts form fields to SERVICEURL + "module/action.do"
 * (the address the synoria.server setting moves) and hands the answer to its callback on the main
 * thread. The logic classes post their own actions through post and postSync.
 */
public class HttpServicesImp {

    private static HttpServicesImp instance;
    private final HttpUtils downloader = new HttpUtils();

    /**
     * The server's answer with isSuccess taken from its "success" field; a failure answer carries
     * its reason in "code". onFailure means no answer came.
     */
    public interface HttpRequestCallBack {
        void onSuccess(String result, boolean isSuccess);

        void onFailure(HttpException exception, String msg);
    }

    /**
     * The server's answer as it came, with isSuccess true when it came with HTTP 2xx; the caller
     * reads the rest from the text. onFailure means no answer came.
     */
    public interface HttpRequestCallBack2 {
        void onSuccess(String result, boolean isSuccess);

        void onFailure(HttpException exception, String msg);
    }

    /**
     * A finished download: result is the file written, isSuccess true once it is complete.
     */
    public interface HttpDownloadCallBack {
        void onSuccess(Object result, boolean isSuccess);

        void onFailure(HttpException exception, String msg);
    }

    public static synchronized HttpServicesImp getInstance() {
        if (instance == null) {
            instance = new HttpServicesImp();
        }
        return instance;
    }

    /* ---------------- user ---------------- */

    /**
     * Signs in with the code WeChat handed over. The answer holds the account (id, loginId,
     * userType, sameDevice) and the WeChat avatar's url (imageurl); UserLogic keeps the account
     * before the callback hears the answer.
     */
    public void weChatLogin(String code, String appId, String mobile, String countryCode, String deviceId,
                            String token, String platform, final HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("code", code);
        params.put("appId", appId);
        params.put("mobile", mobile);
        params.put("countryCode", countryCode);
        params.put("deviceId", deviceId);
        params.put("token", token);
        params.put("platform", platform);
        post("user/weChatLogin.do", params, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (isSuccess) {
                    UserLogic.keepWeChatAccount(result);
                }
                callBack.onSuccess(result, isSuccess);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                callBack.onFailure(exception, msg);
            }
        });
    }

    /**
     * Signs in with a mobile number and the MD5 of the password. The answer holds the account, or
     * a code: "02" unknown mobile, "05" wrong password.
     */
    public void login(String mobile, String countryCode, String password, String deviceId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("countryCode", countryCode);
        params.put("password", password);
        params.put("deviceId", deviceId);
        params.put("token", "nav/" + deviceId);
        params.put("platform", "1");
        post("user/login.do", params, callBack);
    }

    /**
     * Opens an account with a mobile number, a nickname and the MD5 of the password. Failure codes:
     * "01" the mobile has an account, "02" the nickname is taken.
     */
    public void register(String mobile, String countryCode, String nickName, String password, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("countryCode", countryCode);
        params.put("nickName", nickName);
        params.put("password", password);
        post("user/register.do", params, callBack);
    }

    /**
     * Asks the server to send the account's owner a way to set a new password, by message to the
     * mobile. Failure code "02": no account has this mobile.
     */
    public void findPassword(String mobile, String countryCode, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("countryCode", countryCode);
        post("user/findPassword.do", params, callBack);
    }

    /**
     * Signs the user out on the server.
     */
    public void loginOut(long userId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("user/loginOut.do", params, callBack);
    }

    /**
     * Asks for a user's public account (nickname, image, rank, trades, car).
     */
    public void getUserInfo(long userId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("user/getUserInfo.do", params, callBack);
    }

    /**
     * Stores the user's avatar url.
     */
    public void editAvatar(long userId, String imageUrl, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("imageUrl", imageUrl);
        post("user/editAvatar.do", params, callBack);
    }

    /**
     * Stores nickname, e-mail and mobile of the bean. Failure codes: "01" the mobile belongs to
     * another account, "02" the nickname is taken.
     */
    public void editUserBaseInfo(UserInfoBean bean, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(bean.getUserId()));
        params.put("nickName", bean.getNickName());
        params.put("email", bean.getEmail());
        params.put("countryCode", bean.getCountryCode());
        params.put("mobile", bean.getMobile());
        post("user/editUserBaseInfo.do", params, callBack);
    }

    /**
     * Replaces the password (both as MD5). Failure code "04": the old password is wrong.
     */
    public void modifyPassword(long userId, String oldPassword, String newPassword, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        post("user/modifyPassword.do", params, callBack);
    }

    /**
     * The users the user follows: {"followers":[{"id":..,"nickName":..,"lat":..,"lng":..,"poiId":..}]}.
     */
    public void getMyFollowers(long userId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("user/getMyFollowers.do", params, callBack);
    }

    /**
     * Takes bannedUserId off the user's block list.
     */
    public void cancelBanUser(long userId, long bannedUserId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("bannedUserId", String.valueOf(bannedUserId));
        post("user/cancelBanUser.do", params, callBack);
    }

    /**
     * Adds miles of the given kind to the user's total.
     */
    public void upLoadMiles(long userId, int miles, short milesType, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("miles", String.valueOf(miles));
        params.put("milesType", String.valueOf(milesType));
        post("user/upLoadMiles.do", params, callBack);
    }

    /**
     * Downloads url into the file targetPath (an avatar); the callback gets the file.
     */
    public void downloadAvatar(String url, String targetPath, final HttpDownloadCallBack callBack) {
        downloader.download(url, targetPath, false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                callBack.onSuccess(responseInfo.result, true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error, msg);
            }
        });
    }

    /* ---------------- taxi orders and payment ---------------- */

    /**
     * An order the user is passenger or driver of: {"order":{...}}.
     */
    public void getOrderById(long userId, long orderId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("orderId", String.valueOf(orderId));
        post("order/getOrderById.do", params, callBack);
    }

    /**
     * The rating the passenger gave an order: {"comment":{"grade":5,"content":"..."}}.
     */
    public void getOrderComment(long orderId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("orderId", String.valueOf(orderId));
        post("comment/getOrderComment.do", params, callBack);
    }

    /**
     * The passenger rates the driver of an order: 1 to 5 stars and a text.
     */
    public void addOrderComment(long userId, long orderId, long toUserId, int grade, String content,
                                HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("orderId", String.valueOf(orderId));
        params.put("toUserId", String.valueOf(toUserId));
        params.put("grade", String.valueOf(grade));
        params.put("content", content);
        post("comment/addOrderComment.do", params, callBack);
    }

    /**
     * Cancels an order, with the reason.
     */
    public void cancelOrder(long userId, long orderId, String reason, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("orderId", String.valueOf(orderId));
        params.put("reason", reason);
        post("order/cancelOrder.do", params, callBack);
    }

    /**
     * Files a complaint about an order, with the reason.
     */
    public void complainOrder(long userId, long orderId, String reason, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("orderId", String.valueOf(orderId));
        params.put("reason", reason);
        post("order/complainOrder.do", params, callBack);
    }

    /**
     * Asks whether the trade of an order is paid; success means paid.
     */
    public void queryTradeStatus(long userId, long orderId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("orderId", String.valueOf(orderId));
        post("payment/queryTradeStatus.do", params, callBack);
    }

    /**
     * A page of the ratings passengers gave a driver: {"comments":[{"orderId":..,"grade":..,"content":..}]}.
     */
    public void getDriverComment(long driverId, int page, int count, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("driverId", String.valueOf(driverId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        post("comment/getDriverComment.do", params, callBack);
    }

    /**
     * One page of the comments passengers left on a driver, with the counts per star.
     */
    public void getECabDriverComment(String driverId, int page, int count, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("driverId", driverId);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        post("comment/getECabDriverComment.do", params, callBack);
    }

    /**
     * One page of the signed-in user's orders of a type (null for all): {"orderInfor":[...]}.
     */
    public void getOrderByTypeByPage(int page, int count, String type, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("type", type);
        post("order/getOrderByTypeByPage.do", params, callBack);
    }

    /* ---------------- hotels ---------------- */

    /**
     * Rates of the hotels whose ids are listed (comma-separated) for the stay and rooms given.
     */
    public void searchExpediaHotelByIdList(String locale, String currencyCode, String hotelIdList, String arrivalDate,
                                           String departureDate, int numberOfResults, String room,
                                           HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("locale", locale);
        params.put("currencyCode", currencyCode);
        params.put("hotelIdList", hotelIdList);
        params.put("arrivalDate", arrivalDate);
        params.put("departureDate", departureDate);
        params.put("numberOfResults", String.valueOf(numberOfResults));
        params.put("room", room);
        post("hotel/searchExpediaHotelByIdList.do", params, callBack);
    }

    /* ---------------- places ---------------- */

    /**
     * The places the user owns: {"pois":[...]}.
     */
    public void getMyOfflinePois(long userId, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("poi/getMyOfflinePois.do", params, callBack);
    }

    /**
     * Makes a map place the user's own, under the name given: {"poi":{...}} (a MyPoisBean).
     */
    public void addOwnPlace(long userId, String poiName, long lat, long lng, String name, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("poiName", poiName);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("name", name);
        post("poi/addOwnPlace.do", params, callBack);
    }

    /**
     * Stores the description and the photo (PhotoInfo as JSON) of one of the user's places.
     */
    public void editOwnPlace(long userId, long poiId, String summary, String photoJson, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("poiId", String.valueOf(poiId));
        params.put("summary", summary);
        params.put("photo", photoJson);
        post("poi/editOwnPlace.do", params, callBack);
    }

    /**
     * Registers the user as the owner of places (a business) with its contact.
     */
    public void registerOwner(long userId, String company, String contactName, String phone, String email,
                              HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("company", company);
        params.put("contactName", contactName);
        params.put("phone", phone);
        params.put("email", email);
        post("user/registerOwner.do", params, callBack);
    }

    /**
     * The business the user registered as owner: {"owner":{"company":..,"contactName":..,"phone":..,"email":..}}.
     */
    public void getOwnerInfo(long userId, HttpRequestCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("user/getOwnerInfo.do", params, callBack);
    }

    /**
     * The server's data on map places, listed in paramJson (name and position of each).
     */
    public void getOfflinePoiInfoList2(long userId, String paramJson, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("params", paramJson);
        post("poi/getOfflinePoiInfoList2.do", params, callBack);
    }

    /**
     * The server's data on its own places, listed in paramJson (id and resource type of each).
     */
    public void getOnlinePoiInfoList3(long userId, String paramJson, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("params", paramJson);
        post("poi/getOnlinePoiInfoList3.do", params, callBack);
    }

    /**
     * The signed-in user likes a map place.
     */
    public void likeOfflinePoi(String poiName, long lat, long lng, HttpRequestCallBack2 callBack) {
        post("poi/likeOfflinePoi.do", offlinePoi(poiName, lat, lng), callBack);
    }

    /**
     * The signed-in user takes back a like of a map place.
     */
    public void dislikeOffLinePoi(String poiName, long lat, long lng, HttpRequestCallBack2 callBack) {
        post("poi/dislikeOffLinePoi.do", offlinePoi(poiName, lat, lng), callBack);
    }

    /**
     * Asks whether the signed-in user may edit a map place, with its current edits.
     */
    public void allowUpdateOfflinePOI(String poiName, long lat, long lng, HttpRequestCallBack2 callBack) {
        post("poi/allowUpdateOfflinePOI.do", offlinePoi(poiName, lat, lng), callBack);
    }

    /**
     * The products (tours, tickets) sold at a map place.
     */
    public void getOfflinePoiProducts(String poiName, long lat, long lng, HttpRequestCallBack2 callBack) {
        post("poi/getOfflinePoiProducts.do", offlinePoi(poiName, lat, lng), callBack);
    }

    /**
     * The products sold at a server place of the given resource type.
     */
    public void getOnlinePoiProducts(long poiId, int poiResourceType, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("poiId", String.valueOf(poiId));
        params.put("poiResourceType", String.valueOf(poiResourceType));
        post("poi/getOnlinePoiProducts.do", params, callBack);
    }

    /* ---------------- reviews ---------------- */

    /**
     * One page of the reviews of a map place in the given sort; code 51 when there are no more.
     */
    public void getOfflinePoiCommentByPage(String poiName, long lat, long lng, int sort, int page, int count,
                                           HttpRequestCallBack2 callBack) {
        Map<String, String> params = offlinePoi(poiName, lat, lng);
        params.put("sort", String.valueOf(sort));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        post("comment/getOfflinePoiCommentByPage.do", params, callBack);
    }

    /**
     * One page of the reviews of a server place, trip or product in the given sort; code 51 when
     * there are no more.
     */
    public void getOnlinePoiCommentByPage(long poiId, int poiResourceType, int sort, int page, int count,
                                          boolean isReply, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("poiId", String.valueOf(poiId));
        params.put("poiResourceType", String.valueOf(poiResourceType));
        params.put("sort", String.valueOf(sort));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("isReply", String.valueOf(isReply));
        post("comment/getOnlinePoiCommentByPage.do", params, callBack);
    }

    /**
     * The reviews the user wrote, newest first: {"comments":[{"poiName","content","rank",...}]}.
     */
    public void getUserComments(long userId, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        post("comment/getUserComments.do", params, callBack);
    }

    /* ---------------- moments ---------------- */

    /**
     * The moments with the given ids: {"momentObjs":[...]}.
     */
    public void getMomentsByUserlist(List<MomentId> momentIds, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("momentIds", new Gson().toJson(momentIds));
        post("moment/getMomentsByUserlist.do", params, callBack);
    }

    /**
     * One page of the newest moments of the users listed (a JSON array of their ids), older than
     * startTime unless it is 0: {"momentObjs":[...]}.
     */
    public void getNewMomentsByUserlist(String userIds, long startTime, int page, int count, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userIds", userIds);
        params.put("startTime", String.valueOf(startTime));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        post("moment/getNewMomentsByUserlist.do", params, callBack);
    }

    /**
     * One page of the moments within radius of a point, in the order type given (1 to 4):
     * {"momentObjs":[...]}.
     */
    public void getNearbyWorldMoments(float x, float y, double radius, int page, int count, int orderType,
                                      HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        params.put("radius", String.valueOf(radius));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("orderType", String.valueOf(orderType));
        post("moment/getNearbyWorldMoments.do", params, callBack);
    }

    /**
     * The ids and positions of the moments inside a rectangle: {"momentObjs":[...]}.
     */
    public void getWorldMomentPosByRect(float xMin, float yMin, float xMax, float yMax, HttpRequestCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("xMin", String.valueOf(xMin));
        params.put("yMin", String.valueOf(yMin));
        params.put("xMax", String.valueOf(xMax));
        params.put("yMax", String.valueOf(yMax));
        post("moment/getWorldMomentPosByRect.do", params, callBack);
    }

    /* ---------------- posting ---------------- */

    /**
     * The fields naming a map place for the signed-in user.
     */
    private static Map<String, String> offlinePoi(String poiName, long lat, long lng) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("poiName", poiName);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        return params;
    }

    /**
     * The server's address now: the setting moves it at start.
     */
    private static String url(String action) {
        return CommonVersionDef.SERVICEURL + action;
    }

    /**
     * True when the server's answer says "success"; false for no answer or another text.
     */
    public static boolean isSuccess(String answer) {
        try {
            return new JSONObject(answer).optBoolean("success");
        } catch (JSONException | NullPointerException e) {
            Debuglog.i("HttpServicesImp", "not an answer: " + answer);
            return false;
        }
    }

    /**
     * The value of field in the server's answer read as type (a bean, or a list of them); null
     * when there is no answer, it has no such field or it cannot be read.
     */
    public static <T> T read(String answer, String field, Type type) {
        try {
            Object value = new JSONObject(answer).opt(field);
            return value == null ? null : new Gson().<T>fromJson(value.toString(), type);
        } catch (JSONException | RuntimeException e) {
            Debuglog.i("HttpServicesImp", "no " + field + " in: " + answer);
            return null;
        }
    }

    /**
     * Posts the form fields to the server's action; callBack hears the answer with its "success"
     * field, or onFailure when none came (an HTTP error gives its text as msg).
     */
    public static void post(String action, Map<String, String> params, final HttpRequestCallBack callBack) {
        CommonSynoriaHttpUtils.executePost(url(action), params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!response.isSuccessful()) {
                    callBack.onFailure(new HttpException("HTTP " + response.code()), response.body());
                    return;
                }
                callBack.onSuccess(response.body(), isSuccess(response.body()));
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onFailure(new HttpException(response.message()), response.message());
            }
        });
    }

    /**
     * Posts the form fields to the server's action; callBack hears the answer as it came, or
     * onFailure when none came.
     */
    public static void post(String action, Map<String, String> params, final HttpRequestCallBack2 callBack) {
        CommonSynoriaHttpUtils.executePost(url(action), params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onSuccess(response.body(), response.isSuccessful());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onFailure(new HttpException(response.message()), response.message());
            }
        });
    }

    /**
     * Posts the form fields (as post does: a field without a value is left out) to the server's
     * action and waits for the answer; its text, or null when none came or it came with an HTTP
     * error. Not on the main thread.
     */
    public static String postSync(String action, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url(action)).post(form.build()).build();
        try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Debuglog.i("HttpServicesImp", action + " not answered: " + e);
            return null;
        }
    }
}
