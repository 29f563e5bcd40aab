/*
 * Wraps a remote map service behind asynchronous calls, one method per endpoint. The tile method
 * posts x, y, z and version values and hands the raw byte[] body to an OnlineMapDataCallback.
 * Every other method fills a fresh string-keyed parameter map, posts it to
 * CommonVersionDef.ONLINEMAP_SERVICEURL plus an endpoint path, decodes the JSON reply with Gson
 * into a BasePoiSearcBean whose generic payload depends on the endpoint, and reports through an
 * OnlineMapCallback. The only shared state is the lazily created singleton; each request builds
 * its own map, parser and callback object. Callers reach the instance methods through
 * getInstance(), while the type-around and brand-around searches are static and need no instance.
 */
package com.dorlanor;

import android.text.TextUtils;
import android.util.Log;

import com.common.callback.SynoriaByteBack;
import com.common.utils.CommonSynoriaHttpUtils;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.Debuglog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorlanor.bean.AddressBean;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.CrossroadBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidImgInfo;
import com.dorlanor.bean.GuidObjBean;
import com.dorlanor.bean.HotelGuidBaseInfo;
import com.dorlanor.bean.NearestPoiBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PackageBean;
import com.dorlanor.bean.ReviewBean;
import com.dorlanor.bean.TravelbookBaseDetail;
import com.dorlanor.bean.TravelbookSpecificDetail;
import com.dorlanor.bean.TripBaseDetail;
import com.dorlanor.bean.TripSpecificDetail;
import com.dorlanor.bean.UnivealSearchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from the singleton reference, the class holds no fields. Two requests issued at the same
 * time therefore share nothing here, and each result reaches only the callback passed with its own
 * call.
 */
public class OnlineMapLogic {
    /**
     * Starts as null and is set once by getInstance(). After that, every caller of getInstance()
     * receives this same object.
     */
    private static OnlineMapLogic instance;

    /**
     * Private, so getInstance() is the only way to obtain an instance from outside the class.
     */
    private OnlineMapLogic() {

    }

    /**
     * Receiver for the raw tile request. Unlike OnlineMapCallback, it carries no service-level
     * success flag, because the tile body is bytes and is not parsed.
     */
    public interface OnlineMapDataCallback {
        /**
         * data is the byte[] taken from the response body when the HTTP status is 200. The caller
         * casts it back to byte[].
         */
        void onSuccess(Object data);

