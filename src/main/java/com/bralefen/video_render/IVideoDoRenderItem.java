/*
 * Package-private set of operations that a render backend implements; CloudPlayerRender implements
 * it for stream playback and leaves many of them empty or returning fixed values. Most names match
 * IVideoRenderItem, but here changeVirtualLiveMode returns nothing, and there are no attach,
 * detach, setCallback or matching methods.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.List;
import java.util.Map;

interface IVideoDoRenderItem {
    /**
     * The int arguments of start and stop are left to the implementation: CloudPlayerRender
     * ignores start's and passes stop's to the player's stop.
     */
    void start(int start);
    void stop(int mode);
    void setSurface(SurfaceTexture surface, int w, int h);
    void onSurfaceTextureSizeChanged(int width, int height);
    boolean onSurfaceTextureDestroyed(SurfaceTexture surface);
    void setRenderInfo(RenderItemInfo renderInfo);
    void resume();
    void pause();
    void muteLocalVideoStream(boolean mute,boolean keepLastFrame);
    void stopCamera();
    void destroy();
    void setLandMode(boolean enable);
    void setEndPos(long endPos);
    void seekTo(long realPosition);
    void setMute(boolean mute);
    void reversePlay(boolean reverse);
    List<SGPlayerInfoEx> getPlayingVideos();
    void setLoopInfo(long loopStartPosition, long loopEndPosition);
    int getRealWidth();
    int getRealHeight();
    long getDuration();
    void setInBackground(boolean mInBackground);
    void startRecordAudio();
    void stopRecordAAC();
    int getID();
    void changeVirtualLiveMode(int value);
    void setLinkEngine(QHLiveCloudHostInEngine engine);
    IBaseCameraControl getCameraControl();
    void enableAudioVolumeIndication(boolean enabled);
    int getAudioVolumeIndication();
    long getCurrentStreamTime();
    int getRotate();
    boolean isInverse();

    Map<String, Object> getMediaInformation();
}
