package com.synoria.bean;

import java.io.Serializable;

/**
 * A review (or a reply) the user wrote, as kept in the local database until the server has it:
 * what it is about (a server id and resource type, or an offline place by name and position),
 * its rank, text and photos, and its send state (status 0 sent, other values pending or failed).
 * The expand fields are marks the review screens act on: expand2 "noReview" drops the score
 * header, expand8 1 is left out of the lists, expand10 true takes the review's rank out again.
 */
public class SendReviewBean implements Serializable {

	private int id;
	public long poiId;
	private int nType;
	private String poiName;
	private int lat;
	private int lng;
	public boolean isOnline;
	public boolean isReply;
	public long parentId;
	private long replyId;
	private long commentId;
	private long userId;
	private String userName;
	private float rank;
	private String title;
	private String content;
	/** Local paths of the photos, separated by ";". */
	private String photoPaths;
	/** Seconds since 1970; the review's creation time in the lists, by which they find it again. */
	private long sendTime;
	private int status;
	private boolean autoSend;
	private String expand2;
	private int expand8;
	private boolean expand10;

	public int getId() {
		return id;
	}

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLng() {
		return lng;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getRank() {
		return rank;
	}

	public void setRank(float rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoPaths() {
		return photoPaths;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAutoSend() {
		return autoSend;
	}

	public String getExpand2() {
		return expand2;
	}

	public int getExpand8() {
		return expand8;
	}

	public boolean isExpand10() {
		return expand10;
	}
}
