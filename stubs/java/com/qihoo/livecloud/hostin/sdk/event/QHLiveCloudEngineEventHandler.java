// Stand-in for the outside mic-link SDK, letting the app's code run: the engine reports channel events here.
package com.qihoo.livecloud.hostin.sdk.event;

public abstract class QHLiveCloudEngineEventHandler {

    public abstract void onJoinChannelSuccess(String channel, String uid, int elapsed);

    public abstract void onLeaveChannel(RtcStats stats);

    public abstract void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    public static class AudioVolumeInfo {
    }

    public static class RtcStats {
    }

    public static class RemoteVideoStats {
    }
}
