/*
 * Shows the greeting templates the server offers for a user and sends the one tapped. Each show()
 * fetches the templates again, passing uid and the voice flag, and showTemplates rebuilds the rows
 * from the reply's data.list. A tap posts the template id to the send url, plus the voice tag when
 * voice is on. Voice settings come from voiceControlsProvider at construction and can be replaced
 * with setVoiceControls before show.
 */
package com.bralefen.newimchat.newsyahello;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saying hello to a user: the greetings the server offers, one a row; tapping one sends it.
 */
public class SayHelloDialog extends Dialog {
    private final Activity activity;
    private final String uid;
    private final LinearLayout list;
    private boolean voiceEnabled;
    private String voiceTag;

    public SayHelloDialog(Activity activity, String uid) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.uid = uid;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
        // the app's voice controls, till the caller sets its own
        if (VoiceControlsKt.getVoiceControlsProvider() != null) {
            // The provider is called for each new dialog, so each one takes the current settings;
            // with no provider, voice stays off with no tag.
            VoiceControls controls = VoiceControlsKt.getVoiceControlsProvider().invoke();
            setVoiceControls(controls.isEnabled(), controls.getTag());
        }
    }

    /** Voice greetings offered or not, and their tag. */
    public void setVoiceControls(boolean enabled, String tag) {
        // These are read only when show and send build their requests, so a change takes effect
        // from the next request on.
        voiceEnabled = enabled;
        voiceTag = tag;
    }

    @Override
    public void show() {
        super.show();
        JsonRequest request = new JsonRequest(HttpConstant.SayHello.templateUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                showTemplates(data == null ? null : data.optJSONArray("list"));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // A failed fetch shows the server's message, or a fixed fallback when it is empty,
                // and closes the dialog since there is nothing to pick.
                ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "网络不给力，请稍后再试" : msg);
                dismiss();
            }
        });
        request.addGetParameter("uid", uid);
        request.addGetParameter("voice", voiceEnabled ? "1" : "0");
        HttpClient.addRequest(request);
    }

    private void showTemplates(JSONArray templates) {
        // Rows are cleared first so a repeated show does not stack them; a missing list leaves the
        // dialog empty.
        list.removeAllViews();
        for (int i = 0; templates != null && i < templates.length(); i++) {
            final JSONObject template = templates.optJSONObject(i);
            TextView row = new TextView(activity);
            row.setText(template.optString("text"));
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> send(template.optString("id")));
            list.addView(row);
        }
    }

    private void send(String templateId) {
        JsonRequest request = new JsonRequest(1, HttpConstant.SayHello.sendUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                ToastUtils.showToast(activity, data == null ? "" : data.optString("toast"));
                dismiss();
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // The dialog stays open on error, so another greeting can be tapped.
                ToastUtils.showToast(activity, msg);
            }
        });
        request.addPostParameter("to_uid", uid);
        request.addPostParameter("template_id", templateId);
        if (voiceEnabled && voiceTag != null) {
            request.addPostParameter("voice_tag", voiceTag);
        }
        HttpClient.addRequest(request);
    }
}
