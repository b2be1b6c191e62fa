/*
 * Connects link watching to the room it runs in. It supplies room identity (ids, channel, stream
 * and signature), page state (finishing, scrolling, landscape, full screen, destroyed, playback)
 * and link and PK flags. It takes back link failures, PK ends, RTC stats, leave-channel events,
 * link durations, version syncs and loading, mic, mute and visibility changes.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.content.Context;

import com.bralefen.bean.AuchorBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

public interface LinkWatchWrapperListener {
    boolean isWatchingLink();

    boolean isLinkPending();

    boolean isAnchorOnline();

    String getPkId();

    boolean isLinkedToGuest();

    AuchorBean getAuchorBean();

    String getChannel();

    void clearLinkState();

    Context getContext();

    void onLinkFailed();

    boolean isFinishing();

    boolean isPageScrolling();

    boolean isPkEnabled();

    boolean isLinkEnabled();

    String getHostId();

    boolean hasPkSession();

    void stopLinkPlayback();

    void setPageScrollable(boolean b);

    void setLinkVisible(boolean mIsLinking);

    String getPkStatus();

    void onPkFinished();

    void hideLinkPanel();

    void setMicEnabled(boolean b);

    String getRoomId();

    boolean isHostMuted();

    void setLinkPanelVisible(boolean b);

    void setLinkMuted(boolean b);

    /**
     * RTC statistics arrive as the live cloud engine's RtcStats, the same type passed to
     * onLinkLeaveChannel.
     */
    void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats rtcStats);

    /**
     * Takes a PK id and a host id, the same kinds of values that getPkId and getHostId return.
     */
    void notifyLinkChange(String pkId, String hostId);

    /**
     * Records a duration as a long for a pair of uids.
     */
    void recordLinkDuration(String uid, String uid1, long duration);

    boolean isLandscape();

    /** The room's stream (sn) and its signature (usign), its live id and its anchor's uid. */
    String getSn();

    String getUsign();

    String getLiveId();

    String getUid();

    void syncVersion(String liveId, String sync, long version);

    boolean isAudioMode();

    boolean isMultiLinking();

    /**
     * Receives a stream and signature pair like the one that getSn and getUsign return.
     */
    void onLinkReady(String sn, String usign);

    void updateLinkState(boolean linking);

    void showLoading(boolean show);

    void setPublishing(boolean publishing);

    void onLinkStateChanged();

    void onLinkLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

    boolean isHardDecoding();

    boolean isFullScreen();

    void setLinking(boolean linking);

    void onLinkPublishStopped();

    boolean isDestroyed();

    boolean isPlayback();

    boolean isProomMode();

    /** Whether the room plays the combined link stream. */
    void setLinkSn(boolean linkSn);

    void onPkEnd();
}
