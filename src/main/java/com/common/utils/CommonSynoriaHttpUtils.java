/*
 * Thin wrappers over OkGo for posting form parameters. queryaddStartRecord appends its path to the
 * stats base URL and passes the request to executePost. executePost sends the map as form params
 * and delivers the result asynchronously to the given callback. A request can carry a tag, which
 * cancelTagPost uses to cancel it and isExistTagRequest uses to find it in the OkHttp dispatcher;
 * cancelPost cancels every request.
 */
package com.common.utils;

import com.common.utils.tools.Debuglog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CommonSynoriaHttpUtils {

    /**
     * Not final, so the stats base can be switched at runtime. It ends with '/', so a relative
     * path appends directly.
     */
    public static String BaseUpUrl = "http://192.168.16.181:8081/stats-web/stats/v1/";




    /* 冷启动数据 */
    //更新和添加到stats
    public static void queryaddStartRecord(Map<String, String> requestParams, Callback callback) {
        executePost(BaseUpUrl + "record/addStartRecord", requestParams, callback);		//queryaddStartRecord
    }

    public static void executePost(String url, Map<String, String> requestParams, Callback callback) {
        OkGo.post(url).params(requestParams).execute(callback);

    }


    public static void executePost(String url, Map<String, String> requestParams,String tag, Callback callback) {
        OkGo.post(url).tag(tag).params(requestParams).execute(callback);
    }


    public static void cancelTagPost(Object ob) {
        OkGo.getInstance().cancelTag(ob);					// 取消指定 tag 的请求
    }

    //查找排队中或执行中的请求是否有该 tag
    public static boolean isExistTagRequest(final Object tag) {
        // Scans the queued calls first, then the running ones, and returns true at the first
        // request whose tag equals the given one. A null tag, or no match in either list, returns
        // false.
        if(tag != null) {

            List<Call> queuedCalls = OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls();
            Iterator<Call> queuedIterator = queuedCalls.iterator();

            Call call;
            Debuglog.i("onlinedata", "var2 size==" + queuedCalls.size()+",tag=" + tag);
            do {
                if(!queuedIterator.hasNext()) {
                    Iterator<Call> runningIterator = OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls().iterator();

                    do {
                        if(!runningIterator.hasNext()) {
                            return false;
                        }

                        call = runningIterator.next();

                    } while(!tag.equals(call.request().tag()));


                    return true;
                }

                call = queuedIterator.next();

            } while(!tag.equals(call.request().tag()));

            return true;
        }

        return false;
    }


    public static void cancelPost() {
        OkGo.getInstance().cancelAll();					// 取消所有请求
    }



}
