package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * What the OperDb classes share: their database (the common one, unless a subclass names another)
 * and its calls. Each call prints a database error and swallows it; a read then gives null, or an
 * empty list.
 */
public abstract class BaseOperDb {

    protected DbUtils db() {
        return CommonDbUtilDao.getDb();
    }

    protected void save(Object entity) {
        try {
            db().save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the columns (all when none are named) of the entity into its row.
     */
    protected void update(Object entity, String... columns) {
        try {
            db().update(entity, columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the columns (all when none are named) of the entity into every row where matches.
     */
    protected void update(Object entity, WhereBuilder where, String... columns) {
        try {
            db().update(entity, where, columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows of the table where matches, every row for null.
     */
    protected void delete(Class<?> table, WhereBuilder where) {
        try {
            db().delete(table, where);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    protected void deleteById(Class<?> table, Object id) {
        try {
            db().deleteById(table, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows of the table where matches and saves the entity in their place.
     */
    protected void replace(Object entity, Class<?> table, WhereBuilder where) {
        delete(table, where);
        save(entity);
    }

    /**
     * The first row the selector matches, or null.
     */
    protected <T> T findFirst(Selector selector) {
        try {
            return db().findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every row the selector matches (an empty list when there is none).
     */
    protected <T> List<T> findAll(Selector selector) {
        try {
            return db().findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }
}
