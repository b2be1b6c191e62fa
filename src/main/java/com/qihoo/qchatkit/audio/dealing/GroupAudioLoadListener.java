package com.qihoo.qchatkit.audio.dealing;

/** The end of a voice clip's download: whether it came, and where it is kept. */
public interface GroupAudioLoadListener {
    void onLoadResult(boolean succ, int msgId, String url, String localFilePath);
}
