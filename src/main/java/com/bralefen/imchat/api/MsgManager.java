/*
 * Reads and writes the private-message table of the signed-in user, filtering each query and
 * delete by the owner column through mine(). The private find helper orders rows newest first and
 * pages them, and the other methods add their conditions to mine(). Drafts are rows with status 4
 * and are left out of lists and most counts. Conversation summaries are rebuilt from the messages
 * in getSessionContacts and cached in sessions. insert, update and the delete methods call
 * clearSessions, so the next read rebuilds the summaries.
 */
package com.bralefen.imchat.api;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.GarbageBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.DbManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message table of the signed-in user (owner). Conversations before the contact table
 * (upgradedSixinSession) are read from it too: one per uid, from its messages.
 */
public class MsgManager {
    private static final String TAG = "MsgManager";
    /**
     * Created eagerly; every caller shares this one instance and its sessions cache.
     */
    private static final MsgManager instance = new MsgManager();

    /** The conversations read from the table, until a message is stored or removed. */
    private List<ContactBean> sessions;

    public static MsgManager getInstance() {
        return instance;
    }

    /**
     * Fetched on each call rather than kept, so it follows whatever DbUtils DbManager holds at
     * that moment.
     */
    private DbUtils db() {
        return DbManager.getInstance().getDbUtils();
    }

    /**
     * The user id is read at call time, so queries after a user switch target the new owner's
     * rows.
     */
    private static WhereBuilder mine() {
        return WhereBuilder.b("owner", "=", UserUtilsLite.getUserId());
    }

    /**
     * Newest first: descending date, then descending id for messages with the same date. count <=
     * 0 means no limit, and index is then ignored; count 1 with index 0 gives the single latest
     * row. A database error is logged and gives an empty list, which callers read as no rows.
     */
    private List<MessageBean> find(WhereBuilder where, int count, int index) {
        try {
            Selector selector = Selector.from(MessageBean.class).where(where).orderBy("date", true).orderBy("id", true);
            return db().findAll(count > 0 ? selector.limit(count).offset(index) : selector);
        } catch (DbException e) {
            LivingLog.e(TAG, "find: " + e);
            return new ArrayList<>();
        }
    }

    /** Stores a new message; the conversation takes it as its latest. */
    public MessageBean insert(MessageBean message) {
        // A missing owner becomes the current user, and a non-positive date takes the server time
        // from ImApi.
        if (message.getOwner() == null) {
            message.setOwner(UserUtilsLite.getUserId());
        }
        if (message.getDate() <= 0) {
            message.setDate(ImApi.getInstance().getServerTime());
        }
        // The cache is dropped before the write, so the next getSessionContacts reads this
        // message.
        clearSessions();
        try {
            // saveBindingId writes the generated row id back into message; save() and
            // ImDealing.finish treat id > 0 as stored.
            db().saveBindingId(message);
        } catch (DbException e) {
            LivingLog.e(TAG, "insert: " + e);
        }
        // Drafts do not become the contact's latest message; every other status updates it.
        if (message.getStatus() != 4) {
            ContactManager.getInstance().updateContactWithMessage(null, message);
        }
        return message;
    }

