package com.common.utils.youdao;

import android.content.Context;

import com.common.utils.tools.CommonSettingUtil;

/**
 * Holds the key of the YouDao translator.
 */
public class TranslateTools {

    /**
     * The key the translator's service gave for the stored translation id, or null when none is
     * available.
     */
    private static String translationKey;

    /**
     * Asks the translator's key service for the key of the translation id kept in CommonSettingUtil
     * and keeps the answer.
     */
    public static void getTranslationkey(Context context) {
        String translationId = CommonSettingUtil.getInstance(context).getTranslationId();
        translationKey = YouDaoKeyService.requestKey(translationId);
    }

    /**
     * True when the key service gave a key.
     */
    public static boolean hasTranslationKey() {
        return translationKey != null;
    }
}
