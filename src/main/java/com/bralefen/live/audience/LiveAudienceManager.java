package com.bralefen.live.audience;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's online audience list: shown over the room, loaded from the server (for the "noble_online" list the
 * noble viewers, then the others; else the others), kept at the count's time and index it was shown for.
 */
public class LiveAudienceManager {
    private final LiveAudienceAdapter.OnAudienceClickListener listener;
    private Dialog dialog;
    private LiveAudienceAdapter adapter;
    public long time;
    public long index;
    private String heatText;

    public LiveAudienceManager(LiveAudienceAdapter.OnAudienceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the list of the room relateId (its anchor authorId); its callers hand in whether the viewer watches sideways as show.
     */
    public void show(Activity activity, boolean show, String relateId, String authorId, String type, long time,
                     boolean isSelf, boolean landscape) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            adapter = new LiveAudienceAdapter(listener);
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(adapter);
            dialog = new Dialog(activity);
            dialog.setContentView(list);
            dialog.setTitle(heatText);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        load("noble_online".equals(type) ? HttpConstant.Other.nobleAudiencesUrl : HttpConstant.Other.normalAudiencesUrl,
                relateId, authorId, new ArrayList<>());
    }

    /** Loads a list of the room after the rows shown; the nobles are followed by the others. */
    private void load(final String url, final String relateId, final String authorId, final List<AuchorBean> shown) {
        JsonRequest request = new JsonRequest(url, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                List<AuchorBean> audiences = data == null ? null
                        : JSON.parseArray(String.valueOf(data.optJSONArray("audiences")), AuchorBean.class);
                if (audiences != null) {
                    shown.addAll(audiences);
                }
                if (adapter != null) {
                    adapter.setAudiences(shown);
                }
                if (url.equals(HttpConstant.Other.nobleAudiencesUrl)) {
                    load(HttpConstant.Other.normalAudiencesUrl, relateId, authorId, shown);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (url.equals(HttpConstant.Other.nobleAudiencesUrl)) {
                    load(HttpConstant.Other.normalAudiencesUrl, relateId, authorId, shown);
                }
            }
        });
        request.addGetParameter("liveid", relateId);
        request.addGetParameter("author", authorId);
        HttpClient.addRequest(request);
    }

    public void updateCount(long time, long index) {
        this.time = time;
        this.index = index;
    }

    /** The room's heat now and its highest, shown over the list. */
    public void updateHeat(long current, long highest) {
        heatText = current + " / " + highest;
        if (dialog != null) {
            dialog.setTitle(heatText);
        }
    }

    /** The list grows out of the spot on screen it was opened from (the room's audience count). */
    public void setAnimOrigin(int x, int y) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View content = dialog.getWindow().getDecorView();
        content.setPivotX(x);
        content.setPivotY(y);
        content.setScaleX(0f);
        content.setScaleY(0f);
        content.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void removeAudience(String uid) {
        if (adapter != null) {
            adapter.remove(uid);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
