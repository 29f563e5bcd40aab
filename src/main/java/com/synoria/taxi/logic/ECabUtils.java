package com.synoria.taxi.logic;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Texts of the eCab service's car codes.
 */
public class ECabUtils {

    /**
     * The car maker as shown: its code in words ("MERCEDES_BENZ" gives "Mercedes benz"), "" for
     * none.
     */
    public static String getECabCarBrand(Context context, String brand) {
        return words(brand);
    }

    /**
     * The car colour as shown: its code in words ("DARK_BLUE" gives "Dark blue"), "" for none.
     */
    public static String getECabCarColor(Context context, String color) {
        return words(color);
    }

    private static String words(String code) {
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            return "";
        }
        String text = code.replace('_', ' ').trim().toLowerCase(Locale.ENGLISH);
        return text.isEmpty() ? "" : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
