/*
 * Singleton access layer for start record beans kept through a shared database handle: insert,
 * delete by id and read all. Database errors are printed and swallowed, so callers never see an
 * exception from these methods.
 */
package com.common.db;

import com.common.beans.StaticStartRecordBean;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class StaticStartRecordDb {
    private static StaticStartRecordDb instance;

    public static StaticStartRecordDb getInstance(){
        if (instance == null){
            synchronized (StaticStartRecordDb.class){
                instance = new StaticStartRecordDb();
            }
        }
        return instance;
    }

    public void insert(StaticStartRecordBean staticStartRecordBean){
        try {
            CommonDbUtilDao.getDb().save(staticStartRecordBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(String id){
        try {
            CommonDbUtilDao.getDb().deleteById(StaticStartRecordBean.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * When findAll throws, an empty list replaces the result; otherwise whatever findAll returns
     * is passed through unchanged.
     */
    public List<StaticStartRecordBean> getAllRecords(){
        List<StaticStartRecordBean> list;
        try {
            list = CommonDbUtilDao.getDb().findAll(StaticStartRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }
}
