package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.bean.FollowerBean;

import java.util.List;

/**
 * Access to the users the signed-in user follows, kept on the phone.
 */
public class FollowerOperDb {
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
        try {
            for (FollowerBean follower : followers) {
                CommonDbUtilDao.getDb().delete(FollowerBean.class, WhereBuilder.b("id", "=", follower.getId()));
                CommonDbUtilDao.getDb().save(follower);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
