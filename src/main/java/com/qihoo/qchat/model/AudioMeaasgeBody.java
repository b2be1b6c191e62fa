package com.qihoo.qchat.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A voice clip: its length in seconds, the recorded file, the server copy and where it is cached;
 * isPlay and isPlayed are the list's play state, isAvailable that the clip failed review.
 */
public class AudioMeaasgeBody extends MessageBody {
    public long length;
    public boolean isPlay;
    public boolean isPlayed;
    public boolean isAvailable;
    public String remoteUrl;
    String localPath;
    String audioPath;

    public boolean hasUpload() {
        return !TextUtils.isEmpty(remoteUrl);
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSame(AudioMeaasgeBody other) {
        return other != null && (other == this || TextUtils.equals(toJson(), other.toJson()));
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("length", length).put("url", remoteUrl).put("local", localPath)
                .put("path", audioPath).put("played", isPlayed).put("uncheck", isAvailable);
    }

    @Override
    void read(JSONObject json) {
        length = json.optLong("length");
        remoteUrl = json.optString("url", null);
        localPath = json.optString("local", null);
        audioPath = json.optString("path", null);
        isPlayed = json.optBoolean("played");
        isAvailable = json.optBoolean("uncheck");
    }
}
