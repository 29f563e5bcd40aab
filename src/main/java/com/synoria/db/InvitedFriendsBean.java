package com.synoria.db;

import java.io.Serializable;

/**
 * A friend the signed-in user invited.
 */
public class InvitedFriendsBean implements Serializable {
	private long userId;

	public long getUserId() {
		return userId;
	}
}
