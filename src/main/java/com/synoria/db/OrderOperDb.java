package com.synoria.db;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.map.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's orders kept on the device, so the order list shows them before the server answers:
 * one OrderRecord row per order id, holding the order as JSON.
 */
public class OrderOperDb extends BaseOperDb {
    private static OrderOperDb instance;

    /**
     * One order (table row), keyed by the order id.
     */
    public static class OrderRecord {
        private String id;
        private String type;
        private long createTime;
        private String json;
    }

    public static synchronized OrderOperDb getInstance() {
        if (instance == null) {
            instance = new OrderOperDb();
        }
        return instance;
    }

    /**
     * Stores the orders, replacing those already stored under the same order id.
     */
    public synchronized void saveOrUpdateAll(List<MyOrderBean> list) {
        Gson gson = new Gson();
        for (MyOrderBean bean : list) {
            OrderRecord record = new OrderRecord();
            record.id = String.valueOf(bean.getOrderId());
            record.type = bean.getType();
            record.createTime = bean.getCreateTime();
            record.json = gson.toJson(bean);
            replace(record, OrderRecord.class, WhereBuilder.b("id", "=", record.id));
        }
    }

    /**
     * The stored orders of a type (all of them for null), newest first.
     */
    public synchronized List<MyOrderBean> findAllOrderByType(String type) {
        Selector selector = Selector.from(OrderRecord.class);
        if (type != null) {
            selector.where("type", "=", type);
        }
        List<OrderRecord> records = findAll(selector);
        Collections.sort(records, new Comparator<OrderRecord>() {
            @Override
            public int compare(OrderRecord a, OrderRecord b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        List<MyOrderBean> list = new ArrayList<MyOrderBean>();
        Gson gson = new Gson();
        for (OrderRecord record : records) {
            list.add(gson.fromJson(record.json, MyOrderBean.class));
        }
        return list;
    }
}
