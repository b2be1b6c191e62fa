package com.bralefen.link;

import com.bralefen.me.SettingActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;

import org.json.JSONObject;

/**
 * Requests of the anchors' link and PK.
 */
public class LinkNetUtils {

    /**
     * One page of the PK award list, from offset, num rows.
     */
    public static void getPkAwardList(ModelRequestListener listener, String offset, int num) {
        ModelRequest request = new ModelRequest(0, HttpConstant.LinkPk.awardListUrl, listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("num", String.valueOf(num));
        HttpClient.addRequest(request);
    }

    private static final String REFUSE_INVITE_URL = "https://" + HttpConstant.liveHost + "/link/refuseInvite";

    /** The server's refuse-invite setting; the listener hears it as changed. */
    public static void getRefuseInviteStatus(SettingActivity.OnRefuseInviteStatusListener listener) {
        HttpClient.addRequest(new JsonRequest(REFUSE_INVITE_URL, refuseInviteListener(listener, false)));
    }

    /**
     * Sets whether link invitations are refused; on failure the listener hears the value to
     * show again, the opposite one.
     */
    public static void setRefuseInvite(boolean refuse, SettingActivity.OnRefuseInviteStatusListener listener) {
        JsonRequest request = new JsonRequest(1, REFUSE_INVITE_URL, refuseInviteListener(listener, !refuse));
        request.addPostParameter("refuse_invite", refuse ? "Y" : "N");
        HttpClient.addRequest(request);
    }

    private static JsonRequestListener refuseInviteListener(final SettingActivity.OnRefuseInviteStatusListener listener, final boolean previous) {
        return new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (listener != null && data != null) {
                    listener.onRefuseInviteChanged("Y".equals(data.optString("refuse_invite")));
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    listener.onRefuseInviteFailed(previous);
                }
            }
        };
    }
}
