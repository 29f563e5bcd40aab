package com.dorlanor;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * Gives access to the online-map database: cached map tiles, landmark files and the last map
 * update version.
 */
public class OnlineMapDbUtilDao {
    private static final String DB_NAME = "onlinemap.db";

    /**
     * Returns the online-map database.
     */
    public static DbUtils getDb(Context context) {
        return DbUtils.create(context, DB_NAME);
    }
}
