package com.synoria.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands actions over to other apps on the phone.
 */
public class PhoneUtils {

    /**
     * Opens the url in a browser. Nothing happens when no app on the phone can show it.
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
