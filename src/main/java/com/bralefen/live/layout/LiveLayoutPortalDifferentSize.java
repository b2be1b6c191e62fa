/*
 * Portrait arrangement with a full-surface main video and fixed-size link videos placed by bottom
 * margin. The first time each link view is laid out, its original params are copied into
 * defaultParams, and onLeave restores every copy, so leaving this layout undoes its changes.
 * resetMainVideoPos sizes the main video to the render surface, using FIT for narrow-ratio
 * surfaces and CLIP otherwise, and stretches the cover view to match.
 */
package com.bralefen.live.layout;

import android.graphics.Rect;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.HashMap;
import java.util.Map;

public class LiveLayoutPortalDifferentSize extends LiveLayoutBase {

    // 链接视图改动前的参数，onLeave 时设置回去
    private final Map<LinkVideoView, RelativeLayout.LayoutParams> defaultParams = new HashMap<>();

    @Override
    public void layoutVideoView(LinkVideoView linkVideoView) {
        // The view's own params object is edited in place, so it must be a
        // RelativeLayout.LayoutParams or the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkVideoView.getLayoutParams();
        // Only the first call records a copy, so repeated layout passes keep the original params
        // rather than ones this method already changed.
        if (!defaultParams.containsKey(linkVideoView)) {
            defaultParams.put(linkVideoView, new RelativeLayout.LayoutParams(params));
        }
        // When an anchor view cannot be found, the parent is used for alignment.
        params.alignWithParent = true;

        params.width =  linkVideoView.getResources().getDimensionPixelSize(R.dimen.s2);
        params.height = linkVideoView.getResources().getDimensionPixelSize(R.dimen.s0);

        // 按位置设置底部间距
        int position = linkVideoView.getPosition();
        // Positions other than 1 and 2 keep whatever bottom margin they already had.
        switch (position){
            case 1:
                params.bottomMargin = linkVideoView.getResources().getDimensionPixelSize(R.dimen.rx);
                break;
            case 2:
                params.bottomMargin = linkVideoView.getResources().getDimensionPixelSize(R.dimen.ry);
                break;
        }
        linkVideoView.setLayoutParams(params);

        LivingLog.debug("LiveLayoutPortalDiffSize", "--resetLinkVideoPos(), width:" + linkVideoView.getWidth() + "--height:" + linkVideoView.getHeight());
        // Posted so the translation reset runs after the new params are set, leaving the view
        // exactly where its params place it.
        linkVideoView.post(new Runnable() {
            @Override
            public void run() {
                linkVideoView.setTranslationX(0f);
                linkVideoView.setTranslationY(0f);
            }
        });
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // 设置回默认值 (the party room's layout lays no link view out)
        for (Map.Entry<LinkVideoView, RelativeLayout.LayoutParams> entry : defaultParams.entrySet()) {
            // A new copy is set each time, so the stored original stays untouched if onLeave runs
            // again.
            entry.getKey().setLayoutParams(new RelativeLayout.LayoutParams(entry.getValue()));
        }
    }

    @Override
    public boolean canAddVideo(int id, int size, boolean isPortrait, int layoutType) {
        // Each check runs a full layout pass before returning the base answer.
        boolean totalCount = super.canAddVideo(id, size, isPortrait, layoutType);
        layoutVideos();
        return totalCount;
    }

    // 竖屏 正常布局
    @Override
    public void resetMainVideoPos() {
        IVideoRenderViewInterface renderView = datas.renderView;
        if (renderView == null) {
            return;
        }

        datas.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);

        // Surface size, not view size, drives the rect; a 1080x1920 surface gives Rect(0, 0, 1080,
        // 1920).
        int renderWidth = datas.renderView.getSurfaceWidth();
        int renderHeight = datas.renderView.getSurfaceHeight();
        Rect videoRect = new Rect(0, 0, renderWidth, renderHeight);

        // surface尺寸无效时不更新布局
        if (videoRect.width() < 1 || videoRect.height() < 1) {
            return;
        }

        // CLIP is the default, and only a narrow ratio switches to FIT. If the ratio check throws,
        // the error is logged and the mode stays CLIP.
        IVideoRenderViewInterface.DisplayMode displayMode = IVideoRenderViewInterface.DisplayMode.CLIP;
        try {
            boolean isNarrowVideo = DisplayUtils.isNarrowRatio(videoRect.width(), videoRect.height());
            if (isNarrowVideo) {
                displayMode = IVideoRenderViewInterface.DisplayMode.FIT;
            }
        } catch (Exception e) {
            Log.e("matex", "resetMainVideoPos setVideoDisplayMode", e);
        }
        datas.renderView.setViewLayoutAndMode(0, videoRect, displayMode);

        if (coverView != null) {
            RelativeLayout.LayoutParams coverViewParam = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            coverViewParam.width = videoRect.width();
            // The width follows the surface, for example 720 for a 720x1280
            // surface.
            coverViewParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Margins are reset to 0 so the cover starts at the top-left corner, the same origin
            // as the video rect.
            coverViewParam.leftMargin = 0;
            coverViewParam.topMargin = 0;
            coverView.setLayoutParams(coverViewParam);
        }
    }
}
