package com.synoria.map.logics;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synoria.utils.PhoneUtils;

/**
 * The web view client of the information and travel book pages: their content is loaded as
 * text, and a link the user taps opens in the browser instead of replacing it.
 */
public class TourWebViewClient extends WebViewClient {

    private final Activity activity;

    public TourWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PhoneUtils.openWebPage(activity, url);
        return true;
    }
}
