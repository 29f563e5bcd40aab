package com.common.utils.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts with a given text.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
