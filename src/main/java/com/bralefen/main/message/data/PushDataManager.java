package com.bralefen.main.message.data;

import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushes kept for the message center, the signed-in user's rows, latest first.
 */
public class PushDataManager {
    private static final PushDataManager instance = new PushDataManager();
    private static final int PAGE_SIZE = 20;

    public static PushDataManager getInstance() {
        return instance;
    }

    private static WhereBuilder mine() {
        return WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());
    }

    private <T> List<T> find(Class<T> type, WhereBuilder where, int limit) {
        try {
            Selector selector = Selector.from(type).where(where).orderBy("mTime", true).orderBy("_id", true);
            return DbManager.getInstance().getDbUtils().findAll(limit > 0 ? selector.limit(limit) : selector);
        } catch (DbException e) {
            return new ArrayList<>();
        }
    }

    public <T extends BasePushMessage> List<T> queryList(Class<T> type) {
        return find(type, mine(), PAGE_SIZE);
    }

    public <T extends BasePushMessage> List<T> queryListByMention(Class<T> type, boolean isAt) {
        return find(type, mine().and("mention", "=", isAt ? 1 : 0), PAGE_SIZE);
    }

    /**
     * A page of pushes: queryOpt 1 those older than dateLong, 2 those newer, else the latest.
     */
    public List<? extends BasePushMessage> queryPage(Class<? extends BasePushMessage> type, boolean desc, int queryOpt, long dateLong) {
        WhereBuilder where = mine();
        if (queryOpt == 1) {
            where.and("mTime", "<", dateLong);
        } else if (queryOpt == 2) {
            where.and("mTime", ">", dateLong);
        }
        List<? extends BasePushMessage> list = find(type, where, PAGE_SIZE);
        if (!desc) {
            java.util.Collections.reverse(list);
        }
        return list;
    }

    public void markRead(List<? extends BasePushMessage> list) {
        for (BasePushMessage bean : list) {
            bean.read = 1;
            try {
                DbManager.getInstance().getDbUtils().update(bean, "read");
            } catch (DbException ignored) {
            }
        }
    }

    public void deleteById(Class<? extends BasePushMessage> type, int id) {
        DbManager.getInstance().delete(type, WhereBuilder.b("_id", "=", id));
    }

    private long unread(Class<? extends BasePushMessage> type, WhereBuilder where) {
        try {
            return DbManager.getInstance().getDbUtils().count(Selector.from(type).where(where.and("read", "=", 0)));
        } catch (DbException e) {
            return 0;
        }
    }

    /** Unread mentions, new followers, admin changes, privileges and date-play invitations. */
    public long getMentionUnreadCount() {
        return unread(PushNotificationBean.class, mine().and("mention", "=", 1)) + unread(PushFollowerBean.class, mine())
                + unread(PushAreaControllerBean.class, mine()) + unread(PushPrivilegeBean.class, mine()) + unread(PushDatePlayBean.class, mine());
    }

    /** Unread notifications (not mentions) and comments. */
    public long getSecretaryUnreadCount() {
        return unread(PushNotificationBean.class, mine().and("mention", "=", 0)) + unread(PushCommentBean.class, mine());
    }

    /** Whether any push of the message center is unread. */
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    public boolean hasUnreadMessage() {
        return hasUnread();
    }

    public boolean hasUnreadPush() {
        return hasUnread();
    }

    public boolean hasNewMessage() {
        return hasUnread();
    }

    /** Leaving a room goes back to the main page's messages while pushes wait unread. */
    public boolean shouldReturnToMainTab() {
        return hasUnread();
    }

    /** The unread pushes of the message center. */
    public long getUnreadCount() {
        return getMentionUnreadCount() + getSecretaryUnreadCount();
    }
}
