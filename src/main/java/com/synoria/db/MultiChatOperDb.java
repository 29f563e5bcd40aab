package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the group chats in the common database: the messages (MultiChatMsgBean rows, a
 * conversation keyed by roomJid and the signed-in user toUserId), the rooms the user is in
 * (GroupRoomBean) and their members (ChatGroupMemberBean). Database errors are printed and
 * swallowed.
 */
public class MultiChatOperDb extends BaseOperDb {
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
		save(bean);
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateMUltiChatMsg(MultiChatMsgBean bean) {
		update(bean, "type", "content", "sendStatus");
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateMUltiChatMsg2(MultiChatMsgBean bean) {
		update(bean);
	}

	/**
	 * The room's messages of the signed-in user toUserId, oldest first.
	 */
	public List<MultiChatMsgBean> getMultiChatMsgs(String roomJid, long toUserId) {
		return getRoomMsgs(MultiChatMsgBean.class, roomJid, toUserId);
	}

	/**
	 * The room's messages of the signed-in user toUserId in the table of the message kind, oldest
	 * first (CallcenterChatOperDb keeps its messages alike).
	 */
	<T extends MultiChatMsgBean> List<T> getRoomMsgs(Class<T> table, String roomJid, long toUserId) {
		List<T> list = findAll(Selector.from(table).where("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return a.getDate() < b.getDate() ? -1 : a.getDate() == b.getDate() ? 0 : 1;
			}
		});
		return list;
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public MultiChatMsgBean getMultiMsgByMessageId(String messageId) {
		return findFirst(Selector.from(MultiChatMsgBean.class).where("messageId", "=", messageId));
	}

	public void deleteMultiMsgById(int id) {
		deleteById(MultiChatMsgBean.class, id);
	}

	/**
	 * Deletes the room's whole conversation of the signed-in user toUserId.
	 */
	public void deleteMultiMsgs(String roomJid, long toUserId) {
		delete(MultiChatMsgBean.class, WhereBuilder.b("roomJid", "=", roomJid).and("toUserId", "=", toUserId));
	}

	/**
	 * Stores the room, replacing a stored room with the same jid.
	 */
	public void saveRoom(GroupRoomBean room) {
		replace(room, GroupRoomBean.class, WhereBuilder.b("roomJid", "=", room.getRoomJid()));
	}

	/**
	 * The stored room whose jid is roomJid, or null.
	 */
	public GroupRoomBean getRoom(String roomJid) {
		return findFirst(Selector.from(GroupRoomBean.class).where("roomJid", "=", roomJid));
	}

	/**
	 * The stored room with the given id, or null.
	 */
	public GroupRoomBean getRoom(long roomID) {
		return findFirst(Selector.from(GroupRoomBean.class).where("roomID", "=", roomID));
	}

	/**
	 * Every room the user is in.
	 */
	public List<GroupRoomBean> getRooms() {
		return findAll(Selector.from(GroupRoomBean.class));
	}

	/**
	 * Adds userId to the room's members unless it is there already.
	 */
	public void addGroupMember(String roomJid, long userId) {
		if (findFirst(Selector.from(ChatGroupMemberBean.class).where("roomJid", "=", roomJid).and("userId", "=", userId)) == null) {
			ChatGroupMemberBean member = new ChatGroupMemberBean();
			member.setRoomJid(roomJid);
			member.setUserId(userId);
			save(member);
		}
	}

	public void deleteGroupMember(String roomJid, long userId) {
		delete(ChatGroupMemberBean.class, WhereBuilder.b("roomJid", "=", roomJid).and("userId", "=", userId));
	}

	/**
	 * The room's members in the order they joined.
	 */
	public List<ChatGroupMemberBean> getGroupMembers(String roomJid) {
		return findAll(Selector.from(ChatGroupMemberBean.class).where("roomJid", "=", roomJid));
	}
}
