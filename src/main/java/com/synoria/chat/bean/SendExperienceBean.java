/*
 * Gathers one post before it is sent: callers fill plain fields through setters and read them back
 * through getters, with no checks, so null text, an empty photo list or a zero id are kept as
 * given.
 */
package com.synoria.chat.bean;

import com.synoria.map.bean.ImageItem;

import java.util.ArrayList;

/**
 * A posted experience as it is sent to the server: its text, place (Mercator x/y, poi id, city),
 * the picked photos and videos (picBeans, with their local paths also as comma-separated
 * strings) and flagTime, which ties it to its saved ExperienceSaveBean.
 */
public class SendExperienceBean {
    private String title;
    private String content;
    private String city;
    /**
     * x, y and poiId stay 0 until set, since Java starts unset float and long fields at 0; the
     * same holds for userId, createTime and flagTime.
     */
    private float x;
    private float y;
    private long poiId;
    private long userId;
    private String photoString;
    private String videoString;
    private String photoSaveString;
    private String videoSaveString;
    /**
     * videoPicNumber is set and read as it is; nothing here keeps it in step with picBeans.
     */
    private int videoPicNumber;
    private long createTime;
    private long flagTime;
    /**
     * The list is kept by reference: setPicBeans stores the very list it gets and getPicBeans
     * returns it, so later changes to that list show through here.
     */
    private ArrayList<ImageItem> picBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * This string and the three after it have setters only; they are stored as given, never split
     * or checked, and cannot be read back from this class.
     */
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

    public int getVideoPicNumber() {
        return videoPicNumber;
    }

    public void setVideoPicNumber(int videoPicNumber) {
        this.videoPicNumber = videoPicNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(long flagTime) {
        this.flagTime = flagTime;
    }

    public ArrayList<ImageItem> getPicBeans() {
        return picBeans;
    }

    public void setPicBeans(ArrayList<ImageItem> picBeans) {
        this.picBeans = picBeans;
    }
}
