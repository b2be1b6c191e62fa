/*
 * Parses a group from the chat server's JSON and answers who may manage it. fromJson fills every
 * field through opt calls, so missing keys give 0 or empty strings and absent arrays leave the
 * lists empty. Members are built through Contact.fromJson as BizUser objects.
 */
package com.qihoo.qchat.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A group chat as the chat server sends it: id, name, type, owner, admins and members. */
public class QHGroup {
    long groupId;
    String groupName;
    String avatar;
    int groupType;
    long ownerId;
    final List<Long> adminIds = new ArrayList<>();
    final List<BizUser> members = new ArrayList<>();

    public static QHGroup fromJson(JSONObject json) {
        QHGroup g = new QHGroup();
        g.groupId = json.optLong("group_id");
        g.groupName = json.optString("name");
        g.avatar = json.optString("avatar");
        g.groupType = json.optInt("type");
        g.ownerId = json.optLong("owner");
        JSONArray admins = json.optJSONArray("admins");
        // The null check in the loop condition makes a missing "admins" array add nothing.
        for (int i = 0; admins != null && i < admins.length(); i++) {
            g.adminIds.add(admins.optLong(i));
        }
        JSONArray members = json.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            g.members.add(Contact.fromJson(members.optJSONObject(i)));
        }
        return g;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show in the group.
     */
    public List<BizUser> getMembers() {
        return members;
    }

    public boolean isAdmin(long uid) {
        // contains boxes uid to Long and compares with equals, so ids match by value.
        return adminIds.contains(uid);
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return groupId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public long getOwnerId() {
        return ownerId;
    }

    /** The owner and the admins manage the group. */
    public boolean isManager(long uid) {
        // Example: with owner 7 and admins [3], uids 7 and 3 manage the group and 5 doesn't.
        return uid == ownerId || adminIds.contains(uid);
    }
}
