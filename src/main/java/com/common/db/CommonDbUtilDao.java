package com.common.db;

import com.common.CommonApplication;
import com.lidroid.xutils.DbUtils;

/**
 * Gives access to the app's common database.
 */
public class CommonDbUtilDao {
    private static final String DB_NAME = "common.db";

    /**
     * Returns the common database, opened on CommonApplication's context.
     */
    public static DbUtils getDb() {
        return DbUtils.create(CommonApplication.mContext, DB_NAME);
    }
}
