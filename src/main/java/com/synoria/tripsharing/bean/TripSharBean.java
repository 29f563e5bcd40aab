package com.synoria.tripsharing.bean;

import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.map.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip shared by a user, as the trip sharing pages show it. The server fills it (Gson, by these
 * field names); the poster's profile is set afterwards.
 */
public class TripSharBean {
    private long sharingId;
    private long userId;
    private String sharingName;
    private String checkInDate;
    private String checkOutDate;
    private String detailedInfo;
    private List<PhotosBean> photos;
    private int likeNum;
    private int readNum;
    private transient BoobuzInfoBean boobuzInfoBean;
    private transient List<PhotoInfo> attachments;

    public long getSharingId() {
        return sharingId;
    }

    public long getUserId() {
        return userId;
    }

    public String getSharingName() {
        return sharingName;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getDetailedInfo() {
        return detailedInfo;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    /**
     * The photos as a list of PhotoInfo, made on first use.
     */
    public List<PhotoInfo> getAttachments() {
        if (attachments == null && photos != null) {
            attachments = new ArrayList<PhotoInfo>(photos);
        }
        return attachments;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public BoobuzInfoBean getBoobuzInfoBean() {
        return boobuzInfoBean;
    }

    public void setBoobuzInfoBean(BoobuzInfoBean boobuzInfoBean) {
        this.boobuzInfoBean = boobuzInfoBean;
    }

    /**
     * One photo of a sharing post, as the post was published with it.
     */
    public static class PhotosBean extends PhotoInfo {
    }
}
