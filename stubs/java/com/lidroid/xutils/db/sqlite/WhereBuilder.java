// Replaces xUtils' WhereBuilder (com.lidroid.xutils, not served by any registry): builds a WHERE
// clause of "column op ?" terms joined by AND, keeping the values apart as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * Starts a clause with the term "column op value".
     */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /**
     * Adds the term "column op value", joined to the ones before by AND.
     */
    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(column).append(' ').append(op).append(" ?");
        args.add(value);
        return this;
    }

    /**
     * Returns the clause without the WHERE keyword, one '?' per value.
     */
    public String toSql() {
        return sql.toString();
    }

    /**
     * Returns the values in the order of their '?', as the strings SQLite binds
     * (a boolean as 1 or 0, the way it is stored).
     */
    public String[] getArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object value = args.get(i);
            if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            }
            result[i] = String.valueOf(value);
        }
        return result;
    }
}
