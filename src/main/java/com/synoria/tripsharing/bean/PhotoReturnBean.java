package com.synoria.tripsharing.bean;

/**
 * What the upload of one picked photo or video returns (posted on EventBus by ImgGridViewAdapter):
 * the transfer id, the uploaded URLs and the local path it was uploaded from (oldUrl).
 */
public class PhotoReturnBean {
    private String id;
    private boolean isVideo;
    private String photoUrl;
    private String photoCompressUrl;
    private String videoCompression;
    private String oldUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoCompressUrl() {
        return photoCompressUrl;
    }

    public void setPhotoCompressUrl(String photoCompressUrl) {
        this.photoCompressUrl = photoCompressUrl;
    }

    public String getVideoCompression() {
        return videoCompression;
    }

    public void setVideoCompression(String videoCompression) {
        this.videoCompression = videoCompression;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    /**
     * One photo as a sharing post sends it to the server (the "photos" field, as JSON).
     */
    public static class PhotoReturnUploadBean {
        private String photoId;
        private String url;
        private String thumUrl;
        private String videoUrl;

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setThumUrl(String thumUrl) {
            this.thumUrl = thumUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
