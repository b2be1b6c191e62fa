/*
 * Portrait game arrangement. The main video is fitted to the render surface in FIT mode and the
 * cover view is stretched to match, while each link video gets fixed dimensions and a bottom
 * margin chosen by its position. Unlike the different-size layout, it saves no original params, so
 * leaving it does not undo its changes to link views.
 */
package com.bralefen.live.layout;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.bralefen.lite.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

/**
 * 竖屏 游戏模式
 */
class LiveLayoutPortalGame extends LiveLayoutBase {

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {
        // The view's own params object is edited in place before being set back, so the view must
        // carry RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkVideoView.getLayoutParams();
        params.alignWithParent = true;

        params.width =  linkVideoView.getResources().getDimensionPixelSize(R.dimen.s2);
        params.height = linkVideoView.getResources().getDimensionPixelSize(R.dimen.s0);

        // 按位置设置底部间距
        int position = linkVideoView.getPosition();
        // Only positions 1 and 2 get a margin from resources; others keep their current one.
        switch (position){
            case 1:
                params.bottomMargin = linkVideoView.getResources().getDimensionPixelSize(R.dimen.rx);
                break;
            case 2:
                params.bottomMargin = linkVideoView.getResources().getDimensionPixelSize(R.dimen.ry);
                break;
        }
        linkVideoView.setLayoutParams(params);

        LivingLog.debug("LiveLayoutPortalGame", "--resetLinkVideoPos(), width:" + linkVideoView.getWidth() + "--height:" + linkVideoView.getHeight());
        // Posted to run after the params change, setting translation to 0 so the view rests where
        // its params put it.
        linkVideoView.post(new Runnable() {
            @Override
            public void run() {
                linkVideoView.setTranslationX(0f);
                linkVideoView.setTranslationY(0f);
            }
        });
    }

    // 竖屏 正常布局
    @Override
    public void resetMainVideoPos() {
        IVideoRenderViewInterface renderView = datas.renderView;
        if (renderView == null) {
            return;
        }
        // Automatic landscape layout is turned on before sizing, even when the surface check below
        // then returns.
        datas.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);

        int renderWidth = datas.renderView.getSurfaceWidth();
        int renderHeight = datas.renderView.getSurfaceHeight();
        Rect videoRect = new Rect(0, 0, renderWidth, renderHeight);

        // surface尺寸无效时不更新布局
        if (videoRect.width() < 1 || videoRect.height() < 1) {
            // A surface of 0x1280, for example, stops here and leaves the previous main video and
            // cover layout untouched.
            return;
        }
        // FIT is always used here, with no narrow-ratio check.
        datas.renderView.setViewLayoutAndMode(0, videoRect, IVideoRenderViewInterface.DisplayMode.FIT);

        if (coverView != null) {
            RelativeLayout.LayoutParams coverViewParam = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            coverViewParam.width = videoRect.width();
            // The width equals the surface width.
            coverViewParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            coverViewParam.leftMargin = 0;
            coverViewParam.topMargin = 0;
            coverView.setLayoutParams(coverViewParam);
        }
    }

    @Override
    public boolean canAddVideo(int id, int size, boolean isPortrait, int layoutType) {
        boolean totalCount = super.canAddVideo(id, size, isPortrait, layoutType);
        // Every check also reruns the full layout pass.
        layoutVideos();
        return totalCount;
    }
}
