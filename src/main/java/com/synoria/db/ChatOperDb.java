package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.chat.tablebean.ChatMsgBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the one-to-one chat messages (ChatMsgBean rows) in the common database. A conversation is
 * keyed by fromUserId (the other user) and toUserId (the signed-in user) for the messages of both
 * directions. Database errors are printed and swallowed.
 */
public class ChatOperDb extends BaseOperDb {
	private static ChatOperDb instance;

	private ChatOperDb() {
	}

	public static synchronized ChatOperDb getInstance() {
		if (instance == null) {
			instance = new ChatOperDb();
		}
		return instance;
	}

	/**
	 * Stores a new message; its id is set to the new row's id.
	 */
	public void saveChatMsg(ChatMsgBean bean) {
		save(bean);
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateChatMsg(ChatMsgBean bean) {
		update(bean, "type", "content", "sendStatus");
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateChatMsg2(ChatMsgBean bean) {
		update(bean);
	}

	/**
	 * The conversation with fromUserId of the signed-in user toUserId, oldest first.
	 */
	public List<ChatMsgBean> getChatMsgs(long fromUserId, long toUserId) {
		return sortByTime(this.<ChatMsgBean>findAll(Selector.from(ChatMsgBean.class)
				.where("fromUserId", "=", fromUserId).and("toUserId", "=", toUserId)));
	}

	private static List<ChatMsgBean> sortByTime(List<ChatMsgBean> list) {
		Collections.sort(list, new Comparator<ChatMsgBean>() {
			@Override
			public int compare(ChatMsgBean a, ChatMsgBean b) {
				return a.getTime() < b.getTime() ? -1 : a.getTime() == b.getTime() ? 0 : 1;
			}
		});
		return list;
	}

	/**
	 * Every conversation's messages of the signed-in user toUserId, oldest first.
	 */
	public List<ChatMsgBean> getAllChatMsgs(long toUserId) {
		return sortByTime(this.<ChatMsgBean>findAll(Selector.from(ChatMsgBean.class).where("toUserId", "=", toUserId)));
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public ChatMsgBean getChatMsgByMessageId(String messageId) {
		return findFirst(Selector.from(ChatMsgBean.class).where("messageId", "=", messageId));
	}

	/**
	 * Deletes the whole conversation between the two users.
	 */
	public void delChatMsgs(long fromUserId, long toUserId) {
		delete(ChatMsgBean.class, WhereBuilder.b("fromUserId", "=", fromUserId).and("toUserId", "=", toUserId));
	}

	public void delChatMsgById(int id) {
		deleteById(ChatMsgBean.class, id);
	}
}