    /** The conversation's draft, or null. */
    public MessageBean getDraft(String uid) {
        // Newest status-4 row of the conversation.
        List<MessageBean> list = find(mine().and("uid", "=", uid).and("status", "=", 4), 1, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Updates a stored message (all its columns), or inserts one not stored yet. */
    public MessageBean save(MessageBean message) {
        // id <= 0 marks a message that was never stored.
        if (message.getId() <= 0) {
            return insert(message);
        }
        update(message);
        return message;
    }

    /**
     * Same as save; no gift field is handled separately.
     */
    public MessageBean saveWithGiftFlag(MessageBean message) {
        return save(message);
    }

    /** A conversation keeps one draft: the last one saved. */
    public void saveDraft(MessageBean draft) {
        // The old draft is deleted first, so at most one remains; empty or null content just
        // clears it.
        DbManager.getInstance().delete(MessageBean.class, mine().and("uid", "=", draft.getUid()).and("status", "=", 4));
        if (draft.getContent() != null && draft.getContent().length() > 0) {
            insert(draft);
        }
    }

    /**
     * With no column names the whole row is written; otherwise only the named columns are.
     */
    public void update(MessageBean message, String... columns) {
        clearSessions();
        try {
            db().update(message, columns);
        } catch (DbException e) {
            LivingLog.e(TAG, "update: " + e);
        }
    }

    /**
     * Reads the row first and rewrites only its status column; an unknown id does nothing.
     */
    public void updateStatus(int messageId, int status) {
        MessageBean message = getMessage(messageId);
        if (message != null) {
            message.setStatus(status);
            update(message, "status");
        }
    }

    public MessageBean getMessage(int id) {
        List<MessageBean> list = find(mine().and("id", "=", id), 1, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    /** count messages of the conversation before the latest index ones, oldest first (drafts left out). */
    public List<MessageBean> getMessages(String uid, int count, int index) {
        // find returns newest first, and reversing gives oldest first. Example: count 20 with
        // index 0 gives the 20 latest messages, and index 20 gives the 20 before them.
        List<MessageBean> list = find(mine().and("uid", "=", uid).and("status", "!=", 4), count, index);
        Collections.reverse(list);
        return list;
    }

    public MessageBean getLatestMessage(String uid) {
        List<MessageBean> list = find(mine().and("uid", "=", uid).and("status", "!=", 4), 1, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    public int getMessageCount(String uid) {
        // count 0 fetches every matching row and counts them in memory.
        return find(mine().and("uid", "=", uid).and("status", "!=", 4), 0, 0).size();
    }

    public int getSentCount(String uid) {
        return find(mine().and("uid", "=", uid).and("outgoing", "=", true).and("status", "!=", 4), 0, 0).size();
    }

    public boolean hasMessages(String uid) {
        return getLatestMessage(uid) != null;
    }

    public void removeMessage(int messageId) {
        deleteMessage(messageId);
    }

    public void deleteMessage(int messageId) {
        clearSessions();
        DbManager.getInstance().delete(MessageBean.class, mine().and("id", "=", messageId));
    }

    public void deleteMessagesByIds(List<Integer> messageIds) {
        for (Integer id : messageIds) {
            deleteMessage(id);
        }
    }

    /** Deletes the conversation's messages older than time (all when time is 0); its draft stays. */
    public void deleteMessages(String uid, long time) {
        clearSessions();
        WhereBuilder where = mine().and("uid", "=", uid).and("status", "!=", 4);
        // WhereBuilder.and adds to the same builder, so the date bound joins the query.
        if (time > 0) {
            where.and("date", "<", time);
        }
        DbManager.getInstance().delete(MessageBean.class, where);
    }

    /**
     * Unlike deleteMessages, this also removes the conversation's draft, since there is no status
     * filter.
     */
    public void clearMessages(String uid) {
        clearSessions();
        DbManager.getInstance().delete(MessageBean.class, mine().and("uid", "=", uid));
    }

    /**
     * Every row of the owner, drafts included.
     */
    public void clearAll() {
        clearSessions();
        DbManager.getInstance().delete(MessageBean.class, mine());
    }

    /**
     * Synchronized with getSessionContacts, so a reset cannot interleave with a rebuild.
     */
    public synchronized void clearSessions() {
        sessions = null;
    }

    /** Messages left "sending" by an earlier run. */
    public List<GarbageBean> getGarbageMessages() {
        List<GarbageBean> list = new ArrayList<>();
        // Status 0 is sending; ImDealing moves a stored message to 1 or 2 when its reply arrives.
        for (MessageBean m : find(mine().and("status", "=", 0), 0, 0)) {
            GarbageBean g = new GarbageBean();
            g.id = m.getId();
            g.uid = m.getUid();
            g.content = m.getContent();
            g.date = m.getDate();
            list.add(g);
        }
        return list;
    }

    public void removeGarbage(List<String> ids) {
        for (String id : ids) {
            // Ids arrive as strings; a non-numeric one throws NumberFormatException.
            deleteMessage(Integer.parseInt(id));
        }
    }

    /** The conversations as the message table holds them, latest first; system messages (type 101) under the system contact. */
    public synchronized List<ContactBean> getSessionContacts() {
        // Returns a copy of the cached list, so callers may reorder it (getContacts does) without
        // changing the cache's order.
        if (sessions != null) {
            return new ArrayList<>(sessions);
        }
        // LinkedHashMap keeps first-seen order. Rows come newest first, so the first message seen
        // for a uid is its latest, and the conversations end up latest first.
        Map<String, ContactBean> sessions = new LinkedHashMap<>();
        for (MessageBean m : find(mine().and("status", "!=", 4), 0, 0)) {
            ContactBean c = sessions.get(m.getUid());
            if (c == null) {
                // Starts from a clone of the stored contact, if any, so its name, avatar and flags
                // carry over while the counters set below leave the stored instance unchanged.
                c = ContactManager.getInstance().getContact(m.getUid());
                c = c != null ? c.clone() : new ContactBean();
                c.setUserid(m.getUid());
                c.setMsgid(m.getId());
                // A recalled message (status 3) shows its desc text instead of its content.
                c.setSnippet(m.getStatus() == 3 ? m.getDesc() : m.getContent());
                // Type 101 maps to type 7, the system conversation that getSystemContact and the
                // stranger checks test for.
                c.setType(m.getType() == 101 ? 7 : m.getType());
                c.setLatestStatus(m.getStatus());
                c.setDatetime(m.getDate());
                c.setMsgCount(0);
                c.setUnreadCount(0);
                c.setReplied(false);
                sessions.put(m.getUid(), c);
            }
            // Counts run over every non-draft message. Example: three messages, one unread and one
            // outgoing, give msgCount 3, unreadCount 1 and replied true.
            c.setMsgCount(c.getMsgCount() + 1);
            if (!m.isRead()) {
                c.setUnreadCount(c.getUnreadCount() + 1);
            }
            if (m.isOutgoing()) {
                c.setReplied(true);
            }
        }
        // Stays cached until the next clearSessions.
        this.sessions = new ArrayList<>(sessions.values());
        return new ArrayList<>(this.sessions);
    }

    public List<ContactBean> getAllContacts() {
        return getSessionContacts();
    }

    public List<ContactBean> getSessionList() {
        return getSessionContacts();
    }

    /** The conversations not hidden (with messages) that are not folded. */
    public List<ContactBean> getFilteredContacts() {
        List<ContactBean> list = new ArrayList<>();
        for (ContactBean c : getSessionContacts()) {
            if (!c.isFlag()) {
                list.add(c);
            }
        }
        return list;
    }

    /** The conversations with the given user among them (the user's own session first). */
    public List<ContactBean> getContacts(String chatLoverUid) {
        List<ContactBean> list = getSessionContacts();
        // Moves each entry for chatLoverUid to the front of the copy that getSessionContacts
        // returned.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserid().equals(chatLoverUid)) {
                list.add(0, list.remove(i));
            }
        }
        return list;
    }

    /** The latest conversation of a stranger (not followed, never replied), for the strangers' entry. */
    public ContactBean getNotifyContact() {
        for (ContactBean c : getSessionContacts()) {
            // Type 7 is the system conversation; a stranger is one never replied to and not
            // followed. Sessions come latest first, so the first match is the latest.
            if (c.getType() != 7 && !c.isReplied() && !c.isFollowed()) {
                return c;
            }
        }
        return null;
    }

    public ContactBean getSystemContact() {
        for (ContactBean c : getSessionContacts()) {
            if (c.getType() == 7) {
                return c;
            }
        }
        return null;
    }

    /**
     * Counts conversations that have unread messages, not the messages themselves: two
     * conversations with 5 and 1 unread give 2.
     */
    public int getUnreadSessionCount() {
        int n = 0;
        for (ContactBean c : getSessionContacts()) {
            n += c.getUnreadCount() > 0 ? 1 : 0;
        }
        return n;
    }

    public int getUnreadMessageCount() {
        // Queries the table directly, across all of the owner's conversations, with no check of
        // the contact's flag.
        return find(mine().and("read", "=", false).and("status", "!=", 4), 0, 0).size();
    }

    public int getUnreadCount(String uid) {
        return find(mine().and("uid", "=", uid).and("read", "=", false).and("status", "!=", 4), 0, 0).size();
    }

    /** Unread messages of strangers, the strangers' entry's count. */
    public int getUnreadTotal() {
        int n = 0;
        for (ContactBean c : getSessionContacts()) {
            if (c.getType() != 7 && !c.isReplied() && !c.isFollowed()) {
                n += c.getUnreadCount();
            }
        }
        return n;
    }

    public boolean isFlagged(String uid) {
        ContactBean c = ContactManager.getInstance().getContact(uid);
        return c != null && c.isFlag();
    }

    /** A contact whose messages were all deleted is hidden from the list. */
    public boolean isHidden(String uid) {
        // A contact row with no non-draft messages left counts as hidden; a uid with no contact
        // row does not.
        return ContactManager.getInstance().getContact(uid) != null && !hasMessages(uid);
    }
}
