package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.taxi.bean.EvaBean;
import com.synoria.taxi.bean.OrderBean;

/**
 * Access to the taxi orders kept on the phone and the ratings given to them.
 */
public class TaxiOperDb extends BaseOperDb {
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
        OrderBean order = findFirst(Selector.from(OrderBean.class).where("orderId", "=", orderId));
        if (order != null && (order.getFromUserId() == userId || order.getToUserId() == userId)) {
            return order;
        }
        return null;
    }

    /**
     * Replaces the stored copy of the order, or adds it.
     */
    public void saveOrUpdateOrder(OrderBean order) {
        replace(order, OrderBean.class, WhereBuilder.b("orderId", "=", order.getOrderId()));
    }

    /**
     * Returns the rating given to the order, or null when none is stored.
     */
    public EvaBean getOrderEvaByOrderId(long orderId) {
        return findFirst(Selector.from(EvaBean.class).where("orderId", "=", orderId));
    }

    /**
     * Replaces the stored rating of the order, or adds it.
     */
    public void saveOrderEva(EvaBean eva) {
        replace(eva, EvaBean.class, WhereBuilder.b("orderId", "=", eva.getOrderId()));
    }
}
