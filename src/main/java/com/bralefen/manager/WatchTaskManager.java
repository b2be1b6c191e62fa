package com.bralefen.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

/**
 * The "watch a live" task of a signed-in user: once the user has watched a room for a minute, the watch is told to
 * the server (task/watch) with the room, its tag, its ad code and how it was reached. Leaving the room (stop) before
 * that tells nothing; a room is told once until reset.
 */
public class WatchTaskManager {
    static final long WATCH_TIME = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String reportedRelateId;
    private Runnable pending;

    public void startWatchTask(String relateId, String subTag, String tjdot, String source) {
        startTask(relateId, subTag, tjdot, source);
    }

    public void startTask(final String relateId, final String subTag, final String adcode, final String source) {
        stop();
        if (TextUtils.isEmpty(relateId) || relateId.equals(reportedRelateId) || !UserUtilsLite.isLogin()) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                reportedRelateId = relateId;
                report(relateId, subTag, adcode, source);
            }
        };
        handler.postDelayed(pending, WATCH_TIME);
    }

    private void report(String relateId, String subTag, String adcode, String source) {
        JsonRequest request = new JsonRequest(HttpConstant.TASK.watchUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("subtag", subTag == null ? "" : subTag);
        request.addGetParameter("adcode", adcode == null ? "" : adcode);
        request.addGetParameter("from", source == null ? "" : source);
        HttpClient.addRequest(request);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void reset() {
        stop();
        reportedRelateId = null;
    }
}