        /**
         * e wraps either a fixed "failed" message for non-200 replies or the transport exception
         * from onError. errorMsg is the response message or the exception text, matching that
         * case.
         */
        void onFailure(Exception e, String errorMsg);
    }
    /**
     *  异步请求rasterdata 地图切片
     * @param v
     * @param level
     * @param col
     * @param row
     * @param tag
     * @param onlineMapDataCallback
     * @throws Exception
     */
    public void asyncGetOnlineMapGrid(int v, String level, int col, int row,
                                      final String tag,
                                      final OnlineMapDataCallback onlineMapDataCallback)
            throws Exception {
        // Runs before the new post is created, so the cancel keyed by tag cannot reach the request
        // built below. That new request is then registered under the same tag and can itself be
        // cancelled by the next call that passes this tag.
        CommonSynoriaHttpUtils.cancelTagPost(tag);
        // Debug trace of the tile coordinates, in the same x, y, z order that is sent as
        // parameters.
        Debuglog.i("onlinedata", "asyncGetOnlineMapGrid==x=" + col + ",y=" + row + ",z=" + level
                + ",version=" + v);
        // Keys follow tile naming: "x" is the column, "y" the row, "z" the level and "v" the
        // version. For example, v=3, level="12", col=3410, row=1561 posts v="3", z="12", x="3410",
        // y="1561". The level is passed as a String and is sent unchanged.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("v", v + "");
        parmas.put("z", level);
        parmas.put("x", col + "");
        parmas.put("y", row + "");
        // Unlike the search methods, this call goes to ONLINEMAP_MAP_URL with no path appended. It
        // passes the tag and uses a byte-oriented callback, so the body arrives undecoded.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_MAP_URL,
                parmas , tag, new SynoriaByteBack() {
                    @Override
                    public void onSuccess(Response response) {
                        // Only the status code is checked here. Any reply other than 200,
                        // including other 2xx codes such as 204, goes to onFailure with the
                        // response message, and the body is not read.
                        if (response.code() != 200) {
                            if(onlineMapDataCallback != null){
                                onlineMapDataCallback.onFailure(new Exception("failed"), response.message());
                            }
                            return;
                        }
                        // The cast assumes SynoriaByteBack delivers a byte[] body; any other body
                        // type throws ClassCastException here.
                        byte[] results = (byte[]) response.body();
                        // A null callback is accepted: the tile bytes are fetched and then dropped
                        // without error.
                        if(onlineMapDataCallback != null){
                            onlineMapDataCallback.onSuccess(results);
                        }
                    }

                    @Override
                    public void onError(Response response) {
                        // The base class's own error handling runs first. Only after that is the
                        // failure forwarded to the caller.
                        super.onError(response);
                        if(onlineMapDataCallback != null){
                            // The transport exception becomes the cause of a new Exception, so
                            // callers can reach the original through getCause(). Its toString()
                            // supplies the message text.
                            onlineMapDataCallback.onFailure(new Exception(response.getException()), response.getException().toString());
                        }
                    }
                });
    }

    /**
     * Lazily creates the shared instance on first use. Every later call returns the same object.
     */
    public static OnlineMapLogic getInstance() {
        // This first check avoids taking the lock on every call once the instance exists.
        if (instance == null) {
            // Locks on the class object, so threads that reach here while instance is still null
            // run the creation step one at a time.
            synchronized (OnlineMapLogic.class) {
                // This second check matters for a thread that waited for the lock while another
                // thread created the instance. Without it, that waiting thread would replace the
                // object already handed out.
                if (instance == null) {
                    instance = new OnlineMapLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Receiver shared by all JSON endpoints. data is the decoded BasePoiSearcBean, and the caller
     * must cast its payload to the generic type used by the method it called.
     */
    public interface OnlineMapCallback {
        /**
         * success is the service's own flag read from the decoded bean through isSuccess(). An
         * HTTP 200 reply can therefore still arrive here with success set to false, and callers
         * must check both the call path and this flag.
         */
        void onSuccess(Object data, boolean success);

        /**
         * Called for non-200 replies and for transport errors. A reply that decodes but carries a
         * false service flag goes to onSuccess instead.
         */
        void onFailure(Exception e, String errorMsg);
    }

    /**
     * POI周边检索(按poi类型)
     *
     * @param poiType poi所属一级分类
     * @param lat 纬度
     * @param lng 经度
     * @param radius 检索半径  单位：米
     * @param start 开始序号
     * @param size 记录条数
     * @param lang 语言
     * @param callback
     */
    public static void asyncSearchByTypeAround(String poiType, double lat, double lng, double radius, int start, int size, int lang, final OnlineMapCallback callback) {
        // Static, unlike most methods here, so it can be called without getInstance(). All seven
        // parameters are always sent, including poiType, even when it is empty.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("poiType", poiType);
        // Numbers become text through string concatenation. For example, lat 31.23 gives "31.23",
        // and a whole double such as 500 gives "500.0", with the decimal point kept.
        parmas.put("lat", lat + "");
        parmas.put("lng", lng + "");
        // Double concatenation switches to exponent form at ten million and above. A radius of
        // 10000000 metres would be sent as "1.0E7".
        parmas.put("radius", radius + "");
        parmas.put("start", start + "");
        parmas.put("size", size + "");
        parmas.put("lang", lang + "");
        // The endpoint path is appended to the shared service base URL. No tag is passed, so this
        // request cannot be cancelled through the tag-based cancel used by the tile call.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/poiAroundByType", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both checks must hold: the response must report success and the status must be
                // exactly 200. A 201 or 204 reply takes the failure branch below with a generic
                // "failed" exception.
                if (response.isSuccessful() && response.code() == 200) {
                    String result = response.body();
                    // A new Gson is built for each reply. Nothing is cached between calls.
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the full nested generic type at run
                    // time. Gson can then build OnlineObjBean and GuidImgInfo objects for the
                    // payload instead of generic maps. This endpoint decodes with GuidImgInfo,
                    // while the brand and recommendation searches use GuidBaseInfo.
                    BasePoiSearcBean responseBean = gson.fromJson(result, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidImgInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        // Passes the whole bean together with the flag read from it, so the caller
                        // receives both the payload and the service verdict in one call.
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                        Log.i("dd", "dd");
                    }
                } else {
                    // response.message() is the reply's status text. The Exception itself carries
                    // only the fixed word "failed".
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Keeps the base callback's default error handling before reporting the error.
                super.onError(response);
                if (callback != null) {
                    // The error path matches the tile method: the cause is kept and its text is
                    // used as errorMsg.
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }

    /**
     * 品牌连锁周边检索
     *
     * @param brandType 品牌分类，为空时不传
     * @param lat 纬度
     * @param lng 经度
     * @param radius 检索半径  单位：米
     * @param start 开始序号
     * @param size 记录条数
     * @param lang 语言
     * @param callback
     */
    public static void asyncSearchByBrandAround(String brandType, double lat, double lng, double radius, int start, int size, int lang, final OnlineMapCallback callback) {
        // Static like the type-around search. The only difference between the two branches below
        // is whether brandType is included.
        Map<String, String> parmas = new HashMap<String, String>();
        // TextUtils.isEmpty is true for null and for a zero-length string. In either case the
        // brandType key is left out of the request, not sent blank. A single space counts as
        // non-empty and is sent.
        if (TextUtils.isEmpty(brandType)) {
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        } else {
            // Only a non-empty brand type reaches the request. The other six parameters are the
            // same in both branches.
            parmas.put("brandType", brandType);
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the brand-around path. The reply is decoded below with GuidBaseInfo entries.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/brandPOIAround", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The payload entries are GuidBaseInfo, so callers must not cast these results
                    // to the image-carrying type used by the type-around search.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 主推荐周边检索
     *
     * @param type 推荐类型，为空时不传
     * @param callback
     */
    public void asyncSearchByRecommAround(String type, double lat, double lng, double radius, int start, int size, int lang, final OnlineMapCallback callback) {
        // Instance method: reach it through getInstance(). The type key follows the same
        // omit-when-empty rule as the brand search.
        Map<String, String> parmas = new HashMap<String, String>();
        // Null or "" drops the type key. Any other value is sent unchanged.
        if (TextUtils.isEmpty(type)) {
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        } else {
            parmas.put("type", type);
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        }
        // Uses the recommended-around path and decodes entries as GuidBaseInfo.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/recommendedPOIAround", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The decoded type matches the brand search, so one caller-side handler can
                    // read results from either endpoint.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }


    /**
     * POI关键字检索（限定城市）
     *
     * @param keyword  检索关键字
     * @param start    开始序号
     * @param size     记录条数
     * @param adminId  行政区号
     * @param provinceId 省份ID
     * @param lang 语言
     * @param callback
     */
    public void asyncSearchByKeyword(String keyword, int start, int size, long adminId, long provinceId, int lang, final OnlineMapCallback callback) {
        // String.valueOf gives the same text as concatenation for these ints and longs; for
        // example, adminId 310000 is sent as "310000". keyword goes into the map unchanged.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("keyword", keyword);
        parmas.put("start", String.valueOf(start));
        parmas.put("size", String.valueOf(size));
        // Both adminId and provinceId are always sent, together scoping the keyword search to an
        // administrative area.
        parmas.put("adminId", String.valueOf(adminId));
        parmas.put("provinceId", String.valueOf(provinceId));
        parmas.put("lang", String.valueOf(lang));

        // Keyword search within a city; entries decode as GuidImgInfo, like the type-around
        // search.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/poiAPIByKWInCity", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Same payload type as asyncSearchByTypeAround, so both feed the same result
                    // handling on the caller's side.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidImgInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    // Unlike most methods, this error path passes response.message() as errorMsg,
                    // not the exception text. The wrapped exception still carries the cause.
                    callback.onFailure(new Exception(response.getException()), response.message());
                }
            }
        });


    }

    /**
     * 主推荐关键字检索（限定城市）
     *
     * @param keyword  检索关键字
     * @param type     推荐类型
     * @param start    开始序号
     * @param size     记录条数
     * @param adminId  行政区号
     * @param provinceId 省份ID
     * @param lang 语言
     * @param callback
     */
    public void asyncSearchRecommByKeyword(String keyword, String type, int start, int size, long adminId, long provinceId, int lang, final OnlineMapCallback callback) {
        // Same as the keyword search, with an extra type key. The type key is put in even when
        // null or empty.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("keyword", keyword);
        // Unlike the around searches, no emptiness check is made, so a null type is placed in the
        // map as a null value.
        parmas.put("type", type);
        parmas.put("start", String.valueOf(start));
        parmas.put("size", String.valueOf(size));
        parmas.put("adminId", String.valueOf(adminId));
        parmas.put("provinceId", String.valueOf(provinceId));
        parmas.put("lang", String.valueOf(lang));

        // Posts to the recommended-by-keyword path; entries decode as GuidBaseInfo.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/recommPOIByKWWithAdmin", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    // Like the plain keyword search, this one reports response.message() on
                    // transport errors, not the exception text.
                    callback.onFailure(new Exception(response.getException()), response.message());
                }
            }
        });

    }
    /**
     * 获取指定id的详细信息
     *
     * @param ids      多个id用逗号分隔
     * @param start    开始序号
     * @param size     记录条数
     * @param lang 语言
     * @param callback
     */
    public void asyncSearchByIds(String ids,int start, int size, int lang, final OnlineMapCallback callback){
        // ids is one string of comma-separated identifiers, for example "101,102,103", sent as is.
        // start and size page through the matches.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("ids", ids);
        parmas.put("start", String.valueOf(start));
        parmas.put("size", String.valueOf(size));
        parmas.put("lang", String.valueOf(lang));
        // The reply decodes as GuidBaseInfo entries, the same shape as the around searches.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/poiAndGuideByPOIIDs", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Same TypeToken as the recommendation search, so lookup results and search
                    // results can share the caller's handling.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 主推荐品牌类别检索
     *
     * @param brand    品牌类别
     * @param type     推荐类别
     * @param lat      纬度
     * @param lng      经度
     * @param radius   搜索半径
     * @param start    开始序号
     * @param size     记录条数
     * @param lang     语言
     * @param callback
     */
    public void asyncSearchAroundPoiByBrandAndType(int brand,int type, double lat, double lng,double radius, int start, int size, int lang, final OnlineMapCallback callback){
        // brand and type are ints here, not strings, so both are always sent. For example, brand 3
        // and type 7 become "3" and "7".
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("brand", String.valueOf(brand));
        parmas.put("type", String.valueOf(type));
        parmas.put("lat", String.valueOf(lat));
        parmas.put("lng", String.valueOf(lng));
        parmas.put("radius", String.valueOf(radius));
        parmas.put("start", String.valueOf(start));
        parmas.put("size", String.valueOf(size));
        parmas.put("lang", String.valueOf(lang));
        // Posts to the brand-and-type around path; the reply decodes as GuidBaseInfo entries.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/POIAroundByBrandAndType", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 赞助商周边检索
     *
     * @param poiType poi类型，为空时不传
     * @param callback
     */
    public void asyncSearchAroundSponsor(String poiType, double lat, double lng, double radius, int start, int size, int lang, final OnlineMapCallback callback){
        // Sponsor variant of the around search. It drops poiType when it is null or empty, as the
        // brand and recommendation searches do with their own key.
        Map<String, String> parmas = new HashMap<String, String>();

        // An empty poiType means no type filter is sent at all.
        if (TextUtils.isEmpty(poiType)) {
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        } else {
            parmas.put("poiType", poiType);
            parmas.put("lat", lat + "");
            parmas.put("lng", lng + "");
            parmas.put("radius", radius + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the sponsor-around path; entries decode as GuidBaseInfo.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/sponsorPOIAround", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 评论 查询：按评论数排序
     *
     *         type  String（为null时不传）
     *         adminId  long(行政区Id)
     *         start int（开始序号）
     *         size  int（记录条数）
     *         boDesc   boolean (是否按照降序)
     *         lang   int（语言）
     ***/
    public void asyncSearchSortByReview(String type, long adminId, int start, int size, boolean boDesc, int lang,  final OnlineMapCallback callback){
        // This omission test checks only for null, unlike the TextUtils.isEmpty checks elsewhere.
        // An empty string is still sent, as type="", so null and "" give different requests.
        Map<String, String> parmas = new HashMap<String, String>();
        if (type == null) {
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            // Booleans become "true" or "false". boDesc=true asks for descending order by review
            // count.
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        } else {
            // Concatenating "" onto a non-null String leaves it unchanged. For example, "hotel" is
            // sent as "hotel".
            parmas.put("type", type + "");
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the sort-by-review path; the reply decodes as GuidBaseInfo entries.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/sortByReview", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The shared GuidBaseInfo shape lets the review, rank and star sorts all feed
                    // one result list.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 排行 查询：按排名排序
     *
     *         type  String（为null时不传）
     *         adminId  long(行政区Id)
     *         start int（开始序号）
     *         size  int（记录条数）
     *         boDesc   boolean (是否按照降序)
     *         lang   int（语言）
     ***/
    public void asyncSearchSortByRank(String type, long adminId, int start, int size, boolean boDesc, int lang,  final OnlineMapCallback callback){
        // Same parameter rules as the review sort: type is left out only when it is null, and an
        // empty string is sent.
        Map<String, String> parmas = new HashMap<String, String>();
        if (type == null) {
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        } else {
            parmas.put("type", type + "");
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        }
        // Only the path differs from the review sort; the parameters and decoding are the same.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/sortByRank", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 评分查询：按评分排序
     *
     *         type  String（为null时不传）
     *         adminId  long(行政区Id)
     *         start int（开始序号）
     *         size  int（记录条数）
     *         boDesc   boolean (是否按照降序)
     *         lang   int（语言）
     ***/
    public void asyncSearchSortByStar(String type, long adminId, int start, int size, boolean boDesc, int lang,  final OnlineMapCallback callback){
        // Third member of the sort family. It has the same null-only omission of type and the same
        // boDesc handling.
        Map<String, String> parmas = new HashMap<String, String>();
        if (type == null) {
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        } else {
            parmas.put("type", type + "");
            parmas.put("adminId", adminId + "");
            parmas.put("start", start + "");
            parmas.put("size", size + "");
            parmas.put("boDesc", boDesc + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the sort-by-star path and decodes like the other sorts.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/sortByStar", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 根据poi的id获取指南详细信息
     *
     * @param id 为null时不传
     *
     ***/
    public void asyncGetGuidDetailById(Long id, int lang,  final OnlineMapCallback callback){
        // id is a boxed Long so that a missing id can be expressed. When it is null, only lang is
        // sent.
        Map<String, String> parmas = new HashMap<String, String>();
        if (id == null) {
            parmas.put("lang", lang + "");
        } else {
            // A Long concatenates to its decimal digits. For example, 42L is sent as id="42".
            parmas.put("id", id + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the guide-detail-by-POI-id path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/guidDetailByPOIId", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The payload is a single GuidObjBean, not an OnlineObjBean list wrapper, so
                    // callers must cast differently from the search methods.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<GuidObjBean>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 根据名字和位置点获取详细信息
     *
     *         x float
     *         y   float
     *         name  String
     *         lang   int（语言）
     ***/
    public void asyncSerchPoiByPositionAndName(float x,float y, String name,int lang,final OnlineMapCallback callback){
        // x and y are floats and are sent under "x" and "y". All four parameters are always sent.
        Map<String, String> parmas = new HashMap<String, String>();
        // Float concatenation keeps a decimal point. For example, 121.5f is sent as "121.5" and
        // 121f as "121.0".
        parmas.put("x", x + "");
        parmas.put("y", y + "");
        parmas.put("name", name);
        parmas.put("lang", lang + "");
        // Posts to the POI-by-position-and-name path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/POIByPositionName", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Decodes to the same single GuidObjBean shape as the guide-detail lookup.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<GuidObjBean>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 根据酒店ID获取指南
     *             id Long  为null时不传
     *             lang int
     ***/
    public void asyncGetGuidDetailByHotelId(Long id, int lang,  final OnlineMapCallback callback){
        // Hotel variant of the guide lookup, with the same null-id rule: a null id sends only
        // lang.
        Map<String, String> parmas = new HashMap<String, String>();
        if (id == null) {
            parmas.put("lang", lang + "");
        } else {
            parmas.put("id", id + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the guide-by-hotel-id path; decodes as a single GuidObjBean.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/guideByHotelId", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<GuidObjBean>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 根据Expedia酒店ID获取指南
     *             id Long  为null时不传
     *             lang int
     ***/
    public void asyncGetGuidDetailByExpediaId(Long id, int lang,  final OnlineMapCallback callback){
        // Same rules as the hotel-id lookup. It differs only in the endpoint it calls.
        Map<String, String> parmas = new HashMap<String, String>();
        if (id == null) {
            parmas.put("lang", lang + "");
        } else {
            parmas.put("id", id + "");
            parmas.put("lang", lang + "");
        }
        // Posts to the guide-by-this-id-type path; decodes as a single GuidObjBean.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/guideByExpediaId", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<GuidObjBean>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     *  获取批量酒店id的详细信息
     *      ids string  多个id逗号分隔
     *      lang int
     ***/
    public void asyncGetGuidsByHotelIds(String ids, int lang, final OnlineMapCallback callback){
        // ids is a comma-separated list sent unchanged, for example "11,12". Unlike the single-id
        // guide lookups, there is no null branch here.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("ids", ids);
        parmas.put("lang", lang+"");
        // Batch hotel guide lookup; the reply decodes into OnlineObjBean entries.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/guideByHotelIds", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The entries are HotelGuidBaseInfo, a type no other method here uses, so
                    // callers need a separate cast for these results.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<HotelGuidBaseInfo>>>() {}.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }

    /**
     * 根据poi id查询评论详情
     *
     * @param ids  地点ID，多个以逗号分隔
     * @param start 开始序号
     * @param size 条数
     */
    public void asyncGetReviewDetail(String ids, int start, int size, final OnlineMapCallback callback){
        // Sends the comma-separated POI ids with paging. No lang key is sent.
        Map<String,String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("start",""+start);
        params.put("size",""+size);
        // Review-detail endpoint under the poi path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/searchReviewAPIByPOIIDs", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The payload is a map from string keys to lists of ReviewBean; the keys come
                    // from the server's JSON object.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<ReviewBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 查询评论
     *
     * @param id  地点ID
     * @param start 开始序号
     * @param size 条数
     */
    public void asyncGetReviewsById(String id, int start, int size, final OnlineMapCallback callback){
        // Concatenating "" onto a null id gives the text "null", so a null id is sent as that
        // four-letter value, not omitted. The single id is sent under the plural key "ids".
        Map<String,String> params = new HashMap<>();
        params.put("ids",""+id);
        params.put("start",""+start);
        params.put("size",""+size);
        // This review lookup uses the trip path, not the poi path used by asyncGetReviewDetail.
        // Both decode into the same ReviewBean map shape.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/reviewAPIByPOIIDs", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The same TypeToken as asyncGetReviewDetail, so one handler can read reviews
                    // from either endpoint.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<ReviewBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 根据经纬度查找半径范围内最近的POI
     *      lat double 纬度
     *      lng double 经度
     *      radius double 半径范围
     */
    public void asyncSerchNearestPoi(double lat, double lng, double radius, final OnlineMapCallback callback){
        // Only position and radius are sent, with no language or paging keys. For example, radius
        // 200 is sent as "200.0".
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("lat",""+lat);
        parmas.put("lng",""+lng);
        parmas.put("radius",""+radius);
        // Posts to the nearest-POI path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "poi/nearestPOI", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Each map value is a single NearestPoiBean, not a list, which fits a lookup
                    // that returns at most one nearest match per key.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,NearestPoiBean>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });


    }

    /**
     * 根据路段id查询对应的门牌号
     *      ids 路段id
     *      lang 语言
     **/
    public void asyncSearchHouseNumByRoadId(String ids,int lang, final OnlineMapCallback callback){
        // ids is sent through concatenation, so a null value arrives at the server as "null".
        Map<String,String> params = new HashMap<>();
        params.put("ids",""+ids);
        params.put("lang",""+lang);
        // Posts to the house-number-by-segment path under address.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "address/houseNumBySegIds", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The payload maps string keys to lists of AddressBean, the same shape used by
                    // the address keyword search.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<AddressBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 关键字查询地址
     *      keyword 关键字
     *      adminId Long 行政区Id
     *      provinceId Long  provinceid
     *      start int 开始序号
     *      size 记录条数
     *      lang 语言
     */
    public void asyncSearchAddressByKeyword(String keyword, long adminId, long provinceId, int start, int size,int lang,final OnlineMapCallback callback){
        // All six keys are always sent. adminId and provinceId are plain longs, so 0 is sent as
        // "0", not left out.
        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("adminId",""+adminId);
        params.put("provinceId",""+provinceId);
        params.put("start",""+start);
        params.put("size",""+size);
        params.put("lang",""+lang);
        // Address keyword search; the reply decodes into lists of AddressBean.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "address/addressByKW", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Shares its TypeToken with the house-number lookup, so address results from
                    // both endpoints have one shape.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<AddressBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 根据roadId获取路口
     *      roadId   路网id
     *      lang 语言
     */
    public void asyncSearchCrossByRoadId(long roadId,int lang, final OnlineMapCallback callback){
        // roadId is a primitive long and is always sent. For example, 88L is sent as "88".
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("roadId", "" + roadId);
        parmas.put("lang", lang + "");
        // Posts to the cross-by-road path under address.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "address/crossByRoadId", parmas, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Crossings decode as lists of CrossroadBean under string keys.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<CrossroadBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }

    /**
     * 根据点坐标获取包裹信息
     * fx 点X
     * fy 点Y
     */

    public void asyncSearchPackageByPoint(double fx, double fy, int lang, final OnlineMapCallback callback){
        // fx and fy are doubles sent through concatenation. For example, fx 1.0 is sent as "1.0".
        Map<String,String> params = new HashMap<>();
        params.put("fx",""+fx);
        params.put("fy",""+fy);
        params.put("lang",""+lang);
        // Point lookup under the package path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "package/packageByPoint", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Each map value here is a single PackageBean. The id and keyword package
                    // lookups below decode lists of PackageBean instead.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, PackageBean>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 获取Package集合的详细信息
     *
     */
    public void asyncSearchPackagesByIds(String ids, int lang, final OnlineMapCallback callback){
        // ids is put in unchanged with no emptiness check, so a null ids is placed in the map as a
        // null value.
        Map<String,String> params = new HashMap<>();
        params.put("ids",ids);
        params.put("lang",""+lang);
        // Posts to the package-by-ids path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "package/packageByIds", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Lists of PackageBean under string keys. This is the same TypeToken as the
                    // keyword package search.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<PackageBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
    * 关键字查询包裹集合
    *  packageIds 包裹（以逗号分割，为空时不传）
    *  keyword 关键字
    *  start 页开始
    *  size 页大小
    */
    public void asyncSearchPackagesByKeyword(String keyword, String packageIds, int start, int size, final OnlineMapCallback callback){
        // There is no lang key on this endpoint. packageIds is the only optional parameter.
        Map<String,String> params = new HashMap<>();
        // A null or empty packageIds drops the key, which leaves keyword, start and size.
        if (TextUtils.isEmpty(packageIds)) {
            params.put("keyword", keyword);
            params.put("start",start +"");
            params.put("size",size +"");
        } else {
            params.put("keyword", keyword);
            params.put("packageIds", packageIds);
            params.put("start",start +"");
            params.put("size",size + "");
        }
        // Posts to the package keyword path; decodes like asyncSearchPackagesByIds.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "package/packageByKW", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String,List<PackageBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 综合搜索函数，按关键字搜索
     */
    public void asyncUniveralsearchByKeyword(String keyword, long adminId, long provinceId, long countryId,int start, int size,int lang, final OnlineMapCallback callback){
        // The countryId key appears only in the three universal searches. All seven keys are
        // always sent, and zero ids are sent as "0".
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("adminId", adminId + "");
        params.put("provinceId", provinceId + "");
        params.put("countryId", countryId + "");
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Universal keyword search. The reply decodes into UnivealSearchBean rather than
        // OnlineObjBean.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "universalsearch/searchByKW", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Here the inner type is GuidImgInfo. The booking and trip universal searches
                    // below use GuidBaseInfo, so their results cast differently.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<UnivealSearchBean<GuidImgInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 综合搜索函数，按关键字检索酒店
     */
    public void asyncUniveralsearchBooking(String keyword, long adminId, long provinceId, long countryId, int start, int size ,int lang, final OnlineMapCallback callback){
        // Same parameters as the universal keyword search; only the path and the payload's inner
        // type differ.
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("adminId", adminId + "");
        params.put("provinceId", provinceId + "");
        params.put("countryId", countryId + "");
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the booking variant of the universal search.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "universalsearch/searchByKWBooking", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The inner type is GuidBaseInfo, unlike asyncUniveralsearchByKeyword.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<UnivealSearchBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }

    /**
     * 综合搜索函数，按关键字检索行程
     */
    public void asyncUniveralsearchTrip(String keyword, long adminId, long provinceId, long countryId, int start, int size,int lang, final OnlineMapCallback callback){
        // Same parameters as the booking search.
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("adminId", adminId + "");
        params.put("provinceId", provinceId + "");
        params.put("countryId", countryId + "");
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the trip variant of the universal search; decodes like the booking variant.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "universalsearch/searchByKWTrip", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<UnivealSearchBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });

    }


    /**
     * 按关键字检索行政区
     */
    public void asyncSearchAdminBykeyword(String keyword, int start, int size, final OnlineMapCallback callback){
        // Keyword search over administrative areas. There is no lang key and no area scope.
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start + "");
        params.put("size", size + "");
        // Posts to the admin keyword path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "admin/searchAdminAPIByKeywords", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Results decode as lists of AdminBean under string keys.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<AdminBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 查找指定id的行政区
     */
    public void asyncSearchAdminById(String ids, int start, int size, final OnlineMapCallback callback){
        // ids is a comma-separated list sent unchanged, with start and size for paging.
        Map<String,String> params = new HashMap<>();
        params.put("ids", ids );
        params.put("start", start + "");
        params.put("size", size + "");
        // Posts to the admin-by-ids path; decodes exactly like the admin keyword search.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "admin/searchAdminAPIByIDs", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Same AdminBean list map as the keyword search, so either lookup can feed one
                    // place picker.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<AdminBean>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，按关键字检索
     */
    public void asyncSearchTravelBookBykeyword(String keyword,int start,int size,int lang,  final OnlineMapCallback callback){
        // All four keys are always sent. keyword is put in unchanged.
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword );
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the travelbook keyword path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/travelBookBykeywords", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Results decode as lists of TravelbookBaseDetail. The city, sort and id
                    // travelbook methods share this type.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TravelbookBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，按当前城市检索
     *
     */
    public void asyncSearchTravelBookByCity(String ltype, long adminId, int start, int size, int lang,  final OnlineMapCallback callback){
        // A null or empty ltype drops that key, leaving adminId, start, size and lang.
        Map<String,String> params = new HashMap<>();
        // This uses TextUtils.isEmpty, so here "" is left out. The POI sort methods send "".
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("lang", lang + "");
        }
        // Posts to the travelbook by type-and-admin path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/travelBookByTypAndAdmin", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TravelbookBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，按当前城市检索，按排名排序
     */
    public void asyncSearchTravelBookSortByRankInCity(String ltype, long adminId, boolean boDesc,int start, int size, int lang,  final OnlineMapCallback callback){
        // Adds boDesc to the city search. The parameter order in the signature puts boDesc before
        // start and size, unlike the POI sort methods.
        Map<String,String> params = new HashMap<>();
        // Same omit-when-empty rule for ltype as asyncSearchTravelBookByCity.
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        }

        // Posts to the travelbook rank-in-city path and decodes into TravelbookBaseDetail lists.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/sortByRankInCity", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TravelbookBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，按当前城市检索,按评论排序
     * ltype String 类型
     * adminId Long adminid
     * boDesc 是否降序
     * start 开始序号
     * size 一页大小
     */
    public void asyncSearchTravelBookSortByReviewInCity(String ltype, long adminId, boolean boDesc, int start, int size,int lang, final OnlineMapCallback callback){
        // Same parameter rules as the rank sort. It differs only in the endpoint path.
        Map<String,String> params = new HashMap<>();
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        }
        // Posts to the travelbook review-in-city path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/sortByReviewInCity", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TravelbookBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 多语言文化旅行搜索，按指定id检索
     * ids  多个id以逗号分隔
     *
     */
    public void asyncSearchTravelBookByIDs(String ids,int start,int size,int lang,  final OnlineMapCallback callback){
        // Sends the comma-separated ids with paging and language.
        Map<String,String> params = new HashMap<>();
        params.put("ids", ids );
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the travelbook-by-ids path and decodes into the shared TravelbookBaseDetail
        // list shape.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/travelBookByIDs", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TravelbookBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，按指定id检索 但是不显示详细信息
     * id  旅行id
     * lang int 多语言
     *
     */
    public void asyncGetTravelBookDescById(long id,int lang,  final OnlineMapCallback callback){
        // id is a primitive long and is always sent. For example, 5L is sent as "5".
        Map<String,String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("lang", lang + "");
        // Posts to the travelbook description-by-id path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/travelBookDescByID", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Each map value is a single TravelbookSpecificDetail, not a list, in contrast
                    // to the travelbook searches.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, TravelbookSpecificDetail>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 多语言文化旅行搜索，获取详细信息
     * id  旅行id
     * poiIds poiId集合
     * subIds  关联子id集合
     * lang int  多语言
     *
     */
    public void asyncGetTravelBookDetailById(String id, String poiIds, String subIds, int lang,  final OnlineMapCallback callback){
        // All four values go into the map unchanged, with no emptiness checks, so null poiIds or
        // subIds become null map values.
        Map<String,String> params = new HashMap<>();
        params.put("id", id);
        params.put("poiIds", poiIds);
        params.put("subIds", subIds);
        params.put("lang", lang + "");
        // Posts to the travelbook detail-by-id path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "travelbook/travelBookDetailByID", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Despite the travelbook path, the reply decodes into POI guide entries
                    // (GuidBaseInfo), the same shape as the POI searches.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 文化旅行行程搜索，按关键字检索
     *
     *keyword 关键字
     */
    public void asyncSearchTripByKeyword(String keyword,int start,int size, int lang,  final OnlineMapCallback callback){
        // Keyword search over trips, with the same four keys as the travelbook keyword search.
        Map<String,String> params = new HashMap<>();
        params.put("keyword", keyword );
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the trip keyword path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/tripBykeywords", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Results decode as lists of TripBaseDetail. The other trip search methods
                    // share this type.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TripBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 文化旅行行程搜索，按当前城市检索
     *
     */
    public void asyncSearchTripByCity(String ltype, long adminId, int start,int size, int lang, final OnlineMapCallback callback){
        // A null or empty ltype drops that key, as in the travelbook city search.
        Map<String,String> params = new HashMap<>();
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("lang", lang + "");
        }
        // Posts to the trip by type-and-admin path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/tripByTypeAndAdmin", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TripBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 文化旅行搜索，按当前城市检索，按排名排序
     * ltype 类型
     * adminId adminid
     * start 开始序号
     * size 页大小
     * boDesc 是否降序
     */
    public void asyncSearchTripSortByRankInCity(String ltype, long adminId, int start, int size, boolean boDesc,int lang, final OnlineMapCallback callback){
        // In this signature start and size come before boDesc, the opposite of the travelbook rank
        // sort, so positional calls must follow each signature.
        Map<String,String> params = new HashMap<>();
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        }

        // Posts to the trip rank-in-city path and decodes into TripBaseDetail lists.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/sortByRankInCity", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TripBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 文化旅行搜索，按当前城市检索,按评论排序
     * ltype String 类型
     * adminId Long adminid
     * start 开始序号
     * size 一页大小
     * boDesc 是否降序
     */
    public void asyncSearchTripsSortByReviewInCity(String ltype, long adminId, int start, int size, boolean boDesc,int lang,  final OnlineMapCallback callback){
        // Same parameter rules and order as asyncSearchTripSortByRankInCity.
        Map<String,String> params = new HashMap<>();
        if (TextUtils.isEmpty(ltype)) {
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        } else {
            params.put("ltype", ltype);
            params.put("adminId", adminId + "");
            params.put("start", start + "");
            params.put("size", size + "");
            params.put("boDesc", boDesc + "");
            params.put("lang", lang + "");
        }
        // Posts to the trip review-in-city path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/sortByReviewInCity", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TripBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 文化旅行行程搜索，按指定id检索
     * ids  多个id以逗号分隔
     *
     */
    public void asyncSearchTripsByIds(String ids,int start, int size,int lang, final OnlineMapCallback callback){
        // Sends the comma-separated trip ids with paging and language.
        Map<String,String> params = new HashMap<>();
        params.put("ids", ids );
        params.put("start", start + "");
        params.put("size", size + "");
        params.put("lang", lang + "");
        // Posts to the trip-by-ids path and decodes into TripBaseDetail lists.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/tripByIDs", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, List<TripBaseDetail>>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

    /**
     * 文化旅行搜索，按指定id检索 但是不显示详细信息
     * id  旅行id
     * lang int 多语言
     *
     */
    public void asyncGetTripDescById(String id,int lang, final OnlineMapCallback callback){
        // id is a String here, unlike the long id of asyncGetTravelBookDescById.
        Map<String,String> params = new HashMap<>();
        // A null id is turned into the text "null" by the concatenation and is sent, not left out.
        params.put("id", id + "");
        params.put("lang", lang + "");
        // Posts to the trip description-by-id path. Each map value in the reply is a single
        // TripSpecificDetail.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/tripDescByID", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // The try wraps only the decoding, so an exception thrown by the caller's
                    // onSuccess is not caught here and never turns into onFailure. This
                    // is the only method in the class that turns a decoding problem into
                    // onFailure.
                    BasePoiSearcBean responseBean;
                    // Declared outside the try so the flag read during decoding can be used after
                    // it, when the callback is called.
                    boolean success;
                    try {
                        responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<Map<String, TripSpecificDetail>>>() {
                        }.getType());
                        success = responseBean.isSuccess();
                    } catch (Exception e) {
                        // The errorMsg here is the HTTP message of a reply that did arrive, and
                        // the fixed exception text marks it as a decoding failure, not a transport
                        // one.
                        if (callback != null) {
                            callback.onFailure(new Exception("parse Json Exception "), response.message());
                        }
                        // Returning here keeps onSuccess from being called with an unassigned
                        // bean.
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(responseBean, success);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }
    /**
     * 文化旅行行程搜索，获取详细信息
     * id  旅行id
     * poiIds poiId集合
     * lang int  多语言
     *
     */
    public void asyncGettripDetailById(String id, String poiIds, int lang, final OnlineMapCallback callback){
        // id goes through concatenation, so a null id becomes "null". poiIds is put in unchanged.
        Map<String,String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("poiIds", poiIds);
        params.put("lang", lang + "");
        // Posts to the trip detail-by-id path.
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.ONLINEMAP_SERVICEURL + "trip/tripDetailByID", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String results = response.body();
                    Gson gson = new Gson();
                    // Like the travelbook detail, the reply decodes into POI guide entries
                    // (GuidBaseInfo) rather than a trip-specific type.
                    BasePoiSearcBean responseBean = gson.fromJson(results, new TypeToken<BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onSuccess(responseBean, responseBean.isSuccess());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("failed"), response.message());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        });
    }

}
