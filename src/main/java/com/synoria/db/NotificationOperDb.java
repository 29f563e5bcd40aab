package com.synoria.db;

import android.app.NotificationManager;
import android.content.Context;

import com.common.CommonApplication;
import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.map.bean.NotificationBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the notifications pushed to the user (NotificationBean rows) in the common database.
 * Database errors are printed and swallowed.
 */
public class NotificationOperDb {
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
	 * The notifications filed under msgType, the newest first; null when the table cannot be
	 * read.
	 */
	public List<NotificationBean> getNotificationByMsgType(String msgType) {
		try {
			List<NotificationBean> list = CommonDbUtilDao.getDb().findAll(Selector.from(NotificationBean.class)
					.where("msgType", "=", msgType));
			Collections.sort(list, new Comparator<NotificationBean>() {
				@Override
				public int compare(NotificationBean lhs, NotificationBean rhs) {
					return Long.compare(rhs.getTime(), lhs.getTime());
				}
			});
			return list;
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Marks the notifications about the moment or user msgId as read.
	 */
	public void unreadToReadedByMsgId(long msgId) {
		NotificationBean readed = new NotificationBean();
		readed.setIsReaded(1);
		try {
			CommonDbUtilDao.getDb().update(readed, WhereBuilder.b("msgTypeId", "=", msgId), "isReaded");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the notification about msgId off the status bar.
	 */
	public void cancelNotificationByMsgId(long msgId) {
		NotificationManager manager = (NotificationManager) CommonApplication.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel((int) msgId);
	}

	/**
	 * Deletes the notifications about the moment msgId (once it was seen published).
	 */
	public void deletePublishMomentNotification(long msgId) {
		try {
			CommonDbUtilDao.getDb().delete(NotificationBean.class, WhereBuilder.b("msgTypeId", "=", msgId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
