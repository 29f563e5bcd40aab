// Replacement for okhttputils' OkHttpUtils (com.zhy.http.okhttp), which no registry serves: keeps
// the OkHttpClient the application hands it at start.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    /** Keeps okHttpClient as the client this library's requests go through. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
