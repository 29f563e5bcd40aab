package com.synoria.map.logics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the detail pages which means of transport the user picked, so each shows the matching
 * route icon.
 */
public class TrafficTypeChangeLogic {
	private static TrafficTypeChangeLogic instance;
	private final List<TrafficTypeChangeListener> listeners = new CopyOnWriteArrayList<TrafficTypeChangeListener>();

	public static synchronized TrafficTypeChangeLogic getInstance() {
		if (instance == null) {
			instance = new TrafficTypeChangeLogic();
		}
		return instance;
	}

	public void addListener(TrafficTypeChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TrafficTypeChangeListener listener) {
		listeners.remove(listener);
	}
}
