/*
 * Serializable wrapper around one list of cancel policy entries, read and replaced through a plain
 * getter and setter; the field starts as null.
 */
package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

public class CancelPolicyInfoList implements Serializable {
    private List<CancelPolicyInfo> CancelPolicyInfo;

    public List<CancelPolicyInfo> getCancelPolicyInfo() {
        return CancelPolicyInfo;
    }

    public void setCancelPolicyInfo(List<CancelPolicyInfo> cancelPolicyInfo) {
        CancelPolicyInfo = cancelPolicyInfo;
    }
}
