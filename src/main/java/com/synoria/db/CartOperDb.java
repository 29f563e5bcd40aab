package com.synoria.db;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.synoria.map.bean.CartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart kept on the device: one CartRecord row per entry, holding the entry as JSON,
 * in cart order.
 */
public class CartOperDb extends BaseOperDb {
    private static CartOperDb instance;

    /**
     * One cart entry (table row).
     */
    public static class CartRecord {
        private int id;
        private String json;
    }

    public static synchronized CartOperDb getInstance() {
        if (instance == null) {
            instance = new CartOperDb();
        }
        return instance;
    }

    /**
     * Replaces the stored cart with the given entries.
     */
    public synchronized void saveAll(List<CartBean> list) {
        Gson gson = new Gson();
        delete(CartRecord.class, null);
        for (CartBean bean : list) {
            CartRecord record = new CartRecord();
            record.json = gson.toJson(bean);
            save(record);
        }
    }

    /**
     * The stored cart in the order it was saved (an empty list when there is none).
     */
    public synchronized List<CartBean> findAll() {
        List<CartBean> list = new ArrayList<CartBean>();
        Gson gson = new Gson();
        for (CartRecord record : this.<CartRecord>findAll(Selector.from(CartRecord.class))) {
            list.add(gson.fromJson(record.json, CartBean.class));
        }
        return list;
    }
}
