package com.bralefen.push.core;

import android.content.Context;
import android.content.Intent;

import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.CurrentStatePacket;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's long connection for room chat and pushes: a request to the message server that stays open, signed in as
 * the current user, whose answer is read line by line, one packet a line ({"action", "type", "content"} or
 * {"action", "state"}); each packet goes to the push service (BusinessHJReceiver) as its "key8". A lost sign-in
 * (onAuthFailed) drops it until relogin or a sign-in with another token; reconnect brings it up again for the user
 * signed in, or ends it when none is.
 */
public class PushInitManager {
    private static final PushInitManager INSTANCE = new PushInitManager();
    private boolean connected;
    /** The token the message server refused: it stays down for it until relogin or a new sign-in. */
    private String refusedToken;
    private String loginUid;
    private Call call;

    public static PushInitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reconnect() {
        String uid = UserUtilsLite.isLogin() && !java.util.Objects.equals(refusedToken, UserUtilsLite.getToken()) ? UserUtilsLite.getUserId() : null;
        if (connected && call != null && !call.isCanceled() && uid != null && uid.equals(loginUid)) {
            return;
        }
        disconnect();
        connected = uid != null;
        loginUid = uid;
        if (connected) {
            Request request = new Request.Builder().url(HttpConstant.LASHOU.connectUrl)
                    .header("Cookie", "userId=" + uid + "; token=" + UserUtilsLite.getToken()).build();
            final Call open = HttpClientNative.getInstance().getClient().newBuilder().readTimeout(0, TimeUnit.SECONDS).build().newCall(request);
            call = open;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read(open);
                }
            }, "PushConnection").start();
        }
    }

    private void read(Call open) {
        Context context = AppEnvLite.getContext();
        int appId = DefaultClientConfig.config.getAppId();
        try (Response response = open.execute()) {
            for (String line; (line = response.body().source().readUtf8Line()) != null; ) {
                JSONObject json = new JSONObject(line);
                int action = json.optInt("action");
                byte[] content = json.optString("content").getBytes();
                Packet packet = action == 1 ? new MsgPacket(appId, json.optString("type"), content)
                        : action == 4 ? new StateChangedPacket(appId, ConnectionState.valueOf(json.optString("state")))
                        : action == 8 ? new CurrentStatePacket(appId, ConnectionState.valueOf(json.optString("state")))
                        : new Packet(action, appId, content);
                context.startService(new Intent(context, BusinessHJReceiver.class).putExtra("key8", packet));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            LivingLog.e("PushInitManager", "connection ended " + e);
        }
        synchronized (this) {
            if (call == open) {
                connected = false;
                call = null;
            }
        }
    }

    private void disconnect() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        connected = false;
    }

    /** Signs the connection in again as the current user; force drops it first. */
    public synchronized void relogin(boolean force) {
        if (force) {
            disconnect();
        }
        refusedToken = null;
        reconnect();
    }

    public synchronized void onAuthFailed() {
        refusedToken = UserUtilsLite.getToken();
        disconnect();
        loginUid = null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public String getLoginUid() {
        return loginUid;
    }

    /** From Android 8 a push service that runs in the background must run in the foreground. */
    public synchronized boolean isForegroundRequired() {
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
