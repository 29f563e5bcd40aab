package com.synoria.map.logics;

import com.synoria.bean.SendReviewBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the review lists and moment pages about reviews the user wrote: stored, sent or failed.
 */
public class RecommendationLogic {
	private static RecommendationLogic instance;
	private final List<RecListener> listeners = new CopyOnWriteArrayList<RecListener>();

	public static synchronized RecommendationLogic getInstance() {
		if (instance == null) {
			instance = new RecommendationLogic();
		}
		return instance;
	}

	public void addRecListener(RecListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeRecListener(RecListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A review or reply the user wrote was stored or its send state changed.
	 */
	public void notifySendReview(SendReviewBean reviewBean) {
		for (RecListener listener : listeners) {
			listener.addSendReview(reviewBean);
		}
	}
}
