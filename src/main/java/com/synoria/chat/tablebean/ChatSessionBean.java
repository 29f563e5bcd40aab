package com.synoria.chat.tablebean;

import java.io.Serializable;

/**
 * One conversation of the user's chat list (a customer-service room here): the room, the last
 * message (content of kind type, time in milliseconds), how many of its messages are unread,
 * isdispose "1" once handled, chatType the kind of chat ("callcenterChat"...).
 */
public class ChatSessionBean implements Serializable {
    private String roomJid;
    private String roomName;
    private long roomID;
    private long toUserId;
    private String content;
    private String type;
    private String isdispose;
    private String chatType;
    private int notReadCount;
    private long time;

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getRoomID() {
        return roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsdispose(String isdispose) {
        this.isdispose = isdispose;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
