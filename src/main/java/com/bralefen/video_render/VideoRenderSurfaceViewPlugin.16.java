package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import com.engine.logfile.LogManagerLite;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTUtils;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.VideoBaseSurface;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A SurfaceView that draws gift, title, camera and 3D layers through glRenderer. Surface work for
 * these shows is queued onto the renderer's thread, and listener callbacks are posted to the main
 * looper.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private Object screenKey;
    private Object auxScreenTarget;
    private FaceURenderBaseSurface faceRenderSurface;
    private VideoBaseSurface videoSurface2;
    private H264VideoBaseSurface mp4Surface;
    private PNGListBaseSurface pngListSurface;
    private BaseRender baseRender;
    private IVideoRenderListener renderListener;
    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;
    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;
    private int lastHeight;
    private MTOgreBaseLayer cartoonLayer;
    // 3D
    private IGift3DBaseListener gift3DListener;
    private MTOgreBaseLayer liveCartoonLayer;
    private IGift3DBaseListener gift3DListenerQuinary;
    private boolean isAttached = false;
    private int lastWidth = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private AtomicLong appliedSeq = new AtomicLong(1);
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private SingleBaseGlRenderer glRenderer = null;
    private BitmapBaseSurface titleBitmapSurface = null;
    private BaseFilterBaseRender filterRender = null;
    private BaseRender.DisplayMode displayMode = defaultDisplayMode;

    /**
     * One shared instance, posted with a delay by each gift show. It reads giftShowListener when
     * it runs, not when it is posted.
     */
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is read once into a local so a change between the null check and the call
            // cannot lead to a null call.
            IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
            if (listener != null) {
                listener.onGiftBestTime();
            }
        }
    };

    private Bitmap titleBitmap = null;
    /**
     * Volatile because these flags are written on the caller's thread and read on others.
     */
    private volatile boolean isStopped = false;
    private String lastUrl = null;
    private volatile boolean isPrepared = false;
    private volatile boolean isReleased = false;
    int defaultHeight = 720;

    @Override
    public void showMp4Gift(final IGiftInfo giftInfo, final String path, final int count) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Any running H264 gift is released before a new one is made, so only one exists
                // at a time.
                VideoRenderSurfaceViewPlugin.this.releaseH264Surface();
                VideoRenderSurfaceViewPlugin.this.mp4Surface = new H264VideoBaseSurface(VideoRenderSurfaceViewPlugin.this.getContext(), VideoRenderSurfaceViewPlugin.this.mainHandler);
                int initPlayer = VideoRenderSurfaceViewPlugin.this.mp4Surface.initPlayer(path, count, VideoRenderSurfaceViewPlugin.this.video2SurfaceListener);
                if (initPlayer >= 0) {
                    // The gift must attach to both the on-screen target and the local recording
                    // target. If either attach fails, the surface is released and the show counts
                    // as failed.
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.mp4Surface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.mp4Surface, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        // Equal width and height count as landscape. Only a strictly taller
                        // surface uses portrait.
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        // The screen target is sized to the view's surface, while the local target
                        // is sized to the record video, so the two outputs can have different
                        // sizes.
                        VideoRenderSurfaceViewPlugin.this.mp4Surface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.mp4Surface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        // Called after both targets are attached so the new gift surface gets its
                        // z-order along with the existing surfaces.
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        // onShowStart is delivered on the main thread, not the render thread.
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        // The best-time callback fires screenShottime milliseconds after the show
                        // starts. The value is read from giftInfo on the calling thread, so
                        // giftInfo must not be null.
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    // Player setup worked but attaching to a target did not; a negative code makes
                    // the failure path below report an error, not the player's success value.
                    initPlayer = -1;
                }
                // Reached when player setup or either attach fails. The surface is released before
                // the listener gets the negative code.
                VideoRenderSurfaceViewPlugin.this.releaseH264Surface();
                VideoRenderSurfaceViewPlugin.this.video2SurfaceListener.onVideoStateChanged(null, -1, initPlayer);
            }
        });
    }

    @Override
    public void showMusicTitleString(final String s) {
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // The old surface is released before its bitmap is recycled, because the surface
                // was initialised from that bitmap.
                if (VideoRenderSurfaceViewPlugin.this.titleBitmapSurface != null) {
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.titleBitmapSurface);
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface = null;
                    VideoRenderSurfaceViewPlugin.this.filterRender = null;
                }
                if (VideoRenderSurfaceViewPlugin.this.titleBitmap != null) {
                    VideoRenderSurfaceViewPlugin.this.titleBitmap.recycle();
                    VideoRenderSurfaceViewPlugin.this.titleBitmap = null;
                }
                // A margin of 1/50 of the record width on each side, e.g. width 720 gives margin
                // 14 and maxWidth 720 - 28 = 692.
                final int margin = VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth() / 50;
                final int maxWidth = VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth() - margin * 2;
                VideoRenderSurfaceViewPlugin.this.titleBitmap = VideoMakerHelper.createTitleBitmap(s, UserUtilsLite.getNickname(), maxWidth);
                // Integer math with the multiply done first, e.g. height 1280 gives 6400 / 18 =
                // 355.
                final int top = VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight() * 5 / 18;
                // If createTitleBitmap returns null, no title is drawn. The title goes only to the
                // local recording target, never to the screen.
                if (VideoRenderSurfaceViewPlugin.this.titleBitmapSurface == null && VideoRenderSurfaceViewPlugin.this.titleBitmap != null) {
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface = new BitmapBaseSurface();
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface.init(VideoRenderSurfaceViewPlugin.this.titleBitmap, false);
                    // Created together with the title surface and cleared together with it, so
                    // filterRender is non-null only while a title is attached.
                    VideoRenderSurfaceViewPlugin.this.filterRender = new BaseFilterBaseRender(148);
                    VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.titleBitmapSurface, VideoRenderSurfaceViewPlugin.this.filterRender, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true);
                    // Applied after addBaseRender so the filter is already attached to the local
                    // target.
                    VideoRenderSurfaceViewPlugin.this.filterRender.setPercentage(100);
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, margin, top, VideoRenderSurfaceViewPlugin.this.titleBitmap.getWidth(), VideoRenderSurfaceViewPlugin.this.titleBitmap.getHeight());
                }
            }
        });
    }

    @Override
    public void showOtherLiveScreen(final Rect viewport) {
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                final RenderItemBaseSurface cameraSurface = VideoRenderSurfaceViewPlugin.this.getCameraSurface();
                // With no camera surface, the existing aux render is left unchanged.
                if (cameraSurface == null) {
                    return;
                }
                // Only one camera render on the aux screen is kept; the previous one is released
                // before a new one is added.
                if (VideoRenderSurfaceViewPlugin.this.baseRender != null) {
                    VideoRenderSurfaceViewPlugin.this.baseRender.release();
                    VideoRenderSurfaceViewPlugin.this.baseRender = null;
                }
                VideoRenderSurfaceViewPlugin.this.baseRender = VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(cameraSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.auxScreenTarget), false);
                if (VideoRenderSurfaceViewPlugin.this.baseRender == null) {
                    FaceURenderBaseSurface faceSurface = VideoRenderSurfaceViewPlugin.this.faceRenderSurface;
                    return;
                }
                // CLIP is stored in the field, so it stays the display mode after this call.
                VideoRenderSurfaceViewPlugin.this.displayMode = BaseRender.DisplayMode.CLIP;
                // viewport.width() and height() are right - left and bottom - top, so the rect is
                // used in target pixel coordinates.
                cameraSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.auxScreenTarget), VideoRenderSurfaceViewPlugin.this.displayMode, viewport.left, viewport.top, viewport.width(), viewport.height());
            }
        });
    }

    @Override
    public void showPngGift(final IGiftInfo giftInfo, final String resPathListMp4) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Drops the request when another show call has replaced giftInfo before this event
                // ran on the render queue, so only the newest gift is drawn.
                if (VideoRenderSurfaceViewPlugin.this.giftInfo != giftInfo) {
                    LogManagerLite.getInstance().d("loadPng success but current giftinfo changed.  " + String.valueOf(giftInfo));
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.pngListSurface != null) {
                    LogManagerLite.getInstance().d("loadPng success but current is run png gift, stop it.  " + String.valueOf(giftInfo));
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.pngListSurface);
                    VideoRenderSurfaceViewPlugin.this.pngListSurface = null;
                }
                VideoRenderSurfaceViewPlugin.this.pngListSurface = new PNGListBaseSurface();
                // The PNG list is played once (count 1).
                int init = VideoRenderSurfaceViewPlugin.this.pngListSurface.init(resPathListMp4, 1, VideoRenderSurfaceViewPlugin.this.picturesSurfaceListener);
                if (init >= 0) {
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.pngListSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.pngListSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        VideoRenderSurfaceViewPlugin.this.pngListSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.pngListSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    init = -1;
                }
                // Failure path: the half-set-up surface is released and the listener gets a null
                // surface with state -1 and the failing code.
                VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.pngListSurface);
                VideoRenderSurfaceViewPlugin.this.pngListSurface = null;
                VideoRenderSurfaceViewPlugin.this.picturesSurfaceListener.onPicturesStateChanged(null, -1, init);
            }
        });
    }

    @Override
    public void showVideoGift(final IGiftInfo giftInfo, final String videoPath, final int playCount) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Only one video gift surface exists at a time; a new show replaces the running
                // one.
                if (VideoRenderSurfaceViewPlugin.this.videoSurface2 != null) {
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.videoSurface2);
                    VideoRenderSurfaceViewPlugin.this.videoSurface2 = null;
                }
                VideoRenderSurfaceViewPlugin.this.videoSurface2 = new VideoBaseSurface();
                int init = VideoRenderSurfaceViewPlugin.this.videoSurface2.init(videoPath, playCount, VideoRenderSurfaceViewPlugin.this.videoSurfaceListener);
                if (init >= 0) {
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.videoSurface2, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.videoSurface2, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        VideoRenderSurfaceViewPlugin.this.videoSurface2.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.videoSurface2.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    init = -1;
                }
                // Failure path: the surface is released before the listener is told, so the
                // listener sees videoSurface2 already null.
                VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.videoSurface2);
                VideoRenderSurfaceViewPlugin.this.videoSurface2 = null;
                VideoRenderSurfaceViewPlugin.this.videoSurfaceListener.onVideoStateChanged(null, -1, init);
            }
        });
    }

    @Override
    public boolean showVirtual3D(final String s, final boolean b, final boolean b2, final IGift3DBaseListener gift3DListener) {
        if (!MTUtils.isValidString(s) || this.glRenderer == null) {
            // This is the listener stored by an earlier call; the one passed in is not stored on
            // this path.
            if (this.gift3DListener != null) {
                this.gift3DListener.onNotify(4096, -1, "");
            }
            return false;
        }
        this.gift3DListener = gift3DListener;
        // Both flags are stored before the size check so a deferred request keeps them as well.
        this.isReleased = b2;
        // Returns false even though the request is stored; false alone does not mean the url was
        // rejected.
        if (this.surfaceWidth == 0 || this.surfaceHeight == 0) {
            // surface size not known yet: keep the request for later
            this.isStopped = true;
            this.lastUrl = s;
            this.isPrepared = b;
            return false;
        }
        this.isPrepared = b;
        this.isStopped = false;
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                EngineSurfaceTextureBaseSurface engineSurface;
                // b selects the active screen surface; otherwise the layer goes on screenKey's
                // surface.
                if (b) {
                    engineSurface = VideoRenderSurfaceViewPlugin.this.getEngineSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface(), b2);
                }
                else {
                    engineSurface = VideoRenderSurfaceViewPlugin.this.getEngineSurface(VideoRenderSurfaceViewPlugin.this.screenKey, b2);
                }
                if (engineSurface != null) {
                    // An old layer is destroyed through the engine surface it was made on, which
                    // may differ from the one chosen now.
                    if (VideoRenderSurfaceViewPlugin.this.cartoonLayer != null) {
                        VideoRenderSurfaceViewPlugin.this.cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(VideoRenderSurfaceViewPlugin.this.cartoonLayer);
                        VideoRenderSurfaceViewPlugin.this.cartoonLayer = null;
                    }
                    // The listener wrapper reads gift3DListener each time it is called, not when
                    // the layer is made, so a later showVirtual3D call sends this layer's
                    // callbacks to the new listener.
                    VideoRenderSurfaceViewPlugin.this.cartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON", s, (MTOgreBaseListener)new MTOgreBaseListener() {
                        @Override
                        public int onNotify(final int n, final int n2, final String s) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(n, n2, s);
                            }
                            return 0;
                        }

                        @Override
                        public String onRequireMessage(final String s, final int n) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                                // The engine passes (message, code) but the gift listener takes
                                // (code, message); the arguments are swapped here on purpose.
                                return VideoRenderSurfaceViewPlugin.this.gift3DListener.onRequireMessage(n, s);
                            }
                            return "";
                        }
                    });
                    if (VideoRenderSurfaceViewPlugin.this.cartoonLayer == null && VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                        VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(4096, -1, "");
                    }
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                    VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(4096, -1, "");
                }
            }
        });
        // True only means the work was queued. A later failure on the render thread is reported as
        // onNotify(4096, -1, "").
        return true;
    }

    @Override
    public boolean showVirtualLive(final String s, final boolean b, final IGift3DBaseListener gift3DListenerQuinary) {
        // No surface-size check here, unlike showVirtual3D; the layer goes onto the live engine
        // surface right away.
        if (!MTUtils.isValidString(s) || this.glRenderer == null) {
            if (this.gift3DListenerQuinary != null) {
                this.gift3DListenerQuinary.onNotify(4096, -1, "");
            }
            return false;
        }
        this.gift3DListenerQuinary = gift3DListenerQuinary;
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // With no live engine surface, the existing live layer is left and failure is
                // reported.
                final EngineSurfaceTextureBaseSurface engineSurface = VideoRenderSurfaceViewPlugin.this.getLiveEngineSurface();
                if (engineSurface != null) {
                    if (VideoRenderSurfaceViewPlugin.this.liveCartoonLayer != null) {
                        VideoRenderSurfaceViewPlugin.this.liveCartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(VideoRenderSurfaceViewPlugin.this.liveCartoonLayer);
                        VideoRenderSurfaceViewPlugin.this.liveCartoonLayer = null;
                    }
                    VideoRenderSurfaceViewPlugin.this.liveCartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON", s, (MTOgreBaseListener)new MTOgreBaseListener() {
                        @Override
                        public int onNotify(final int n, final int n2, final String s) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(n, n2, s);
                            }
                            return 0;
                        }

                        @Override
                        public String onRequireMessage(final String s, final int n) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onRequireMessage(n, s);
                            }
                            return "";
                        }
                    });
                    // createOgreBaseLayer can return null; that is reported the same way as a
                    // missing engine surface.
                    if (VideoRenderSurfaceViewPlugin.this.liveCartoonLayer == null && VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                        VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(4096, -1, "");
                    }
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                    VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(4096, -1, "");
                }
            }
        });
        return true;
    }
}
