/*
 * Describes a chat member and how one is built from server JSON, copied and passed through a
 * Parcel. Both fromJson and the parcel CREATOR build a BizUser, so members created either way are
 * that subclass. copy keeps the noble id but gives the copy its own UserExtInfo. The parcel order
 * is id, nickname, avatar, noble id, and createFromParcel reads in that same order.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A chat member: id, name, avatar and the extra info shown with them (the noble id). */
public class Contact implements Parcelable {
    long id;
    public String nickname;
    String avatar;
    UserExtInfo userExtInfo = new UserExtInfo();

    /**
     * Leaves nickname and avatar null; only the id is set.
     */
    public Contact(long id) {
        this.id = id;
    }

    public Contact(long id, String nickname, String avatar) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public Contact copy() {
        // A fresh UserExtInfo per copy, so changing the copy's noble id leaves the original's
        // alone.
        Contact c = new Contact(id, nickname, avatar);
        c.userExtInfo.nobleId = userExtInfo.nobleId;
        return c;
    }

    /** {"uid", "nickname", "avatar", "noble_id"}, as the chat server sends a member. */
    public static BizUser fromJson(JSONObject json) {
        BizUser u = new BizUser(json.optLong("uid"), json.optString("nickname"), json.optString("avatar"));
        // The null fallback keeps a missing noble id null, while the name fields above fall back
        // to empty strings.
        u.userExtInfo.nobleId = json.optString("noble_id", null);
        return u;
    }

    public static class UserExtInfo {
        String nobleId;

        public String getNobleId() {
            return nobleId;
        }

        public void setNobleId(String nobleId) {
            this.nobleId = nobleId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in createFromParcel; a new field has to go in both places at
        // the same position.
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(userExtInfo.nobleId);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads come out in the written order:
            // id, nickname, avatar.
            BizUser c = new BizUser(source.readLong(), source.readString(), source.readString());
            c.userExtInfo.nobleId = source.readString();
            return c;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
