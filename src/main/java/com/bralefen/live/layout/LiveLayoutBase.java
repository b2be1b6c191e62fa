/*
 * Abstract base for live room video arrangements. It holds the shared layout data and cover view.
 * layoutVideos drives a pass: it first resets the main video, then enables and lays out each
 * non-null link video through the subclass hooks. onEnter and onLeave are empty hooks for
 * subclasses.
 */
package com.bralefen.live.layout;

import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.List;

/**
 * 直播间排版的基类
 */
public abstract class LiveLayoutBase {

    // 排版数据
    protected LiveLayoutDatas datas;

    // 覆盖view
    protected LianmaiPkVideoCoverView coverView;

    public LiveLayoutDatas getDatas() {
        return datas;
    }

    public abstract void resetMainVideoPos();
    public abstract void layoutVideoView(LinkVideoView linkVideoView);

    public void onEnter() {

    }

    public void onLeave() {

    }

    public void layoutVideos() {
        // With no data there is nothing to arrange, and the main video is not touched either.
        if (datas == null) {
            return;
        }

        resetMainVideoPos();

        List<LinkVideoView> linkVideoViews = datas.videoViews;
        // A null list still leaves the main video reset above.
        if (linkVideoViews == null) {
            return;
        }
        for (LinkVideoView videoView : linkVideoViews) {
            if (videoView != null) {
                // Video and layout are re-enabled before the subclass hook runs, so a subclass
                // that disables them, as the land split layout does, has the final say.
                videoView.setVideoEnabled(true);
                videoView.setLayoutEnabled(true);

                // 改变大小、位置
                layoutVideoView(videoView);
            }
        }
    }


    public void setDatas(LiveLayoutDatas data) {
        this.datas = data;
    }

    /** A stream wider than tall is watched as a landscape (game) video. */
    public boolean isLandscapeVideo(int width, int height, boolean isLand, int orientation) {
        // isLand and orientation are ignored. For example, 1280x720 gives true, while 720x1280 or
        // any zero size gives false.
        return width > 0 && height > 0 && width > height;
    }

    public void setCoverView(LianmaiPkVideoCoverView coverView) {
        this.coverView = coverView;
    }


    public boolean canAddVideo(int id, int size, boolean isPortrait, int layoutType) {
        // The result is true when id is at least size, whatever layoutType is: id 3 with size 3
        // gives true, and id 2 with size 3 gives false.
        return layoutType == 2 ? id >= size : id >= size;
    }

}
