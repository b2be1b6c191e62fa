package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's role in a party room (2 owner, 1 guest, 0 audience) and whether the user
 * may join its mics.
 */
public class PRoomPermission {
    public int role;
    public boolean can_link;

    /** Reads the role from the answer of getMyPermission. */
    public void parse(BaseBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(bean.data);
            role = data.optInt("role");
            can_link = data.optBoolean("can_link");
        } catch (JSONException e) {
            role = 0;
        }
    }

    /** The owner manages the room: the bar's manager buttons. */
    public static boolean isManager(PRoomPermission permission) {
        return permission != null && permission.role == 2;
    }

    /** The owner and the guests on its mics may act on the room. */
    public static boolean canOperate(PRoomPermission permission) {
        return permission != null && permission.role > 0;
    }
}
