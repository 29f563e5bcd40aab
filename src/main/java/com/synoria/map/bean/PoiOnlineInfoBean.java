package com.synoria.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the app's server knows about a place (one entry of the "infor" list it answers): its
 * likes and reads, the photos users added, the text users gave it (profile), its general
 * information (genInfo), and who created it and when. The field names are the server's.
 */
public class PoiOnlineInfoBean implements Serializable {

	private int likeNum;
	private int readNum;
	private long userId;
	/** Milliseconds since 1970. */
	private long createTime;
	private List<PhotoInfo> photos;
	private ProfileBean profile;
	private PoiGenInfoBean genInfo;

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getReadNum() {
		return readNum;
	}

	public long getUserId() {
		return userId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public ProfileBean getProfile() {
		return profile;
	}

	public PoiGenInfoBean getGenInfo() {
		return genInfo;
	}
}
