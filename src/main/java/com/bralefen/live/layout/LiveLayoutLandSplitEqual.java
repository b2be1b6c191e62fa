/*
 * Equal-split landscape arrangement. Entering lays the videos out at once, every link view ends
 * with video and layout disabled, the render view computes landscape layout itself, and adding a
 * video is always allowed.
 */
package com.bralefen.live.layout;

import com.prinono.zego.widgets.LinkVideoView;

/**
 * 大小一样，平分宽一半的模式
 *
 */
class LiveLayoutLandSplitEqual extends LiveLayoutBase {

    @Override
    public void onEnter() {
        super.onEnter();
        layoutVideos();
    }

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {
        if (linkVideoView != null) {
            linkVideoView.setVideoEnabled(false);
            linkVideoView.setLayoutEnabled(false);
        }
    }

    @Override
    public boolean canAddVideo(int id, int size, boolean isPortrait, int layoutType) {
        // The base answer is computed, but the result returned is true.
        super.canAddVideo(id, size, isPortrait, layoutType);
        return true;
    }

    @Override
    public void resetMainVideoPos() {
        datas.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);
    }
}
