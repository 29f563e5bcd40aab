package com.synoria.db;

import com.common.CommonApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.map.bean.NotificationBean;
import com.synoria.utils.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the notifications pushed to the user (NotificationBean rows) in the common database.
 * Database errors are printed and swallowed.
 */
public class NotificationOperDb extends BaseOperDb {
	private static NotificationOperDb instance;

	private NotificationOperDb() {
	}

	public static synchronized NotificationOperDb getInstance() {
		if (instance == null) {
			instance = new NotificationOperDb();
		}
		return instance;
	}

	/**
	 * The notifications filed under msgType, the newest first.
	 */
	public List<NotificationBean> getNotificationByMsgType(String msgType) {
		List<NotificationBean> list = findAll(Selector.from(NotificationBean.class).where("msgType", "=", msgType));
		Collections.sort(list, new Comparator<NotificationBean>() {
			@Override
			public int compare(NotificationBean lhs, NotificationBean rhs) {
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		});
		return list;
	}

	/**
	 * Marks the notifications about the moment or user msgId as read.
	 */
	public void unreadToReadedByMsgId(long msgId) {
		NotificationBean readed = new NotificationBean();
		readed.setIsReaded(1);
		update(readed, WhereBuilder.b("msgTypeId", "=", msgId), "isReaded");
	}

	/**
	 * Takes the notification about msgId off the status bar.
	 */
	public void cancelNotificationByMsgId(long msgId) {
		Tools.cancelNotification((int) msgId, CommonApplication.mContext);
	}

	/**
	 * Deletes the notifications about the moment msgId (once it was seen published).
	 */
	public void deletePublishMomentNotification(long msgId) {
		delete(NotificationBean.class, WhereBuilder.b("msgTypeId", "=", msgId));
	}
}
