package com.synoria.chat.tablebean;

/**
 * One message of a group chat, as stored in MultiChatOperDb (table row) and shown by
 * MultiChatAdapter: the room (roomJid, roomID, roomName), the sender (sendUseId) and the time
 * (date, milliseconds). type is a msg_type_* name, "3" for a member-invited notice or "4" for a
 * member-removed notice. bak2 marks notices on a sent row ("1" no longer in the group, "2" group
 * renamed).
 */
public class MultiChatMsgBean extends BaseMsgBean {
	private String roomJid;
	private long roomID;
	private String roomName;
	/** User id of the sender. */
	private long sendUseId;
	/** Time of the message in milliseconds. */
	private long date;
	private String bak2;

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public long getRoomID() {
		return roomID;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public long getSendUseId() {
		return sendUseId;
	}

	public void setSendUseId(long sendUseId) {
		this.sendUseId = sendUseId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getBak2() {
		return bak2;
	}

	public void setBak2(String bak2) {
		this.bak2 = bak2;
	}
}
