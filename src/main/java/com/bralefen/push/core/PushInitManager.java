package com.bralefen.push.core;

import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's long connection for room chat and pushes: whether it is up and signed in as the current user. A lost
 * sign-in (onAuthFailed) drops it until relogin; reconnect brings it up again for the user signed in.
 */
public class PushInitManager {
    private static final PushInitManager INSTANCE = new PushInitManager();
    private boolean connected;
    private boolean authorized = true;
    private String loginUid;

    public static PushInitManager getInstance() {
        return INSTANCE;
    }

    public void reconnect() {
        connected = authorized;
        loginUid = connected ? UserUtilsLite.getUserId() : null;
    }

    /** Signs the connection in again as the current user; force drops it first. */
    public void relogin(boolean force) {
        if (force) {
            connected = false;
        }
        authorized = true;
        reconnect();
    }

    public void onAuthFailed() {
        authorized = false;
        connected = false;
        loginUid = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getLoginUid() {
        return loginUid;
    }

    /** From Android 8 a push service that runs in the background must run in the foreground. */
    public boolean isForegroundRequired() {
        return connected;
    }

    /** The chat-room results a packet carries: its content is one result or a list of them (JSON). */
    public List<Result> parseResults(Packet packet) {
        List<Result> results = new ArrayList<>();
        byte[] content = packet == null ? null : packet.getContent();
        if (content == null) {
            return results;
        }
        try {
            String text = new String(content).trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                switch (json.optInt("type")) {
                    case 100:
                        results.add(new InComingMessage(json));
                        break;
                    case 103:
                        results.add(new JoinResult(json));
                        break;
                    case 201:
                        results.add(new MemberJoinedinNotification(json));
                        break;
                    case 202:
                        results.add(new MemberQuitNotification(json));
                        break;
                    default:
                        results.add(new Result(json));
                        break;
                }
            }
        } catch (JSONException e) {
            LivingLog.e("PushInitManager", "bad chat-room packet " + e);
        }
        return results;
    }
}
