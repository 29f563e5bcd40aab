package com.synoria.map.logics;

import com.synoria.map.bean.InfoBarItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the user's notifications into what the screens show.
 */
public class NotificationLogic {
    private static NotificationLogic instance;

    public static synchronized NotificationLogic getInstance() {
        if (instance == null) {
            instance = new NotificationLogic();
        }
        return instance;
    }

    /**
     * The moment a notification is about, as a map item: msgBody is the notification's JSON,
     * momentType 2 for a snapshot, 8 for an experience. The moment's id is "objId"; the sender
     * ("from", "nickName") is its author. A body that is not JSON gives an item without a moment.
     */
    public InfoBarItem moment2InfoBarItem(String msgBody, int momentType) {
        InfoBarItem item = new InfoBarItem();
        item.momentType = momentType;
        item.isClickNotification = true;
        try {
            JSONObject json = new JSONObject(msgBody);
            item.experienceId = json.optLong("objId");
            item.notificationMsgType = json.optString("msgType");
            item.m_lBoobuzUserId = json.optLong("from");
            item.nickName = json.optString("nickName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
