/*
 * Tracks the player line of a live room's music: which song is loaded, whether the menu is active,
 * closed or playing, and whether fast mode is on. playMusic loads a song and shows the menu.
 * setPlaying copies the play state into the shared MusicManager.isPlaying flag and reports it to
 * the listener. reset clears the song, close also hides the menu and reports the dismiss, and
 * release does both and then drops the listener. Set the listener before playMusic so that the
 * first play state reaches it.
 */
package com.bralefen.music.customviews;

import com.bralefen.music.MusicManager;

import com.bralefen.kmusic.bean.play.KMusicBean;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The music player's menu.
 */
public class MusicLiveMenu extends FrameLayout {
    /**
     * Callbacks come from three places: clicks wired by init, onPlayStateChanged from setPlaying
     * (isError is false on every call shown), and the dismiss from close.
     */
    public interface MusicLiveMenuListener {
        void onMusicMenuClick();

        void onMusicLiveMenuDismiss();

        void onPlayStateChanged(boolean playing, boolean isError);
    }
    public MusicLiveMenu(Context context) { super(context); }
    public MusicLiveMenu(Context context, AttributeSet attrs) { super(context, attrs); }

    private MusicLiveMenuListener listener;
    private KMusicBean song;
    private String roomId;
    private String mode = "barrage";
    private boolean active;
    /**
     * A new menu counts as closed until playMusic or show clears this.
     */
    private boolean closed = true;
    private boolean playing;
    private boolean fastMode;

    /**
     * Until this runs, taps on the menu reach no listener.
     */
    public void init() {
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onMusicMenuClick();
            }
        });
    }

    public void setMusicLiveMenuListener(MusicLiveMenuListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** Plays the song in the menu's player line; paused leaves it ready. */
    public void playMusic(KMusicBean song, boolean paused) {
        this.song = song;
        active = true;
        closed = false;
        // With paused true, playing becomes false and the listener hears (false, false), yet the
        // menu is still shown and active.
        setPlaying(!paused);
        setVisibility(VISIBLE);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // This static flag is shared outside the view, so every play-state change has to pass
        // through setPlaying to keep it in step.
        MusicManager.isPlaying = playing;
        if (listener != null) {
            listener.onPlayStateChanged(playing, false);
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * This differs from isPlaying once reset has cleared the song.
     */
    public boolean isMusicPlaying() {
        return song != null && playing;
    }

    /** The song's name for the More menu's entry; empty when none plays. */
    public String getMenuText() {
        return song == null || song.songname == null ? "" : song.songname;
    }

    /** The prelude is skipped: the lyrics start now. */
    public void onJumpPre() {
        fastMode = true;
    }

    public void applyFastMode() {
        fastMode = true;
        refresh();
    }

    /** "barrage": the lyrics scroll as comments. */
    public void showMode(String mode) {
        this.mode = mode;
    }

    public void selectItem(String item) {
        showMode(item);
    }

    /**
     * This does not set active, so a menu shown without a song stays inactive.
     */
    public void show() {
        closed = false;
        setVisibility(VISIBLE);
    }

    public void refresh() {
        invalidate();
    }

    public void reset() {
        song = null;
        fastMode = false;
        // The listener is told of a stop only when something was playing, so no duplicate stop is
        // reported.
        if (playing) {
            setPlaying(false);
        }
    }

    public void close() {
        // reset runs first, so the listener hears onPlayStateChanged(false) before
        // onMusicLiveMenuDismiss.
        reset();
        active = false;
        closed = true;
        setVisibility(GONE);
        if (listener != null) {
            listener.onMusicLiveMenuDismiss();
        }
    }

    public void release() {
        close();
        // The listener is cleared only after close, so it still gets the final stop and dismiss
        // callbacks.
        listener = null;
    }
}
