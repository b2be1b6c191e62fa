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

    private static final String PK_URL = "https://" + HttpConstant.liveHost + "/link/";

    /** The PK a live is in, if any. */
    public static void getPkInfo(String liveId, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(0, PK_URL + "getPkInfo", listener);
        request.addGetParameter("liveid", liveId);
        HttpClient.addRequest(request);
    }

    /** Invites the anchors (uids, each in its live) to a PK of the given method and type. */
    public static void invitePk(String myLiveId, String liveIds, String uids, int type, int pkMethod, int pkType, String topic, String punish, int timeLimit, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + "invitePk", listener);
        request.addPostParameter("liveid", myLiveId);
        request.addPostParameter("liveids", liveIds);
        request.addPostParameter("uids", uids);
        request.addPostParameter("type", String.valueOf(type));
        request.addPostParameter("pk_method", String.valueOf(pkMethod));
        request.addPostParameter("pk_type", String.valueOf(pkType));
        if (topic != null) {
            request.addPostParameter("topic", topic);
        }
        if (punish != null) {
            request.addPostParameter("punish", punish);
        }
        if (timeLimit > 0) {
            request.addPostParameter("time_limit", String.valueOf(timeLimit));
        }
        HttpClient.addRequest(request);
    }

    /** Answers a PK invite: accept starts it, refuse drops it. */
    public static void answerPk(String pkId, boolean accept, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + (accept ? "acceptPk" : "refusePk"), listener);
        request.addPostParameter("pkid", pkId);
        HttpClient.addRequest(request);
    }

    /** The anchor ends the PK before its time. */
    public static void stopPk(String pkId, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + "stopPk", listener);
        request.addPostParameter("pkid", pkId);
        HttpClient.addRequest(request);
    }

    /** The PK's time is up: the server works out its result. */
    public static void finishPk(String pkId, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + "finishPk", listener);
        request.addPostParameter("pkid", pkId);
        HttpClient.addRequest(request);
    }

    /** Asks the anchor of the live for another round. */
    public static void requestPkAgain(String liveId, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + "pkAgain", listener);
        request.addPostParameter("liveid", liveId);
        HttpClient.addRequest(request);
    }

    /** Invites the anchor of another live to link, for the PK of the given method and type. */
    public static void inviteLinkPk(String myLiveId, String uid, String liveId, String source, int pkMethod, int pkType, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(1, PK_URL + "invite", listener);
        request.addPostParameter("liveid", myLiveId);
        request.addPostParameter("uid", uid);
        request.addPostParameter("other_liveid", liveId);
        request.addPostParameter("source", source == null ? "" : source);
        request.addPostParameter("pk_method", String.valueOf(pkMethod));
        request.addPostParameter("pk_type", String.valueOf(pkType));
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
