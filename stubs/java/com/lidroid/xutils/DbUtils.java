// Replaces xUtils' DbUtils ORM (com.lidroid.xutils, not served by any registry), written from its
// callers over Android's SQLite. Mapping: table name = the entity class's simple name; columns =
// its own and inherited non-static, non-transient fields of type int/long/short/boolean/float/double (or
// boxed), String or byte[], other fields are skipped. A field "id" of type int or long is the
// INTEGER PRIMARY KEY AUTOINCREMENT and is written back after save; a String "id" is a TEXT
// PRIMARY KEY set by the caller. Tables are created on first use; values always go as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final String ID = "id";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            /**
             * Tables are created on first use, so a new database starts empty.
             */
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Returns the DbUtils of the database file dbName of this context, opened once per file.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.getApplicationContext(), dbName);
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    /**
     * Inserts the entity as a new row; a numeric id is then set to the new row's id.
     */
    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            long rowId = open(type).insertOrThrow(type.getSimpleName(), null, values(entity, true));
            Field id = idField(type);
            if (id != null && id.getType() != String.class) {
                id.set(entity, isInt(id.getType()) ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the given columns (all but id when none are given) of the entity into every row
     * that matches where.
     */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        try {
            open(type).update(type.getSimpleName(), values(entity, false, columns),
                    where == null ? null : where.toSql(), where == null ? null : where.getArgs());
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the given columns (all but id when none are given) into the row with the entity's id.
     */
    public void update(Object entity, String... columns) throws DbException {
        Object id = idValue(entity);
        if (id == null) {
            throw new DbException("no id set on " + entity.getClass().getSimpleName());
        }
        update(entity, WhereBuilder.b(ID, "=", id), columns);
    }

    /**
     * Returns the first row the selector matches, or null.
     */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the first row of the entity's table, or null.
     */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    /**
     * Returns every row of the entity's table (an empty list when there is none).
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * Returns every row the selector matches (an empty list when there is none).
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    /**
     * Deletes the row with the given id.
     */
    public void deleteById(Class<?> entityType, Object id) throws DbException {
        requireId(entityType);
        delete(entityType, WhereBuilder.b(ID, "=", id));
    }

    /**
     * Deletes the rows that match where.
     */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            open(entityType).delete(entityType.getSimpleName(),
                    where == null ? null : where.toSql(), where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Deletes every row of the entity's table.
     */
    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /**
     * Returns the database, first creating the entity's table if this is its first use.
     */
    private synchronized SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(type.getSimpleName()).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (ID.equals(field.getName())) {
                    sql.append(field.getType() == String.class ? " PRIMARY KEY" : " PRIMARY KEY AUTOINCREMENT");
                }
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(type);
        }
        return db;
    }

    /**
     * Runs the selector's query with an optional LIMIT and maps each row to a new entity.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        WhereBuilder where = selector.getWhere();
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = open(type).query(type.getSimpleName(), null,
                    where == null ? null : where.toSql(), where == null ? null : where.getArgs(),
                    null, null, null, limit);
            try {
                List<Field> fields = columns(type);
                while (cursor.moveToNext()) {
                    Constructor<T> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    /**
     * Returns the entity's values of the given columns (of all when none are given). The id goes
     * in only when withId is true and the id is set.
     */
    private static ContentValues values(Object entity, boolean withId, String... columns)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        List<String> names = Arrays.asList(columns);
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            Object value = field.get(entity);
            boolean wanted = ID.equals(name) ? withId && isSet(value) : names.isEmpty() || names.contains(name);
            if (!wanted) {
                continue;
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    /**
     * Reads the cursor's column as the field type.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (isInt(type)) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == String.class) {
            return cursor.getString(index);
        }
        return cursor.getBlob(index);
    }

    /**
     * Returns the mapped fields of the entity class and of its superclasses, made accessible.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Returns the SQLite column type of a field type, or null for a type that is not mapped.
     */
    private static String sqlType(Class<?> type) {
        if (isInt(type) || type == long.class || type == Long.class || type == short.class
                || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static boolean isInt(Class<?> type) {
        return type == int.class || type == Integer.class;
    }

    /**
     * Returns the entity class's id field, or null when it has none.
     */
    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (ID.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    private static void requireId(Class<?> type) throws DbException {
        if (idField(type) == null) {
            throw new DbException(type.getSimpleName() + " has no id field");
        }
    }

    /**
     * Returns the entity's id, or null when it has no id field or the id is unset (null or 0).
     */
    private static Object idValue(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            Object value = id == null ? null : id.get(entity);
            return isSet(value) ? value : null;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static boolean isSet(Object id) {
        return id != null && !(id instanceof Number && ((Number) id).longValue() == 0);
    }
}
