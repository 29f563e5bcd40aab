// Replaces xUtils' Selector (com.lidroid.xutils, not served by any registry): a query on one
// entity's table with an optional WHERE clause, read by DbUtils.findFirst/findAll.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    /**
     * Starts a query on the table of entityType.
     */
    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Sets the first term of the WHERE clause.
     */
    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    /**
     * Adds a term to the WHERE clause, joined by AND.
     */
    public Selector and(String column, String op, Object value) {
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Returns the WHERE clause, or null when the query has none.
     */
    public WhereBuilder getWhere() {
        return where;
    }
}
