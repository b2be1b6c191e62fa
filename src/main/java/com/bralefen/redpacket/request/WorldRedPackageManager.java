package com.bralefen.redpacket.request;

import org.json.JSONObject;
import java.util.Set;
import java.util.Map;
import java.util.HashSet;
import java.util.HashMap;
import com.google.gson.Gson;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpClient;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * The world red packets going round; init clears what a previous session left.
 */
public class WorldRedPackageManager {
    /** Whether a world red packet is being shown across the app. */
    public static boolean isShowing;
    /** Whether world red packets are on in this version. */
    public static boolean enabled = true;

    private static final WorldRedPackageManager INSTANCE = new WorldRedPackageManager();

    public static WorldRedPackageManager getInstance() {
        return INSTANCE;
    }

    private final List<String> pending = new ArrayList<>();

    public synchronized void init() {
        pending.clear();
        shown.clear();
        items.clear();
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /** What the live page is told of the world red packets. */
    public interface OnLiveWorldRedPacketListener {
        void onRedPacketReceived(WorldRedPacketItemBean item);

        void onPocketPacket(GetPocketWorldRedPKGBean pocket);

        void onRedPacketUpdate(WorldRedPacketItemBean item);

        void onRedPacketMatched(WorldRedPacketItemBean item);

        void onRedPacketCount(long counter, String feedid);

        void onRedPacketVisibility(boolean visibility);
    }

    public interface WorldRedpacketInfoCallBack {
        void onSuccess(WorldRedPacketItemBean item);

        void onFailure(int errno, String message);
    }

    /** The server's status of a packet that has been taken. */
    static final int STATUS_OPENED = 1;

    private final Map<String, WorldRedPacketItemBean> items = new HashMap<>();
    private final Set<String> shown = new HashSet<>();
    private OnLiveWorldRedPacketListener listener;
    private String userId;
    private String roomId;
    private String authorId;

    /** The code a viewer types to take the packet: its guid and ts_id. */
    public static String buildCode(String tsId, String guid) {
        return guid + "#" + tsId;
    }

    public synchronized void markShown(String tsId) {
        shown.add(tsId);
    }

    public synchronized boolean isShown(String tsId) {
        return shown.contains(tsId);
    }

    public synchronized boolean isOpened(String tsId) {
        WorldRedPacketItemBean item = items.get(tsId);
        return item != null && item.status == STATUS_OPENED;
    }

    /** The live the packets are matched against; empty when the live ends. */
    public synchronized void setRoomInfo(String roomId, String authorId) {
        this.roomId = roomId;
        this.authorId = authorId;
        if (TextUtils.isEmpty(roomId)) {
            listener = null;
        }
    }

    /** A new room: the packets shown are put away. */
    public synchronized void closeAll() {
        isShowing = false;
        if (listener != null) {
            listener.onRedPacketVisibility(false);
        }
    }

    public synchronized void setRedPacketListener(String userId, OnLiveWorldRedPacketListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    /** Asks the server for a packet by its ts_id. */
    public void requestInfo(String tsId, final WorldRedpacketInfoCallBack callBack) {
        JsonRequest request = new JsonRequest(1, HttpConstant.WorldRedPackage.detailUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                WorldRedPacketItemBean item = parse(json);
                if (callBack != null) {
                    callBack.onSuccess(item);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (callBack != null) {
                    callBack.onFailure(errno, msg);
                }
            }
        });
        request.addPostParameter("ts_id", tsId);
        HttpClient.send(request);
    }

    /** Asks the server for the user's packet of this live; a packet of this live is matched. */
    public void checkRedPacket(int type, String userId, final String liveId) {
        JsonRequest request = new JsonRequest(1, HttpConstant.WorldRedPackage.infoFromUserUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                WorldRedPacketItemBean item = parse(json);
                OnLiveWorldRedPacketListener l = listener;
                if (item == null || l == null) {
                    return;
                }
                if (TextUtils.equals(item.feedid, liveId)) {
                    l.onRedPacketMatched(item);
                } else {
                    l.onRedPacketReceived(item);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        request.addPostParameter("type", String.valueOf(type));
        request.addPostParameter("uid", userId);
        request.addPostParameter("liveid", liveId);
        HttpClient.send(request);
    }

    private synchronized WorldRedPacketItemBean parse(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        WorldRedPacketItemBean item = new Gson().fromJson(data.toString(), WorldRedPacketItemBean.class);
        if (item != null && item.ts_id != null) {
            items.put(item.ts_id, item);
        }
        return item;
    }
}
