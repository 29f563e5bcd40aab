package com.synoria.map.logics;

/**
 * Told by POIOnlineDataLogic when what the app's server knows about a place changed; object is
 * a PoiFlushBean.
 */
public interface OnLineDataListener {
	void flushOnLineData(Object object);
}
