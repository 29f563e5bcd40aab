/*
 * Holds one passenger comment on a driver as its setters fill it; only the stars, text and
 * creation date can be read back, and these are what the comment list shows.
 */
package com.synoria.taxi.bean;

/**
 * A passenger's comment on an eCab driver.
 */
public class ECabCommentBean {
    private int oid;
    private String orderId;
    private int fromUserId;
    private String toUserId;
    /** 1 to 5 stars. */
    private int grade;
    private String content;
    /**
     * Kept as text and shown as is by the comment list, with no date parsing.
     */
    private String createDate;
    private String resource;

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
