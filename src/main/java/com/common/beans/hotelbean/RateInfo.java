/*
 * Serializable wrapper exposing one list of rate entries both as a public field and through a
 * getter and setter.
 */
package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

public class RateInfo implements Serializable {
    public List<RateInfoBean> RateInfo;

    public List<RateInfoBean> getRateInfo() {
        return RateInfo;
    }

    public void setRateInfo(List<RateInfoBean> rateInfo) {
        RateInfo = rateInfo;
    }
}
