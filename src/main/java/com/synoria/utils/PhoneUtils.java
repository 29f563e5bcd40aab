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
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialler with the number filled in; nothing happens when the number is empty.
     */
    public static void callPhoneNumber(Context context, String number) {
        openForNumber(context, Intent.ACTION_DIAL, "tel:", number);
    }

    /**
     * Opens the messaging app with a text to the number; nothing happens when the number is empty.
     */
    public static void sendSMS(Context context, String number) {
        openForNumber(context, Intent.ACTION_SENDTO, "smsto:", number);
    }

    private static void openForNumber(Context context, String action, String scheme, String number) {
        if (number != null && number.trim().length() > 0) {
            open(context, new Intent(action, Uri.parse(scheme + number.trim())));
        }
    }

    /**
     * Starts the intent when an app on the phone takes it.
     */
    private static void open(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
