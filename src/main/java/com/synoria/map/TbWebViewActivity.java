package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TourWebViewClient;
import com.synoria.views.SwipeBackActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows a text under a title: "text" (a hotel's cancellation policy or check-in instructions,
 * "isOnlyDisplay"), or a page of a travel book: the HTML file of the book "travelBookId" in its
 * zip file "zipFullPath", at the position "htmlPos", its pictures from the app's server folder
 * "onlinefolderPath".
 */
public class TbWebViewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_webview);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.tb_webview);
        String text = intent.getStringExtra("text");
        if (text != null) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.tb_text_scroll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tb_text)).setText(Html.fromHtml(text));
            return;
        }
        String html = readBookHtml(intent.getStringExtra("zipFullPath"), intent.getLongExtra("travelBookId", 0));
        if (html == null) {
            html = "";
        }
        String htmlPos = intent.getStringExtra("htmlPos");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TourWebViewClient(this));
        webView.loadDataWithBaseURL(intent.getStringExtra("onlinefolderPath"), ThemeChangeLogic.setWebviewTextColor(html)
                + (TextUtils.isEmpty(htmlPos) ? "" : "<script>location.hash='" + htmlPos + "';</script>"),
                "text/html", "UTF-8", null);
    }

    /**
     * The HTML file of the book in its zip file: the entry named after the book's id, else the
     * first HTML entry; null when there is none.
     */
    private static String readBookHtml(String zipPath, long bookId) {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry found = zip.getEntry(bookId + ".html");
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (found == null && entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".html")) {
                    found = entry;
                }
            }
            if (found == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(found)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
