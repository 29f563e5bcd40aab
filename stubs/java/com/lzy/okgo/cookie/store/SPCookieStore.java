// Replacement for OkGo's SPCookieStore (com.lzy.okgo), which no registry serves: keeps cookies in
// SharedPreferences, so they last across starts until they expire.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookies", Context.MODE_PRIVATE);
    }

    /**
     * Stores the cookies a reply set, one entry per domain, path and name; a cookie that already
     * expired removes its entry.
     */
    public synchronized void saveCookies(List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
            if (cookie.expiresAt() <= now) {
                editor.remove(key);
            } else {
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    /** Returns the stored cookies that are still valid and apply to url; expired ones are dropped. */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl origin = HttpUrl.parse("http://" + domain + "/");
            Cookie cookie = origin == null ? null : Cookie.parse(origin, String.valueOf(entry.getValue()));
            if (cookie == null || cookie.expiresAt() <= now) {
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        editor.apply();
        return result;
    }
}
