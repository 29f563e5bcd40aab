/*
 * Turns a price held in one currency into display text for the user's current currency and
 * language. getShowPriceWithUnit asks getShowPrice to convert the amount into
 * CommonApplication.currentCurrency, then formats it either with two decimals or as a rounded
 * whole number. It then places the symbol from getShowUnit before or after the number according to
 * CommonApplication.currentLanguage. Both globals are read on every call, so output follows
 * whatever values they hold at that moment. getCurrencyByStr maps a three-letter code to the
 * currency constants that serve as unit.
 */
package com.common.utils.tools;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;

import java.text.DecimalFormat;

public class CommonUnitConvert {
    /**获取要显示的价格和单位
     */
    public static String getShowPriceWithUnit(float price, int unit, boolean bShowDecimal, boolean isHaveCurrency) {
        // This is the fallback result. When a symbol is requested but the language is not 0, 1 or
        // 2, the method returns this string of the original, unconverted price.
        String RetPrice = ""+price;

        float showPrice = getShowPrice(price, unit);
        String priceString;
        if (bShowDecimal){
            // %.2f rounds half-up and uses the default locale's decimal separator.
            priceString = String.format("%.2f",showPrice);
        }else {
            // In the whole-number branch formatPrice rounds the value, so 12.6 shows as 13.
            priceString = ""+formatPrice(showPrice);
        }

        if (isHaveCurrency) {
            String showUnit = getShowUnit();
            // Languages 0 and 1 put the symbol first ("$13"), and language 2 puts it after a space
            // ("13 €"). With an unhandled currency the symbol is empty, which leaves a bare number
            // or a number followed by a space.
            switch (CommonApplication.currentLanguage) {
                case 0:
                case 1:
                    RetPrice = showUnit + priceString;
                    break;
                case 2:
                    RetPrice = priceString + " " + showUnit;
                    break;
                default:
                    break;
            }
        } else {
            RetPrice = priceString;
        }
        return RetPrice;
    }

    /**
     * unit is the currency code the price is given in, and the result is the amount in
     * CommonApplication.currentCurrency. Each currency pair shares one rate constant, and the
     * direction of conversion picks FLOATMUL or FLOATDIV. For example, a USD price shown in CNY
     * goes through operFloat(price, USD2CNY, FLOATMUL), and a CNY price shown in USD uses the same
     * rate with FLOATDIV. A unit or current currency outside the four handled codes returns the
     * price unchanged.
     */
    public static float getShowPrice(float price, int unit) {
        float RetPrice = price;
        int currency = CommonApplication.currentCurrency;
        switch (unit) {
            case CommonConstant.CHNCURRENCYCODE:
                switch (currency) {
                    case CommonConstant.CHNCURRENCYCODE:
                        RetPrice = price;
                        break;
                    case CommonConstant.USDCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.USD2CNY, CommonConstant.FLOATDIV);
                        break;
                    case CommonConstant.EURCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.EUR2CNY, CommonConstant.FLOATDIV);
                        break;
                    case CommonConstant.GBPCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2CNY, CommonConstant.FLOATDIV);
                        break;
                    default:
                        break;

                }
                break;
            case CommonConstant.USDCURRENCYCODE:
                switch (currency) {
                    case CommonConstant.CHNCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.USD2CNY, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.USDCURRENCYCODE:
                        RetPrice = price;
                        break;
                    case CommonConstant.EURCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.EUR2USD, CommonConstant.FLOATDIV);
                        break;
                    case CommonConstant.GBPCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2USD, CommonConstant.FLOATDIV);
                        break;
                    default:
                        break;

                }
                break;
            case CommonConstant.EURCURRENCYCODE:
                switch (currency) {
                    case CommonConstant.CHNCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.EUR2CNY, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.USDCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.EUR2USD, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.EURCURRENCYCODE:
                        RetPrice = price;
                        break;
                    case CommonConstant.GBPCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2EUR, CommonConstant.FLOATDIV);
                        break;
                    default:
                        break;

                }
                break;
            case CommonConstant.GBPCURRENCYCODE:
                switch (currency) {
                    case CommonConstant.CHNCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2CNY, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.USDCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2USD, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.EURCURRENCYCODE:
                        RetPrice = Tools.operFloat(price, CommonConstant.GBP2EUR, CommonConstant.FLOATMUL);
                        break;
                    case CommonConstant.GBPCURRENCYCODE:
                        RetPrice = price;
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }


        return RetPrice;
    }

    /**
     * Returns the symbol for the current global currency, or an empty string for any code other
     * than the four handled.
     */
    public static String getShowUnit() {
        String unit = "";
        switch (CommonApplication.currentCurrency) {
            case CommonConstant.CHNCURRENCYCODE:
                unit = "￥";
                break;
            case CommonConstant.USDCURRENCYCODE:
                unit = "$";
                break;
            case CommonConstant.EURCURRENCYCODE:
                unit = "€";
                break;
            case CommonConstant.GBPCURRENCYCODE:
                unit = "£";
                break;
            default:
                break;
        }
        return unit;
    }

    /**
     * DecimalFormat("0") rounds half-even by default, so 12.5 gives 12 and 13.5 gives 14, whereas
     * the plain cast truncates. If formatting or parsing throws, the truncated cast value is
     * returned instead.
     */
    private static int formatPrice(float price){
        int RetPrice = (int) price;
        try {
            DecimalFormat decimalFormat=new DecimalFormat("0");
            String formate = decimalFormat.format(price);
            RetPrice = Integer.parseInt(formate);
        } catch (Exception e) {
        }
        return RetPrice;
    }

    /**
     * Unrecognised codes and "CNY" both give CHNCURRENCYCODE. Matching is case-sensitive, so "usd"
     * also gives CNY, and a null argument throws NullPointerException from the string switch.
     */
    public static int getCurrencyByStr(String currency) {
        int result = CommonConstant.CHNCURRENCYCODE;
        switch (currency){
            case "USD":
                result = CommonConstant.USDCURRENCYCODE;
                break;
            case "EUR":
                result = CommonConstant.EURCURRENCYCODE;
                break;
            case "GBP":
                result = CommonConstant.GBPCURRENCYCODE;
                break;
            case "CNY":
                result = CommonConstant.CHNCURRENCYCODE;
                break;
        }
        return result;
    }
}
