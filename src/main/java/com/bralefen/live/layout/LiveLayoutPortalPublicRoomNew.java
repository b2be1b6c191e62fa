/*
 * Public room arrangement. Every layout entry point only hands control to the render view: it
 * turns off stickers and automatic landscape layout and turns on manual z-order, and onLeave turns
 * all three back. Setting non-null data that has a render view also calls stopMounts on it. Adding
 * a video is always refused, though each check still runs a pass.
 */
package com.bralefen.live.layout;

import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

/**
 * 公共房排版
 */
public class LiveLayoutPortalPublicRoomNew extends LiveLayoutBase {

    @Override
    public void layoutVideos() {
        // 禁用贴纸，启用手动zorder
        if (datas.renderView != null) {
            datas.renderView.setShowSticker(false);
        }
        enableManualZorder();
    }

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {
        enableManualZorder();
    }

    @Override
    public void resetMainVideoPos() {
        enableManualZorder();
    }

    /**
     * Each hook calls this, so the render view settings are reapplied on every pass.
     */
    private void enableManualZorder() {
        IVideoRenderViewInterface renderView = datas.renderView;
        if (renderView == null) {
            return;
        }
        renderView.setAutoCalcLayoutWhenLandscapeVideo(false);
        datas.renderView.setUseManualZorder(true);
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // 设置回默认值
        datas.renderView.setShowSticker(true);
        datas.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);
        datas.renderView.setUseManualZorder(false);

    }

    @Override
    public void setDatas(LiveLayoutDatas data) {
        super.setDatas(data);
        if (data == null) {
            return;
        }
        IVideoRenderViewInterface renderView = data.renderView;
        if (renderView == null) {
            return;
        }
        // This runs on every setDatas call, including the handover LiveLayoutManager makes when
        // switching into this layout.
        renderView.stopMounts();
    }

    @Override
    public boolean canAddVideo(int id, int size, boolean isPortrait, int layoutType) {
        layoutVideos();
        // The answer is false whatever the arguments.
        return false;
    }
}
