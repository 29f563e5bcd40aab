package com.synoria.map.logics;

import com.synoria.bean.DetailInfoEventBean;

import de.greenrobot.event.EventBus;

/**
 * Tells the detail panel that reading a place's description aloud started or ended: the event
 * goes out on the EventBus, where the description row subscribes to it.
 */
public class InformationTTSLogic {
	private static InformationTTSLogic instance;

	public static synchronized InformationTTSLogic getInstance() {
		if (instance == null) {
			instance = new InformationTTSLogic();
		}
		return instance;
	}

	public static void notifyLanguageChange(DetailInfoEventBean bean) {
		EventBus.getDefault().post(bean);
	}
}
