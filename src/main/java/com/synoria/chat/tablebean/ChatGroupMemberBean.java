package com.synoria.chat.tablebean;

import java.io.Serializable;

/**
 * A member of a group chat room, kept in MultiChatOperDb (table row).
 */
public class ChatGroupMemberBean implements Serializable {
	private int id;
	private String roomJid;
	private long userId;

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
