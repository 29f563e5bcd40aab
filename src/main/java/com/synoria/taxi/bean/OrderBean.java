package com.synoria.taxi.bean;

import java.io.Serializable;

/**
 * A taxi order as the server and the push messages carry it (Gson fills the fields by name) and
 * as TaxiOperDb keeps it. The passenger is fromUserId, the driver toUserId (0 until one takes it).
 */
public class OrderBean implements Serializable {
    private long orderId;
    /** The passenger. */
    private long fromUserId;
    /** The driver, 0 while no driver has taken the order. */
    private long toUserId;
    /**
     * 2 waiting for a driver, 12 taken, 20 passenger picked up, 30 under way, 60 waiting for
     * payment, 62 paid, 71 rated, 100 cancelled by the passenger, 110 cancelled by the driver.
     */
    private int state;
    /** 0 now, 1 booked for time. */
    private int orderType;
    /** The booked time in milliseconds (orderType 1). */
    private long time;
    private long createTime;
    private int passengerNum;
    /** The passenger's message to the driver. */
    private String message;
    /** Departure address as the engine stores it. */
    private String depAdd;
    /** Destination address as the engine stores it. */
    private String desAdd;
    /** Departure longitude. */
    private double depX;
    /** Departure latitude. */
    private double depY;
    /** Destination longitude. */
    private double desX;
    /** Destination latitude. */
    private double desY;
    private float price;
    /** Currency code as in CommonConstant. */
    private int currency;

    public long getOrderId() {
        return orderId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPassengerNum(int passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDepAdd() {
        return depAdd;
    }

    public void setDepAdd(String depAdd) {
        this.depAdd = depAdd;
    }

    public String getDesAdd() {
        return desAdd;
    }

    public void setDesAdd(String desAdd) {
        this.desAdd = desAdd;
    }

    public double getDepX() {
        return depX;
    }

    public double getDepY() {
        return depY;
    }

    public double getDesX() {
        return desX;
    }

    public double getDesY() {
        return desY;
    }

    public float getPrice() {
        return price;
    }

    public int getCurrency() {
        return currency;
    }
}
