package com.synoria.chat.tablebean;

/**
 * One message of a customer-service chat room, as stored in CallcenterChatOperDb (table row) and
 * shown by CallcenterChatAdapter: a group message (MultiChatMsgBean) plus the sender's avatar url,
 * the sender's role in the room (50 for an agent) and the reply: replyMsg marks a message that
 * answers replyUserId / replyNickName, byReply a received message that was sent as such an answer.
 */
public class CallCenterChatMsgBean extends MultiChatMsgBean {
	private String toUserImgUrl;
	private int senderRole;
	private boolean replyMsg;
	private long replyUserId;
	private String replyNickName;
	private boolean byReply;

	public String getToUserImgUrl() {
		return toUserImgUrl;
	}

	public int getSenderRole() {
		return senderRole;
	}

	public void setSenderRole(int senderRole) {
		this.senderRole = senderRole;
	}

	public boolean isReplyMsg() {
		return replyMsg;
	}

	public void setReplyMsg(boolean replyMsg) {
		this.replyMsg = replyMsg;
	}

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public boolean isByReply() {
		return byReply;
	}

	public void setByReply(boolean byReply) {
		this.byReply = byReply;
	}
}
