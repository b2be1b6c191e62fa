/*
 * Holds the views a layout needs: the container, the render view, the mic layout bean, the list of
 * link videos and the rotate button. Every field except micLayout is package-private, so the
 * layout classes in this package read them directly.
 */
package com.bralefen.live.layout;

import android.widget.ImageView;
import android.view.View;

import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.List;

/**
 * 直播间排版所需的数据
 */
public class LiveLayoutDatas {
    View containerView;
    IVideoRenderViewInterface renderView;
    private LiveMicLayoutBean micLayout;
    List<LinkVideoView> videoViews;
    /** The rotate button, which the layouts place beside the video. */
    ImageView rotateView;

    public void setRotateView(ImageView rotateView) {
        this.rotateView = rotateView;
    }

    public View getContainerView() {
        return containerView;
    }

    public LiveMicLayoutBean getMicLayout() {
        return micLayout;
    }

    public void setMicLayout(LiveMicLayoutBean micLayout) {
        this.micLayout = micLayout;
    }

    /**
     * 可见的视频数（含主视频）
     */
    public int countVisibleViews() {
        // A null list returns 0, not the 1 the main video alone would give.
        if (videoViews == null) {
            return 0;
        }
        // The count starts at 1 for the main video, which is not in the list; two visible link
        // views give 3.
        int videoCounts = 1;
        for (LinkVideoView linkVideoView : videoViews) {
            if (linkVideoView.getVisibility() == View.VISIBLE) {
                videoCounts++;
            }
        }
        return videoCounts;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
    }

    public void setVideoViews(List<LinkVideoView> videoViews) {
        this.videoViews = videoViews;
    }
}
