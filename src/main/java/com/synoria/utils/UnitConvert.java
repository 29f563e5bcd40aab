package com.synoria.utils;

import com.common.utils.tools.CommonUnitConvert;
import com.synoria.map.bean.UnitValueBean;

/**
 * The app's name for CommonUnitConvert, plus file size text.
 */
public class UnitConvert extends CommonUnitConvert {

    /** The ISO codes of the currencies by their code as in CommonConstant (0 CNY, 1 USD, 2 EUR, 3 GBP). */
    static final java.util.List<String> CURRENCY_CODES = java.util.Arrays.asList("CNY", "USD", "EUR", "GBP");

    /**
     * Size given in KB: under 1024 shows "N KB", otherwise MB with one decimal when bDecimal is
     * set, for example 5120 gives "5.0 MB".
     */
    public static String getFileSizeStr(long sizeKb, boolean bDecimal) {
        if (sizeKb < 1024) {
            return sizeKb + " KB";
        }
        if (bDecimal) {
            return String.format(java.util.Locale.US, "%.1f MB", sizeKb / 1024f);
        }
        return (sizeKb / 1024) + " MB";
    }

    /**
     * A distance given in metres as shown to the user: under 1000 "N m", else kilometres with one
     * decimal, for example 1250 gives "1.3 km".
     */
    public static String ChangeUnit(int meters) {
        if (meters < 1000) {
            return meters + " m";
        }
        return String.format(java.util.Locale.US, "%.1f km", meters / 1000f);
    }

    /**
     * A distance given in metres as number and unit: under 1000 metres "m", else kilometres with
     * one decimal, for example 1250 gives "1.3" "km".
     */
    public static UnitValueBean GetDistanceValue(int meters) {
        UnitValueBean bean = new UnitValueBean();
        if (meters < 1000) {
            bean.m_strNumber = String.valueOf(Math.max(meters, 0));
            bean.m_strUnit = "m";
        } else {
            bean.m_strNumber = String.format(java.util.Locale.US, "%.1f", meters / 1000f);
            bean.m_strUnit = "km";
        }
        return bean;
    }

    /**
     * A time given in seconds as number and unit: under an hour whole minutes (at least 1) "min",
     * else hours with one decimal "h", for example 5400 gives "1.5" "h".
     */
    public static UnitValueBean GetTimeValue(int seconds) {
        UnitValueBean bean = new UnitValueBean();
        if (seconds < 3600) {
            bean.m_strNumber = String.valueOf(Math.max(1, (seconds + 59) / 60));
            bean.m_strUnit = "min";
        } else {
            bean.m_strNumber = String.format(java.util.Locale.US, "%.1f", seconds / 3600f);
            bean.m_strUnit = "h";
        }
        return bean;
    }

    /**
     * The clock time of a moment in milliseconds, "HH:mm", with the date before it
     * ("MM-dd HH:mm") when withDate is set.
     */
    public static String CalTime(Long millis, boolean withDate) {
        return new java.text.SimpleDateFormat(withDate ? "MM-dd HH:mm" : "HH:mm", java.util.Locale.US)
                .format(new java.util.Date(millis));
    }

    /**
     * The symbol of a currency code as in CommonConstant (0 CNY, 1 USD, 2 EUR, 3 GBP), "" for
     * another code.
     */
    public static String getPriceUnit(int currency) {
        switch (currency) {
            case 0:
                return "￥";
            case 1:
                return "$";
            case 2:
                return "€";
            case 3:
                return "£";
            default:
                return "";
        }
    }

    /**
     * The currency prices are shown in (0 CNY, 1 USD, 2 EUR, 3 GBP).
     */
    public static int getCurrentCurrency() {
        return com.common.CommonApplication.currentCurrency;
    }

    /**
     * A price in the currency it is given in (an ISO code such as "EUR"), not converted: its
     * symbol and the amount, e.g. "€120.50"; a currency without a known symbol is written with
     * its code, e.g. "120.50 CHF".
     */
    public static String getPriceWithUnit(float price, boolean bShowDecimal, String currencyCode) {
        String amount = bShowDecimal ? String.format(java.util.Locale.US, "%.2f", price) : String.valueOf(Math.round(price));
        String symbol = getPriceUnit(CURRENCY_CODES.indexOf(currencyCode));
        if (symbol.length() > 0) {
            return symbol + amount;
        }
        return currencyCode == null ? amount : amount + " " + currencyCode;
    }

    /**
     * A file size given in bytes as text: B under 1 KB, KB under 1 MB, else MB with one decimal,
     * for example 1572864 gives "1.5 MB".
     */
    public static String getVideoSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return (size / 1024) + " KB";
        }
        return String.format(java.util.Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
