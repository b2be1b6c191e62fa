package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user may do in a party room (PublicRoomV2/getMyPermission): whether the user owns it or manages it.
 * Owners and managers may operate the room. Owners, managers and the room's guests may take a seat at once; where
 * the room asks the user to apply for a seat (link_apply), the user's link waits for the room's answer.
 */
public class PRoomPermission {
    private boolean owner;
    private boolean manager;
    private boolean guest;
    private boolean linkApply;

    public void parse(BaseBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(bean.data);
            owner = data.optBoolean("is_owner");
            manager = data.optBoolean("is_manager");
            guest = data.optBoolean("is_guest");
            linkApply = data.optBoolean("link_apply");
        } catch (JSONException e) {
            owner = false;
            manager = false;
            guest = false;
            linkApply = false;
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

    public static boolean isLinkAllowed(PRoomPermission permission) {
        return isManager(permission) || (permission != null && permission.guest);
    }

    /** Not known yet counts as restricted: the user applies and the room answers. */
    public static boolean isLinkRestricted(PRoomPermission permission) {
        return permission == null || permission.linkApply;
    }
}
