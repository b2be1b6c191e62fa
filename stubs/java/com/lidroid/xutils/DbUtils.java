// Stand-in for the outside utility library's database helper, letting the app's code run: hands on to SQLite, one table per entity class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;

public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** An entity class is stored in the table named after it, dots made underscores. */
    private static String tableName(Class<?> type) {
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
