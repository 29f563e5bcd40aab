package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.synoria.map.bean.SendMomentBean;

/**
 * The posted moments kept on the phone until they are sent (SendMomentBean rows) in the common
 * database. Database errors are printed and swallowed.
 */
public class MomentOperDb {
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
        try {
            CommonDbUtilDao.getDb().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The kept row of this moment (same user and time), as stored; null when there is none.
     */
    public SendMomentBean getLastMoment(SendMomentBean bean) {
        try {
            return CommonDbUtilDao.getDb().findFirst(Selector.from(SendMomentBean.class)
                    .where("userId", "=", bean.getUserId()).and("strTime", "=", bean.getStrTime()));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
