package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.chat.bean.ExpressionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently used emoji (ExpressionBean rows, one per emoji) in the common database. Database
 * errors are printed and swallowed.
 */
public class ExpressionOperDb {
    private static ExpressionOperDb instance;

    private ExpressionOperDb() {
    }

    public static synchronized ExpressionOperDb getInstance() {
        if (instance == null) {
            instance = new ExpressionOperDb();
        }
        return instance;
    }

    /**
     * Every recently used emoji, in no particular order; an empty list on a database error.
     */
    public List<ExpressionBean> getHistoryExp() {
        try {
            return CommonDbUtilDao.getDb().findAll(ExpressionBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<ExpressionBean>();
        }
    }

    /**
     * Records that the emoji was used now: a new row, or the time of its row.
     */
    public void saveHistoryExp(String encoding) {
        ExpressionBean bean = new ExpressionBean();
        bean.setEncoding(encoding);
        bean.setTime(System.currentTimeMillis());
        try {
            if (CommonDbUtilDao.getDb().findFirst(Selector.from(ExpressionBean.class).where("encoding", "=", encoding)) == null) {
                CommonDbUtilDao.getDb().save(bean);
            } else {
                CommonDbUtilDao.getDb().update(bean, WhereBuilder.b("encoding", "=", encoding), "time");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
