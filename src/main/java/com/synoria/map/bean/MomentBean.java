package com.synoria.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's moment (experience post) about a place.
 */
public class MomentBean implements Serializable {

    // field names as the app's server sends them
    private long momentId;
    private int momentType;
    private long userId;
    private String content;
    private String address;
    /** Mercator position. */
    private float posX;
    private float posY;
    /** Milliseconds since 1970. */
    private long createTime;
    private List<PhotoInfo> attachments;
    private int commentNum;
    private float rank;
    private int viewNum;
    private boolean delete;
    /** The kind of row a moment list shows it in (set by the list, not sent by the server). */
    private int viewType;

    public long getMomentId() {
        return momentId;
    }

    public int getMomentType() {
        return momentType;
    }

    public long getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<PhotoInfo> getAttachments() {
        return attachments;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public boolean isDelete() {
        return delete;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Two moments are the same when they have the same id (lists drop repeated pages by it).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MomentBean && ((MomentBean) o).momentId == momentId;
    }

    @Override
    public int hashCode() {
        return (int) (momentId ^ (momentId >>> 32));
    }
}
