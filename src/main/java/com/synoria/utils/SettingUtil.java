package com.synoria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's user settings, kept in one SharedPreferences file of the application context.
 */
public class SettingUtil {
    private static final String PREFS = "synoria_settings";
    private static SettingUtil instance;
    private final SharedPreferences sp;

    private SettingUtil(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SettingUtil getInstance() {
        if (instance == null) {
            instance = new SettingUtil(SynoriaApplication.getInstance());
        }
        return instance;
    }

    /**
     * Index into Constant.LANGUAGE_LIST: 0 Chinese, 1 English, 2 French. Until the user picks one,
     * it follows the system language, English for any other.
     */
    public int getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        int def = "zh".equals(lang) ? 0 : "fr".equals(lang) ? 2 : 1;
        return sp.getInt("language", def);
    }

    /**
     * Currency code as in CommonConstant: 0 CNY, 1 USD, 2 EUR, 3 GBP. Defaults to CNY for Chinese,
     * EUR for French and USD otherwise.
     */
    public int getCurrency() {
        int language = getLanguage();
        int def = language == 0 ? Constant.CHNCURRENCYCODE : language == 2 ? Constant.EURCURRENCYCODE : Constant.USDCURRENCYCODE;
        return sp.getInt("currency", def);
    }

    public void setTime(long time) {
        sp.edit().putLong("time", time).apply();
    }

    public void setReqCount(int count) {
        sp.edit().putInt("reqCount", count).apply();
    }
}
