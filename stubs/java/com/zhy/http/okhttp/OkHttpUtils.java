// Replacement for okhttputils' OkHttpUtils (com.zhy.http.okhttp), which no registry serves: keeps
// the OkHttpClient the application hands it at start and starts form POSTs on it.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private static OkHttpClient client;

    /** Keeps okHttpClient as the client this library's requests go through. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** The client given to initClient, or a default one when none was given. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Starts a form POST; set its url and params, build it, then execute it. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
