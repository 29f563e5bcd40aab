package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.chat.tablebean.ChatMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the one-to-one chat messages (ChatMsgBean rows) in the common database. A conversation is
 * keyed by fromUserId (the other user) and toUserId (the signed-in user) for the messages of both
 * directions. Database errors are printed and swallowed.
 */
public class ChatOperDb {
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
		try {
			CommonDbUtilDao.getDb().save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the message's type, content and send state.
	 */
	public void updateChatMsg(ChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean, "type", "content", "sendStatus");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores every column of the message.
	 */
	public void updateChatMsg2(ChatMsgBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The conversation with fromUserId of the signed-in user toUserId, oldest first.
	 */
	public List<ChatMsgBean> getChatMsgs(long fromUserId, long toUserId) {
		return sortByTime(findAll(Selector.from(ChatMsgBean.class)
				.where("fromUserId", "=", fromUserId).and("toUserId", "=", toUserId)));
	}

	private static List<ChatMsgBean> findAll(Selector selector) {
		try {
			return CommonDbUtilDao.getDb().findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<ChatMsgBean>();
		}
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
		return sortByTime(findAll(Selector.from(ChatMsgBean.class).where("toUserId", "=", toUserId)));
	}

	/**
	 * The message with the given stanza id, or null.
	 */
	public ChatMsgBean getChatMsgByMessageId(String messageId) {
		try {
			return CommonDbUtilDao.getDb().findFirst(Selector.from(ChatMsgBean.class).where("messageId", "=", messageId));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the whole conversation between the two users.
	 */
	public void delChatMsgs(long fromUserId, long toUserId) {
		try {
			CommonDbUtilDao.getDb().delete(ChatMsgBean.class,
					WhereBuilder.b("fromUserId", "=", fromUserId).and("toUserId", "=", toUserId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void delChatMsgById(int id) {
		try {
			CommonDbUtilDao.getDb().deleteById(ChatMsgBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
