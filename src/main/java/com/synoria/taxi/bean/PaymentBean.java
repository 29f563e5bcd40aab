package com.synoria.taxi.bean;

import java.io.Serializable;

/**
 * The bill of a finished taxi trip: the time and distance driven and what each cost.
 */
public class PaymentBean implements Serializable {
    /** Time driven in seconds. */
    private long driverTime;
    /** Distance driven in metres. */
    private float driverDistance;
    private float timePrice;
    private float distancePrice;
    /** Currency code as in CommonConstant. */
    private int currency;

    public long getDriverTime() {
        return driverTime;
    }

    public float getDriverDistance() {
        return driverDistance;
    }

    public float getTimePrice() {
        return timePrice;
    }

    public float getDistancePrice() {
        return distancePrice;
    }

    public int getCurrency() {
        return currency;
    }
}
