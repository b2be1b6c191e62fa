/*
 * Holds one contact row and the conversation summary shown in the message list.
 * MsgManager.getSessionContacts fills the summary fields on a clone of the stored row, so the
 * counts and snippet it sets stay off the stored instance. convertAuchor2Contact builds a new
 * contact from a user profile and keeps the whole profile as JSON in other.
 */
package com.bralefen.imchat.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * One conversation partner of the signed-in user (owner), a row of the contact table, with the
 * conversation's latest message (msgid, snippet, type, latestStatus, datetime) and counts. flag
 * marks a folded (no-disturb) conversation; type 7 is the system conversation.
 */
public class ContactBean implements Cloneable {
    private int id;
    private String owner;
    private String userid;
    private String nickname;
    private String avatar;
    /**
     * JSON of the profile the contact was built from in convertAuchor2Contact.
     */
    private String other;
    public boolean followed;
    private boolean isFriend;
    private boolean replied;
    private boolean flag;
    private String snippet;
    /**
     * Status of the latest message, in MessageBean's status codes; 3 means recalled, and the
     * snippet then holds the recall text.
     */
    private int latestStatus;
    private int msgid;
    private int type;
    private long datetime;
    /**
     * msgCount and unreadCount count non-draft messages when getSessionContacts rebuilds the
     * summaries.
     */
    private long msgCount;
    private long unreadCount;
    /**
     * isStick treats any positive value as pinned.
     */
    private int stick;
    private long stickTime;

    /**
     * Only uid, nickname, avatar and followed are copied; id stays 0 and owner stays null.
     */
    public static ContactBean convertAuchor2Contact(AuchorBean auchor) {
        ContactBean contact = new ContactBean();
        contact.userid = auchor.getUid();
        contact.nickname = auchor.nickname;
        contact.avatar = auchor.avatar;
        contact.followed = auchor.followed;
        // The full profile is serialized with a new Gson instance on each call.
        contact.other = new Gson().toJson(auchor);
        return contact;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getOther() { return other; }
    public String getAvatar() { return avatar; }
    /**
     * Falls back to the uid when the nickname is null or empty.
     */
    public String getVerifiedName() { return nickname == null || nickname.isEmpty() ? userid : nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public boolean isFollowed() { return followed; }
    public void setFollowed(boolean followed) { this.followed = followed; }
    public boolean isFriend() { return isFriend; }
    public void setIsFriend(boolean isFriend) { this.isFriend = isFriend; }
    public boolean isReplied() { return replied; }
    public void setReplied(boolean replied) { this.replied = replied; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public int getLatestStatus() { return latestStatus; }
    public void setLatestStatus(int latestStatus) { this.latestStatus = latestStatus; }
    public int getMsgid() { return msgid; }
    public void setMsgid(int msgid) { this.msgid = msgid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getDatetime() { return datetime; }
    public void setDatetime(long datetime) { this.datetime = datetime; }
    public long getMsgCount() { return msgCount; }
    public void setMsgCount(long msgCount) { this.msgCount = msgCount; }
    public long getUnreadCount() { return unreadCount; }
    public void setUnreadCount(long unreadCount) { this.unreadCount = unreadCount; }
    public int getStick() { return stick; }
    public void setStick(int stick) { this.stick = stick; }
    public boolean isStick() { return stick > 0; }
    public long getStickTime() { return stickTime; }
    public void setStickTime(long stickTime) { this.stickTime = stickTime; }

    @Override
    public ContactBean clone() {
        try {
            return (ContactBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
