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

    /**
     * Opens the dialler with the number filled in; nothing happens when the number is empty.
     */
    public static void callPhoneNumber(Context context, String number) {
        if (number == null || number.trim().length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the messaging app with a text to the number; nothing happens when the number is empty.
     */
    public static void sendSMS(Context context, String number) {
        if (number == null || number.trim().length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.trim()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
