/*
 * Keeps the translation id in the private preferences file "common_settings" through one lazily
 * created instance. setTranslationId writes the id, and getTranslationId reads it back as an empty
 * string until it has been set.
 */
package com.common.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared by the Boobuz apps, in their own SharedPreferences file.
 */
public class CommonSettingUtil {
    private static CommonSettingUtil instance;
    private final SharedPreferences sp;

    private CommonSettingUtil(Context context) {
        // The application context is held rather than the caller's, so the long-lived instance
        // does not keep an activity alive.
        sp = context.getApplicationContext().getSharedPreferences("common_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized CommonSettingUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CommonSettingUtil(context);
        }
        return instance;
    }

    public void setTranslationId(String id) {
        sp.edit().putString("translationId", id).apply();
    }

    public String getTranslationId() {
        return sp.getString("translationId", "");
    }
}
