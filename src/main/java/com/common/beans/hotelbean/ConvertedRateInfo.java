package com.common.beans.hotelbean;

/**
 * The amounts of a rate converted into the currency the user asked for; same fields as
 * ChargeableRateInfo.
 */
public class ConvertedRateInfo extends ChargeableRateInfo {
}
