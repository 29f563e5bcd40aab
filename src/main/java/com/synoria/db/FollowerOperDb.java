package com.synoria.db;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.bean.FollowerBean;

import java.util.List;

/**
 * Access to the users the signed-in user follows, kept on the phone.
 */
public class FollowerOperDb extends BaseOperDb {
    private static FollowerOperDb instance;

    public static synchronized FollowerOperDb getInstance() {
        if (instance == null) {
            instance = new FollowerOperDb();
        }
        return instance;
    }

    /**
     * Stores each follower, replacing the stored row with the same id.
     */
    public void saveOrUpdateAll(List<FollowerBean> followers) {
        for (FollowerBean follower : followers) {
            replace(follower, FollowerBean.class, WhereBuilder.b("id", "=", follower.getId()));
        }
    }
}
