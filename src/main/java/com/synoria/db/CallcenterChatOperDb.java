package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;

import java.util.List;

/**
 * Keeps the customer-service chats in the common database: the messages (CallCenterChatMsgBean
 * rows, a conversation keyed by roomJid and the signed-in user toUserId) and the rooms the server
 * listed (CallCenterRoomBean). Database errors are printed and swallowed.
 */
public class CallcenterChatOperDb extends BaseOperDb {
	private static CallcenterChatOperDb instance;

	private CallcenterChatOperDb() {
	}

	public static synchronized CallcenterChatOperDb getInstance() {
		if (instance == null) {
			instance = new CallcenterChatOperDb();
		}
		return instance;
	}

	/**
	 * Stores a new message; its id is set to the new row's id.
	 */
	public void saveCallcenterMsg(CallCenterChatMsgBean bean) {
		save(bean);
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateMUltiChatMsg(CallCenterChatMsgBean bean) {
		update(bean, "type", "content", "sendStatus");
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateMUltiChatMsg2(CallCenterChatMsgBean bean) {
		update(bean);
	}

	/**
	 * The room's messages of the signed-in user toUserId, oldest first.
	 */
	public List<CallCenterChatMsgBean> getCallcenterMsgs(String roomJid, long toUserId) {
		return MultiChatOperDb.getInstance().getRoomMsgs(CallCenterChatMsgBean.class, roomJid, toUserId);
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public CallCenterChatMsgBean getCallcenterMsgByMessageId(String messageId) {
		return findFirst(Selector.from(CallCenterChatMsgBean.class).where("messageId", "=", messageId));
	}

	public void deleteCallcenterMsgById(int id) {
		deleteById(CallCenterChatMsgBean.class, id);
	}

	/**
	 * Deletes the room's whole conversation of the signed-in user toUserId.
	 */
	public void deleteMultiMsgs(String roomJid, long toUserId) {
		delete(CallCenterChatMsgBean.class, WhereBuilder.b("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
	}

	/**
	 * Replaces the stored rooms with the given list.
	 */
	public void saveCallcenterRooms(List<CallCenterRoomBean> rooms) {
		delete(CallCenterRoomBean.class, null);
		for (CallCenterRoomBean room : rooms) {
			save(room);
		}
	}

	/**
	 * The stored rooms in the server's order.
	 */
	public List<CallCenterRoomBean> getCallcenterRooms() {
		return findAll(Selector.from(CallCenterRoomBean.class));
	}

	/**
	 * The stored room with the given id, or null.
	 */
	public CallCenterRoomBean getCallcenterRoom(long callcenterID) {
		return findFirst(Selector.from(CallCenterRoomBean.class).where("callcenterID", "=", callcenterID));
	}
}
