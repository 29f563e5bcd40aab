package com.synoria.chat.bean;

/**
 * A posted experience as it is kept on the phone (table row) until it is sent: its text, place,
 * local photo and video frame paths (comma-separated) and sendState (1 sending, 2 sent, 3 not
 * sent yet). flagTime ties it to the SendExperienceBean that is uploaded.
 */
public class ExperienceSaveBean {
    private int id;
    private String content;
    private String city;
    private float x;
    private float y;
    private String photoString;
    private String videoString;
    private String photoSaveString;
    private String videoSaveString;
    private int videoPicNumber;
    private long userId;
    private long loginUserId;
    private long flagTime;
    private long createTime;
    private int sendState;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPhotoString(String photoString) {
        this.photoString = photoString;
    }

    public void setVideoString(String videoString) {
        this.videoString = videoString;
    }

    public void setPhotoSaveString(String photoSaveString) {
        this.photoSaveString = photoSaveString;
    }

    public void setVideoSaveString(String videoSaveString) {
        this.videoSaveString = videoSaveString;
    }

    public void setVideoPicNumber(int videoPicNumber) {
        this.videoPicNumber = videoPicNumber;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setFlagTime(long flagTime) {
        this.flagTime = flagTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
