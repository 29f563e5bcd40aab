package com.synoria.map.adapters;

import android.content.Context;

import com.synoria.map.bean.NotificationBean;

import java.util.List;

/**
 * The side menu's list of the user's unread notifications, in NotificationAdapter's rows.
 */
public class MenuUnreadNotiAdapter extends NotificationAdapter {

    public MenuUnreadNotiAdapter(Context context, List<NotificationBean> unreadList) {
        super(context, unreadList);
    }
}
