package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A photo or video picked from the phone's album for a post. sourcePath is the original file,
 * zipPath the file that is sent (a reduced copy of a photo, the video itself), videoThumbPath the
 * first frame of a video. s3UploadStatus: 0 not uploaded, 1 started, 2 failed, 3 done.
 * s3TransferId is the id of the upload's transfer once it failed.
 */
public class ImageItem implements Serializable {
    private String sourcePath;
    private String zipPath;
    private String videoThumbPath;
    private boolean isVideo;
    private boolean isSelected;
    private int s3UploadStatus;
    private int s3TransferId;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getS3UploadStatus() {
        return s3UploadStatus;
    }

    public void setS3UploadStatus(int s3UploadStatus) {
        this.s3UploadStatus = s3UploadStatus;
    }

    public int getS3TransferId() {
        return s3TransferId;
    }

    public void setS3TransferId(int s3TransferId) {
        this.s3TransferId = s3TransferId;
    }
}
