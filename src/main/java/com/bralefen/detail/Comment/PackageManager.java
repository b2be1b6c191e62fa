/*
 * Tracks whether the room's red packet panel should show, and opens the popularity packet through
 * a POST request. The queue size and countdown are set from outside. refresh derives the showing
 * state from them and tells the red packet listener only when showing starts. clearRenqi zeroes
 * both and reports a close if the panel was showing. A successful open clears the packet before
 * the caller's listener hears the result.
 */
package com.bralefen.detail.Comment;

import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;

import org.json.JSONObject;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpClient;
import com.bralefen.bean.RenqiRedPacketInfo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The room's red packets.
 */
public class PackageManager {
    private final Fragment host;
    private final String roomId;
    private final boolean anchor;
    private boolean landscape;
    private boolean showing;
    private int queueNum;
    private long leftTime;
    private RedPacketGroup.OnRedPacketListener redPacketListener;

    public PackageManager(Fragment host, String roomId, boolean anchor) {
        this.host = host;
        this.roomId = roomId;
        this.anchor = anchor;
    }

    /** The watch side's manager, which opens the packets of the room its red packet group names. */
    public PackageManager(FragmentActivity activity, boolean anchor) {
        this(null, null, anchor);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setOnRedPacketListener(RedPacketGroup.OnRedPacketListener listener) {
        this.redPacketListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /** How many red packets wait behind the one shown. */
    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    /** Seconds until the shown packet opens. */
    public void updateLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void onTimeUp() {
        leftTime = 0;
    }

    public void refresh() {
        boolean was = showing;
        // Shows while packets wait or time remains: queueNum 0 with leftTime 5 shows, while both
        // at 0 hides.
        showing = queueNum > 0 || leftTime > 0;
        // Only a change from hidden to shown reports a show, so repeated refreshes while shown
        // stay silent.
        if (showing && !was && redPacketListener != null) {
            redPacketListener.onRedPacketShow();
        }
    }

    /** The popularity packet is gone. */
    public void clearRenqi() {
        queueNum = 0;
        leftTime = 0;
        // The close is reported before showing drops, and only when the panel was shown, so a
        // second clear is silent.
        if (showing && redPacketListener != null) {
            redPacketListener.onRedPacketClosed();
        }
        showing = false;
    }

    /** Opens the popularity red packet of this room for the user. */
    public void openRedPacket(RenqiRedPacketInfo info, OpenShareRedPacketListener listener) {
        // Sends the constructor's room id as the live id, together with the signed-in user's id.
        openShareRedPacket(info, UserUtilsLite.getUserId(), roomId, listener);
    }

    /** Takes the room's share red packet; the listener hears whether it opened. */
    public void openShareRedPacket(final RenqiRedPacketInfo info, String userId, String liveId, final OpenShareRedPacketListener listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.NewRedPacket.receiveUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Clearing first means the red packet listener hears the close before the caller
                // hears success.
                clearRenqi();
                if (listener != null) {
                    listener.onSuccess(json.toString());
                    listener.onOpenSuccessful(info.tsId);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    // Only the server's message reaches the caller; the error object, errno and
                    // data are not passed on.
                    listener.onFailure(msg);
                }
            }
        });
        // info must not be null: its tsId is read here before the request is sent, and again on
        // success.
        request.addPostParameter("ts_id", info.tsId);
        request.addPostParameter("uid", userId);
        request.addPostParameter("liveid", liveId);
        HttpClient.send(request);
    }

    public void release() {
        // Clears the packet state, reporting a close if the panel was showing.
        clearRenqi();
    }
}
