// Stand-in for the outside live/video player SDK, letting the app's code run: it keeps the source, surface and settings it is given and reports prepared and first frame to its listeners on the main looper, and a file's end once its length (read at prepare) has played; no media is decoded.
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    /** Info code for the first rendered frame. */
    private static final int INFO_FIRST_FRAME = 2001;
    private static final int ERROR_NO_SOURCE = -1;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int playerId = NEXT_ID.getAndIncrement();
    private ILiveCloudDisplay display;
    private final Map<String, Object> source = new HashMap<>();
    private SurfaceTexture surface;
    private final Rect viewport = new Rect();
    private boolean renderDisabled;
    private boolean mute;
    private int group;
    private boolean prepared;
    private boolean started;
    private boolean released;
    private long startTime;
    private long playedTime;
    /** Milliseconds a file lasts; 0 for a stream or a file whose length can't be read, which never ends. */
    private long duration;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            pause();
            OnCompletionListener listener = completionListener;
            if (listener != null) {
                listener.onCompletion(playerId);
            }
        }
    };

    private volatile OnPreparedListener preparedListener;
    private volatile OnInfoListener infoListener;
    private volatile OnBufferingEventListener bufferingListener;
    private volatile OnCompletionListener completionListener;
    private volatile OnErrorListener errorListener;
    private volatile OnVideoSizeChangedListener videoSizeListener;
    private volatile OnSeiMetaListener seiMetaListener;
    private volatile OnCustomizeSeiMetaListener customizeSeiMetaListener;
    private volatile OnAudioPCMListener audioPCMListener;
    private volatile OnAudioVolumeListener audioVolumeListener;
    private int audioVolumeInterval;
    private volatile OnPlayerNetStatsListener netStatsListener;

    public QHVCPlayer(Context context) {
    }

    /** Loads the native player in the real SDK; the stand-in has nothing to load. */
    public static void preLoad() {
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setDisplay(ILiveCloudDisplay display) {
        this.display = display;
        if (display != null) {
            display.setHandle(playerId);
        }
    }

    /** A live stream by its sn. */
    public void setDataSource(int type, String sn, String channel, String usign, Map<String, Object> options) {
        source.clear();
        source.putAll(options);
        source.put("type", type);
        source.put("sn", sn);
        source.put("channel", channel);
        source.put("usign", usign);
    }

    /** A file or url. */
    public void setDataSource(int type, String url, String businessId, Map<String, Object> options) {
        source.clear();
        source.putAll(options);
        source.put("type", type);
        source.put("url", url);
        source.put("businessId", businessId);
    }

    public Map<String, Object> getMediaInformation() {
        return new HashMap<>(source);
    }

    public void addToGroup(int group) {
        this.group = group;
    }

    public void prepareAsync() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (source.isEmpty()) {
                    OnErrorListener listener = errorListener;
                    if (listener != null) {
                        listener.onError(playerId, ERROR_NO_SOURCE, 0);
                    }
                    return;
                }
                prepared = true;
                duration = durationOf(source.get("url"));
                OnPreparedListener listener = preparedListener;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (!prepared || released || started) {
            return;
        }
        started = true;
        startTime = SystemClock.elapsedRealtime();
        if (duration > 0) {
            MAIN.postDelayed(end, Math.max(0, duration - playedTime));
        }
        if (display != null) {
            display.startRender();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OnInfoListener listener = infoListener;
                showFrame();
                if (started && listener != null) {
                    listener.onInfo(playerId, INFO_FIRST_FRAME, 0);
                }
            }
        });
    }

    public void pause() {
        if (started) {
            MAIN.removeCallbacks(end);
            playedTime += SystemClock.elapsedRealtime() - startTime;
            started = false;
        }
    }

    private static long durationOf(Object url) {
        if (!(url instanceof String)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource((String) url);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void stop(int mode) {
        pause();
        prepared = false;
        if (display != null) {
            display.stopRender();
        }
    }

    public void release() {
        stop(0);
        released = true;
        surface = null;
    }

    /** Milliseconds played so far. */
    public long getCurrentStreamTime() {
        return playedTime + (started ? SystemClock.elapsedRealtime() - startTime : 0);
    }

    public void setSurface(String tag, SurfaceTexture surface) {
        this.surface = surface;
        MAIN.post(this::showFrame);
    }

    /**
     * A picture reaches the surface the app gave while playing (a blank frame: nothing is decoded); a released texture
     * is skipped. A texture with no native surface in this graphics mode can't be drawn on: its frame listener is told
     * of the frame as the texture's native side tells it (SurfaceTexture.postEventFromNative).
     */
    private void showFrame() {
        SurfaceTexture texture = surface;
        if (started && texture != null && !renderDisabled && !texture.isReleased()) {
            Surface out = new Surface(texture);
            if (out.isValid()) {
                out.unlockCanvasAndPost(out.lockCanvas(null));
            } else {
                try {
                    Method frame = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
                    frame.setAccessible(true);
                    frame.invoke(null, new WeakReference<>(texture));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            out.release();
        }
    }

    public void setSurfaceViewport(int x, int y, int width, int height) {
        viewport.set(x, y, x + width, y + height);
    }

    public void disableRender(boolean disable) {
        renderDisabled = disable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingEventListener(OnBufferingEventListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setOnSeiMetaListener(OnSeiMetaListener listener) {
        seiMetaListener = listener;
    }

    public void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener listener) {
        customizeSeiMetaListener = listener;
    }

    public void setOnAudioPCMListener(OnAudioPCMListener listener) {
        audioPCMListener = listener;
    }

    /** Volume is reported every intervalMs; a listener with no positive interval is refused. */
    public void setOnAudioVolumeListener(OnAudioVolumeListener listener, int intervalMs) {
        if (listener != null && intervalMs <= 0) {
            throw new IllegalArgumentException("interval must be positive");
        }
        audioVolumeListener = listener;
        audioVolumeInterval = intervalMs;
    }

    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener) {
        netStatsListener = listener;
    }
}
