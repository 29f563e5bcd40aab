/*
 * Serializable rate entry carrying cancellation text, rate type, refundability, room group,
 * chargeable and converted rate details, cancel policies, hotel fees and current allotment. All
 * fields are public, so callers may read them directly or through the accessors. Two accessors
 * derive a value instead of returning a field as stored.
 */
package com.common.beans.hotelbean;

import android.text.TextUtils;

import com.common.utils.R;

import java.io.Serializable;

public class RateInfoBean implements Serializable {
    public String cancellationPolicy;
    public String rateType;
    public boolean nonRefundable;
    public RoomGroupBean RoomGroup;
    public ChargeableRateInfo ChargeableRateInfo;
    public ConvertedRateInfo ConvertedRateInfo;
    public CancelPolicyInfoList CancelPolicyInfoList;
    public HotelFees HotelFees;
    public int currentAllotment;

    /**
     * An empty or null rate type is reported as "MerchantStandard", so callers never get an empty
     * value from this getter.
     */
    public String getRateType(){
        if (TextUtils.isEmpty(rateType)){
            return "MerchantStandard";
        }
        return rateType;
    }


    public boolean isNonRefundable() {
        return nonRefundable;
    }

    public void setNonRefundable(boolean nonRefundable) {
        this.nonRefundable = nonRefundable;
    }

    /**
     * Maps the flag to a yes/no label resource: a non-refundable rate yields sNo, any other rate
     * yields sYes.
     */
    public int getRefundAble(){
        if (nonRefundable){
            return R.string.sNo;
        }else {
            return R.string.sYes;
        }
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public void setCancellationPolicy(String cancellationPolicy) {
        this.cancellationPolicy = cancellationPolicy;
    }

    public com.common.beans.hotelbean.CancelPolicyInfoList getCancelPolicyInfoList() {
        return CancelPolicyInfoList;
    }

    public void setCancelPolicyInfoList(com.common.beans.hotelbean.CancelPolicyInfoList cancelPolicyInfoList) {
        CancelPolicyInfoList = cancelPolicyInfoList;
    }

    public com.common.beans.hotelbean.ChargeableRateInfo getChargeableRateInfo() {
        return ChargeableRateInfo;
    }

    public void setChargeableRateInfo(com.common.beans.hotelbean.ChargeableRateInfo chargeableRateInfo) {
        ChargeableRateInfo = chargeableRateInfo;
    }

    public com.common.beans.hotelbean.ConvertedRateInfo getConvertedRateInfo() {
        return ConvertedRateInfo;
    }

    public void setConvertedRateInfo(com.common.beans.hotelbean.ConvertedRateInfo convertedRateInfo) {
        ConvertedRateInfo = convertedRateInfo;
    }
}
