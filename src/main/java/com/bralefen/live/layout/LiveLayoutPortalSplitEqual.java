package com.bralefen.live.layout;

import com.prinono.zego.widgets.LinkVideoView;

/**
 * 竖屏大小一样，平分的模式：the render view splits the screen itself, so link views take no part.
 */
public class LiveLayoutPortalSplitEqual extends LiveLayoutBase {

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {
        linkVideoView.setVideoEnabled(false);
        linkVideoView.setLayoutEnabled(false);
    }

    @Override
    public void resetMainVideoPos() {
        if (datas.renderView != null) {
            datas.renderView.setAutoCalcLayoutWhenLandscapeVideo(false);
        }
    }
}
