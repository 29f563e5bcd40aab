package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the group chats in the common database: the messages (MultiChatMsgBean rows, a
 * conversation keyed by roomJid and the signed-in user toUserId), the rooms the user is in
 * (GroupRoomBean) and their members (ChatGroupMemberBean). Database errors are printed and
 * swallowed.
 */
public class MultiChatOperDb {
	private static MultiChatOperDb instance;

	private MultiChatOperDb() {
	}

	public static synchronized MultiChatOperDb getInstance() {
		if (instance == null) {
			instance = new MultiChatOperDb();
		}
		return instance;
	}

	/**
	 * Stores a new message; its id is set to the new row's id.
	 */
	public void saveMultiChatMsg(MultiChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateMUltiChatMsg(MultiChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean, "type", "content", "sendStatus");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateMUltiChatMsg2(MultiChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The room's messages of the signed-in user toUserId, oldest first.
	 */
	public List<MultiChatMsgBean> getMultiChatMsgs(String roomJid, long toUserId) {
		List<MultiChatMsgBean> list;
		try {
			list = CommonDbUtilDao.getDb().findAll(Selector.from(MultiChatMsgBean.class)
					.where("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
		} catch (DbException e) {
			e.printStackTrace();
			list = new ArrayList<MultiChatMsgBean>();
		}
		Collections.sort(list, new Comparator<MultiChatMsgBean>() {
			@Override
			public int compare(MultiChatMsgBean a, MultiChatMsgBean b) {
				return a.getDate() < b.getDate() ? -1 : a.getDate() == b.getDate() ? 0 : 1;
			}
		});
		return list;
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public MultiChatMsgBean getMultiMsgByMessageId(String messageId) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(MultiChatMsgBean.class).where("messageId", "=", messageId));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void deleteMultiMsgById(int id) {
		try {
			CommonDbUtilDao.getDb().deleteById(MultiChatMsgBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the room's whole conversation of the signed-in user toUserId.
	 */
	public void deleteMultiMsgs(String roomJid, long toUserId) {
		try {
			CommonDbUtilDao.getDb().delete(MultiChatMsgBean.class,
					WhereBuilder.b("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the room, replacing a stored room with the same jid.
	 */
	public void saveRoom(GroupRoomBean room) {
		try {
			CommonDbUtilDao.getDb().delete(GroupRoomBean.class, WhereBuilder.b("roomJid", "=", room.getRoomJid()));
			CommonDbUtilDao.getDb().save(room);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored room whose jid is roomJid, or null.
	 */
	public GroupRoomBean getRoom(String roomJid) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(GroupRoomBean.class).where("roomJid", "=", roomJid));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The stored room with the given id, or null.
	 */
	public GroupRoomBean getRoom(long roomID) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(GroupRoomBean.class).where("roomID", "=", roomID));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every room the user is in.
	 */
	public List<GroupRoomBean> getRooms() {
		try {
			return CommonDbUtilDao.getDb().findAll(GroupRoomBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<GroupRoomBean>();
		}
	}

	/**
	 * Adds userId to the room's members unless it is there already.
	 */
	public void addGroupMember(String roomJid, long userId) {
		try {
			ChatGroupMemberBean member = CommonDbUtilDao.getDb().findFirst(Selector.from(ChatGroupMemberBean.class)
					.where("roomJid", "=", roomJid).and("userId", "=", userId));
			if (member == null) {
				member = new ChatGroupMemberBean();
				member.setRoomJid(roomJid);
				member.setUserId(userId);
				CommonDbUtilDao.getDb().save(member);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteGroupMember(String roomJid, long userId) {
		try {
			CommonDbUtilDao.getDb().delete(ChatGroupMemberBean.class,
					WhereBuilder.b("roomJid", "=", roomJid).and("userId", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The room's members in the order they joined.
	 */
	public List<ChatGroupMemberBean> getGroupMembers(String roomJid) {
		try {
			return CommonDbUtilDao.getDb().findAll(Selector.from(ChatGroupMemberBean.class).where("roomJid", "=", roomJid));
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<ChatGroupMemberBean>();
		}
	}
}
