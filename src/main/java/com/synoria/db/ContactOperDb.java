package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat roster (ContactBean rows) in the common database. Database errors are printed and
 * swallowed.
 */
public class ContactOperDb {
    private static ContactOperDb instance;

    private ContactOperDb() {
    }

    public static synchronized ContactOperDb getInstance() {
        if (instance == null) {
            instance = new ContactOperDb();
        }
        return instance;
    }

    /**
     * The contact userId in ownerId's roster, or null.
     */
    public ContactBean getContact(long userId, long ownerId) {
        try {
            return CommonDbUtilDao.getDb().findFirst(Selector.from(ContactBean.class)
                    .where("userId", "=", userId).and("ownerId", "=", ownerId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveContact(ContactBean bean) {
        try {
            CommonDbUtilDao.getDb().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores what the signed-in user allows the contact userId (a permission JSON text).
     */
    public void updateContactPermissionToRoster(long userId, String permission) {
        ContactBean bean = new ContactBean();
        bean.setPermissionToRoster(permission);
        try {
            CommonDbUtilDao.getDb().update(bean, WhereBuilder.b("userId", "=", userId)
                    .and("ownerId", "=", SettingUtil.getInstance().getUserId()), "permissionToRoster");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The signed-in user's contacts whose nickname contains key; an empty list on a database error.
     */
    public List<ContactBean> searchContactByKey(String key) {
        try {
            return CommonDbUtilDao.getDb().findAll(Selector.from(ContactBean.class)
                    .where("ownerId", "=", SettingUtil.getInstance().getUserId())
                    .and("nickName", "LIKE", "%" + key + "%"));
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<ContactBean>();
        }
    }
}
