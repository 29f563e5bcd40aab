package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.bean.LikeRecordBean;

/**
 * Keeps the likes and votes the user gave (LikeRecordBean rows) in the common database, so the
 * detail panel shows them as given and does not send them twice. A record is matched by its
 * poiId, poiResourceType and userId. Database errors are printed and swallowed.
 */
public class LikeOperDb {
	private static LikeOperDb instance;

	private LikeOperDb() {
	}

	public static synchronized LikeOperDb getInstance() {
		if (instance == null) {
			instance = new LikeOperDb();
		}
		return instance;
	}

	/**
	 * Whether the user already gave this like or vote.
	 */
	public boolean hasLikeRecord(LikeRecordBean bean) {
		try {
			Selector selector = Selector.from(LikeRecordBean.class)
					.where("poiId", "=", bean.getPoiId())
					.and("poiResourceType", "=", bean.getPoiResourceType())
					.and("userId", "=", bean.getUserId());
			return CommonDbUtilDao.getDb().findFirst(selector) != null;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Records the like or vote, once.
	 */
	public void addLikeRecord(LikeRecordBean bean) {
		if (hasLikeRecord(bean)) {
			return;
		}
		LikeRecordBean row = new LikeRecordBean();
		row.setPoiId(bean.getPoiId());
		row.setPoiResourceType(bean.getPoiResourceType());
		row.setUserId(bean.getUserId());
		try {
			CommonDbUtilDao.getDb().save(row);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forgets the like or vote.
	 */
	public void deleteLikeRecord(LikeRecordBean bean) {
		try {
			CommonDbUtilDao.getDb().delete(LikeRecordBean.class,
					WhereBuilder.b("poiId", "=", bean.getPoiId())
							.and("poiResourceType", "=", bean.getPoiResourceType())
							.and("userId", "=", bean.getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
