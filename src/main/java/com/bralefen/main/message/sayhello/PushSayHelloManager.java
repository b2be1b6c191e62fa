/*
 * Reads the hello rows stored for the signed-in user: how many there are, how many are unread
 * (read equals 0) and the time of the newest. Every query goes through find, which returns the
 * rows newest first and an empty list on a database error, so a failure reads as none.
 */
package com.bralefen.main.message.sayhello;

import com.bralefen.manager.DbManager;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The users who said hello to the signed-in user, one row each.
 */
public class PushSayHelloManager {
    private static final PushSayHelloManager instance = new PushSayHelloManager();

    public static class SayHello {
        public int _id;
        public String selfId;
        public String uid;
        public long time;
        public int read;
    }

    public static PushSayHelloManager getInstance() {
        return instance;
    }

    private List<SayHello> find(WhereBuilder where) {
        try {
            // orderBy with true sorts by time descending, so index 0 holds the newest row.
            return DbManager.getInstance().getDbUtils().findAll(Selector.from(SayHello.class).where(where).orderBy("time", true));
        } catch (DbException e) {
            return new java.util.ArrayList<>();
        }
    }

    public long getSayHelloCount() {
        // Counts by loading every matching row and taking the list size.
        return find(WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId())).size();
    }

    public long getUnreadCount() {
        return find(WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId()).and("read", "=", 0)).size();
    }

    public long getLatestTime() {
        List<SayHello> list = find(WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId()));
        // With no rows, for example after a database error, the latest time is 0.
        return list.isEmpty() ? 0 : list.get(0).time;
    }
}
