package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.synoria.map.bean.SendMomentBean;

/**
 * The posted moments kept on the phone until they are sent (SendMomentBean rows) in the common
 * database. Database errors are printed and swallowed.
 */
public class MomentOperDb extends BaseOperDb {
    private static MomentOperDb instance;

    private MomentOperDb() {
    }

    public static synchronized MomentOperDb getInstance() {
        if (instance == null) {
            instance = new MomentOperDb();
        }
        return instance;
    }

    /**
     * Keeps the moment (a new row; its id is set).
     */
    public void saveMoment(SendMomentBean bean) {
        save(bean);
    }

    /**
     * The kept row of this moment (same user and time), as stored; null when there is none.
     */
    public SendMomentBean getLastMoment(SendMomentBean bean) {
        return findFirst(Selector.from(SendMomentBean.class)
                .where("userId", "=", bean.getUserId()).and("strTime", "=", bean.getStrTime()));
    }
}
