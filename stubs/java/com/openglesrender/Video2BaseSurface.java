// Stand-in for the outside GL compositor: a source fed by a player the app supplies; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.graphics.SurfaceTexture;
import android.os.Handler;

/**
 * Drives a player the app supplies: init sets the listener, looping, data source, then the
 * SurfaceTexture from the parent init, and prepares, and onPrepared starts play. With a playCount
 * of 2, the first completion drops the count to 1 and restarts, and the second drops it to 0,
 * stops and reports state 0. An error stops and reports -1.
 */
public class Video2BaseSurface extends SurfaceTextureBaseSurface {
    public interface Video2BaseSurfaceListener {
        void onVideoStateChanged(Video2BaseSurface surface, int state, int errorCode);

        void onFirstFrame();
    }

    public interface PlayerInterface {
        boolean setDataSource(String path);

        boolean setSurface(SurfaceTexture surface);

        void setLooping(boolean looping);

        void setListener(PlayerListener listener);

        void prepareAsync();

        void start();

        void pause();

        void stop();

        void reset();

        void restart();
    }

    public interface PlayerListener {
        void onPrepared();

        void onCompletion();

        void onVideoSizeChanged(int width, int height);

        void onError(int what, int extra);
    }

    private PlayerInterface player;

    /** Drives the player: plays playCount times (0 or less loops) and reports the end or an error. */
    public int init(String path, int playCount, final PlayerInterface player, Handler handler, final Video2BaseSurfaceListener listener) {
        if (path == null || path.isEmpty() || player == null) {
            return -1;
        }
        this.player = player;
        final int[] playsLeft = {playCount};
        player.setListener(new PlayerListener() {
            @Override
            public void onPrepared() {
                player.start();
            }

            @Override
            public void onCompletion() {
                if (playsLeft[0] <= 0 || --playsLeft[0] > 0) {
                    player.restart();
                    return;
                }
                player.stop();
                if (listener != null) {
                    listener.onVideoStateChanged(Video2BaseSurface.this, 0, 0);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                setSurfaceSize(width, height);
                if (listener != null) {
                    listener.onFirstFrame();
                }
            }

            @Override
            public void onError(int what, int extra) {
                player.stop();
                if (listener != null) {
                    listener.onVideoStateChanged(Video2BaseSurface.this, -1, what);
                }
            }
        });
        player.setLooping(playCount <= 0);
        if (!player.setDataSource(path)) {
            return -1;
        }
        super.init(handler, null);
        player.setSurface(surfaceTexture);
        player.prepareAsync();
        return 0;
    }

    public int initWithUrl(String url, int playCount, PlayerInterface player, Handler handler, Video2BaseSurfaceListener listener) {
        return init(url, playCount, player, handler, listener);
    }

    @Override
    public void release() {
        PlayerInterface p = player;
        player = null;
        if (p != null) {
            p.stop();
        }
        super.release();
    }
}
