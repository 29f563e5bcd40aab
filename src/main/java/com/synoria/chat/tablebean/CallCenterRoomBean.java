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

	public String getCallcenterJID() {
		return callcenterJID;
	}

	public String getCallcenterName() {
		return callcenterName;
	}

	public int getCallcenterRole() {
		return callcenterRole;
	}
}
