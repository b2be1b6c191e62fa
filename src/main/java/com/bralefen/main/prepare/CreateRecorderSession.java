package com.bralefen.main.prepare;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * Asks the server for a live session: its sn, the sign and the push url. The handler hears 11 when
 * the session is ready and 12 when it could not be made.
 */
public class CreateRecorderSession {
    public static final int MSG_READY = 11;
    public static final int MSG_FAILED = 12;

    private Handler handler;
    private String sn;
    private String sign;
    private String pushUrl;
    /** The live's title for /live/start (null: the server's default). */
    private String title;
    /** The request in flight: a reply of another (cancelled) one reaches no one. */
    private int requestId;

    public CreateRecorderSession(Handler handler) {
        this.handler = handler;
    }

    /** A session for a live that may link with others (the hardware path, h264). */
    public void requestLinkMicSession(Activity activity) {
        request(true, false, true);
    }

    /** A session for a hardware-encoded live; h265 asks the push to use H.265. */
    public void requestLiveSession(Context context, boolean hard, boolean audioOnly, boolean h265, boolean lowFrame) {
        request(hard, h265, false);
    }

    /**
     * A session for a guest's publish in a link: the config names the user and device, sn the
     * stream asked for (empty: the server gives one).
     */
    public void request(Context context, com.qihoo.livecloud.tools.LiveCloudConfig config, String sn) {
        requestSession(true, false, true, sn);
    }

    private void request(boolean hard, boolean h265, boolean link) {
        requestSession(hard, h265, link, null);
    }

    private void requestSession(boolean hard, boolean h265, boolean link, String linkSn) {
        final int id = ++requestId;
        JsonRequest request = new JsonRequest(HttpConstant.FEED.liveStartUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                if (id != requestId) {
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null || data.optString("sn").isEmpty()) {
                    notifyHandler(MSG_FAILED);
                    return;
                }
                sn = data.optString("sn");
                sign = data.optString("sign");
                pushUrl = data.optString("pushUrl");
                notifyHandler(MSG_READY);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (id == requestId) {
                    notifyHandler(MSG_FAILED);
                }
            }
        });
        request.addGetParameter("hard", hard ? "1" : "0");
        request.addGetParameter("h265", h265 ? "1" : "0");
        request.addGetParameter("link", link ? "1" : "0");
        if (linkSn != null) {
            request.addGetParameter("sn", linkSn);
        }
        request.addGetParameter("title", title);
        HttpClient.send(request);
    }

    private void notifyHandler(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSn() {
        return sn;
    }

    /** Drops the request in flight: its reply reaches no one; later requests are answered. */
    public void cancel() {
        requestId++;
    }

    public String getSign() {
        return sign;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /** Releases the session: later replies reach no one. */
    public void release() {
        handler = null;
    }
}
