package com.synoria.map.logics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open detail pages that what the app's server knows about a place changed (a photo
 * or information the user added), so the page of that place loads it again.
 */
public class POIOnlineDataLogic {
	private static POIOnlineDataLogic instance;
	private final List<OnLineDataListener> listeners = new CopyOnWriteArrayList<OnLineDataListener>();

	public static synchronized POIOnlineDataLogic getInstance() {
		if (instance == null) {
			instance = new POIOnlineDataLogic();
		}
		return instance;
	}

	public void addRecListener(OnLineDataListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeRecListener(OnLineDataListener listener) {
		listeners.remove(listener);
	}
}
