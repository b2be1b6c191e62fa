// Stand-in for the outside GL compositor: owns the work thread, the screen, local and live targets and the encoders; it lets the app's code run, nothing is drawn or encoded.
package com.openglesrender;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import com.interf.video_cap_interf;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaseGLRenderer {
    public interface ScreenSurfaceListener {
        void onScreenSurfaceCreated();

        void onScreenSurfaceChanged(int width, int height);

        void onScreenSurfaceDrawnFirst();
    }

    public interface CaptureListener {
        boolean onCaptured(Bitmap bitmap);

        void onError(int error);
    }

    private volatile Thread workThread;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BaseGLRenderer");
        thread.setDaemon(true);
        workThread = thread;
        return thread;
    });
    private final Map<Object, BaseSurface> screens = new ConcurrentHashMap<>();
    private final Map<Object, ScreenSurfaceListener> screenListeners = new ConcurrentHashMap<>();
    private final BaseSurface localSurface = new BaseSurface();
    private final BaseSurface liveSurface = new BaseSurface();
    private final List<SourceBaseSurface> surfaces = new CopyOnWriteArrayList<>();
    private final Set<Integer> backgroundOwners = new HashSet<>();
    private volatile video_cap_interf localEncodeListener;
    private volatile video_cap_interf liveEncodeListener;
    private volatile boolean liveEncodePaused;
    private volatile int liveBitrate;
    private SurfaceTexture liveSurfaceTexture;

    public void queueEvent(Runnable event) {
        worker.execute(event);
    }

    /** Runs the event on the work thread and waits for it; a timeout of 0 waits as long as it takes. */
    public int SyncQueueEvent(int timeoutMs, Runnable event) {
        if (Thread.currentThread() == workThread) {
            event.run();
            return 0;
        }
        Future<?> future = worker.submit(event);
        try {
            if (timeoutMs > 0) {
                future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                future.get();
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public Thread getWorkThread() {
        return workThread;
    }

    public Object newScreenSurface(int frameRate, ScreenSurfaceListener listener) {
        Object key = new Object();
        screens.put(key, new BaseSurface());
        if (listener != null) {
            screenListeners.put(key, listener);
        }
        return key;
    }

    /** Attaches a window (a Surface, SurfaceHolder or SurfaceTexture) to a screen, or detaches it with null. */
    public int setScreenSurface(Object key, Object window, int width, int height) {
        BaseSurface screen = getScreenBaseSurface(key);
        if (screen == null) {
            return -1;
        }
        screen.surfaceWidth = window == null ? 0 : width;
        screen.surfaceHeight = window == null ? 0 : height;
        ScreenSurfaceListener listener = screenListeners.get(key);
        if (listener != null && window != null) {
            listener.onScreenSurfaceCreated();
            listener.onScreenSurfaceChanged(width, height);
        }
        return 0;
    }

    public BaseSurface getScreenBaseSurface(Object key) {
        return key == null ? null : screens.get(key);
    }

    public int releaseScreenSurface(Object key) {
        if (key == null) {
            return -1;
        }
        screenListeners.remove(key);
        BaseSurface screen = screens.remove(key);
        if (screen == null) {
            return -1;
        }
        screen.release();
        return 0;
    }

    public int drawScreenBaseSurface(Object key) {
        return getScreenBaseSurface(key) == null ? -1 : 0;
    }

    public int drawScreenBaseSurfaceWithBackgroundColor(Object key) {
        return drawScreenBaseSurface(key);
    }

    public BaseSurface getLocalBaseSurface() {
        return localSurface;
    }

    public BaseSurface getLiveBaseSurface() {
        return liveSurface;
    }

    public BaseRender addBaseRender(SourceBaseSurface source, BaseSurface target, boolean onTop) {
        return source == null ? null : attach(new SourceBaseSurface[]{source}, source.newRender(), target, onTop);
    }

    public BaseRender addBaseRender(BaseRender render, BaseSurface target, boolean onTop) {
        return attach(new SourceBaseSurface[0], render, target, onTop);
    }

    public BaseRender addBaseRender(SourceBaseSurface source, BaseRender render, BaseSurface target, boolean onTop) {
        return source == null ? null : attach(new SourceBaseSurface[]{source}, render, target, onTop);
    }

    public BaseRender addBaseRender(SourceBaseSurface[] sources, BaseRender render, BaseSurface target, boolean onTop) {
        return sources == null ? null : attach(sources.clone(), render, target, onTop);
    }

    private BaseRender attach(SourceBaseSurface[] sources, BaseRender render, BaseSurface target, boolean onTop) {
        if (render == null || target == null) {
            return null;
        }
        for (SourceBaseSurface source : sources) {
            if (source == null) {
                return null;
            }
        }
        render.release();
        render.sources = sources;
        render.target = target;
        for (SourceBaseSurface source : sources) {
            BaseRender old = source.targetRenders.put(target, render);
            if (old != null && old != render) {
                old.release();
            }
        }
        if (onTop) {
            target.sourceRenders.add(render);
        } else {
            target.sourceRenders.add(0, render);
        }
        return render;
    }

    /** Adds a surface that draws itself onto the targets it picks. */
    public int addBaseSurface(SourceBaseSurface surface) {
        if (surface == null) {
            return -1;
        }
        surfaces.add(surface);
        return 0;
    }

    public void releaseBaseSurface(BaseSurface surface) {
        if (surface != null) {
            surfaces.remove(surface);
            surface.release();
        }
    }

    public void onForeground(int owner) {
        synchronized (backgroundOwners) {
            backgroundOwners.remove(owner);
        }
    }

    public void onBackground(int owner) {
        synchronized (backgroundOwners) {
            backgroundOwners.add(owner);
        }
    }

    public int openLocalEncode(boolean withAudio, video_cap_interf listener, int width, int height, int bitrate, int iFrameInterval, int bFrames, int ptsMode) {
        if (listener == null || width <= 0 || height <= 0) {
            return -1;
        }
        localSurface.surfaceWidth = width;
        localSurface.surfaceHeight = height;
        localEncodeListener = listener;
        return 0;
    }

    /** Ends the local encode; the encoder reports the end of its stream. */
    public int requestCloseLocalEncode() {
        video_cap_interf listener = localEncodeListener;
        if (listener == null) {
            return -1;
        }
        listener.onEof();
        return 0;
    }

    public void closeLocalEncode() {
        localEncodeListener = null;
    }

    public int openLiveEncode(video_cap_interf listener, int width, int height, int bitrate, int frameRate, int iFrameInterval, int bFrames) {
        if (listener == null || width <= 0 || height <= 0) {
            return -1;
        }
        liveSurface.surfaceWidth = width;
        liveSurface.surfaceHeight = height;
        liveBitrate = bitrate;
        liveEncodePaused = false;
        liveEncodeListener = listener;
        return 0;
    }

    public void pauseLiveEncode() {
        liveEncodePaused = true;
    }

    public void resumeLiveEncode() {
        liveEncodePaused = false;
    }

    public void setLiveBitrate(int bitrate) {
        liveBitrate = bitrate;
    }

    public void closeLiveEncode() {
        liveEncodeListener = null;
    }

    public int setLiveSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height, int frameRate) {
        liveSurfaceTexture = surfaceTexture;
        liveSurface.surfaceWidth = width;
        liveSurface.surfaceHeight = height;
        return 0;
    }

    /** Hands back a frame of the asked size; with nothing drawn it is blank. */
    public int getScreenshot(Object key, int mode, int width, int height, CaptureListener listener) {
        return capture(getScreenBaseSurface(key), width, height, listener);
    }

    public int captureSourceBaseSurface(SourceBaseSurface surface, int mode, int width, int height, CaptureListener listener) {
        return capture(surface, width, height, listener);
    }

    private int capture(BaseSurface surface, final int width, final int height, final CaptureListener listener) {
        if (surface == null || listener == null || width <= 0 || height <= 0) {
            return -1;
        }
        queueEvent(() -> listener.onCaptured(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return 0;
    }
}
