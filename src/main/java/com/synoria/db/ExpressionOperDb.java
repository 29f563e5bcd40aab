package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.chat.bean.ExpressionBean;

import java.util.List;

/**
 * The recently used emoji (ExpressionBean rows, one per emoji) in the common database. Database
 * errors are printed and swallowed.
 */
public class ExpressionOperDb extends BaseOperDb {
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
        return findAll(Selector.from(ExpressionBean.class));
    }

    /**
     * Records that the emoji was used now: a new row, or the time of its row.
     */
    public void saveHistoryExp(String encoding) {
        ExpressionBean bean = new ExpressionBean();
        bean.setEncoding(encoding);
        bean.setTime(System.currentTimeMillis());
        if (findFirst(Selector.from(ExpressionBean.class).where("encoding", "=", encoding)) == null) {
            save(bean);
        } else {
            update(bean, WhereBuilder.b("encoding", "=", encoding), "time");
        }
    }
}
