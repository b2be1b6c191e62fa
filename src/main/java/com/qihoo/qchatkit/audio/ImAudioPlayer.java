/*
 * Plays voice clips through a single MediaPlayer: starting a clip releases the one before it. The
 * player is prepared asynchronously and starts once it is ready. On completion or error it is
 * released before the caller's listener runs. The listeners are read when each event fires, so
 * setting one during playback still takes effect.
 */
package com.qihoo.qchatkit.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

/** Plays one voice clip at a time. */
public class ImAudioPlayer {
    private MediaPlayer player;
    /**
     * The path of the current clip, which stopAudio compares against; it is null when nothing is
     * playing.
     */
    private String playing;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnPreparedListener onPrepared;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnPrepareListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void playAudio(String path) {
        release();
        player = new MediaPlayer();
        playing = path;
        player.setOnCompletionListener(mp -> {
            release();
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            // Returns false when no error listener is set, or when the listener does not handle
            // the error.
            return onError != null && onError.onError(mp, what, extra);
        });
        player.setOnPreparedListener(mp -> {
            if (onPrepared != null) {
                onPrepared.onPrepared(mp);
            }
            // The prepared listener runs before playback starts, so it can still adjust the
            // player.
            mp.start();
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (onError != null) {
                onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /** Stops the clip if it is the one playing. */
    public void stopAudio(String path) {
        // TextUtils.equals treats two nulls as equal, so this also works when the path is null.
        if (player != null && TextUtils.equals(path, playing)) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            // Clearing playing means a later stopAudio with the old path does nothing.
            playing = null;
        }
    }
}
