package com.bralefen.imchat.api;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.chatlist.DraftBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact table of the signed-in user and its copy in memory, by uid. A stranger is a contact
 * the user neither follows nor ever replied to (whether the user follows a contact is asked when it is first
 * stored); strangers share one entry of the session list, folded ones (flag, no disturb) another.
 */
public class ContactManager {
    private static final String TAG = "ContactManager";
    private static final ContactManager instance = new ContactManager();

    private Map<String, ContactBean> cache;
    private String cacheOwner;
    private int noDisturbCount;
    /** The unread count last handed on. */
    private int unread;

    public static ContactManager getInstance() {
        return instance;
    }

    private ContactManager() {
        EventBusManager.getInstance().getEventBus().register(this);
    }

    /** A sign-out (SettingActivity.logout's UserBean 2) hands on the unread count of no user at once. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(UserBean bean) {
        if (bean.type == 2) {
            unreadChanged();
        }
    }

    private DbUtils db() {
        return DbManager.getInstance().getDbUtils();
    }

    private synchronized Map<String, ContactBean> map() {
        String owner = UserUtilsLite.getUserId();
        if (cache == null || (owner == null ? cacheOwner != null : !owner.equals(cacheOwner))) {
            cache = new HashMap<>();
            cacheOwner = owner;
            try {
                List<ContactBean> list = db().findAll(Selector.from(ContactBean.class).where(WhereBuilder.b("owner", "=", owner)));
                for (ContactBean c : list) {
                    cache.put(c.getUserid(), c);
                }
            } catch (DbException e) {
                LivingLog.e(TAG, "load: " + e);
            }
            unreadChanged();
        }
        return cache;
    }

    private static boolean isStranger(ContactBean c) {
        return c.getType() != 7 && !c.isReplied() && !c.followed;
    }

    /** The contacts matching, with messages, latest first. */
    private synchronized List<ContactBean> list(int kind) {
        List<ContactBean> list = new ArrayList<>();
        for (ContactBean c : map().values()) {
            boolean stranger = isStranger(c);
            if (kind == 0 || (c.getMsgCount() > 0 && (kind == 1 ? !stranger : stranger && (kind == 2) == c.isFlag()))) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getDatetime(), a.getDatetime()));
        return list;
    }

    public ContactBean getContact(String uid) {
        return uid == null ? null : map().get(uid);
    }

    public List<ContactBean> getAllContacts() {
        return list(0);
    }

    /** The conversations of followed or replied contacts and the system one. */
    public List<ContactBean> getContactList() {
        return list(1);
    }

    public List<ContactBean> getSessionContacts() {
        return list(1);
    }

    public List<ContactBean> getSessionList() {
        return list(1);
    }

    /** The latest stranger's conversation not folded. */
    public ContactBean getLatestStrangerContact() {
        List<ContactBean> list = list(3);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The strangers' conversations not folded, latest first: what the strangers' entry opens. */
    public List<ContactBean> getStrangerContacts() {
        return list(3);
    }

    /** The latest folded stranger's conversation. */
    public ContactBean getLatestUnFocusContact() {
        List<ContactBean> list = list(2);
        return list.isEmpty() ? null : list.get(0);
    }

    public ContactBean convertContact(ContactBean bean) {
        return bean.clone();
    }

    public synchronized void updateCache(ContactBean bean) {
        map().put(bean.getUserid(), bean);
    }

    public synchronized void saveContact(ContactBean bean) {
        bean.setOwner(UserUtilsLite.getUserId());
        ContactBean found = map().get(bean.getUserid());
        try {
            if (found != null && found.getId() > 0) {
                bean.setId(found.getId());
                db().update(bean);
            } else {
                db().saveBindingId(bean);
            }
        } catch (DbException e) {
            LivingLog.e(TAG, "save: " + e);
        }
        map().put(bean.getUserid(), bean);
        if (found == null) {
            ImApi.getInstance().checkIsFriend(bean.getUserid(), () -> EventBusManager.getInstance().getEventBus().post(new DraftBean()));
        }
        unreadChanged();
    }

    /** Hands the unread count on when it changed, a new user's too (kept for the pages that open later). */
    private void unreadChanged() {
        int count = getUnreadMessageCount();
        if (count != unread) {
            unread = count;
            MessageUnReadNumBean bean = new MessageUnReadNumBean();
            bean.isChatAllRead = count == 0;
            bean.unReadNum = count;
            EventBusManager.getInstance().getEventBus().postSticky(bean);
        }
    }

    /** Stores the follow state of the contacts; those not known yet are added. */
    public synchronized void saveContacts(List<ContactBean> list) {
        for (ContactBean bean : list) {
            ContactBean found = getContact(bean.getUserid());
            if (found != null) {
                found.setFollowed(bean.isFollowed());
                found.setIsFriend(bean.isFriend());
                bean = found;
            }
            saveContact(bean);
        }
    }

    public synchronized void removeContact(String uid) {
        DbManager.getInstance().delete(ContactBean.class, WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()).and("userid", "=", uid));
        map().remove(uid);
        unreadChanged();
    }

    public synchronized void refreshNoDisturbCount() {
        noDisturbCount = list(2).size();
    }

    /** Takes message as the conversation's latest; refresh puts the contact in memory, readafter clears its unread count. */
    public synchronized void updateContactMessage(ContactBean bean, MessageBean msg, boolean refresh, boolean readafter) {
        if (msg != null) {
            setLatest(bean, msg);
        }
        if (readafter) {
            bean.setUnreadCount(0);
        }
        bean.setOwner(UserUtilsLite.getUserId());
        if (refresh) {
            saveContact(bean);
        } else {
            try {
                db().update(bean);
            } catch (DbException e) {
                LivingLog.e(TAG, "updateContactMessage: " + e);
            }
        }
    }

    private static void setLatest(ContactBean c, MessageBean m) {
        c.setMsgid(m.getId());
        c.setSnippet(m.getStatus() == 3 ? m.getDesc() : m.getContent());
        c.setType(m.getType() == 101 ? 7 : m.getType());
        c.setLatestStatus(m.getStatus());
        c.setDatetime(m.getDate());
    }

    /** A new message of the conversation: it becomes the latest and is counted. */
    public synchronized void updateContactWithMessage(ContactBean contact, MessageBean message) {
        if (contact == null) {
            contact = getContact(message.getUid());
        }
        if (contact == null) {
            contact = new ContactBean();
            contact.setUserid(message.getUid());
        }
        setLatest(contact, message);
        contact.setMsgCount(contact.getMsgCount() + 1);
        if (message.isOutgoing()) {
            contact.setReplied(true);
        } else if (!message.isRead()) {
            contact.setUnreadCount(contact.getUnreadCount() + 1);
        }
        saveContact(contact);
    }

    /** The conversation's latest message was removed: message (an empty one when none is left) takes its place. */
    public synchronized void updateLastMessage(MessageBean message) {
        ContactBean contact = getContact(message.getUid());
        if (contact != null) {
            setLatest(contact, message);
            contact.setMsgCount(Math.max(0, contact.getMsgCount() - 1));
            saveContact(contact);
        }
    }

    private synchronized void change(String uid, java.util.function.Consumer<ContactBean> change) {
        ContactBean contact = getContact(uid);
        if (contact != null) {
            change.accept(contact);
            saveContact(contact);
        }
    }

    public void setUnreadCount(String uid, int count) {
        change(uid, c -> c.setUnreadCount(count));
    }

    public void setMsgCount(String uid, int count) {
        change(uid, c -> c.setMsgCount(count));
    }

    public void clearUnreadCount(String uid) {
        setUnreadCount(uid, 0);
    }

    public void clearMsgCount(String uid) {
        setMsgCount(uid, 0);
    }

    public void setNickname(String uid, String nickname) {
        change(uid, c -> c.setNickname(nickname));
    }

    public void setFlag(String uid, boolean flag) {
        change(uid, c -> c.setFlag(flag));
    }

    public void updateStick(String uid, int stick, long stickTime) {
        change(uid, c -> {
            c.setStick(stick);
            c.setStickTime(stickTime);
        });
    }

    public synchronized void updateStickTime(int id, long stickTime) {
        for (ContactBean c : map().values()) {
            if (c.getId() == id) {
                c.setStickTime(stickTime);
                saveContact(c);
                return;
            }
        }
    }

    /** Pins a conversation, or the strangers' entry when isStranger. */
    public void setStick(String uid, boolean stick, boolean isStranger) {
        long now = ImApi.getInstance().getServerTime();
        if (isStranger) {
            ImApi.getInstance().updateUnFocusStick(stick, now);
        } else {
            updateStick(uid, stick ? 1 : 0, stick ? now : 0);
        }
    }

    public synchronized void clearAllUnread() {
        for (ContactBean c : list(0)) {
            if (c.getUnreadCount() > 0) {
                c.setUnreadCount(0);
                saveContact(c);
            }
        }
    }

    /** Deletes the contacts whose latest message is older than time. */
    public synchronized void clearBefore(long time) {
        for (ContactBean c : list(0)) {
            if (c.getDatetime() < time) {
                removeContact(c.getUserid());
            }
        }
    }

    public synchronized void clearAll() {
        DbManager.getInstance().delete(ContactBean.class, WhereBuilder.b("owner", "=", UserUtilsLite.getUserId()));
        map().clear();
        unreadChanged();
    }

    /** Reloads the contacts from the database. */
    public synchronized void resetSessions() {
        cache = null;
    }

    public int getUnreadCount(String uid) {
        ContactBean c = getContact(uid);
        return c == null ? 0 : (int) c.getUnreadCount();
    }

    public int getUnreadSessionCount() {
        int n = 0;
        for (ContactBean c : list(0)) {
            n += c.getUnreadCount() > 0 ? 1 : 0;
        }
        return n;
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (ContactBean c : list(0)) {
            n += c.getUnreadCount();
        }
        return n;
    }

    /** Unread messages of the strangers' conversations, the strangers' entry's count. */
    public int getUnreadTotal() {
        int n = 0;
        for (ContactBean c : list(3)) {
            n += c.getUnreadCount();
        }
        return n;
    }
}
