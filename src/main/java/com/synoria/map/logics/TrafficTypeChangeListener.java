package com.synoria.map.logics;

/**
 * Told by TrafficTypeChangeLogic when the user switches the means of transport.
 */
public interface TrafficTypeChangeListener {
	void tranficTypeChanged(int transToolType);
}
