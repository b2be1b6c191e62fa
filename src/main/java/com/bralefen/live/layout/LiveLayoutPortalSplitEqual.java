package com.bralefen.live.layout;

import com.prinono.zego.widgets.LinkVideoView;

/**
 * 竖屏大小一样，平分的模式：the render view splits the screen itself, so link views take no part.
 */
public class LiveLayoutPortalSplitEqual extends LiveLayoutBase {
    /**
     * Where the two halves sit on screen (px): below the room's top bar, each half a 3:4 video of
     * half the screen's width. The PK views centre on them.
     */
    public static float videoTop = com.bralefen.utils.DisplayUtils.dip2px(120);
    public static int videoHeight = com.bralefen.utils.DisplayUtils.getScreenWidth() * 2 / 3;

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
