package com.dorlanor.bean;

/**
 * Guide information of a place with its image, in an online-map server reply.
 */
public class GuidImgInfo {

    private long linkPoiId;
    private long mainPhoto;
    private String photoPath;

    public long getLinkPoiId() {
        return linkPoiId;
    }

    public long getMainPhoto() {
        return mainPhoto;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
