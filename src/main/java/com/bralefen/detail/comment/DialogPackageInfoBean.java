/*
 * Builds a red packet's details from a server JSON answer. fromJson copies each field with opt
 * getters, so a missing key leaves 0 or an empty string instead of throwing. It fills list from
 * the takers array in order.
 */
package com.bralefen.detail.comment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet as the server tells it to the signed-in user: errno of the answer, its state
 * (0 open, 1 all taken, 2 expired), the user's share, the sender, and who took what.
 */
public class DialogPackageInfoBean {
    /**
     * fromJson never sets errno or errmsg, so they stay 0 and null unless the caller fills them.
     */
    public int errno;
    public String errmsg;
    public int status;
    public long mamountself;
    public long amount;
    public int count;
    public int takencount;
    public String comment;
    public String tsid;
    public int sender;
    public String nickname;
    public String avatar;
    public int certificationStatus;
    public String certificationStatusMessage;
    /**
     * Final and never null; fromJson only adds to it.
     */
    public final List<Take> list = new ArrayList<>();

    public static class Take {
        public String nickname;
        public long amount;
    }

    public static DialogPackageInfoBean fromJson(JSONObject json) {
        DialogPackageInfoBean b = new DialogPackageInfoBean();
        b.status = json.optInt("status");
        b.mamountself = json.optLong("mamountself");
        b.amount = json.optLong("amount");
        b.count = json.optInt("count");
        b.takencount = json.optInt("takencount");
        b.comment = json.optString("comment");
        b.tsid = json.optString("tsid");
        b.sender = json.optInt("sender");
        b.nickname = json.optString("nickname");
        b.avatar = json.optString("avatar");
        b.certificationStatus = json.optInt("certificationStatus");
        b.certificationStatusMessage = json.optString("certificationStatusMessage");
        JSONArray takes = json.optJSONArray("list");
        // A missing list array skips the loop and leaves list empty.
        for (int i = 0; takes != null && i < takes.length(); i++) {
            Take t = new Take();
            // Every array entry must be a JSON object, since optJSONObject returns null for
            // anything else.
            t.nickname = takes.optJSONObject(i).optString("nickname");
            t.amount = takes.optJSONObject(i).optLong("amount");
            b.list.add(t);
        }
        return b;
    }
}
