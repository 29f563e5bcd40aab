package com.synoria.bean;

import com.synoria.map.bean.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A review of a place as the app's server returns it, with the first page of its replies. The
 * field names are the server's. sendStatus is kept on this device only: 0 sent, other values
 * pending or failed.
 */
public class OnLineRecBean implements Serializable {

	private long id;
	private long userId;
	private String strUser;
	private String content;
	private float rank;
	private int likeNum;
	/** Seconds since 1970. */
	private long createTime;
	private List<PhotoInfo> photos;
	private int replyNum;
	private List<ReplyBean> replies;
	private int sendStatus;

	/**
	 * A reply to a review, as the server returns it. showMoreComments marks the last reply shown
	 * when the review has more replies to load.
	 */
	public static class ReplyBean implements Serializable {
		private int id;
		private String strUser;
		private String content;
		private long createTime;
		private List<PhotoInfo> photos;
		private int sendStatus;
		private boolean showMoreComments;

		public void setId(int id) {
			this.id = id;
		}

		public String getStrUser() {
			return strUser;
		}

		public void setStrUser(String strUser) {
			this.strUser = strUser;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setPhotos(List<PhotoInfo> photos) {
			this.photos = photos;
		}

		public int getSendStatus() {
			return sendStatus;
		}

		public void setSendStatus(int sendStatus) {
			this.sendStatus = sendStatus;
		}

		public boolean isShowMoreComments() {
			return showMoreComments;
		}

		public void setShowMoreComments(boolean showMoreComments) {
			this.showMoreComments = showMoreComments;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getStrUser() {
		return strUser;
	}

	public void setStrUser(String strUser) {
		this.strUser = strUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getRank() {
		return rank;
	}

	public void setRank(float rank) {
		this.rank = rank;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public List<ReplyBean> getReplies() {
		return replies;
	}

	public void setReplies(List<ReplyBean> replies) {
		this.replies = replies;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
}
