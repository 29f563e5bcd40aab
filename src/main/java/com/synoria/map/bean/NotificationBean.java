package com.synoria.map.bean;

/**
 * A notification pushed to the user (table NotificationBean of NotificationOperDb): msgBody is the
 * server's JSON ("from", "nickName", "msgType", "objType", "objId"...), msgType the kind it is
 * filed under (for example "notifi_moment", "notifi_boobuz"), msgTypeId the id of the moment or
 * user it is about, time when it came (epoch milliseconds), isReaded 1 once read.
 */
public class NotificationBean {
    private int id;
    private String msgType;
    private long msgTypeId;
    private String msgBody;
    private long time;
    private int isReaded;

    public long getMsgTypeId() {
        return msgTypeId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public long getTime() {
        return time;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }
}
