package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A photo (or a video) of a place, a moment or a chat message: its thumbnail, its picture, the
 * full-size original and, for a video, the video itself. bLocal tells that the paths are files on
 * this device rather than URLs.
 */
public class PhotoInfo implements Serializable {

	private String thumUrl;
	private String url;
	private String videoUrl;
	private String fullPhotoUrl;
	private long fullPhotoSize;
	private boolean bLocal;

	public String getThumUrl() {
		return thumUrl;
	}

	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setFullPhotoUrl(String fullPhotoUrl) {
		this.fullPhotoUrl = fullPhotoUrl;
	}

	public void setFullPhotoSize(long fullPhotoSize) {
		this.fullPhotoSize = fullPhotoSize;
	}

	public void setbLocal(boolean bLocal) {
		this.bLocal = bLocal;
	}
}
