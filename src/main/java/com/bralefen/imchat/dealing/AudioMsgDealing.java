/*
 * Resends a voice message by uploading its local recording again and then handing it to ImDealing.
 * If the upload succeeds, the remote url is written into url1, stored, and the message is sent. If
 * it fails, the message is marked failed, stored, and a copy is posted on the event bus.
 */
package com.bralefen.imchat.dealing;

import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice messages: the local recording (url2 {"path", "duration"}) is uploaded, then the message
 * goes out with url1 {"url", "duration"}.
 */
public class AudioMsgDealing {
    private static final AudioMsgDealing instance = new AudioMsgDealing();

    public static AudioMsgDealing getInstance() {
        return instance;
    }

    public void resend(final MessageBean message) {
        final JSONObject local;
        try {
            // Unreadable url2 JSON ends the resend quietly, with the status left unchanged.
            local = new JSONObject(message.getUrl2());
        } catch (JSONException e) {
            return;
        }
        ImageMsgDealing.upload(new File(local.optString("path")), new ImageMsgDealing.UploadListener() {
            @Override
            public void onUploaded(String url) {
                try {
                    // The duration is carried over from the local JSON, and is 0 if missing.
                    message.setUrl1(new JSONObject().put("url", url).put("duration", local.optLong("duration")).toString());
                } catch (JSONException ignored) {
                }
                // Only url1 is written; the status stays as it was until ImDealing's reply sets
                // it.
                MsgManager.getInstance().update(message, "url1");
                ImDealing.getInstance().send(message);
            }

            @Override
            public void onFailed() {
                // Status 2 means failed; ImDealing.finish uses the same code.
                message.setStatus(2);
                MsgManager.getInstance().update(message, "status");
                EventBusManager.getInstance().getEventBus().post(message.clone());
            }
        });
    }
}
