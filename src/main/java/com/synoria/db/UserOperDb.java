package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.taxi.bean.DefaultUser;
import com.synoria.taxi.bean.UserInfoBean;

/**
 * Access to the accounts kept on the phone: one row per user signed in here, and the one default
 * account the phone signs in with.
 */
public class UserOperDb {
    private static UserOperDb instance;

    public static synchronized UserOperDb getInstance() {
        if (instance == null) {
            instance = new UserOperDb();
        }
        return instance;
    }

    /**
     * Returns the stored account of the user, or null when there is none.
     */
    public UserInfoBean getUserInfo(long userId) {
        try {
            return CommonDbUtilDao.getDb().findFirst(Selector.from(UserInfoBean.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the stored account of the user with bean (either name of the account bean), or adds
     * it when there is none.
     */
    public void updateUser(com.synoria.booking.login.beans.UserInfoBean bean, long userId) {
        try {
            CommonDbUtilDao.getDb().delete(UserInfoBean.class, WhereBuilder.b("userId", "=", userId));
            CommonDbUtilDao.getDb().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default account, or null when none is stored.
     */
    public DefaultUser getDefaultUser() {
        try {
            return CommonDbUtilDao.getDb().findFirst(DefaultUser.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveDefaultUser(DefaultUser defaultUser) {
        try {
            CommonDbUtilDao.getDb().save(defaultUser);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearDefaultUser() {
        try {
            CommonDbUtilDao.getDb().deleteAll(DefaultUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
