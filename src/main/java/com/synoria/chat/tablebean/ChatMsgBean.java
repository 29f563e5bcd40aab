package com.synoria.chat.tablebean;

/**
 * One message of a one-to-one chat, as stored in ChatOperDb (table row) and shown by
 * SingleChatAdapter. The rows of a conversation carry the other user as fromUserId (and
 * fromUserNickName) for both directions; time is in milliseconds.
 */
public class ChatMsgBean extends BaseMsgBean {
	private long fromUserId;
	private long time;

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
