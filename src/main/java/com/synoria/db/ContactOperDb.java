package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.utils.SettingUtil;

import java.util.List;

/**
 * The chat roster (ContactBean rows) in the common database. Database errors are printed and
 * swallowed.
 */
public class ContactOperDb extends BaseOperDb {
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
        return findFirst(Selector.from(ContactBean.class).where("userId", "=", userId).and("ownerId", "=", ownerId));
    }

    public void saveContact(ContactBean bean) {
        save(bean);
    }

    /**
     * Stores what the signed-in user allows the contact userId (a permission JSON text).
     */
    public void updateContactPermissionToRoster(long userId, String permission) {
        ContactBean bean = new ContactBean();
        bean.setPermissionToRoster(permission);
        update(bean, WhereBuilder.b("userId", "=", userId).and("ownerId", "=", SettingUtil.getInstance().getUserId()),
                "permissionToRoster");
    }

    /**
     * Stores what the contact userId allows the signed-in user (a permission JSON text, or null).
     */
    public void updateContactPermission(long userId, String permission) {
        ContactBean bean = new ContactBean();
        bean.setPermission(permission);
        update(bean, WhereBuilder.b("userId", "=", userId).and("ownerId", "=", SettingUtil.getInstance().getUserId()),
                "permission");
    }

    /**
     * The signed-in user's friends (type 0: no group chats).
     */
    public List<ContactBean> getFriends() {
        return findAll(Selector.from(ContactBean.class).where("ownerId", "=", SettingUtil.getInstance().getUserId())
                .and("type", "=", 0));
    }

    /**
     * The signed-in user's contacts whose nickname contains key; an empty list on a database error.
     */
    public List<ContactBean> searchContactByKey(String key) {
        return findAll(Selector.from(ContactBean.class).where("ownerId", "=", SettingUtil.getInstance().getUserId())
                .and("nickName", "LIKE", "%" + key + "%"));
    }
}
