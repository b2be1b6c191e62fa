package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user may do in a party room (PublicRoomV2/getMyPermission): whether the user owns it or manages it.
 * Owners and managers may operate the room.
 */
public class PRoomPermission {
    private boolean owner;
    private boolean manager;

    public void parse(BaseBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(bean.data);
            owner = data.optBoolean("is_owner");
            manager = data.optBoolean("is_manager");
        } catch (JSONException e) {
            owner = false;
            manager = false;
        }
    }

    public boolean isOwner() {
        return owner;
    }

    public static boolean isManager(PRoomPermission permission) {
        return permission != null && (permission.manager || permission.owner);
    }

    public static boolean canOperate(PRoomPermission permission) {
        return isManager(permission);
    }
}
