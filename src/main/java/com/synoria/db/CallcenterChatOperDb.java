package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the customer-service chats in the common database: the messages (CallCenterChatMsgBean
 * rows, a conversation keyed by roomJid and the signed-in user toUserId) and the rooms the server
 * listed (CallCenterRoomBean). Database errors are printed and swallowed.
 */
public class CallcenterChatOperDb {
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
		try {
			CommonDbUtilDao.getDb().save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateMUltiChatMsg(CallCenterChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean, "type", "content", "sendStatus");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateMUltiChatMsg2(CallCenterChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The room's messages of the signed-in user toUserId, oldest first.
	 */
	public List<CallCenterChatMsgBean> getCallcenterMsgs(String roomJid, long toUserId) {
		List<CallCenterChatMsgBean> list;
		try {
			list = CommonDbUtilDao.getDb().findAll(Selector.from(CallCenterChatMsgBean.class)
					.where("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
		} catch (DbException e) {
			e.printStackTrace();
			list = new ArrayList<CallCenterChatMsgBean>();
		}
		Collections.sort(list, new Comparator<CallCenterChatMsgBean>() {
			@Override
			public int compare(CallCenterChatMsgBean a, CallCenterChatMsgBean b) {
				return a.getDate() < b.getDate() ? -1 : a.getDate() == b.getDate() ? 0 : 1;
			}
		});
		return list;
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public CallCenterChatMsgBean getCallcenterMsgByMessageId(String messageId) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(CallCenterChatMsgBean.class).where("messageId", "=", messageId));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void deleteCallcenterMsgById(int id) {
		try {
			CommonDbUtilDao.getDb().deleteById(CallCenterChatMsgBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the room's whole conversation of the signed-in user toUserId.
	 */
	public void deleteMultiMsgs(String roomJid, long toUserId) {
		try {
			CommonDbUtilDao.getDb().delete(CallCenterChatMsgBean.class,
					WhereBuilder.b("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored rooms with the given list.
	 */
	public void saveCallcenterRooms(List<CallCenterRoomBean> rooms) {
		try {
			CommonDbUtilDao.getDb().deleteAll(CallCenterRoomBean.class);
			for (CallCenterRoomBean room : rooms) {
				CommonDbUtilDao.getDb().save(room);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored rooms in the server's order.
	 */
	public List<CallCenterRoomBean> getCallcenterRooms() {
		try {
			return CommonDbUtilDao.getDb().findAll(CallCenterRoomBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<CallCenterRoomBean>();
		}
	}

	/**
	 * The stored room with the given id, or null.
	 */
	public CallCenterRoomBean getCallcenterRoom(long callcenterID) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(CallCenterRoomBean.class).where("callcenterID", "=", callcenterID));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}
}
