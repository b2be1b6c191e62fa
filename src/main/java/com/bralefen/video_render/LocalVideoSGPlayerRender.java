/*
 * Drives one MediaPlayer through the paths in the render info's videoList: start plays index 0,
 * and each completion, failed setup or reached end position moves to the next index. After the
 * last index it releases the player and reports completion. The Surface is built from the
 * SurfaceTexture given to setSurface and must exist before start, or nothing plays. A main-looper
 * tick polls the position every half second while playing, to report time and to enforce
 * setEndPos. Many of the other IVideoDoRenderItem calls are empty or return fixed values.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays the local videos of a render item (RenderItemInfo.videoList) one after another onto the
 * item's surface, and tells the play listener when it is prepared, starts, moves on and ends.
 */
public class LocalVideoSGPlayerRender implements IVideoDoRenderItem {

    /**
     * onPrepared and onPlayStarted fire back to back for each video inside the prepared callback,
     * and onPlayCompleted fires once, after the last video.
     */
    public interface PlayListener {
        void onPrepared();
        void onPlayStarted();
        void onPlayingTimeChanged(long currentTime);
        void onPlayCompleted();
    }

    /**
     * Poll period of the tick in ms. With an end position set, a video can run past it by up to
     * about this much; for example, endPos 3000 may be reached at about 3499.
     */
    private static final long TICK_MS = 500;

    /**
     * Held weakly so this render never keeps the activity alive; init only stores it.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayListener playListener;
    private RenderItemInfo renderInfo;
    private MediaPlayer player;
    private Surface surface;
    private int index;
    private boolean mute;
    /**
     * Position in ms at which each video in the list is cut and the next one begins; -1 turns the
     * check off.
     */
    private long endPos = -1;

    /**
     * Reposts itself only while the player is playing, so a pause or release ends the loop, and
     * resume must post it again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                long position = player.getCurrentPosition();
                if (playListener != null) {
                    playListener.onPlayingTimeChanged(position);
                }
                if (endPos >= 0 && position >= endPos) {
                    playNextOrEnd();
                    return;
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * A null render info and a null list both read as empty, so play and playNextOrEnd need no
     * null checks.
     */
    private List<String> videos() {
        return renderInfo == null || renderInfo.videoList == null ? Collections.<String>emptyList() : renderInfo.videoList;
    }

    /**
     * Releases any previous player first, so at most one MediaPlayer exists; index is set only
     * when a video will actually be tried.
     */
    private void play(int i) {
        releasePlayer();
        // Without a surface the call returns and leaves no player, so a start before setSurface
        // plays nothing until start is called again.
        if (surface == null || i >= videos().size()) {
            return;
        }
        index = i;
        player = new MediaPlayer();
        player.setSurface(surface);
        // Applies the stored mute flag to each new player, since setMute only reaches the player
        // alive at that moment.
        player.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        player.setOnPreparedListener(mp -> {
            if (playListener != null) {
                playListener.onPrepared();
            }
            mp.start();
            if (playListener != null) {
                playListener.onPlayStarted();
            }
            handler.post(tick);
        });
        player.setOnCompletionListener(mp -> playNextOrEnd());
        try {
            player.setDataSource(videos().get(i));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            playNextOrEnd();
        }
    }

    /**
     * Only moves forward; with three videos, finishing index 2 ends the sequence.
     */
    private void playNextOrEnd() {
        if (index + 1 < videos().size()) {
            play(index + 1);
        } else {
            releasePlayer();
            if (playListener != null) {
                playListener.onPlayCompleted();
            }
        }
    }

    private void releasePlayer() {
        // The tick is removed before the release so it never queries a released player.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void start(int start) {
        // The argument is ignored; playback always begins at the first video.
        play(0);
    }

    @Override
    public void stop(int mode) {
        releasePlayer();
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int w, int h) {
        Surface old = surface;
        // A new Surface is built over each texture, and the old one is released only after the
        // player has been moved off it.
        surface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void setRenderInfo(RenderItemInfo renderInfo) {
        this.renderInfo = renderInfo;
    }

    @Override
    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            // Reposts the tick, which stopped once the pause made isPlaying false.
            handler.post(tick);
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean keepLastFrame) {
    }

    @Override
    public void stopCamera() {
    }

    @Override
    public void destroy() {
        releasePlayer();
        playListener = null;
    }

    @Override
    public void setLandMode(boolean enable) {
    }

    @Override
    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    @Override
    public void seekTo(long realPosition) {
        if (player != null) {
            // MediaPlayer seeks in int milliseconds, so the long is narrowed.
            player.seekTo((int) realPosition);
        }
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    @Override
    public void reversePlay(boolean reverse) {
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        List<SGPlayerInfoEx> list = new ArrayList<>();
        if (player != null) {
            // Reports only the video now loaded: its path, position and duration.
            list.add(new SGPlayerInfoEx(videos().get(index), player.getCurrentPosition(), player.getDuration()));
        }
        return list;
    }

    @Override
    public void setLoopInfo(long loopStartPosition, long loopEndPosition) {
    }

    @Override
    public int getRealWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getRealHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setInBackground(boolean inBackground) {
    }

    @Override
    public void startRecordAudio() {
    }

    @Override
    public void stopRecordAAC() {
    }

    @Override
    public int getID() {
        return hashCode();
    }

    @Override
    public void changeVirtualLiveMode(int value) {
    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine engine) {
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enabled) {
    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public long getCurrentStreamTime() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }
}
