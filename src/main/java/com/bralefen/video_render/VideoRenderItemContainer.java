/*
 * Wraps one concrete renderer, chosen by the renderType of the RenderItemInfo passed to
 * setRenderInfo, and forwards playback, camera, audio and surface calls to it. When no renderer
 * exists, getters return fixed defaults and other calls do nothing. The container keeps the
 * surface, surface size, callback, link engine and volume-indication flag so a newly built
 * renderer can be wired with them. setRenderInfo keeps the current renderer when the render type
 * is unchanged and otherwise stops, destroys and rebuilds it. setCallback only stores the
 * callback, so it must be called before setRenderInfo for the renderer to receive it.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class VideoRenderItemContainer implements IVideoRenderItem {

    /**
     * Null until setRenderInfo gets a non-null item, and again after a null item or a type change
     * that throws; every forwarding method checks for null.
     */
    private IVideoDoRenderItem mDoRenderItem;

    private SurfaceTexture mSurfaceTexture;

    /**
     * Last size from onSurfaceTextureSizeChanged; attach does not update it. It is passed when a
     * stored surface is given to a new renderer and when detach clears the surface.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Filled through setVideoSize and reset to 0,0 whenever the sn changes or the renderer is
     * replaced.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    private RenderItemInfo mRenderItemInfo;

    private IVideoRenderItemCallback mRenderCallback;

    /**
     * Held weakly, so getContext can return null once the activity has been collected.
     */
    private WeakReference<Activity> mContext;

    private WeakReference<QHLiveCloudHostInEngine> mLinkHostInEngine;

    private boolean mEnableAudioVolumeIndication = false;

    /**
     * Outer listener for local playback; the LocalPlayerSG renderer gets an adapter that reads
     * this field on every event, so setListener can be called before or after setRenderInfo.
     */
    private LocalVideoSGPlayerRender.PlayListener playListener;


    public VideoRenderItemContainer(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    @Override
    public void attach(SurfaceTexture surface, int width, int height) {
        // The surface is stored even without a renderer, so a renderer created later by
        // setRenderInfo can be given it.
        mSurfaceTexture = surface;
        if (null != mDoRenderItem) {
            mDoRenderItem.setSurface(mSurfaceTexture, width, height);
            if (null != mRenderCallback) {
                int videoWidth = getVideoWidth();
                int videoHeight = getVideoHeight();
                // Re-sends the known video size to the callback after a new attach; this is
                // skipped while either dimension is 0, for example right after an sn change.
                if (videoWidth > 0 && videoHeight > 0) {
                    mRenderCallback.onSizeChanged(videoWidth, videoHeight);
                }
            }
        }
    }

    @Override
    public boolean changeVirtualLiveMode(int mode) {
        boolean result = false;
        if (null != mRenderItemInfo) {
            // Only camera items can switch mode; for others the method returns false and the
            // renderer is not told. Mode 3 sets isVirtualMode to true, and any other mode sets it
            // to false.
            if(!mRenderItemInfo.isCamera()) {
                return false;
            }
            result = true;
            mRenderItemInfo.isVirtualMode = (mode == 3);
        }

        if (null != mDoRenderItem) {
            mDoRenderItem.setRenderInfo(mRenderItemInfo);
            mDoRenderItem.changeVirtualLiveMode(mode);
        }
        return result;
    }

    @Override
    public void detach(SurfaceTexture surface) {
        boolean bIsNeedRelease = false;
        if (null != mDoRenderItem) {
            // A false return from onSurfaceTextureDestroyed makes the container clear the
            // renderer's surface and release the SurfaceTexture itself; on true, or with no
            // renderer, the surface is not released here.
            bIsNeedRelease = !mDoRenderItem.onSurfaceTextureDestroyed(surface);
            if(bIsNeedRelease)
                mDoRenderItem.setSurface(null, mWidth, mHeight);
        }
        if(bIsNeedRelease && null != surface ){
            surface.release();
        }
        mSurfaceTexture = null;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
        // Stored so it can be reapplied when a Player360 renderer is built later.
        mEnableAudioVolumeIndication = enable;
        if (null != mDoRenderItem) {
            mDoRenderItem.enableAudioVolumeIndication(mEnableAudioVolumeIndication);
        }
    }

    @Override
    public boolean equals(RenderItemInfo item) {
        if (null == this.mRenderItemInfo) {
            return false;
        }
        RenderItemInfo lastItem = this.mRenderItemInfo;

        if (null == item) {
            return false;
        }

        if(lastItem.renderType != item.renderType){
            return false;
        }
        if(lastItem.playVideoRemoteStreamType != item.playVideoRemoteStreamType){
            return false;
        }
        if(lastItem.disableVideo != item.disableVideo){
            return false;
        }
        if(lastItem.isVirtualMode != item.isVirtualMode){
            return false;
        }

        if (TextUtils.isEmpty(lastItem.sn)) {
            return TextUtils.equals(this.mRenderItemInfo.uid, item.uid);
        } else {
            if(TextUtils.equals(this.mRenderItemInfo.sn, item.sn)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int getAudioVolumeIndication() {
        if (null != mDoRenderItem) {
            return mDoRenderItem.getAudioVolumeIndication();
        } else {
            // -1 signals that no renderer exists.
            return -1;
        }
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        IBaseCameraControl control = null;
        if (null != mDoRenderItem) {
            control = mDoRenderItem.getCameraControl();
        }
        return control;
    }

    public Activity getContext() {
        return null != mContext ? mContext.get() : null;
    }

    @Override
    public long getCurrentStreamTime() {
        long time = 0;
        if (null != mDoRenderItem) {
            time = mDoRenderItem.getCurrentStreamTime();
        }
        return time;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (null != mDoRenderItem) {
            duration = mDoRenderItem.getDuration();
        }
        return duration;
    }

    @Override
    public int getID() {
        int id;
        if (null != mDoRenderItem) {
            id = mDoRenderItem.getID();
        } else {
            // 0 is returned while no renderer exists.
            id = 0;
        }
        return id;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        Map<String, Object> result = null;
        if (null != mDoRenderItem) {
            result = mDoRenderItem.getMediaInformation();
        }
        return result;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        List<SGPlayerInfoEx> result = null;
        if (null != mDoRenderItem) {
            result = mDoRenderItem.getPlayingVideos();
        }
        return result;
    }

    @Override
    public int getRealHeight() {
        int height;
        if (null != mDoRenderItem) {
            height = mDoRenderItem.getRealHeight();
        } else {
            // -100 is returned while no renderer exists, so it cannot be mistaken for a real size
            // of 0.
            height = -100;
        }
        return height;
    }

    @Override
    public int getRealWidth() {
        int width;
        if (null != mDoRenderItem) {
            width = mDoRenderItem.getRealWidth();
        } else {
            width = -100;
        }
        return width;
    }

    @Override
    public RenderItemInfo getRenderItemInfo() {
        return mRenderItemInfo;
    }

    @Override
    public int getRotate() {
        int rotate = 0;
        if (null != mDoRenderItem) {
            rotate = mDoRenderItem.getRotate();
        }
        return rotate;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public boolean isInverse() {
        boolean result = false;
        if (null != mDoRenderItem) {
            result = mDoRenderItem.isInverse();
        }
        return result;
    }

    @Override
    public boolean isMatch(String sn) {
        if (null == this.mRenderItemInfo) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a null sn matches stored info whose sn is
        // null.
        return TextUtils.equals(this.mRenderItemInfo.sn, sn);
    }

    @Override
    public boolean isMatchUid(String uid) {
        if (null == this.mRenderItemInfo) {
            return false;
        }
        return TextUtils.equals(this.mRenderItemInfo.uid, uid);
    }

    @Override
    public void muteLocalVideoStream(boolean muted, boolean unpublish_video) {
        if (null != this.mRenderItemInfo) {
            // Non-camera items ignore the call entirely. With null info the renderer is still
            // called, with null info.
            if(!this.mRenderItemInfo.isCamera())
                return ;
            this.mRenderItemInfo.disableVideo = unpublish_video;
        }
        if (null != mDoRenderItem) {
            mDoRenderItem.setRenderInfo(this.mRenderItemInfo);
            mDoRenderItem.muteLocalVideoStream(muted, unpublish_video);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        if (null != mDoRenderItem) {
            mDoRenderItem.onSurfaceTextureSizeChanged(width, height);
        }
        // Stored after forwarding so that renderers created later and detach use the newest size.
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void pause() {
        if (null != mDoRenderItem) {
            mDoRenderItem.pause();
        }
    }

    @Override
    public void resume() {
        if (null != mDoRenderItem) {
            mDoRenderItem.resume();
        }
    }

    @Override
    public void reversePlay(boolean enable) {

        if (null != mDoRenderItem) {
            mDoRenderItem.reversePlay(enable);
        }
    }

    @Override
    public void seekTo(long timeMs) {
        if (null != mDoRenderItem) {
            mDoRenderItem.seekTo(timeMs);
        }
    }

    /**
     * 切换 audio、video模式需要先 stop() 然后再 start()
     *
     * @param audioMode 为 true 则是音频模式
     */
    @Override
    public void setAudioMode(boolean audioMode) {
        if (null == mRenderItemInfo) {
            return;
        }
        // Nothing happens when the mode is already in place, for example disableVideo true and
        // audioMode true.
        if (mRenderItemInfo.disableVideo == audioMode) {
            return;
        }
        // Playback is stopped and restarted with no delay so the renderer starts again with the
        // changed disableVideo flag, as the method's comment requires.
        stop(0);

        mRenderItemInfo.disableVideo = audioMode;
        mDoRenderItem.setRenderInfo(mRenderItemInfo);

        start(0);
    }

    @Override
    public void setCallback(IVideoRenderItemCallback callback) {
        // The callback is only stored; an existing renderer keeps the one it was built with.
        mRenderCallback = callback;
    }

    @Override
    public void setEndPos(long endPosMs) {
        if (null != mDoRenderItem) {
            mDoRenderItem.setEndPos(endPosMs);
        }
    }

    @Override
    public void setInBackground(boolean isInBackground) {
        if (null != mDoRenderItem) {
            mDoRenderItem.setInBackground(isInBackground);
        }
    }

    @Override
    public void setLandMode(boolean landMode) {
        if (null != mDoRenderItem) {
            mDoRenderItem.setLandMode(landMode);
        }
    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine linkHostInEngine) {
        // Kept weakly for future PlayerLink, GL and LinkGuest renderers, and passed straight to
        // the current renderer, including null.
        if (null == linkHostInEngine) {
            mLinkHostInEngine = null;
        } else {
            mLinkHostInEngine = new WeakReference<>(linkHostInEngine);
        }
        if (null != mDoRenderItem) {
            mDoRenderItem.setLinkEngine(linkHostInEngine);
        }
    }

    public void setListener(LocalVideoSGPlayerRender.PlayListener listener){
        this.playListener = listener;
    }

    @Override
    public void setLoopInfo(long startMs, long endMs) {
        if (null != mDoRenderItem) {
            mDoRenderItem.setLoopInfo(startMs, endMs);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (null != mDoRenderItem) {
            mDoRenderItem.setMute(mute);
        }
    }

    @Override
    public void setRenderInfo(RenderItemInfo item) {
        LivingLog.log("VideoRenderItemContainer", "setRenderInfo last=" + mRenderItemInfo + "  new=" + item);

        RenderItemInfo lastItem = this.mRenderItemInfo;

        // Same render type with an existing renderer: the renderer is reused and only given the
        // new info. A change of sn, for example from "a" to "b", resets the video size so that
        // attach does not re-send the old stream's size.
        if (null != lastItem && null != item && lastItem.renderType == item.renderType && null != mDoRenderItem) {
            if (!TextUtils.equals(lastItem.sn, item.sn)) {
                setVideoSize(0, 0);
            }
            mDoRenderItem.setRenderInfo(item);
        } else {
            // Otherwise (no previous info, null item, type change or no renderer) any existing
            // renderer is stopped with argument 5 and destroyed before a new one is built.
            if (null != mDoRenderItem) {
                mDoRenderItem.stop(5);
                mDoRenderItem.destroy();
                setVideoSize(0, 0);
                mDoRenderItem = null;
                // The surface is cleared here, so a renderer built below after a replacement gets
                // no surface until the next attach; only a first build reuses a stored surface.
                mSurfaceTexture = null;
            }

            // A null item leaves no renderer, and the stored info becomes null below.
            if (null != item) {
                switch (item.renderType) {
                    case Player360: {
                        CloudPlayerRender playerRender = new CloudPlayerRender();
                        playerRender.init(getContext());
                        playerRender.setCallback(mRenderCallback);
                        mDoRenderItem = playerRender;
                        if (null != mSurfaceTexture) {
                            playerRender.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                        // Only this branch reapplies the stored volume-indication flag to a new
                        // renderer.
                        mDoRenderItem.enableAudioVolumeIndication(mEnableAudioVolumeIndication);
                    }
                    break;
                    case PlayerM3u8: {
                        M3u8PlayerRender playerRender = new M3u8PlayerRender();
                        playerRender.init(getContext());
                        playerRender.setCallback(mRenderCallback);
                        mDoRenderItem = playerRender;
                        if (null != mSurfaceTexture) {
                            playerRender.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                    }
                    break;

                    case PlayerLink: {
                        LinkPlayerRender renderItem = new LinkPlayerRender();
                        renderItem.init(getContext());
                        renderItem.setCallback(mRenderCallback);
                        renderItem.setLinkEngine(null != mLinkHostInEngine ? mLinkHostInEngine.get() : null);
                        mDoRenderItem = renderItem;
                        if (null != mSurfaceTexture) {
                            renderItem.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                    }
                    break;
                    // All three GL types share CameraHardRender, which is set up with setActivity
                    // rather than init.
                    case LinkGL:
                    case LiveGL:
                    case LocalGl: {
                        CameraHardRender renderItem = new CameraHardRender();
                        renderItem.setActivity(getContext());
                        renderItem.setCallback(mRenderCallback);
                        renderItem.setLinkEngine(null != mLinkHostInEngine ? mLinkHostInEngine.get() : null);
                        mDoRenderItem = renderItem;
                        if (null != mSurfaceTexture) {
                            renderItem.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                    }
                    break;
                    case LinkGuest: {
                        CameraLinkRender renderItem = new CameraLinkRender();
                        renderItem.init(getContext());
                        renderItem.setCallback(mRenderCallback);
                        renderItem.setLinkEngine(null != mLinkHostInEngine ? mLinkHostInEngine.get() : null);
                        mDoRenderItem = renderItem;
                        if (null != mSurfaceTexture) {
                            renderItem.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                    }
                    break;
                     case LocalPlayerSG: {
                        LocalVideoSGPlayerRender renderItem = new LocalVideoSGPlayerRender();
                        renderItem.init(getContext());
                        // Each event is forwarded only if playListener is set at the time the
                        // event fires.
                        renderItem.setPlayListener(new LocalVideoSGPlayerRender.PlayListener() {
                            @Override
                            public void onPlayCompleted() {
                                if (playListener != null){
                                    playListener.onPlayCompleted();
                                }
                            }

                            @Override
                            public void onPlayingTimeChanged(long currentTime) {
                                if (playListener != null){
                                    playListener.onPlayingTimeChanged(currentTime);
                                }
                            }

                            @Override
                            public void onPlayStarted() {
                                if (playListener != null){
                                    playListener.onPlayStarted();
                                }
                            }

                            @Override
                            public void onPrepared() {
                                if (playListener != null){
                                    playListener.onPrepared();
                                }
                            }
                        });
                        mDoRenderItem = renderItem;
                        if (null != mSurfaceTexture) {
                            renderItem.setSurface(mSurfaceTexture, mWidth, mHeight);
                        }
                    }
                    break;


                    default:
                        // An unknown type throws before the info is stored, so the old info stays
                        // while any previous renderer has already been destroyed.
                        throw new TypeNotPresentException(item.renderType.toString(), null);
                }

                // Every new renderer receives the info only after its callback, engine and surface
                // are wired.
                mDoRenderItem.setRenderInfo(item);
            }
        }
        // Reached on every path that does not throw, including a null item.
        this.mRenderItemInfo = item;
    }

    @Override
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void start(int delay) {
        if (null != mDoRenderItem) {
            mDoRenderItem.start(delay);
        }
    }

    @Override
    public void startRecordAudio() {
        if (null != mDoRenderItem) {
            mDoRenderItem.startRecordAudio();
        }
    }


    @Override
    public void stop(int delay) {
        if (null != mDoRenderItem) {
            mDoRenderItem.stop(delay);
        }
    }

    @Override
    public void stopCamera() {
        if (null != mDoRenderItem) {
            mDoRenderItem.stopCamera();
        }
    }

    @Override
    public void stopRecordAAC() {
        if (null != mDoRenderItem) {
            mDoRenderItem.stopRecordAAC();
        }
    }

    @Override
    public String toString() {
        return "VideoRenderItemContainer{" +
                "mDoRenderItem=" + mDoRenderItem +
                ", mSurfaceTexture=" + mSurfaceTexture +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mRenderItemInfo=" + mRenderItemInfo +
                ", mRenderCallback=" + mRenderCallback +
                ", mContext=" + mContext +
                ", mLinkHostInEngine=" + mLinkHostInEngine +
                ", mEnableAudioVolumeIndication=" + mEnableAudioVolumeIndication +
                '}';
    }
}
