package com.synoria.taxi.bean;

/**
 * A passenger's rating of a taxi trip, as TaxiOperDb keeps it.
 */
public class EvaBean {
    private long orderId;
    /** 1 to 5 stars. */
    private int grade;
    private String content;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
