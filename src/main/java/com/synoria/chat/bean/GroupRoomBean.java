package com.synoria.chat.bean;

import java.io.Serializable;

/**
 * A group chat room: its id, its XMPP address (roomJid) and its name.
 */
public class GroupRoomBean implements Serializable {
	private long roomID;
	private String roomJid;
	private String roomName;

	public long getRoomID() {
		return roomID;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
