package com.synoria.map.bean;

import com.synoria.bean.ViatorOrderBean;
import com.synoria.taxi.ecabbean.ECabOrderBean;

import java.io.Serializable;

/**
 * One of the user's orders as the order server lists them (field names are the JSON names).
 * type tells which part is filled: "Expedia" a hotel booking, "Viator" a tour, "Ecab" a taxi
 * ride. createTime is in milliseconds; payStatus is e.g. "PAYED" or "NOT_PAY".
 */
public class MyOrderBean implements Serializable {
    private long orderId;
    private String type;
    private String payStatus;
    private long createTime;
    private ExpediaOrderBean expedia;
    private ViatorOrderBean viator;
    private ECabOrderBean eCab;

    public long getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ExpediaOrderBean getExpedia() {
        return expedia;
    }

    public ViatorOrderBean getViator() {
        return viator;
    }

    public ECabOrderBean getECab() {
        return eCab;
    }
}
