package com.synoria.taxi.bean;

import java.io.Serializable;

/**
 * The bill of a finished taxi trip: the time and distance driven and what each cost.
 */
public class PaymentBean implements Serializable {
    private long orderId;
    /** Time driven in seconds. */
    private long driverTime;
    /** Distance driven in metres. */
    private float driverDistance;
    private float timePrice;
    private float distancePrice;
    private float price;
    /** Currency code as in CommonConstant. */
    private int currency;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }
}
