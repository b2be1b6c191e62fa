package com.bralefen.video_render;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTUtils;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.VideoBaseSurface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private List<IVideoRenderItem> renderItems = new ArrayList<IVideoRenderItem>(10);

    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0L);
    // 播放器和主播状态回调监听器
    private IVideoRenderListener renderListener;
    private IPlayerNetStatsListener netStatsListener;
    ICameraControlCallback cameraControlCallback;

    // 本地和远端预览渲染的 renderer
    private SingleBaseGlRenderer glRenderer = null;
    // 直播时画面是否镜面
    private boolean liveMirror = false;

    // surface 尺寸未就绪时置为 true，表示虚拟PK尚未展示
    private volatile boolean isStopped = false;
    // 尚未展示的虚拟PK配置
    private String lastUrl = null;

    private int pendingState;
    private volatile int renderState = 0;

    private BaseRender baseRender;

    // VirtualPk 在帧缓冲中的位置和尺寸
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Used as the width of the VirtualPk area in framebuffer pixels: 720 in portrait, 1280 * width
     * in landscape.
     */
    int defaultHeight = 720;
    int previewHeight = 1280;

    // VirtualPk
    private BitmapBaseSurface bottomBitmapSurface;
    private BitmapBaseSurface bitmapSurfaceEffect;
    private BitmapBaseSurface bitmapSurfaceFrame;
    private BaseRender firstBaseRender;
    private BaseRender renderSecondary;
    private BaseRender renderTertiary;
    private BaseRender bottomBackgroundBaseRender;
    private BackgroundBaseRender backgroundRender;
    private BackgroundBaseRender backgroundRenderBottom;
    private BackgroundBaseRender backgroundRenderRight;
    private BackgroundBaseRender backgroundRenderCenter;
    private MTOgreBaseLayer cartoonLayer;
    private FramebufferBaseSurface framebufferSurface2;
    private IGift3DBaseListener gift3DListener;
    private VideoBaseSurface actionNameVideoSurface;
    private VideoBaseSurface videoSurface;
    private BitmapBaseSurface invadeBitmapSurface;

    @Override
    public boolean showVirtualPK(final String attchmentJsonConfig, final Bitmap bitmap, final Bitmap virtualPKEffectBg,
                                 final Bitmap virtualPKFrameBg, final Bitmap invadeBitmap, final String actionNameVideoUrl,
                                 final float[] appCoverPos, final float[] appEqiPos, final float appCoverWidthRatio, final float appCoverHeightRatio,
                                 final float[] appCoverPos2, final float[] appEqiPos2, final float appCoverWidthRatio2, final float appCoverHeightRatio2,
                                 final float offsetX, final float offsetY, final float width, final float height, IGift3DBaseListener listener) {
        // The new listener is stored only after this check, so this failure goes to whichever
        // listener an earlier call left in gift3DListener, or to nobody.
        if (!MTUtils.isValidString(attchmentJsonConfig) || glRenderer == null) {
            if(gift3DListener != null){
                gift3DListener.onNotify(4096, -1, "");
            }
            return false;
        }
        gift3DListener = listener;
        // The listener is already replaced here. Only the config string is kept in lastUrl; the
        // bitmaps and positions of this call are not.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            isStopped = true;
            lastUrl = attchmentJsonConfig;
            return false;
        }

        isStopped = false;
        // Everything inside this Runnable runs later on glRenderer's queue. Returning true only
        // means the work was queued, not that anything was drawn.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only one framebuffer is kept; the one from an earlier call is released before
                // rebuilding.
                if (framebufferSurface2 != null) {
                    framebufferSurface2.release();
                    framebufferSurface2 = null;
                }

                // 设计尺寸：竖屏 720x1280，横屏 1280x720
                int designWidth = 720;
                int designHeight = 1280;
                boolean isHorizontal = false;

                if (surfaceWidth > surfaceHeight) {
                    // The offsets are fractions of the design size, and y becomes (1 - offsetY -
                    // height) * 720. For example, offsetY 0.2 and height 0.3 give 360, offsetX 0.1
                    // gives 128, and width 0.5 gives defaultHeight 640.
                    VideoRenderSurfaceViewPlugin.this.offsetX = (int) (offsetX * 1280);
                    VideoRenderSurfaceViewPlugin.this.offsetY = (int) ((1 - offsetY) * 720 - 720 * height);
                    defaultHeight = (int) (1280 * width);
                    isHorizontal = true;
                    designWidth = 1280;
                    designHeight = 720;
                } else {
                    // In portrait offsetX is taken as pixels without scaling, while offsetY is
                    // still scaled by 1280. defaultHeight is the full 720 design width.
                    VideoRenderSurfaceViewPlugin.this.offsetX = (int) (offsetX);
                    VideoRenderSurfaceViewPlugin.this.offsetY = (int) ((1 - offsetY) * 1280 - 1280 * height);
                    defaultHeight = 720;
                }
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.FULL;
                int dstWidth = surfaceWidth;
                int dstHeigh = surfaceHeight;
                float dstRatio = ((float) surfaceHeight) / surfaceWidth;
                float designRatio = ((float) designHeight) / designWidth;
                int dstX;
                int dstY;
                BaseRender.DisplayMode displayMode;
                // The surface is taller than the design ratio. In portrait the design is
                // letterboxed: on 1080x2400, dstHeigh = 1080*1280/720 = 1920 and dstY =
                // (2400-1920)/2 = 240.
                if (dstRatio > designRatio) {
                    if (isHorizontal) {
                        dstWidth = (int) (surfaceHeight * designWidth / (float) designHeight);
                        dstX = (surfaceWidth - dstWidth) / 2;
                        dstY = 0;
                    } else {
                        dstHeigh = (int) (surfaceWidth * designHeight / (float) designWidth);
                        dstY = (surfaceHeight - dstHeigh) / 2;
                        dstX = 0;
                    }
                    displayMode = mode;
                } else {
                    // A wider surface fills it with CLIP, and an equal ratio uses FULL, both at
                    // 0,0.
                    if (dstRatio < designRatio) {
                        displayMode = BaseRender.DisplayMode.CLIP;
                    } else {
                        displayMode = mode;
                    }
                    dstX = 0;
                    dstY = 0;
                }

                // The framebuffer has the design size, so every later offset and size (41, 124,
                // 520, 84...) is in design pixels, not screen pixels.
                framebufferSurface2 = new FramebufferBaseSurface();
                framebufferSurface2.init(null, designWidth, designHeight);
                framebufferSurface2.setBackgroundColor(0, 0, 0, 0);
                framebufferSurface2.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), liveMirror);
                framebufferSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                glRenderer.addBaseRender(framebufferSurface2, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true);
                glRenderer.addBaseRender(framebufferSurface2, glRenderer.getLocalBaseSurface(), true);
                framebufferSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, dstX, dstY, dstWidth, dstHeigh);
                // The local surface has the recording size, so the screen viewport is scaled into
                // it. Surface 1080x2400 and record 720x1280 give ratios 1.5 and 1.875, so dstY 240
                // becomes 128 and height 1920 becomes 1024.
                float widthRatio = surfaceWidth / (float) getRecordVideoWidth();
                float heightRatio = surfaceHeight / (float) getRecordVideoHeight();
                framebufferSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode,
                        (int) (dstX / widthRatio), (int) (dstY / heightRatio),
                        (int) (dstWidth / widthRatio), (int) (dstHeigh / heightRatio));
                applyZOrderToSurfaces();

                // 打开新的连麦底图
                if(bitmap != null){
                    // Each surface below is raised to the top of framebufferSurface2 right after
                    // it is added. The order of these blocks is therefore the stacking order:
                    // bottom bitmap, 3D surface, frame, backgrounds, effect, invade bitmap, video.
                    bottomBitmapSurface = new BitmapBaseSurface();
                    bottomBitmapSurface.init(bitmap, true);
                    // This keeps the bitmap's aspect at width defaultHeight, with integer
                    // division: 720x960 at 720 gives 960.
                    previewHeight = bitmap.getHeight() * defaultHeight / bitmap.getWidth();
                    glRenderer.addBaseRender(bottomBitmapSurface, framebufferSurface2, true);
                    bottomBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY, defaultHeight, previewHeight);
                    bottomBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                }

                // 连麦形象
                EngineSurfaceTextureBaseSurface engineSurface = createPositive3DSurface(framebufferSurface2);
                if (engineSurface != null) {
                    engineSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);

                    // Only one cartoon layer is kept, and it is destroyed through the engine
                    // surface that owns it.
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                    }

                    // The callbacks read gift3DListener when they fire, so a later showVirtualPK
                    // with a new listener redirects them. onRequireMessage swaps the argument
                    // order (key, type to type, key). With no listener they return 0 and "".
                    cartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON",
                            attchmentJsonConfig, new MTOgreBaseListener() {
                                @Override
                                public int onNotify(int msg, int status, String data) {
                                    int ret = 0;
                                    if(null != gift3DListener){
                                        ret = gift3DListener.onNotify(msg, status, data);
                                    }
                                    return ret;
                                }

                                @Override
                                public String onRequireMessage(String key, int related_type) {
                                    String ret = "";
                                    if(null != gift3DListener){
                                        ret = gift3DListener.onRequireMessage(related_type, key);
                                    }
                                    return ret;
                                }
                            });

                    // The same 4096, -1 notice as the early exit is sent when the layer or the
                    // engine surface cannot be created.
                    if ((cartoonLayer == null) && (gift3DListener != null)) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                } else {
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                }

                bitmapSurfaceFrame = new BitmapBaseSurface();
                bitmapSurfaceFrame.init(virtualPKFrameBg, true);
                glRenderer.addBaseRender(bitmapSurfaceFrame, framebufferSurface2, true);
                // A strip 42 high and defaultHeight wide, starting 41 below offsetY, so it reaches
                // one pixel past offsetY.
                bitmapSurfaceFrame.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                        VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 41, defaultHeight, 42);
                bitmapSurfaceFrame.setZOrderAtTheTopOfTarget(framebufferSurface2);

                // These renders are created only while their field is null, so they are built once
                // with the first call's positions and kept afterwards. updateVirtualPKBackgrounds
                // below receives this call's positions.
                if (firstBaseRender == null) {
                    backgroundRender = new BackgroundBaseRender(appCoverPos);
                    firstBaseRender = glRenderer.addBaseRender(backgroundRender, framebufferSurface2, true);
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRender);
                }
                if (renderSecondary == null) {
                    backgroundRenderBottom = new BackgroundBaseRender(appEqiPos);
                    renderSecondary = glRenderer.addBaseRender(backgroundRenderBottom, framebufferSurface2, true);
                }
                // These are raised again on every call, so backgroundRenderBottom ends above
                // backgroundRender.
                if(backgroundRender != null) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRender);
                }
                if(backgroundRenderBottom != null) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderBottom);
                }
                if (renderTertiary == null) {
                    backgroundRenderRight = new BackgroundBaseRender(appCoverPos2);

                    renderTertiary = glRenderer.addBaseRender(backgroundRenderRight, framebufferSurface2, true);
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderRight);

                }
                if(bottomBackgroundBaseRender == null) {
                    backgroundRenderCenter = new BackgroundBaseRender(appEqiPos2);
                    bottomBackgroundBaseRender = glRenderer.addBaseRender(backgroundRenderCenter, framebufferSurface2, true);
                }
                if(null != backgroundRenderRight) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderRight);
                }
                if(null != backgroundRenderCenter) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderCenter);
                }

                updateVirtualPKBackgrounds(appCoverPos, appEqiPos,appCoverWidthRatio,appCoverHeightRatio, appCoverPos2,
                        appEqiPos2,appCoverWidthRatio2,appCoverHeightRatio2);

                bitmapSurfaceEffect = new BitmapBaseSurface();
                bitmapSurfaceEffect.init(virtualPKEffectBg, true);
                glRenderer.addBaseRender(bitmapSurfaceEffect, framebufferSurface2, true);
                // A 520x100 effect, centred in the defaultHeight width. In portrait x =
                // (720-520)/2 + offsetX = 100 + offsetX.
                bitmapSurfaceEffect.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                        (defaultHeight - 520) / 2 + VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 46, 520, 100);
                bitmapSurfaceEffect.setZOrderAtTheTopOfTarget(framebufferSurface2);

                if(null != invadeBitmap) {
                    invadeBitmapSurface = new BitmapBaseSurface();
                    invadeBitmapSurface.init(invadeBitmap, true);
                    glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface2, true);
                    invadeBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 124, designWidth, 84);
                    invadeBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                    // It stays hidden until the action-name video shows its first frame. Without
                    // actionNameVideoUrl it never becomes visible.
                    invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, false);
                }

                if(!TextUtils.isEmpty(actionNameVideoUrl)) {
                    videoSurface = new VideoBaseSurface();
                    videoSurface.init(actionNameVideoUrl, 1, new VideoBaseSurface.VideoBaseSurfaceListener() {
                        @Override
                        public void onVideoStateChanged(VideoBaseSurface videoBaseSurface, int i, int i1) {
                            // Any state change releases the surface; the state values are not
                            // checked.
                            glRenderer.releaseBaseSurface(videoBaseSurface);
                        }

                        @Override
                        public void onFirstFrame() {
                            if(invadeBitmapSurface != null) {
                                invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, true);
                            }
                        }
                    });
                    glRenderer.addBaseRender(videoSurface, framebufferSurface2,true);
                    videoSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.CLIP,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 124, designWidth, 84);
                    videoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                }
            }
        });

        return true;
    }

    @Override
    public void showVirtualPKActionName(final int dir, final int offsetX, final int offsetY, final String actionNameVideo) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This does nothing until showVirtualPK has built the framebuffer.
                if (framebufferSurface2 != null) {
                    // Each call replaces the field with a new surface. The earlier one is not
                    // released here, only by its own state callback.
                    actionNameVideoSurface = new VideoBaseSurface();
                    actionNameVideoSurface.init(actionNameVideo, 1, new VideoBaseSurface.VideoBaseSurfaceListener() {
                        @Override
                        public void onVideoStateChanged(VideoBaseSurface videoBaseSurface, int i, int i1) {
                            glRenderer.releaseBaseSurface(videoBaseSurface);
                        }

                        @Override
                        public void onFirstFrame() {
                        }
                    });
                    int x = VideoRenderSurfaceViewPlugin.this.offsetX + offsetX;
                    // This puts the bottom of the video at this.offsetY + 421 + offsetY.
                    int y = VideoRenderSurfaceViewPlugin.this.offsetY + 421 - actionNameVideoSurface.getSurfaceHeight() + offsetY;
                    if (dir == 0) {
                        // With dir 0 the video is right-aligned in the defaultHeight width and
                        // offsetX counts from that edge. For example, 720 - 200 - 20 = 500 when
                        // this.offsetX is 0.
                        x = VideoRenderSurfaceViewPlugin.this.offsetX + defaultHeight - actionNameVideoSurface.getSurfaceWidth() - offsetX;
                    }

                    glRenderer.addBaseRender(actionNameVideoSurface, framebufferSurface2, true);
                    actionNameVideoSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                            x, y, actionNameVideoSurface.getSurfaceWidth(), actionNameVideoSurface.getSurfaceHeight());
                    actionNameVideoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                    actionNameVideoSurface.setVisibleOnTarget(framebufferSurface2, true);
                }
            }
        });
    }
}
