package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import java.lang.ref.WeakReference;

/**
 * A SurfaceView that feeds one GL renderer with three targets: the on-screen surface, the local
 * recording surface and the live stream surface. Overlay surfaces are built and placed on the
 * renderer thread through queueEvent.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {
    private Object screenKey;

    private BaseRender baseRender;
    private FaceURenderBaseSurface faceRenderSurface;

    ICameraControlCallback cameraControlCallback;
    private IVideoRenderListener renderListener;

    private boolean renderFlag = false;
    private IPlayerNetStatsListener netStatsListener;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private SingleBaseGlRenderer glRenderer = null;
    private FramebufferBaseSurface framebufferSurface2;
    private BitmapBaseSurface bitmapSurface2;
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private FaceURenderBaseSurface faceUEffectSurface;
    private boolean isFrontCamera = false;
    private int cropLeft = 0;
    private int cropTop = 0;
    private boolean liveMirror = false;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private WeakReference<IWarningListener> warningListenerRef;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    int defaultHeight = 720;

    @Override
    public void setVirtualLiveBgImage(Bitmap image) {
        // Everything runs on the renderer thread, so the surface fields below change only there.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The old background is released before the null check, so passing a null image
                // just removes the current background.
                if (bitmapSurface2 != null) {
                    glRenderer.releaseBaseSurface(bitmapSurface2);
                    bitmapSurface2 = null;
                }
                if (image == null) {
                    return;
                }
                bitmapSurface2 = new BitmapBaseSurface();
                bitmapSurface2.init(image, false);
                // Each target gets an opaque black background under the bitmap.
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0f, 0f, 0f, 1f);
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getLiveBaseSurface(), true, 0f, 0f, 0f, 1f);
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, 0f, 0f, 0f, 1f);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getScreenBaseSurface(screenKey), false);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getLiveBaseSurface(), false);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getLocalBaseSurface(), false);

                // The viewport follows the first camera item in the SparseArray's ascending key
                // order. With no camera item, it falls back to the crop rectangle.
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                int startX = 0;
                int startY = 0;
                int targetWidth = surfaceWidth;
                int targetHeight = surfaceHeight;
                boolean flag2 = false;
                if (renderItemSurfaces != null) {
                    int totalN = renderItemSurfaces.size();
                    for (int i = 0; i < totalN; i++) {
                        RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                        if (isCameraSurface(surface) && !flag2) {
                            startX = surface.getViewScreenX();
                            startY = surface.getViewScreenY();
                            targetWidth = surface.getViewScreenWidth();
                            targetHeight = surface.getViewScreenHeight();
                            flag2 = true;
                            break;
                        }
                    }
                }

                // No camera surface found: use the crop region instead
                if (!flag2) {
                    targetWidth = cropWidth;
                    startX = cropLeft;
                    targetHeight = cropHeight;
                    startY = cropTop;
                }
                bitmapSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, startX, startY, targetWidth, targetHeight);

                // Screen coordinates are scaled into record-video coordinates. For example, with a
                // 1080-wide surface and a 720-wide recording, rateX is 1.5, so startX 300 becomes
                // 200 and width 540 becomes 360.
                float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                bitmapSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                    (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));

                // The live output always covers the full live frame, whatever the on-screen
                // placement.
                bitmapSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

                // Z order is applied before the bitmap is made visible on the targets.
                applyZOrderToSurfaces();

                bitmapSurface2.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), true);
                bitmapSurface2.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
                bitmapSurface2.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
            }
        });
    }

    @Override
    public void setVirtualPK(final boolean enabled) {
        // The local copy is only for the null check. The queued task reads the field again when it
        // runs.
        BaseGLRenderer glRenderer = this.glRenderer;
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // This only toggles visibility. The framebuffer surface is never created or
                    // released here, so nothing happens until it exists.
                    if (framebufferSurface2 != null) {
                        framebufferSurface2.setVisibleOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(getActiveScreenSurface()), enabled);
                        framebufferSurface2.setVisibleOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), enabled);
                    }
                }
            });
        }
    }

    @Override
    public void setWarningListener(IWarningListener warningListener) {
        // The listener is held weakly, so the caller must keep its own reference or warnings stop.
        warningListenerRef = new WeakReference<>(warningListener);
    }

    @Override
    public boolean setZoom(int samplex) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            // Returns false when there is no camera control; otherwise returns the control's
            // result.
            return cameraControl.setZoom(samplex);
        }
        return false;
    }

    @Override
    public void showFaceU(final String faceuBundle, final IGiftInfo faceUGiftInfo, final String liquifyShader, boolean isFrontCamera, final int faceuFilterValue) {
        // Stored on the caller's thread and read later inside the queued task, so a newer call can
        // change the value the task sees.
        this.isFrontCamera = isFrontCamera;
        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Any previous face effect is released first. An interactive or doodle gift
                // therefore clears the effect without adding a new one.
                if (faceRenderSurface != null) {
                    glRenderer.releaseBaseSurface(faceRenderSurface);
                    faceRenderSurface = null;
                }

                if (faceUGiftInfo != null && faceUGiftInfo.isInteractiveGift()) return;
                if (faceUGiftInfo != null && faceUGiftInfo.isDoodleGift()) return;

                faceRenderSurface = new FaceURenderBaseSurface();

                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, true);
                    // Both null and empty shaders are passed on as "", so the camera control never
                    // receives null.
                    if (!TextUtils.isEmpty(liquifyShader)) {
                        cameraControl.setLiquifyShader(liquifyShader);
                    } else {
                        cameraControl.setLiquifyShader("");
                    }
                }

                // The filter value applies only to the front camera; the rear camera always gets
                // 0.
                int filterIntValue = VideoRenderSurfaceViewPlugin.this.isFrontCamera ? faceuFilterValue : 0;
                int ret = faceRenderSurface.init(faceuBundle, filterIntValue, faceUListenerMain, false, true, false);
                boolean effectSet = false;
                // Registration stops at the first target that returns null. Success requires the
                // screen, local and live targets, in that order.
                if (ret >= 0) {
                    if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        ret = -1;
                    } else {
                        effectSet = true;
                    }
                }

                 // On failure the surface is released from whatever targets it reached, face
                 // finding is turned off, and the listener gets state -1 together with the init
                 // code or -1.
                 if (!effectSet) {
                    glRenderer.releaseBaseSurface(faceRenderSurface);
                    faceRenderSurface = null;
                    IBaseCameraControl sampleControl = getCameraControl();
                    if (sampleControl != null) {
                        sampleControl.setFaceFind(1, false);
                    }
                    faceUListenerMain.onFaceUStateChanged(faceRenderSurface, -1, ret);
                } else {
                    // Mirroring is set only for the live and local outputs; the on-screen view
                    // keeps its own orientation.
                    faceRenderSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                    faceRenderSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                    BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                    int startX = 0;
                    int startY = 0;
                    int targetWidth = surfaceWidth;
                    int targetHeight = surfaceHeight;
                    boolean flag2 = false;
                    // Placement uses the same first-camera-item rule as the background image.
                    // There is no crop fallback here, so the full surface size is the default.
                    if (renderItemSurfaces != null) {
                        int totalN = renderItemSurfaces.size();
                        LivingLog.a("VideoRenderSurface", "showFaceUEffect size=" + totalN);
                        for (int i = 0; i < totalN; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface) && !flag2) {
                                startX = surface.getViewScreenX();
                                startY = surface.getViewScreenY();
                                targetWidth = surface.getViewScreenWidth();
                                targetHeight = surface.getViewScreenHeight();
                                flag2 = true;
                                LivingLog.a("VideoRenderSurface", "showFaceUEffect index=" + i + " pos=" + renderItemSurfaces.keyAt(i) + " " + surface.toString());
                                break;
                            }
                        }
                    }
                    LivingLog.a("VideoRenderSurface", "showFaceUEffect screenWidth=" + targetWidth + " screenHeight=" + targetHeight + " record w=" + getRecordVideoWidth()
                        + " h=" + getRecordVideoHeight() + " live w=" + getLiveVideoWidth() + " h=" + getLiveVideoHeight());
                    faceRenderSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), mode, startX, startY, targetWidth, targetHeight);

                    // This uses the same screen-to-record scaling as the background; see the
                    // worked numbers there.
                    float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                    float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                    faceRenderSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                        (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));
                    faceRenderSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    applyZOrderToSurfaces();
                }
            }
        });
    }

    @Override
    public void showFaceUEffect(final String faceuBundle, final IGiftInfo faceUGiftInfo, boolean isFrontCamera, final int faceuFilterValue) {
        this.isFrontCamera = isFrontCamera;
        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // As in showFaceU, the old surface is released before the gift checks, so
                // interactive and doodle gifts leave this slot empty.
                if (faceUEffectSurface != null) {
                    glRenderer.releaseBaseSurface(faceUEffectSurface);
                    faceUEffectSurface = null;
                }

                if (faceUGiftInfo != null && faceUGiftInfo.isInteractiveGift()) return;
                if (faceUGiftInfo != null && faceUGiftInfo.isDoodleGift()) return;

                faceUEffectSurface = new FaceURenderBaseSurface();

                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    // Face finding is enabled with flag 4096 here, where showFaceU uses 1.
                    cameraControl.setFaceFind(4096, true);
                }

                int filterIntValue = VideoRenderSurfaceViewPlugin.this.isFrontCamera ? faceuFilterValue : 0;
                int ret = faceUEffectSurface.init(faceuBundle, filterIntValue, faceUListenerSecondary, false, true, false);
                boolean effectSet = false;
                // The surface is registered on the screen, local and live targets in that order.
                // The first null result marks the whole setup as failed.
                if (ret >= 0) {
                    if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        ret = -1;
                    } else {
                        effectSet = true;
                    }
                }

                 if (!effectSet) {
                    glRenderer.releaseBaseSurface(faceUEffectSurface);
                    faceUEffectSurface = null;
                    IBaseCameraControl sampleControl = getCameraControl();
                    if (sampleControl != null) {
                        sampleControl.setFaceFind(1, false);
                    }
                    faceUListenerSecondary.onFaceUStateChanged(faceUEffectSurface, -1, ret);
                } else {
                    // Only the live and local outputs follow the live mirror setting.
                    faceUEffectSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                    faceUEffectSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                    BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                    int startX = 0;
                    int startY = 0;
                    int targetWidth = surfaceWidth;
                    int targetHeight = surfaceHeight;
                    boolean flag2 = false;
                    if (renderItemSurfaces != null) {
                        int totalN = renderItemSurfaces.size();
                        for (int i = 0; i < totalN; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface) && !flag2) {
                                startX = surface.getViewScreenX();
                                startY = surface.getViewScreenY();
                                targetWidth = surface.getViewScreenWidth();
                                targetHeight = surface.getViewScreenHeight();
                                flag2 = true;
                                break;
                            }
                        }
                    }
                    LivingLog.a("VideoRenderSurface", "showFaceUEffect screenWidth=" + targetWidth + " screenHeight=" + targetHeight + " record w=" + getRecordVideoWidth()
                        + " h=" + getRecordVideoHeight() + " live w=" + getLiveVideoWidth() + " h=" + getLiveVideoHeight());
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), mode, startX, startY, targetWidth, targetHeight);

                    // Record-space viewport: each screen value is divided by the surface-to-record
                    // ratio.
                    float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                    float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                        (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));
                    // The live target always uses the full live frame size.
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    applyZOrderToSurfaces();
                }
            }
        });
    }

    @Override
    public void showGestureAsync() {
        createGestureLayer();
    }
}
