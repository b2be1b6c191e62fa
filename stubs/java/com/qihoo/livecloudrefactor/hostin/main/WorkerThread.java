// Stand-in for the outside mic-link SDK's worker, letting the app's code run: it owns the engine on its own looper, keeps the settings it is given and reports joins and leaves; no media is sent.
package com.qihoo.livecloudrefactor.hostin.main;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.List;

public class WorkerThread extends Thread {
    private final int captureMode;
    private final boolean debug;
    /** Capture width and height, or audio profile and scenario, as the caller passes them. */
    private final int param1;
    private final int param2;

    private volatile boolean ready;
    private Handler handler;
    private QHLiveCloudHostInEngine engine;
    private volatile HostInCallBackEvent workerEvent;

    private int mode;
    private int width = 360;
    private int height = 640;
    private int fps = 15;
    private int bitrate;
    private boolean withVideo = true;
    private boolean volumeIndication;
    private SurfaceTexture surfaceTexture;
    private boolean videoSourceAttached;
    private long lastFrameTime;

    public WorkerThread(int captureMode, boolean debug) {
        this(captureMode, debug, 0, 0);
    }

    public WorkerThread(int captureMode, boolean debug, int param1, int param2) {
        this.captureMode = captureMode;
        this.debug = debug;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        engine = new QHLiveCloudHostInEngine(new QHLiveCloudEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                for (HostInCallBackEvent event : targets()) {
                    event.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                for (HostInCallBackEvent event : targets()) {
                    event.onLeaveChannel(stats);
                }
            }

            @Override
            public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
                for (HostInCallBackEvent event : targets()) {
                    event.onFirstRemoteVideoFrame(uid, width, height, elapsed);
                }
            }
        });
        synchronized (this) {
            ready = true;
            notifyAll();
        }
        Looper.loop();
    }

    private List<HostInCallBackEvent> targets() {
        List<HostInCallBackEvent> list = new ArrayList<>(HostInCallback.getInstance().getCallBacks());
        HostInCallBackEvent event = workerEvent;
        if (event != null && !list.contains(event)) {
            list.add(event);
        }
        return list;
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void waitForReady() {
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public QHLiveCloudHostInEngine getHostInEngine() {
        return engine;
    }

    public void setWorkerEvent(HostInCallBackEvent event) {
        workerEvent = event;
    }

    public void configEngine(int mode, int quality, boolean withVideo) {
        this.mode = mode;
        this.withVideo = withVideo;
    }

    public void configEngineEx(int mode, int width, int height, int fps, int bitrate, boolean withVideo) {
        this.mode = mode;
        changeVideoInfo(width, height, fps, bitrate, withVideo);
    }

    public void changeVideoInfo(int width, int height, int fps, int bitrate, boolean withVideo) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.withVideo = withVideo;
        if (engine != null) {
            engine.setVideoSize(width, height);
        }
    }

    public void enableAudioVolumeIndication(boolean enabled) {
        volumeIndication = enabled;
    }

    public void joinChannel(final String channel, final String uid, int role) {
        post(new Runnable() {
            @Override
            public void run() {
                engine.joinChannel(channel, uid);
            }
        });
    }

    public void leaveChannel(String channel) {
        post(new Runnable() {
            @Override
            public void run() {
                engine.leaveChannel();
            }
        });
    }

    /** The surface the GL capture draws the local video into, made again when the size changes. */
    public synchronized SurfaceTexture getSurfaceTexture(int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        surfaceTexture.setDefaultBufferSize(width, height);
        videoSourceAttached = true;
        return surfaceTexture;
    }

    public synchronized void detachVideoSource() {
        videoSourceAttached = false;
    }

    public void onFrameAvailable(byte[] data, int width, int height, int rotation, long timestamp, int format) {
        lastFrameTime = timestamp;
    }

    /** Ends the looper; with wait the caller blocks until the thread has ended. */
    public void exit(boolean wait) {
        Handler h = handler;
        if (h != null) {
            h.getLooper().quit();
        }
        if (wait && isAlive() && Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    private void post(Runnable task) {
        Handler h = handler;
        if (h != null) {
            h.post(task);
        }
    }
}
