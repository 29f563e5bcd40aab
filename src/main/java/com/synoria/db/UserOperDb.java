package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.taxi.bean.DefaultUser;
import com.synoria.taxi.bean.UserInfoBean;

/**
 * Access to the accounts kept on the phone: one row per user signed in here, and the one default
 * account the phone signs in with.
 */
public class UserOperDb extends BaseOperDb {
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
        return findFirst(Selector.from(UserInfoBean.class).where("userId", "=", userId));
    }

    /**
     * Replaces the stored account of the user with bean (either name of the account bean), or adds
     * it when there is none.
     */
    public void updateUser(com.synoria.booking.login.beans.UserInfoBean bean, long userId) {
        replace(bean, UserInfoBean.class, WhereBuilder.b("userId", "=", userId));
    }

    /**
     * Returns the default account, or null when none is stored.
     */
    public DefaultUser getDefaultUser() {
        return findFirst(Selector.from(DefaultUser.class));
    }

    public void saveDefaultUser(DefaultUser defaultUser) {
        save(defaultUser);
    }

    public void clearDefaultUser() {
        delete(DefaultUser.class, null);
    }
}
