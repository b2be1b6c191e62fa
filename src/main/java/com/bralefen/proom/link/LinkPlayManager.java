/*
 * Places remote link participants' streams on a shared render view and removes them again. The
 * owner must set a render view with setRenderView and room data with setRoomInfo first; until both
 * are set, playVideo returns without effect. The listener is asked on every playVideo call and
 * picks the link or the 360 render type. release drops the view and listener, so later calls only
 * log.
 */
package com.bralefen.proom.link;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;

public class LinkPlayManager {
    private IVideoRenderViewInterface renderView;
    private LinkRoomInfo roomInfo;
    private LinkPlayListener listener;

    public LinkPlayManager(LinkPlayListener listener) {
        this.listener = listener;
    }

    public void release() {
        renderView = null;
        listener = null;
    }

    /**
     * Builds one RenderItemInfo per remote stream and adds it at slot pos inside rect. The current
     * user's own uid is skipped, so this method never adds an item for the local user.
     */
    public void playVideo(int pos, String sn, String usign, String uid, Rect rect, boolean hideVideo) {
        if (renderView == null || roomInfo == null) {
            return;
        }
        LogManagerLite.getInstance().i("proom-new", "playVideo, pos=" + pos + ", uid=" + uid + ", sn=" + sn + ", hideVideo=" + hideVideo + ", rect=" + rect);
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return;
        }

        RenderItemInfo info = new RenderItemInfo();
        // Without a listener the Player360 type is used.
        if (listener != null && listener.isLinkMode()) {
            info.renderType = RenderItemInfo.RenderType.PlayerLink;
        } else {
            info.renderType = RenderItemInfo.RenderType.Player360;
        }
        info.channel = roomInfo.channel;
        info.sn = sn;
        info.usign = usign;
        info.roomID = roomInfo.roomId;
        info.uid = uid;
        // Hard decoding follows the user preference only on Lollipop and later; older releases
        // always have it turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!info.isHardDecoding) {
                info.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();
            }
        } else {
            info.isHardDecoding = false;
        }
        info.disableVideo = hideVideo;
        // hideVideo is both stored in the item and passed to addLive, so the slot is added even
        // when its video is hidden.
        renderView.addLive(info, pos, rect, false, hideVideo);
    }

    /**
     * Removes by uid whatever the slot; the log line is written even when no view is set.
     */
    public void removeVideoByUid(String uid) {
        if (renderView != null) {
            renderView.removeLiveByUid(uid, 5);
        }
        LogManagerLite.getInstance().i("proom-new", "removeVideoByUid =" + uid);
    }

    public void enableAudioVolume(boolean isEnable, IVideoAudioVolumeListener volumeListener) {
        if (renderView != null) {
            renderView.enableAudioVolumeIndication(isEnable, volumeListener);
        }
    }

    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
    }

    public void setRoomInfo(LinkRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public interface LinkPlayListener {
        boolean isLinkMode();
    }

    /**
     * Channel and numeric room id that playVideo copies into every remote RenderItemInfo.
     */
    public static class LinkRoomInfo {
        private String channel;
        private int roomId;

        public LinkRoomInfo(String channel, int roomId) {
            this.channel = channel;
            this.roomId = roomId;
        }
    }
}
