package com.common.beans.hotelbean;

import java.io.Serializable;

/**
 * One entry of a rate's cancel policy as the hotel server sends it; the policy text the screens
 * show is RateInfoBean.cancellationPolicy.
 */
public class CancelPolicyInfo implements Serializable {
}
