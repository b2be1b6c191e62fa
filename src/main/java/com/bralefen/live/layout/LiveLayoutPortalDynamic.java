/*
 * Portrait dynamic arrangement that leaves positioning to the render view. Whenever a pass runs,
 * it turns off stickers and automatic landscape layout and turns on manual z-order, and onLeave
 * turns all three back. The per-view and main-video hooks do nothing because layoutVideos is
 * replaced.
 */
package com.bralefen.live.layout;

import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

/**
 * 竖屏动态布局：禁用贴纸，使用手动zorder
 */
public class LiveLayoutPortalDynamic extends LiveLayoutBase {

    @Override
    public void layoutVideos() {
        // 禁用贴纸，启用手动zorder
        datas.renderView.setShowSticker(false);
        enableManualZorder();
    }

    private void enableManualZorder() {
        IVideoRenderViewInterface renderView = datas.renderView;
        if (renderView == null) {
            return;
        }
        // Automatic landscape layout is turned off before manual z-order is turned on.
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
    public void resetMainVideoPos() {

    }

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {

    }
}
