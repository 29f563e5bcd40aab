package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.SendReviewBean;

import java.util.List;

/**
 * Keeps the reviews and replies the user wrote (SendReviewBean rows) in the common database until
 * the server has them, so the review lists show them meanwhile. Database errors are printed and
 * swallowed.
 */
public class SendReviewOperDb extends BaseOperDb {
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
		save(bean);
	}

	/**
	 * Forgets a review the server now has.
	 */
	public void deleteReview(SendReviewBean bean) {
		deleteById(SendReviewBean.class, bean.getId());
	}

	/**
	 * Stores the review's send state.
	 */
	public void updateStatus(SendReviewBean bean) {
		update(bean, "status");
	}

	/**
	 * The kept reviews of the server's poiId of the resource type poiType.
	 */
	public List<SendReviewBean> getOnLineReviewBean(long poiId, int poiType) {
		return findAll(Selector.from(SendReviewBean.class)
				.where("isOnline", "=", true).and("poiId", "=", poiId).and("nType", "=", poiType));
	}

	/**
	 * The kept reviews of an offline place, known by its name and position.
	 */
	public List<SendReviewBean> getOfflineReviewBean(POIDetailInfoBean poiDetailBean) {
		return findAll(Selector.from(SendReviewBean.class)
				.where("isOnline", "=", false).and("poiName", "=", poiDetailBean.m_sStaticName)
				.and("lat", "=", poiDetailBean.m_nStaticLat).and("lng", "=", poiDetailBean.m_nStaticLng));
	}
}
