// Stand-in for the outside mic-link SDK, letting the app's code run: the link events a worker reports.
package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

public interface HostInCallBackEvent {
    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    void onUserOffline(String uid, int reason);

    void onConnectionLost(int reason);

    void onError(int error, int errorCode);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats);
}
