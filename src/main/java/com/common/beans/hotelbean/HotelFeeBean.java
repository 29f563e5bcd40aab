/*
 * Serializable fee entry holding an amount and a description code, where the code is turned into a
 * string resource id for a display label.
 */
package com.common.beans.hotelbean;

import android.text.TextUtils;

import com.common.utils.R;

import java.io.Serializable;

public class HotelFeeBean implements Serializable {
    private float amount;
    private String description;

    public float getAmount() {
        return amount;
    }

    /**
     * Compares the description with three exact codes; any other value, null included, falls back
     * to the property fee string, e.g. "ResortFee" gives sResortFeeWithColon.
     */
    public int getDescriptionResourceId() {
        int resId;
        if (TextUtils.equals(description, "MandatoryFee")) {
            resId = R.string.sMandatoryFeeWithColon;
        } else if (TextUtils.equals(description, "MandatoryTax")) {
            resId = R.string.sMandatoryTaxWithColon;
        } else if (TextUtils.equals(description, "ResortFee")) {
            resId = R.string.sResortFeeWithColon;
        } else {
            resId = R.string.sPropertyFee;
        }
        return resId;
    }
}
