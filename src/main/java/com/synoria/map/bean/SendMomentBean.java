package com.synoria.map.bean;

/**
 * A posted moment as it is kept on the phone (table row) until it is sent: its text, the local
 * paths of its photos and video frames (comma-separated), its place, who may see it (momentType
 * 2 public, 8 the friends in friendsList) and whether it shows on the map.
 */
public class SendMomentBean {
    private int id;
    private long userId;
    private String content;
    private String sPhotosString;
    private String videoThumString;
    private float posX;
    private float posY;
    private String address;
    private String strTime;
    private int momentType;
    private boolean onMap;
    private String friendsList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setsPhotosString(String sPhotosString) {
        this.sPhotosString = sPhotosString;
    }

    public void setVideoThumString(String videoThumString) {
        this.videoThumString = videoThumString;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public void setOnMap(boolean onMap) {
        this.onMap = onMap;
    }

    public void setFriendsList(String friendsList) {
        this.friendsList = friendsList;
    }
}
