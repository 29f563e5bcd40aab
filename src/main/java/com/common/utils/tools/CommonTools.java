package com.common.utils.tools;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.utils.CommonConstant;

import java.util.HashMap;
import java.util.List;

/**
 * Helpers shared by the Boobuz apps for online results: request language, names of online
 * results in the user's language, prices. com.synoria.utils.Tools extends this class, and this
 * class extends com.common.utils.tools.Tools, so all three names reach the same methods.
 */
public class CommonTools extends Tools {

    /** Index of English in CommonConstant.LANGUAGE_LIST, for a language index out of range. */
    private static final int ENGLISH_INDEX = 1;

    /**
     * The language code the online servers take (CommonConstant.LANGUAGE_LIST) for the app's
     * language.
     */
    public static int getRequestLanguage() {
        int language = CommonApplication.currentLanguage;
        if (language < 0 || language >= CommonConstant.LANGUAGE_LIST.length) {
            language = ENGLISH_INDEX;
        }
        return CommonConstant.LANGUAGE_LIST[language];
    }

    /**
     * A price in the currency unit (0 CNY, 1 USD, 2 EUR, 3 GBP) in the user's currency.
     */
    public static float getPriceByUnit(int price, int unit) {
        return CommonUnitConvert.getShowPrice(price, unit);
    }

    /**
     * Text of an online result (the fields in map: "name", "nameZH", "nameEN", "namePY" and the
     * same for "address", "adminName", "parentName", "HN"; trips and travel books give "nameZH",
     * "nameEN", "nameFR"; places may give "typeName"; crossings give "roadName1", "adminName1",
     * "adminNameZH1"... for both streets and "cross1or2", the one crossing the searched street)
     * in the online search language
     * (CommonApplication.getLang(), a CommonConstant.NAME_* value):
     * format FORMAT_NAME the name, FORMAT_ADDRESS_ADMIN the address and the area,
     * FORMAT_NAME_ADDRESS_ADMIN both, FORMAT_POI_STATICNAME the local name the place is known by
     * whatever the language. objType is one of CommonConstant.OBJ_*; adminId is the area the
     * result lies in.
     */
    public static String getOnlineResult(HashMap<String, String> map, int adminId, int objType, int format) {
        if (map == null) {
            return "";
        }
        if (format == CommonConstant.FORMAT_POI_STATICNAME) {
            return nonNull(map.get("name") != null ? map.get("name") : map.get("nameEN"));
        }
        String name;
        String road = "";
        if (objType == CommonConstant.OBJ_TRIP || objType == CommonConstant.OBJ_TRAVELBOOK) {
            name = tripName(map);
        } else if (objType == CommonConstant.OBJ_CROSS) {
            road = nonNull(map.get("cross1or2"));
            name = localized(map, "roadName" + road);
        } else {
            name = localized(map, "name");
            String houseNumber = localized(map, "HN");
            if (houseNumber.length() > 0) {
                name = houseNumber + " " + name;
            }
        }
        String place;
        if (objType == CommonConstant.OBJ_ADMIN) {
            place = localized(map, "parentName");
        } else {
            place = join(localized(map, "address"), localized(map, "adminName", road));
        }
        switch (format) {
            case CommonConstant.FORMAT_NAME:
                return name;
            case CommonConstant.FORMAT_ADDRESS_ADMIN:
                return place;
            default:
                return join(name, place);
        }
    }

    /**
     * The field base in the online search language: its names keyed by language
     * (CommonConstant.NAME_*) are formatted by the map engine, which answers them by language;
     * the local name stands in for a missing translation.
     */
    private static String localized(HashMap<String, String> map, String base) {
        return localized(map, base, "");
    }

    /** The same for keys that end after the language (a crossing's "adminNameZH1"). */
    private static String localized(HashMap<String, String> map, String base, String end) {
        HashMap<String, String> names = new HashMap<String, String>();
        putName(names, CommonConstant.NAME_LOCAL, map.get(base + end));
        putName(names, CommonConstant.NAME_ZH, map.get(base + "ZH" + end));
        putName(names, CommonConstant.NAME_EN, map.get(base + "EN" + end));
        if (names.isEmpty()) {
            return "";
        }
        int lang = JniMethods.GetOnlineLocalLangType(CommonApplication.getLang());
        HashMap<Integer, String> formatted = JniMethods.FormatOnlineResultNames(names, CommonConstant.NAME_LOCAL, lang);
        String text = formatted == null ? null : formatted.get(lang);
        if (text == null && formatted != null) {
            text = formatted.get(CommonConstant.NAME_LOCAL);
        }
        if (text == null && formatted != null) {
            text = formatted.get(CommonConstant.NAME_EN);
        }
        return nonNull(text != null ? text : map.get(base + "PY" + end));
    }

    /**
     * The name of a trip or travel book in the app's language (Chinese, English or French).
     */
    private static String tripName(HashMap<String, String> map) {
        String[] keys = {"nameZH", "nameEN", "nameFR"};
        int language = CommonApplication.currentLanguage;
        String name = language >= 0 && language < keys.length ? map.get(keys[language]) : null;
        return nonNull(name != null && name.length() > 0 ? name : map.get("nameEN"));
    }

    private static void putName(HashMap<String, String> names, int lang, String name) {
        if (name != null && name.length() > 0) {
            names.put(String.valueOf(lang), name);
        }
    }

    private static String join(String first, String second) {
        if (first.length() == 0) {
            return second;
        }
        return second.length() == 0 ? first : first + ", " + second;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * The address of a picture of the app's server: picId.jpg in the folder relativePath (for
     * example "poi/"), or in its folder of small pictures ("pois/") when small.
     */
    public static String getOnlinePicUrl(String relativePath, String picId, boolean small) {
        String folder = relativePath == null ? "" : relativePath;
        if (small && folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1) + "s/";
        }
        return CommonVersionDef.UPLOADFILEURL + folder + picId + ".jpg";
    }

    /**
     * The ids joined with commas, for example [3, 7] gives "3,7"; "" for none.
     */
    public static String getRequestPoiIdStr(List<Long> ids) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            text.append(i > 0 ? "," : "").append(ids.get(i));
        }
        return text.toString();
    }

    /**
     * The picture category of a place type, for its placeholder picture poiphoto_CATEGORY: 1
     * attraction, 2 restaurant, 3 shopping, 4 hotel, 0 anything else.
     */
    public static int GetPoiCategoryType(int poiType) {
        if (poiType == com.common.utils.POITYPE.POITYPE_HOTEL || com.common.utils.POITYPE.IsRecom_HOTEL(poiType)) {
            return 4;
        } else if (poiType == com.common.utils.POITYPE.POITYPE_RESTAURANT || com.common.utils.POITYPE.IsRecom_RESTAURANT(poiType)) {
            return 2;
        } else if (poiType == com.common.utils.POITYPE.POITYPE_SHOPPING || com.common.utils.POITYPE.IsRecom_SHOPPING(poiType)) {
            return 3;
        } else if (poiType == com.common.utils.POITYPE.POITYPE_THEATRE || com.common.utils.POITYPE.IsRecom_ATTRACTION(poiType)) {
            return 1;
        }
        return 0;
    }

    /**
     * The time of an online-map review ("yyyy-MM-dd HH:mm:ss", UTC) in milliseconds since 1970; 0
     * when it cannot be read.
     */
    public static long getOnLineReviewTime(String publishDate) {
        if (publishDate == null) {
            return 0;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(publishDate).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
