package com.synoria.chat.tablebean;

import java.io.Serializable;

/**
 * A customer-service chat room as the chat server lists it (filled by Gson, so the field names
 * are the server's) and as it is kept in CallcenterChatOperDb. callcenterRole is the signed-in
 * user's role in the room; 50 is an agent.
 */
public class CallCenterRoomBean implements Serializable {
	private int id;
	private long callcenterID;
	private String callcenterJID;
	private String callcenterName;
	private int callcenterRole;

	public long getCallcenterID() {
		return callcenterID;
	}

	public void setCallcenterID(long callcenterID) {
		this.callcenterID = callcenterID;
	}

	public String getCallcenterJID() {
		return callcenterJID;
	}

	public void setCallcenterJID(String callcenterJID) {
		this.callcenterJID = callcenterJID;
	}

	public String getCallcenterName() {
		return callcenterName;
	}

	public void setCallcenterName(String callcenterName) {
		this.callcenterName = callcenterName;
	}

	public int getCallcenterRole() {
		return callcenterRole;
	}

	public void setCallcenterRole(int callcenterRole) {
		this.callcenterRole = callcenterRole;
	}
}
