package com.synoria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.CommonApplication;
import com.synoria.CTopWnd;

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

    /** Bit of the user type that marks a driver, whose screens show the car and licences. */
    public static final int USER_TYPE_DRIVER = 2;
    /** Bit of the user type that marks the owner of places (a business). */
    public static final int USER_TYPE_OWNER = 8;

    /**
     * The signed-in user's id, -1 when nobody is signed in.
     */
    public long getUserId() {
        return sp.getLong("userId", -1);
    }

    public void setUserId(long userId) {
        sp.edit().putLong("userId", userId).apply();
    }

    /**
     * The id of the current sign-in session the server handed out, "" when signed out.
     */
    public String getLoginId() {
        return sp.getString("loginId", "");
    }

    public void setLoginId(String loginId) {
        sp.edit().putString("loginId", loginId).apply();
    }

    /**
     * True when moments and experiences may be uploaded over mobile data (not only on Wi-Fi).
     */
    public boolean getSnapshotTrafficshotShowState() {
        return sp.getBoolean("snapshotTrafficshotShow", false);
    }

    public void saveSnapshotTrafficshotShowState(boolean state) {
        sp.edit().putBoolean("snapshotTrafficshotShow", state).apply();
    }

    /**
     * True when the signed-in user has filled in their public profile (their boobuz).
     */
    public boolean getBoobuzFilled() {
        return sp.getBoolean("boobuzFilled", false);
    }

    /**
     * Miles earned but not yet accepted by the server, 0 when none.
     */
    public int getMiles() {
        return sp.getInt("unsentMiles", 0);
    }

    public void setMiles(int miles) {
        sp.edit().putInt("unsentMiles", miles).apply();
    }

    /**
     * Stores the signed-in user's total miles in their stored account.
     */
    public void setUserMiles(int miles) {
        com.synoria.taxi.bean.UserInfoBean bean = com.synoria.db.UserOperDb.getInstance().getUserInfo(getUserId());
        if (bean != null) {
            bean.setMiles(miles);
            com.synoria.db.UserOperDb.getInstance().updateUser(bean, getUserId());
        }
    }

    /**
     * The last mobile signed in with, as "abbreviation-code=number" (for example
     * "FR-+33=612345678"), "" before the first sign-in.
     */
    public String getRegionCodeMobile() {
        return sp.getString("regionCodeMobile", "");
    }

    public void saveRegionCodeMobile(String regionCodeMobile) {
        sp.edit().putString("regionCodeMobile", regionCodeMobile).apply();
    }

    /**
     * The signed-in user's account as stored locally, null when signed out or not stored.
     */
    public com.synoria.booking.login.beans.UserInfoBean getUserInfoBean() {
        return com.synoria.db.UserOperDb.getInstance().getUserInfo(getUserId());
    }

    /**
     * Stores the user type, a set of bits (USER_TYPE_DRIVER, USER_TYPE_OWNER, ...).
     */
    public void saveBitUserType(int userType) {
        sp.edit().putInt("userType", userType).apply();
    }

    /**
     * True when the stored user type has the bit type set.
     */
    public boolean isUserType(int type) {
        return (sp.getInt("userType", 0) & type) != 0;
    }

    /**
     * True when the signed-in user is a driver, so the driver's side of the taxi screens shows.
     */
    public boolean isDriverUI() {
        return getUserId() > 0 && isUserType(USER_TYPE_DRIVER);
    }

    /**
     * Stores the server's sameDevice flag of the last sign-in (1 when it came from the device
     * used before).
     */
    public void setIsSameDeviceValue(int sameDevice) {
        sp.edit().putInt("sameDevice", sameDevice).apply();
    }

    /** The settings screen's switches, as restoreSP puts them back. */
    private static final String[] DISPLAY_KEYS = {"wifiAuto", "roadShow", "showBoobuz", "showSnapshort",
            "tourTvb", "taxiPathTvb", "showNaviGuide", "showPedPos", "showTaxiPos", "showLocalName",
            "snapshotTrafficshotShow", "4GLiveFunc"};

    /**
     * When the home screen last loaded its hotels (epoch milliseconds as text), "" before the first.
     */
    public String getBookingDate() {
        return sp.getString("bookingDate", "");
    }

    public void saveBookingDate(String date) {
        sp.edit().putString("bookingDate", date).apply();
    }

    /** Whether maps are downloaded on their own when on Wi-Fi. */
    public boolean isWifiAutoState() {
        return sp.getBoolean("wifiAuto", true);
    }

    public void saveWifiAutoState(boolean state) {
        sp.edit().putBoolean("wifiAuto", state).apply();
    }

    /** Whether the map shows the road conditions (engine preference 1). */
    public boolean getRoadShowState() {
        return sp.getBoolean("roadShow", true);
    }

    public void saveRoadShowState(boolean state) {
        sp.edit().putBoolean("roadShow", state).apply();
    }

    /** Whether the map shows the users' boobuz (engine preference 7). */
    public boolean getShowBoobuzState() {
        return sp.getBoolean("showBoobuz", true);
    }

    public void setIsShowBoobuz(boolean show) {
        sp.edit().putBoolean("showBoobuz", show).apply();
    }

    /** Whether the map shows the snapshots (engine preference 6). */
    public boolean getShowSnapshortState() {
        return sp.getBoolean("showSnapshort", true);
    }

    public void setIsShowSnapshort(boolean show) {
        sp.edit().putBoolean("showSnapshort", show).apply();
    }

    /** Whether tours are announced by voice (engine preference 3). */
    public boolean getTourTvbState() {
        return sp.getBoolean("tourTvb", true);
    }

    public void saveTourTvbState(boolean state) {
        sp.edit().putBoolean("tourTvb", state).apply();
    }

    /** Whether the taxi route and fare are worked out (engine preference 8). */
    public boolean getTaxiPathTvbState() {
        return sp.getBoolean("taxiPathTvb", true);
    }

    public void saveTaxiPathTvbState(boolean state) {
        sp.edit().putBoolean("taxiPathTvb", state).apply();
    }

    /** Whether the navigation guide is shown (engine preference 5). */
    public boolean isShowNaviGuide() {
        return sp.getBoolean("showNaviGuide", true);
    }

    public void setIsShowNaviGuide(boolean show) {
        sp.edit().putBoolean("showNaviGuide", show).apply();
    }

    /** Whether other pedestrians' positions are shown. */
    public boolean isShowPedPos() {
        return sp.getBoolean("showPedPos", true);
    }

    public void setIsShowPedPos(boolean show) {
        sp.edit().putBoolean("showPedPos", show).apply();
    }

    /** Whether the taxis' positions are shown. */
    public boolean isShowTaxiPos() {
        return sp.getBoolean("showTaxiPos", true);
    }

    public void setIsShowTaxiPos(boolean show) {
        sp.edit().putBoolean("showTaxiPos", show).apply();
    }

    /** The way of travel of the taxi screens' positions on the map (1 on foot, 9 taxi), 0 for none. */
    public int getTransSpecies() {
        return sp.getInt("transSpecies", 0);
    }

    /** Whether the help pages have been shown once. */
    public void setIsOpenHelpPage(boolean open) {
        sp.edit().putBoolean("openHelpPage", open).apply();
    }

    /**
     * Puts the settings screen's switches back to their defaults and hands the engine each
     * default, as a tap on a switch hands it its value.
     */
    public void restoreSP() {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : DISPLAY_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.setPrefValue(1, getRoadShowState() ? 1 : 0, false);
                CTopWnd.setPrefValue(3, getTourTvbState() ? 1 : 0, false);
                CTopWnd.setPrefValue(4, getShowLocalNameState() ? 1 : 0, false);
                CTopWnd.setPrefValue(5, isShowNaviGuide() ? 1 : 0, false);
                CTopWnd.setPrefValue(6, getShowSnapshortState() ? 1 : 0, false);
                CTopWnd.setPrefValue(7, getShowBoobuzState() ? 1 : 0, false);
                CTopWnd.setPrefValue(8, getTaxiPathTvbState() ? 1 : 0, false);
            }
        });
    }

    /**
     * True when places are named in their local language rather than in the app's language.
     */
    public boolean getShowLocalNameState() {
        return sp.getBoolean("showLocalName", false);
    }

    public void saveShowLocalNameState(boolean state) {
        sp.edit().putBoolean("showLocalName", state).apply();
    }

    /**
     * The signed-in user's id, 0 or less when nobody is signed in.
     */
    public long loginSuccess() {
        return getUserId();
    }

    /**
     * True when the photos, information and reviews of places may be loaded over a mobile (not
     * Wi-Fi) network.
     */
    public boolean is4GLiveFuncOpen() {
        return sp.getBoolean("4GLiveFunc", false);
    }

    public void setIs4GLiveFuncOpen(boolean open) {
        sp.edit().putBoolean("4GLiveFunc", open).apply();
    }

    /** Sets the app language (Constant.LANGUAGE_LIST index, see getLanguage). */
    public void saveLanguage(int language) {
        sp.edit().putInt("language", language).apply();
    }

    /** Sets the currency prices are shown in (see getCurrency). */
    public void saveCurrency(int currency) {
        sp.edit().putInt("currency", currency).apply();
    }
}
