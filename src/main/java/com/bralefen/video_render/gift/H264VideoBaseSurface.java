/*
 * Feeds a Video2BaseSurface from a QHVCPlayer that streams through the QHVCNet local cache server.
 * The base class receives playerInterface in initPlayer or initFromUrl and drives playback through
 * it: setDataSource creates the player and registers the listener fields, setSurface hands it the
 * SurfaceTexture, and prepare, start, pause, stop and restart act on it. Player events come back
 * through those listeners and are forwarded to the PlayerListener that the base class set. The
 * adapter and the listeners share the started and paused flags, the SurfaceTexture and the video
 * size. The class also serves H5 video control calls: it matches a request against its stored
 * H5PlayVideoInfo and pauses or resumes through playerInterface.
 */
package com.bralefen.video_render.gift;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.openglesrender.Video2BaseSurface;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.api.QHVCNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H264VideoBaseSurface extends Video2BaseSurface implements ILiveCloudDisplay, IH5PlayContorlInterface {
    /**
     * Static, so one thread serves the whole process; it is created and started in the static
     * block.
     */
    private static HandlerThread playerThread;
    /**
     * Null until applyDataSource creates it and again after releasePlayer, so every use checks for
     * null first.
     */
    private QHVCPlayer player;

    private Context context = null;
    private Handler handler = null;
    /**
     * The last SurfaceTexture given to setSurface. It is handed back to the player when info code
     * 2010 arrives and released in release.
     */
    private SurfaceTexture surfaceTexture = null;
    private PlayerListener playerListener;
    /**
     * Both stay 0 until the player reports a size, so a surface set earlier gets a 0x0 viewport
     * until the size listener resets it.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean looping = false;
    /**
     * started becomes true in applyDataSource and false in releasePlayer. pause acts only while
     * started is true and paused is false.
     */
    private boolean started = false;
    private boolean paused = false;

    /**
     * Used by initFromUrl. It maps the play status to the H5 state listener and passes videoInfo
     * along.
     */
    private Video2BaseSurfaceListener videoStateListener = new Video2BaseSurfaceListener() {
        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onVideoStateChanged(Video2BaseSurface surfaceParam, int playStatus, int errorCode) {
            if (playStatus != 0) {
                LogManagerLite.getInstance().reportEvent("gift show error=" + errorCode);
                if (stateListener != null) {
                    stateListener.onPlayError(videoInfo, errorCode);
                }
            } else {
                if (stateListener != null) {
                    stateListener.onPlaySuccess(videoInfo);
                }
            }
        }
    };

    private PlayerInterface playerInterface = new PlayerInterface() {
        // Kept so that restart can rebuild the player from the same path.
        private String dataSource = null;

        @Override
        public boolean setDataSource(String path) {
            dataSource = path;
            return applyDataSource(path);
        }

        // Returns false on every path. An exception from the player is logged and swallowed.
        @Override
        public boolean setSurface(SurfaceTexture surface) {
            surfaceTexture = surface;
            try {
                if (player != null) {
                    player.setSurfaceViewport(0, 0, videoWidth, videoHeight);
                    player.setSurface("h264", surface);
                }
            } catch (Exception e) {
                LivingLog.d("H264VideoBaseSurface", "setSurface", e);
            }
            return false;
        }

        @Override
        public void setLooping(boolean bLooping) {
            looping = bLooping;
        }

        @Override
        public void setListener(PlayerListener playerListenerParam) {
            playerListener = playerListenerParam;
        }

        @Override
        public void prepareAsync() {
            if (player != null) {
                player.prepareAsync();
            }
        }

        // Clears paused only when a player exists, so a later pause can act again.
        @Override
        public void start() {
            if (player != null) {
                player.start();
                paused = false;
            }
        }

        // Skipped before setDataSource, after stop, or when already paused, so repeated pauses
        // reach the player only once.
        @Override
        public void pause() {
            if (started && !paused) {
                if (player != null) {
                    player.pause();
                    paused = true;
                }
            }
        }

        // Drops the player entirely; start and pause then do nothing until setDataSource or
        // restart builds a new one.
        @Override
        public void stop() {
            releasePlayer();
        }

        @Override
        public void reset() {
            QHVCPlayer mediaPlayer = player;
        }

        // Rebuilds from the saved dataSource: release, a new player with fresh listeners, then
        // prepareAsync.
        @Override
        public void restart() {
            releasePlayer();
            setDataSource(dataSource);
            if (player != null) {
                player.prepareAsync();
            }
        }
    };

    private IQHVCPlayer.OnPreparedListener preparedListener = new IQHVCPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        }
    };

    private IQHVCPlayer.OnInfoListener infoListener = new IQHVCPlayer.OnInfoListener() {
        @Override
        public void onInfo(int unused, int what, int extra) {
            // Code 2010 reapplies the stored texture with tag "query", and code 2014 applies a
            // null surface with tag "pause". Other codes are ignored.
            switch (what) {
                case 2010:
                    if (surfaceTexture != null) {
                        applySurface("query", surfaceTexture);
                    }
                    break;

                case 2014:
                    applySurface("pause", null);
                    break;
            }
        }
    };

    private IQHVCPlayer.OnBufferingEventListener bufferingListener = new IQHVCPlayer.OnBufferingEventListener() {
        @Override
        public void onBufferingStart(int bufferSize) {
        }

        @Override
        public void onBufferingStop(int bufferPercent) {
        }

        @Override
        public void onBufferingProgress(int bufferSize, int videoSize) {
        }
    };

    private IQHVCPlayer.OnCompletionListener completionListener = new IQHVCPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(int unused) {
            if (playerListener != null) {
                playerListener.onCompletion();
            }
        }
    };

    private IQHVCPlayer.OnVideoSizeChangedListener videoSizeListener = new IQHVCPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int unused, int width, int height) {
            // Forwards the size first, then stores it and resizes the viewport; for a 720x1280
            // video the viewport becomes 0, 0, 720, 1280.
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(width, height);
            }
            videoWidth = width;
            videoHeight = height;
            if (player != null) {
                player.setSurfaceViewport(0, 0, videoWidth, videoHeight);
            }
        }
    };

    private IQHVCPlayer.OnErrorListener errorListener = new IQHVCPlayer.OnErrorListener() {
        @Override
        public boolean onError(int unused, int what, int extra) {
            if (playerListener != null) {
                playerListener.onError(what, extra);
            }
            return false;
        }
    };

    /**
     * Set through setVideoInfo and read by matchesVideo, getZOrderIndex and the H5 state
     * callbacks. The callbacks pass null if it was never set.
     */
    private H5PlayVideoInfo videoInfo = null;
    private IH5PlayStateListener stateListener = null;

    static {
        // 设置本地服务器日志级别
        QHVCNet.setLogLevel(2);
        // 准备缓存目录
        File cacheFolder = new File(GlobalFunctionsLite.getCacheDirectory(AppEnvLite.getContext()), "videocache");
        cacheFolder.mkdirs();
        String cacheFolderPath = cacheFolder.getAbsolutePath();
        // 开启本地服务器
        Map<String, Object> config = new HashMap<>();
        config.put("qhvc_net_param_cache_size", 100); // 最大缓存容量
        // Runs once when the class loads. If the local server fails to start, the failure is only
        // logged and shown as a toast; the cache size is still set and the player thread still
        // starts.
        if (!QHVCNet.startLocalServer(
                AppEnvLite.getContext(),
                cacheFolderPath,
                Utils.getDeviceId(),
                "YOUR_APP_ID",
                config
        )) {
            Log.e("QHVCNet", "QHVCNet初始化失败！");
            ToastUtils.showToast(AppEnvLite.getContext(), "QHVCNet初始化失败！");
        }
        // 设置缓存容量
        QHVCNet.setCacheSize(100);
        // Creates one named player thread per process through the ShadowHandlerThread and
        // ShadowThread helpers.
        playerThread = new ShadowHandlerThread("h264Player", "\u200bcom.bralefen.video_render.gift.H264VideoBaseSurface");
        ShadowThread.setThreadName(playerThread, "\u200bcom.bralefen.video_render.gift.H264VideoBaseSurface");
        playerThread.start();
        Handler handler = new Handler(playerThread.getLooper());
    }

    /**
     * The context is used only to create the player, and the handler only for the base class init.
     * Neither is used before initPlayer or initFromUrl.
     */
    public H264VideoBaseSurface(Context contextParam, Handler handlerParam) {
        context = contextParam;
        handler = handlerParam;
    }

    /**
     * Clears the field before teardown, so listener code and other calls already see no player.
     * The started and paused flags are reset even when there was no player.
     */
    private void releasePlayer() {
        QHVCPlayer mediaPlayer = player;
        player = null;
        if (mediaPlayer != null) {
            mediaPlayer.setOnAudioPCMListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingEventListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnSeiMetaListener(null);
            mediaPlayer.setOnCustomizeSeiMetaListener(null);
            mediaPlayer.stop(0);
            mediaPlayer.release();
            mediaPlayer.setDisplay(null);
        }
        started = false;
        paused = false;
    }

    private void createPlayer() {
        // Reuses an existing player, so repeated calls create at most one.
        if (player == null) {
            player = new QHVCPlayer(context);
        }
    }

    /**
     * Creates the player on first use and routes the path through QHVCNet.getPlayUrl so the local
     * server serves it. Decode mode is 11 on Android 7.0 and above and 10 below. An exception from
     * setDataSource is logged and false is returned, so the init fails.
     */
    private boolean applyDataSource(String path) {
        // Set before the player exists, so started is true even when setDataSource then fails.
        started = true;
        createPlayer();
        if (player != null) {
            // Registers this object as the player's ILiveCloudDisplay; releasePlayer clears it
            // with setDisplay(null).
            player.setDisplay(this);
            // 转换得到本地化的url
            String localUrl = QHVCNet.getPlayUrl(path, path);
            try {
                Map<String, Object> mediaParams = new HashMap<>();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaParams.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 11);
                }else{
                    mediaParams.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
                }
                mediaParams.put("com.qihoo.videocloud.QHVCPlayer.streamType", "all");
                // The test environment always uses the test schedule URL. Otherwise the schedule
                // URL is passed only when it is non-empty.
                if (HttpConstant.isTestEnv) {
                    mediaParams.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrlTest);
                } else {
                    if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                        mediaParams.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrl);
                    }
                }
                player.setDataSource(1, localUrl, "YOUR_BUSINESS_ID", mediaParams);
            } catch (Exception e) {
                LivingLog.d("H264VideoBaseSurface", "setDataSource " + path, e);
                return false;
            }
            // Listeners are registered only after setDataSource succeeds; after an exception the
            // player exists with none attached.
            player.setOnPreparedListener(preparedListener);
            player.setOnInfoListener(infoListener);
            player.setOnBufferingEventListener(bufferingListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            paused = false;
            return true;
        }
        return false;
    }

    public void setVideoInfo(H5PlayVideoInfo videoInfoParam) {
        videoInfo = videoInfoParam;
    }

    public void setStateListener(IH5PlayStateListener stateListenerParam) {
        stateListener = stateListenerParam;
    }

    public void applySurface(String tag, SurfaceTexture surface) {
        if (player != null) {
            player.setSurfaceViewport(0, 0, videoWidth, videoHeight);
            player.setSurface(tag, surface);
        }
    }

    /**
     * A request matches only if video type, file path and play URL are equal, and the z-order
     * index and loop count are identical. TextUtils.equals treats two nulls as equal. With no
     * stored videoInfo, nothing matches. Once videoInfo is set, a null argument throws
     * NullPointerException.
     */
    @Override
    public boolean matchesVideo(H5PlayVideoInfo videoInfoParam) {
        if(videoInfo == null) {
            return false;
        }

        if (TextUtils.equals(videoInfo.mVideoType, videoInfoParam.mVideoType) &&
                TextUtils.equals(videoInfo.mFilePath, videoInfoParam.mFilePath) &&
                TextUtils.equals(videoInfo.mPlayUrl, videoInfoParam.mPlayUrl)) {
            if (videoInfo.mZorderIndex == videoInfoParam.mZorderIndex) {
                int loop = videoInfo.mLoop;
                int otherLoop = videoInfoParam.mLoop;
                return loop == otherLoop;
            }
        }
        return false;
    }

    @Override
    public void setHandle(long handle) {
    }

    /**
     * Returns 0 while playerInterface is set, even if pause was skipped because playback had not
     * started or was already paused.
     */
    @Override
    public int pauseVideo() {
        if (playerInterface != null) {
            playerInterface.pause();
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int resumeVideo() {
        if (playerInterface != null) {
            playerInterface.start();
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void startRender() {
    }

    @Override
    public void stopRender() {
    }

    @Override
    public int getZOrderIndex() {
        if (videoInfo != null) {
            return videoInfo.mZorderIndex;
        }

        return 0;
    }

    /**
     * The player is stopped and released before the base class release and before the
     * SurfaceTexture it was given is released. handler and playerListener are then cleared.
     */
    @Override
    public void release() {
        releasePlayer();

        super.release();

        handler = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        playerListener = null;
    }

    /**
     * For gift playback, results go to the caller's listener. A negative return means init failed,
     * which GiftRenderH264 treats as an error.
     */
    public int initPlayer(String videoFolder, int playCount, Video2BaseSurfaceListener videoStateListener) {
        return init(videoFolder, playCount, playerInterface, handler, videoStateListener);
    }

    /**
     * Results go to the internal videoStateListener and from there to the H5 state listener.
     * Calling setVideoInfo and setStateListener first makes those callbacks carry them.
     */
    public int initFromUrl(String videoFolder, int playCount, boolean useForPlayer) {
        if (!useForPlayer) {
            return initWithUrl(videoFolder, playCount, playerInterface, handler, videoStateListener);
        }

        return initWithUrl(videoFolder, playCount, playerInterface, handler, videoStateListener);
    }
}
