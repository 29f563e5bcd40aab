package com.synoria.utils;

import com.common.utils.tools.CommonUnitConvert;

/**
 * The app's name for CommonUnitConvert, plus file size text.
 */
public class UnitConvert extends CommonUnitConvert {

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
}
