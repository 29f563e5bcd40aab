package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.SendReviewBean;

import java.util.List;

/**
 * Keeps the reviews and replies the user wrote (SendReviewBean rows) in the common database until
 * the server has them, so the review lists show them meanwhile. Database errors are printed and
 * swallowed.
 */
public class SendReviewOperDb {
	private static SendReviewOperDb instance;

	private SendReviewOperDb() {
	}

	public static synchronized SendReviewOperDb getInstance() {
		if (instance == null) {
			instance = new SendReviewOperDb();
		}
		return instance;
	}

	/**
	 * Keeps a new review; its id is set to the new row's id.
	 */
	public void saveReview(SendReviewBean bean) {
		try {
			CommonDbUtilDao.getDb().save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forgets a review the server now has.
	 */
	public void deleteReview(SendReviewBean bean) {
		try {
			CommonDbUtilDao.getDb().deleteById(SendReviewBean.class, bean.getId());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the review's send state.
	 */
	public void updateStatus(SendReviewBean bean) {
		try {
			CommonDbUtilDao.getDb().update(bean, "status");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The kept reviews of the server's poiId of the resource type poiType; null when the table
	 * cannot be read.
	 */
	public List<SendReviewBean> getOnLineReviewBean(long poiId, int poiType) {
		try {
			return CommonDbUtilDao.getDb().findAll(Selector.from(SendReviewBean.class)
					.where("isOnline", "=", true).and("poiId", "=", poiId).and("nType", "=", poiType));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The kept reviews of an offline place, known by its name and position; null when the table
	 * cannot be read.
	 */
	public List<SendReviewBean> getOfflineReviewBean(POIDetailInfoBean poiDetailBean) {
		try {
			return CommonDbUtilDao.getDb().findAll(Selector.from(SendReviewBean.class)
					.where("isOnline", "=", false).and("poiName", "=", poiDetailBean.m_sStaticName)
					.and("lat", "=", poiDetailBean.m_nStaticLat).and("lng", "=", poiDetailBean.m_nStaticLng));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}
}
