// Replacement for OkGo's CookieJarImpl (com.lzy.okgo), which no registry serves: an OkHttp
// CookieJar that keeps its cookies in an SPCookieStore.
package com.lzy.okgo.cookie;

import com.lzy.okgo.cookie.store.SPCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    private final SPCookieStore cookieStore;

    public CookieJarImpl(SPCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /** Stores the cookies a reply set. */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(cookies);
    }

    /** Returns the stored cookies that apply to url. */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookies(url);
    }
}
