package com.synoria.chat.bean;

/**
 * EventBus event: a place to send into the chat that is open. chatType is
 * SynoriaApplication.chatType (0 one-to-one, 1 group, 2 customer service); json is the share
 * message content built by ToJsonUtils.getShareMsgJson.
 */
public class SharePoiEvent {
	private int chatType;
	private String json;

	public SharePoiEvent(int chatType, String json) {
		this.chatType = chatType;
		this.json = json;
	}

	public int getChatType() {
		return chatType;
	}

	public String getJson() {
		return json;
	}
}
