// Stand-in for the outside mic-link (host-in) engine SDK, letting the app's code run: it keeps the state it is given, reports joins, leaves and remote users, and sends no media.
package com.qihoo.livecloud.hostin.sdk.event;

import android.os.SystemClock;
import android.view.Surface;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * Keeps what it is given in fields and maps and calls the event handler at once, on the caller's
 * thread. Join reports success with an elapsed time of 0, leave clears both remote maps and
 * reports empty stats, and each remote first frame carries the set video size, which is 360 by 640
 * until setVideoSize changes it.
 */
public class QHLiveCloudHostInEngine {
    private final QHLiveCloudEngineEventHandler handler;
    private final Map<String, Surface> remoteVideos = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Integer> remoteStreamTypes = Collections.synchronizedMap(new HashMap<>());
    private volatile QHHostinAudioFrameCallback audioFrameCallback;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean previewing = true;
    private boolean speakerphoneEnabled = true;
    private String channel;
    private long joinTime;
    private int videoWidth = 360;
    private int videoHeight = 640;

    public QHLiveCloudHostInEngine(QHLiveCloudEngineEventHandler handler) {
        this.handler = handler;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void joinChannel(String channel, String uid) {
        this.channel = channel;
        joinTime = SystemClock.elapsedRealtime();
        handler.onJoinChannelSuccess(channel, uid, 0);
    }

    public void leaveChannel() {
        channel = null;
        remoteVideos.clear();
        remoteStreamTypes.clear();
        handler.onLeaveChannel(new QHLiveCloudEngineEventHandler.RtcStats());
    }

    /** The remote user's video is shown on the surface; without media the first frame is reported at once. */
    public void setupRemoteVideo(Surface surface, int renderMode, String uid, String sn) {
        remoteVideos.put(uid, surface);
        handler.onFirstRemoteVideoFrame(uid, videoWidth, videoHeight,
                (int) (SystemClock.elapsedRealtime() - joinTime));
    }

    public void removeRemoteVideo(String sn, String uid) {
        remoteVideos.remove(uid);
        remoteStreamTypes.remove(uid);
    }

    public void setRemoteVideoStreamType(String uid, int streamType) {
        remoteStreamTypes.put(uid, streamType);
    }

    public void muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
    }

    public void muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public void setAudioFrameCallback(QHHostinAudioFrameCallback callback) {
        audioFrameCallback = callback;
    }
}
