package com.synoria.db;

import java.io.Serializable;

/**
 * A friend the signed-in user invited (table row).
 */
public class InvitedFriendsBean implements Serializable {
	private int id;
	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
