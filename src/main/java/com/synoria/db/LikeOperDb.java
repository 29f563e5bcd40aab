package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.bean.LikeRecordBean;

/**
 * Keeps the likes and votes the user gave (LikeRecordBean rows) in the common database, so the
 * detail panel shows them as given and does not send them twice. A record is matched by its
 * poiId, poiResourceType and userId. Database errors are printed and swallowed.
 */
public class LikeOperDb extends BaseOperDb {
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
		return findFirst(Selector.from(LikeRecordBean.class)
				.where("poiId", "=", bean.getPoiId())
				.and("poiResourceType", "=", bean.getPoiResourceType())
				.and("userId", "=", bean.getUserId())) != null;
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
		save(row);
	}

	/**
	 * Forgets the like or vote.
	 */
	public void deleteLikeRecord(LikeRecordBean bean) {
		delete(LikeRecordBean.class, WhereBuilder.b("poiId", "=", bean.getPoiId())
				.and("poiResourceType", "=", bean.getPoiResourceType())
				.and("userId", "=", bean.getUserId()));
	}
}
