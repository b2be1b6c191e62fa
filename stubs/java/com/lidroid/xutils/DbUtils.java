// Stand-in for the outside utility library's database helper, letting the app's code run: hands on to SQLite, one table per entity class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each call opens a new DbUtils, whereas xUtils keeps one instance per database name and hands
     * that same instance back on later calls.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** An entity class is stored in the table named after it, dots made underscores. */
    private static String tableName(Class<?> type) {
        // Table annotations are not read here; xUtils takes the name from a Table annotation when
        // the entity class has one and uses this dotted-name rule only otherwise.
        return type.getName().replace('.', '_');
    }

    private boolean tableExists(String table) {
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    /** Writes the named columns of entity into the rows the where clause picks. */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        String table = tableName(entity.getClass());
        try {
            if (!tableExists(table)) {
                return;
            }
            ContentValues values = new ContentValues();
            for (String column : columns) {
                Object value = fieldValue(entity, column);
                if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value == null) {
                    values.putNull(column);
                } else {
                    values.put(column, value.toString());
                }
            }
            database.update(table, values, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        String table = tableName(type);
        try {
            if (tableExists(table)) {
                database.delete(table, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
            }
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    /** The stored fields of an entity class: instance fields of plain types, the id ("id" or "_id") first. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            for (Field f : t.getDeclaredFields()) {
                Class<?> c = f.getType();
                // Only primitives, String, Long, Integer and Boolean fields become columns, and
                // only the transient modifier excludes one; xUtils also maps types such as
                // java.util.Date and byte[], and skips fields that carry its Transient annotation.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || !(c.isPrimitive() || c == String.class || c == Long.class || c == Integer.class || c == Boolean.class)) {
                    continue;
                }
                f.setAccessible(true);
                // The id column is found by field name alone; xUtils first looks for a field with
                // its Id annotation.
                if (f.getName().equals("id") || f.getName().equals("_id")) {
                    fields.add(0, f);
                } else {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private void createTableIfNotExist(Class<?> type) {
        String table = tableName(type);
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(table).append("\" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            Class<?> c = f.getType();
            sql.append(i > 0 ? ", " : "").append('"').append(f.getName()).append("\" ");
            sql.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : c == String.class ? "TEXT" : c == float.class || c == double.class ? "REAL" : "INTEGER");
        }
        database.execSQL(sql.append(')').toString());
    }

    private static ContentValues values(Object entity, boolean withId) throws ReflectiveOperationException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object value = f.get(entity);
            if (isId(f) && (!withId || ((Number) value).longValue() <= 0)) {
                continue;
            }
            if (value instanceof Boolean) {
                values.put(f.getName(), (Boolean) value ? 1 : 0);
            } else if (value == null) {
                values.putNull(f.getName());
            } else {
                values.put(f.getName(), value.toString());
            }
        }
        return values;
    }

    /** Inserts entity and writes the row id into its id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            long rowId = database.insert(tableName(entity.getClass()), null, values(entity, true));
            for (Field f : columns(entity.getClass())) {
                if (isId(f)) {
                    if (f.getType() == long.class) {
                        f.setLong(entity, rowId);
                    } else {
                        f.setInt(entity, (int) rowId);
                    }
                }
            }
            return rowId >= 0;
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all when none named) of entity into its row, found by its id. */
    public void update(Object entity, String... columns) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            Field idField = columns(entity.getClass()).get(0);
            ContentValues all = values(entity, false);
            ContentValues values = new ContentValues();
            if (columns.length == 0) {
                values = all;
            }
            for (String column : columns) {
                if (all.containsKey(column)) {
                    values.put(column, all.getAsString(column));
                } else {
                    values.putNull(column);
                }
            }
            database.update(tableName(entity.getClass()), values, "\"" + idField.getName() + "\" = ?", new String[]{String.valueOf(idField.get(entity))});
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> list = new ArrayList<>();
        Class<?> type = selector.getEntityType();
        if (!tableExists(tableName(type))) {
            return list;
        }
        try (Cursor cursor = database.rawQuery(selector.toSql(tableName(type)), selector.getArgs())) {
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> c = f.getType();
                    if (c == String.class) {
                        f.set(entity, cursor.getString(index));
                    } else if (c == int.class || c == Integer.class) {
                        f.set(entity, cursor.getInt(index));
                    } else if (c == long.class || c == Long.class) {
                        f.set(entity, cursor.getLong(index));
                    } else if (c == boolean.class || c == Boolean.class) {
                        f.set(entity, cursor.getInt(index) != 0);
                    } else if (c == double.class) {
                        f.setDouble(entity, cursor.getDouble(index));
                    } else if (c == float.class) {
                        f.setFloat(entity, cursor.getFloat(index));
                    }
                }
                list.add((T) entity);
            }
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Selector selector) throws DbException {
        return findAll(selector).size();
    }

    private static Object fieldValue(Object entity, String name) throws ReflectiveOperationException {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
