package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.taxi.bean.EvaBean;
import com.synoria.taxi.bean.OrderBean;

/**
 * Access to the taxi orders kept on the phone and the ratings given to them.
 */
public class TaxiOperDb {
    private static TaxiOperDb instance;

    public static synchronized TaxiOperDb getInstance() {
        if (instance == null) {
            instance = new TaxiOperDb();
        }
        return instance;
    }

    /**
     * Returns the stored order when the user is its passenger or its driver, else null.
     */
    public OrderBean getOrderById(long orderId, long userId) {
        try {
            OrderBean order = CommonDbUtilDao.getDb().findFirst(Selector.from(OrderBean.class).where("orderId", "=", orderId));
            if (order != null && (order.getFromUserId() == userId || order.getToUserId() == userId)) {
                return order;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the stored copy of the order, or adds it.
     */
    public void saveOrUpdateOrder(OrderBean order) {
        try {
            CommonDbUtilDao.getDb().delete(OrderBean.class, WhereBuilder.b("orderId", "=", order.getOrderId()));
            CommonDbUtilDao.getDb().save(order);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rating given to the order, or null when none is stored.
     */
    public EvaBean getOrderEvaByOrderId(long orderId) {
        try {
            return CommonDbUtilDao.getDb().findFirst(Selector.from(EvaBean.class).where("orderId", "=", orderId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the stored rating of the order, or adds it.
     */
    public void saveOrderEva(EvaBean eva) {
        try {
            CommonDbUtilDao.getDb().delete(EvaBean.class, WhereBuilder.b("orderId", "=", eva.getOrderId()));
            CommonDbUtilDao.getDb().save(eva);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
