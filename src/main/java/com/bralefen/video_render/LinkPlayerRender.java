/*
 * Shows a remote co-host's video through a weakly held QHLiveCloudHostInEngine onto a Surface
 * built from a SurfaceTexture, and forwards the engine's audio frames to an
 * IVideoRenderItemCallback. Setup comes from setLinkEngine, setRenderInfo and setSurface, then
 * start or a size change calls startRemoteVideo, which does nothing until the engine, surface and
 * render info are all present. stop removes the remote video only while the started flag is set.
 * Replaced or destroyed surfaces are released 2000 ms later on CloudPlayerRender.playerHandler.
 * Most other item methods are empty or return fixed values.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class LinkPlayerRender implements IVideoDoRenderItem, QHHostinAudioFrameCallback {
    /**
     * A weak reference, so getEngine can return null once the engine is collected; each use of the
     * engine checks for null first.
     */
    private WeakReference<QHLiveCloudHostInEngine> engineRef;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private RenderItemInfo renderInfo;
    private IVideoRenderItemCallback callback;
    /**
     * True from just before setupRemoteVideo until stop or a setup exception, so stop calls
     * removeRemoteVideo only once per start.
     */
    private boolean started = false;

    public LinkPlayerRender() {
    }

    /**
     * Null both when no engine was ever set (or destroy cleared it) and when the referent has been
     * collected.
     */
    private QHLiveCloudHostInEngine getEngine() {
        if (engineRef == null) {
            return null;
        }
        return engineRef.get();
    }

    public void init(Activity activity) {

    }

    @Override
    public void setInBackground(boolean inBackground) {

    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        LivingLog.debug("LinkPlayerRender", "setRenderInfo  info=" + info);
        // A new info that is null or differs in sn or uid stops the current stream first;
        // TextUtils.equals treats two nulls as equal. A new info with the same sn and uid replaces
        // the object without a restart, so a changed stream type is only applied on the next
        // start.
        if (renderInfo != null) {
            if (info == null) {
                stop(5);
            } else if (!TextUtils.equals(renderInfo.sn, info.sn)) {
                stop(5);
            } else if (!TextUtils.equals(renderInfo.uid, info.uid)) {
                stop(5);
            }
        }
        renderInfo = info;
    }

    @Override
    public void setLoopInfo(long start, long end) {

    }

    /**
     * Each precondition failure logs with a fresh NullPointerException only to record a stack
     * trace, then returns with started left as it was.
     */
    private void startRemoteVideo(boolean reStart) {
        if (reStart) {
            stop(5);
        }
        QHLiveCloudHostInEngine engine = getEngine();
        if (engine == null) {
            Log.e("LinkPlayerRender", "start getHostInEngine==null", new NullPointerException("start"));
            return;
        }
        if (surface == null) {
            Log.e("LinkPlayerRender", "start mSurface==null", new NullPointerException("start"));
            return;
        }
        if (renderInfo == null) {
            Log.e("LinkPlayerRender", "start mRenderInfo==null", new NullPointerException("start"));
            return;
        }
        try {
            // Set before the engine calls and reset in the catch, so a setup that throws leaves
            // started false.
            started = true;
            engine.setupRemoteVideo(surface, 1, renderInfo.uid, renderInfo.sn);
            // The stream type is taken from the current render info each time the video is set up.
            engine.setRemoteVideoStreamType(renderInfo.uid, renderInfo.playVideoRemoteStreamType);//设置连麦视频流大小
        } catch (Exception e) {
            Log.e("LinkPlayerRender", "START", e);
            started = false;
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int w, int h) {
        LivingLog.debug("LinkPlayerRender", "setSurface  mSurfaceTexture=" + this.surfaceTexture + "  SurfaceTexture=" + surfaceTexture);
        // The same texture, including null twice, returns early, so the Surface isn't recreated
        // and nothing is scheduled for release.
        if (this.surfaceTexture == surfaceTexture) return;
        if (surface != null) {
            // The old Surface is released 2000 ms later on CloudPlayerRender.playerHandler, not here, so
            // it stays valid for that long after being replaced. The array lets the runnable null
            // its own copy.
            final Surface[] holder = new Surface[]{surface};
            CloudPlayerRender.playerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LivingLog.debug("LinkPlayerRender", "setSurface  delay destroy  Surface=" + holder);
                    try {
                        if (holder[0] != null) {
                            holder[0].release();
                            holder[0] = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        // Only swaps the Surface; a running remote video isn't re-pointed here, the new Surface is
        // used at the next start or size change.
        if (surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
        } else {
            surface = null;
        }
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        CloudPlayerRender.playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LivingLog.debug("LinkPlayerRender", "onSurfaceTextureDestroyed  delay destroy  SurfaceTexture=" + surfaceTexture);
                try {
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (surfaceTexture != null && surfaceTexture == LinkPlayerRender.this.surfaceTexture) {
                    try {
                        if (surface != null) {
                            surface.release();
                            surface = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        if (LinkPlayerRender.this.surfaceTexture != null) {
                            LinkPlayerRender.this.surfaceTexture.release();
                            LinkPlayerRender.this.surfaceTexture = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 2000);
        stop(-2);
        setSurface(null, 0, 0);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        // Starts without stopping first, so after a size change setupRemoteVideo is called again
        // on the current surface.
        startRemoteVideo(false);
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setEndPos(long end) {

    }

    @Override
    public void muteLocalVideoStream(boolean enable, boolean isMirror) {

    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine linkEngine) {
        // A null engine is only logged; it is still wrapped, so getEngine then returns null.
        if (linkEngine == null) {
            Log.e("LinkPlayerRender", "QHLiveCloudHostInEngine == null", new NullPointerException("setLinkEngine"));
        }
        engineRef = new WeakReference<QHLiveCloudHostInEngine>(linkEngine);
    }

    @Override
    public void start(int type) {
        LivingLog.debug("LinkPlayerRender", "start  sn=" + (renderInfo == null ? null : renderInfo.sn) + "  uid=" + (renderInfo == null ? null : renderInfo.uid) + "  Surface=" + surface);
        // type is ignored; start always stops any running stream with stop(5) and then sets it up
        // again.
        startRemoteVideo(true);
    }

    @Override
    public void changeVirtualLiveMode(int nMode) {

    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public void stopCamera() {

    }

    @Override
    public void reversePlay(boolean reverse) {

    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    public void setCallback(IVideoRenderItemCallback callBack) {
        callback = callBack;
    }

    @Override
    public void stop(int type) {
        // type is ignored, and with no render info nothing is removed even if started is set.
        if (renderInfo == null) {
            return;
        }
        LivingLog.debug("LinkPlayerRender", "stop  sn=" + renderInfo.sn + "  uid=" + renderInfo.uid + " stated=" + started);
        if (!started) return;
        started = false;
        try {
            QHLiveCloudHostInEngine engine = getEngine();
            if (engine == null) {
                Log.e("LinkPlayerRender", "stop getHostInEngine==null", new NullPointerException("start"));
                return;
            }
            engine.removeRemoteVideo(renderInfo.sn, renderInfo.uid);
        } catch (Exception e) {
            Log.e("LinkPlayerRender", "removeRemoteVideo ", e);
        }
    }

    @Override
    public void destroy() {
        // Clears the references without releasing the Surface; after this startRemoteVideo returns
        // at its engine check and stop returns at once.
        engineRef = null;
        surface = null;
        renderInfo = null;
    }

    @Override
    public int getID() {
        // The identity hash code, so the ID is per instance, not derived from sn or uid.
        return this.hashCode();
    }

    @Override
    public void startRecordAudio() {
        QHLiveCloudHostInEngine engine = getEngine();
        if (engine == null) {
            Log.e("LinkPlayerRender", "getHostInEngine==null", new NullPointerException("startRecordAudio"));
            return;
        }
        // Registers this object with the engine, so onAudioFrame receives PCM; stopRecordAAC
        // unregisters by passing null.
        engine.setAudioFrameCallback(this);
    }

    @Override
    public void stopRecordAAC() {
        QHLiveCloudHostInEngine engine = getEngine();
        if (engine == null) {
            Log.e("LinkPlayerRender", "getHostIEngine==null", new NullPointerException("stopRecordAAC"));
            return;
        }
        try {
            engine.setAudioFrameCallback(null);
        } catch (Exception e) {
            Log.e("LinkPlayerRender", "stopRecordAAC", e);
        }
    }

    @Override
    public void setLandMode(boolean landMode) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean isShowLocal) {

    }

    @Override
    public int getAudioVolumeIndication() {
        // -1 when there's no volume reading, since enableAudioVolumeIndication does nothing here.
        return -1;
    }

    @Override
    public long getCurrentStreamTime() {
        return 0;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    /**
     * Runs on the engine's thread; without a callback the frame is only logged.
     */
    @Override
    public void onAudioFrame(byte[] audio, int sampleRate, int numOfChannels, int bitDepth) {
        LivingLog.debug("LinkPlayerRender", "onAudioFrame audioDatalen=" + audio.length + " sampleRate=" + sampleRate + " numOfChannels=" + numOfChannels + " bitDepth=" + bitDepth);
        if (callback != null) {
            callback.onCapAudioPCM(audio, sampleRate, numOfChannels, bitDepth);
        }
    }
}
