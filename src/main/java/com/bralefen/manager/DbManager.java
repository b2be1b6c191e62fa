/*
 * Keeps one database handle for the whole app, created on its first request, and runs deletes
 * through it.
 */
package com.bralefen.manager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * The app's database (messages, contacts, kept pushes), opened on first use.
 */
public class DbManager {
    private static final DbManager instance = new DbManager();

    private DbUtils dbUtils;

    public static DbManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking at once still create only one handle; the app
     * context must be available at that first call.
     */
    public synchronized DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(AppEnvLite.getContext(), "bralefen.db");
        }
        return dbUtils;
    }

    /**
     * A DbException is only logged, so a caller cannot tell a failed delete from one that worked.
     */
    public void delete(Class<?> type, WhereBuilder builder) {
        try {
            getDbUtils().delete(type, builder);
        } catch (DbException e) {
            LivingLog.e("DbManager", "delete " + type.getSimpleName() + ": " + e);
        }
    }
}
