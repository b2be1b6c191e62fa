/*
 * Public contract for one render item: it holds a RenderItemInfo, takes a surface through attach
 * and detach, controls playback and sizing, and reports events to the IVideoRenderItemCallback set
 * by setCallback.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.List;
import java.util.Map;

public interface IVideoRenderItem {
    int getID();

    RenderItemInfo getRenderItemInfo();

    void setAudioMode(boolean mode);

    void setRenderInfo(RenderItemInfo renderInfo);

    void setVideoSize(int width, int height);

    void attach(SurfaceTexture surface, int w, int h);

    void detach(SurfaceTexture surface);

    void resume();

    void onSurfaceTextureSizeChanged(int width, int height);

    void pause();

    void start(int delay);

    /**
     * The parameter is named resetSurface here and mode in IVideoDoRenderItem.
     */
    void stop(int resetSurface);

    void stopCamera();

    void setCallback(IVideoRenderItemCallback callback);

    void setMute(boolean mute);

    void reversePlay(boolean reverse);

    List<SGPlayerInfoEx> getPlayingVideos();

    void setLoopInfo(long loopStartPosition, long loopEndPosition);

    int getRealWidth();

    int getRealHeight();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    void seekTo(long realPosition);

    void setInBackground(boolean mInBackground);

    void setLandMode(boolean enable);

    /**
     * isMatchUid, isMatch and equals(RenderItemInfo) let a caller find the item for a uid, a key
     * or an info; this equals is an overload, not Object.equals.
     */
    boolean isMatchUid(String uid);

    boolean isMatch(String key);

    void muteLocalVideoStream(boolean mute, boolean removeSurface);

    void setEndPos(long pos);

    boolean equals(RenderItemInfo object);

    IBaseCameraControl getCameraControl();

    void startRecordAudio();

    void stopRecordAAC();

    /**
     * Returns a boolean here, while IVideoDoRenderItem declares the same method as void.
     */
    boolean changeVirtualLiveMode(int value);

    void setLinkEngine(QHLiveCloudHostInEngine engine);

    void enableAudioVolumeIndication(boolean enabled);

    int getAudioVolumeIndication();

    long getCurrentStreamTime();

    int getRotate();

    boolean isInverse();

    Map<String, Object> getMediaInformation();
}
