package com.synoria.map.logics;

import com.synoria.bean.SendReviewBean;

/**
 * Told by RecommendationLogic about reviews: the reviews of a place changed (flushRecList), or a
 * review or reply the user wrote was stored or sent (addSendReview).
 */
public interface RecListener {
	void flushRecList(long poiId, boolean isReply);

	void addSendReview(SendReviewBean reviewBean);
}
