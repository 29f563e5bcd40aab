package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.synoria.map.bean.CartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart kept on the device: one CartRecord row per entry, holding the entry as JSON,
 * in cart order.
 */
public class CartOperDb {
    private static CartOperDb instance;

    /**
     * One cart entry (table row).
     */
    private static class CartRecord {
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
        try {
            CommonDbUtilDao.getDb().deleteAll(CartRecord.class);
            for (CartBean bean : list) {
                CartRecord record = new CartRecord();
                record.json = gson.toJson(bean);
                CommonDbUtilDao.getDb().save(record);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored cart in the order it was saved (an empty list when there is none).
     */
    public synchronized List<CartBean> findAll() {
        List<CartBean> list = new ArrayList<CartBean>();
        Gson gson = new Gson();
        try {
            for (CartRecord record : CommonDbUtilDao.getDb().findAll(CartRecord.class)) {
                list.add(gson.fromJson(record.json, CartBean.class));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
