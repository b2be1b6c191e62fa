/*
 * Gates a private live behind a server check. setLiveFeed or refreshState sends the live's
 * relateid to the check URL. onChecked then either shows the locked gate, with a buy button when a
 * price is set, or hides it and passes sn, token, channel and usign to onLinkAccepted once per
 * live. A successful purchase checks again. release drops the callback and the feed, so check
 * replies still in flight do nothing.
 */
package com.bralefen.secretlive;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * The gate of a private live: asks the server (privacy/check) whether the viewer may watch. A viewer let in gets the
 * stream (onLinkAccepted); one kept out sees the gate, locked, and may buy a ticket (ticket/buy), which is checked
 * again, or leave (onExit). A live that has ended is told through onCallLiveOver.
 */
public class SecretLiveView extends FrameLayout {

    public interface PrivacyLiveCallBack {
        void onLinkAccepted(String sn, String token, String channel, String usign);

        void onCallLiveOver();

        void onLinkRestored(String sn, String uSign, String channel);

        void onLinkFinished();

        void onExit();

        void onCancel();
    }

    /**
     * Null until set, and null again after release; every call through it checks first.
     */
    private PrivacyLiveCallBack callBack;
    private LiveFeed liveFeed;
    /**
     * Starts locked until a check allows the viewer in.
     */
    private boolean locked = true;
    /**
     * Set once onLinkAccepted has run, so repeated checks of the same live do not connect twice;
     * setLiveFeed clears it.
     */
    private boolean accepted;
    private final TextView message;
    private final TextView buyButton;
    private final TextView closeButton;

    public SecretLiveView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setText(R.string.secret_live_locked);
        buyButton = new TextView(context);
        buyButton.setText(R.string.secret_live_buy);
        buyButton.setPadding(40, 30, 40, 30);
        closeButton = new TextView(context);
        closeButton.setText(R.string.record_close);
        closeButton.setPadding(40, 30, 40, 30);
        box.addView(message);
        box.addView(buyButton);
        box.addView(closeButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buyButton.setOnClickListener(v -> buyTicket());
        closeButton.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onExit();
            }
        });
    }

    public void setPrivacyLiveCallBack(PrivacyLiveCallBack callBack) {
        this.callBack = callBack;
    }

    public void setShowClose(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
        // A new feed can be accepted again, and it is checked at once.
        accepted = false;
        refreshState();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Asks again whether the viewer may watch. */
    public void refreshState() {
        if (liveFeed == null) {
            return;
        }
        // The live id is captured so a reply can be matched against whatever feed is current when
        // it arrives.
        final String liveId = liveFeed.relateid;
        JsonRequest request = new JsonRequest(HttpConstant.PrivacyLive.checkUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A reply for a live that has since been replaced, or one arriving after release,
                // is dropped.
                if (liveFeed == null || !liveId.equals(liveFeed.relateid)) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A reply without data counts as an empty object, in which allowed reads false, so
                // the gate stays locked.
                onChecked(data == null ? new JSONObject() : data);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // Only errno 1506 is acted on, and it goes to onCallLiveOver; other errors leave
                // the gate as it is.
                if (errno == 1506 && callBack != null) {
                    callBack.onCallLiveOver();
                }
            }
        });
        request.addGetParameter("liveid", liveId);
        HttpClient.addRequest(request);
    }

    private void onChecked(JSONObject data) {
        // A missing allowed flag means locked. The buy button shows only while locked and with a
        // price above 0, so a locked live with no price offers no buy.
        locked = !data.optBoolean("allowed");
        buyButton.setVisibility(locked && data.optLong("price") > 0 ? VISIBLE : GONE);
        if (locked) {
            setVisibility(VISIBLE);
            return;
        }
        setVisibility(GONE);
        // The gate hides on every allowed check, but the stream is passed on only the first time.
        if (accepted || callBack == null) {
            return;
        }
        accepted = true;
        callBack.onLinkAccepted(data.optString("sn"), data.optString("token"), data.optString("channel"), data.optString("usign"));
    }

    private void buyTicket() {
        if (liveFeed == null) {
            return;
        }
        JsonRequest request = new JsonRequest(HttpConstant.PrivacyLive.ticketBuyUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A bought ticket is confirmed by checking again, which unlocks the gate if the
                // server now allows the viewer in.
                refreshState();
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // A failed purchase replaces the gate's message with the server's text.
                message.setText(msg);
            }
        });
        request.addGetParameter("liveid", liveFeed.relateid);
        HttpClient.addRequest(request);
    }

    public void release() {
        // After this, pending check replies return early and buyTicket does nothing.
        callBack = null;
        liveFeed = null;
    }
}
