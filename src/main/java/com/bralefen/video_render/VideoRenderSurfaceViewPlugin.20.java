package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.render.opengl.EffectRender;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler
{

    private boolean renderFlag = false;

    private SingleBaseGlRenderer glRenderer = null;
    private boolean encodeActive = false;
    private Object screenKey;

    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

    private WeakReference<Activity> activityRef;

    private QHLiveCloudHostInEngine hostInEngine;

    private IVideoRenderListener renderListener;

    private FaceURenderBaseSurface faceRenderSurface;
    private FaceURenderBaseSurface faceUEffectSurface;
    private EngineSurfaceTextureBaseSurface engineSurface1;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface auxSurfaceTexture;
    private EngineSurfaceTextureBaseSurface engineSurface5;
    private BitmapBaseSurface bitmapSurface2;
    private EngineSurfaceTextureBaseSurface engineSurface4;
    private EngineSurfaceTextureBaseSurface engineSurface2;
    private FramebufferBaseSurface framebufferSurface;

    private boolean isTransitioning = false;
    private boolean isMediaReady = false;

    private boolean initFlag = false;

    private Map<String, Integer> positionByUid = new HashMap<>();

    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0);
    private AtomicLong appliedSeq = new AtomicLong(1);

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private int initStage = 0;

    private RenderRecorderListener recorderListener;
    private RenderManager renderManager;
    private EffectRender effectRender;

    public VideoRenderSurfaceViewPlugin(Context context, AttributeSet attr)
    {
        super(context, attr);
        initGl();
    }

    void closeLocalEncoding(){
        // Closing the local encode runs on the GL thread, not the caller's.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLocalEncode();
            }
        });
    }

    @Override
    public void muteLocalVideoStream(final boolean muteVideo, final boolean muteAudio, boolean needMuteLive) {
        // Repeated calls with the same pair of flags are ignored; stopLive resets both flags so
        // the next call after it is not skipped.
        if (isTransitioning == muteVideo && isMediaReady == muteAudio){
            return;
        }
        isTransitioning = muteVideo;
        isMediaReady = muteAudio;
        // A local copy is used so the loop keeps one list even if the field is reassigned during
        // the call.
        List<IVideoRenderItem> tmp = renderItems;
        if (null != tmp) {
            for (IVideoRenderItem renderItem: tmp){
                if (null != renderItem) renderItem.muteLocalVideoStream(muteVideo, muteAudio);
            }

            // Visibility changes on the surfaces run on the GL thread, after the render items have
            // been told about the mute.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setSurfaceVisible(getCameraSurface(), !muteVideo);
                    setSurfaceVisible(faceRenderSurface, !muteVideo);
                    setSurfaceVisible(faceUEffectSurface, !muteVideo);
                    setSurfaceVisible(engineSurface1, !muteVideo);
                    setSurfaceVisible(engineSurface, !muteVideo);
                    setSurfaceVisible(auxSurfaceTexture, !muteVideo);
                    setSurfaceVisible(engineSurface5, !muteVideo);
                    setSurfaceVisible(bitmapSurface2, !muteVideo);
                    setSurfaceVisible(engineSurface4, !muteVideo);
                    setSurfaceVisible(engineSurface2, !muteVideo);
                    setSurfaceVisible(framebufferSurface, !muteVideo);
                }
            });
        }
        // The host-in engine is muted only when needMuteLive is set, and even when there is no
        // render item list.
        QHLiveCloudHostInEngine hostIn = hostInEngine;
        if (null != hostIn && needMuteLive) hostIn.muteLocalVideoStream(muteVideo);
    }

    public boolean setFilter(String path) {
        // init() must run first, since renderManager is only assigned there.
        return renderManager.setFilter(path);
    }

    public void init() {
        renderManager = new RenderManager();
        effectRender = new EffectRender();
    }

    @Override
    public boolean getFacePointF(PointF[] pointFS, boolean circleSE) {
        IBaseCameraControl cameraControl = getCameraControl();
        // Reports false when there is no camera control.
        return null != cameraControl && cameraControl.getFacePointF(pointFS, circleSE);
    }

    @Override
    public void setBeauty(float smoothStrength, float ruddyStrength, float whitenStrength, float faceliftStrength, float eyeStrength, Map<String, Float> shapeParams, final int beautyType) {
        final IBaseCameraControl cameraControl = getCameraControl();
        if (null != cameraControl){
            cameraControl.setBeauty(smoothStrength, ruddyStrength, whitenStrength, faceliftStrength, eyeStrength, shapeParams, beautyType);
            // The camera control takes the strengths right away; the beauty type reaches the
            // camera's render surface later on the GL thread, and not at all if no camera item
            // exists then.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int cameraIndex = findCameraItemIndex();
                    if (cameraIndex >= 0){
                        RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.get(cameraIndex);
                        if (null != renderItemBaseSurface) renderItemBaseSurface.setBeautyType(beautyType);
                    }
                }
            });
        }
    }

    @Override
    public void stopLive() {
        stopMounts();
        // These resets keep the next live session from reusing the old mute state or stage.
        initFlag = false;
        isTransitioning = false;
        isMediaReady = false;
        initStage = 0;
        encodeActive = false;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLiveEncode();
            }
        });
    }

    public void initCamera(Context context) {
    }

    @Override
    public void addLive(final RenderItemInfo renderItemInfo, final int position, final Rect rect, final boolean isSurface) {
        addLive(renderItemInfo, position, rect, isSurface, false);
    }

    @Override
    public void addLive(final RenderItemInfo renderItemInfo, final int position, final Rect rect, final boolean isSurface, final boolean needFlip) {
        if (isReady.get()){
            // Defer in request order until the renderer is no longer busy
            Runnable action = new Runnable() {
                // The ticket is taken when the request is made, so tickets number 1, 2, 3 in call
                // order; appliedSeq starts at 1, so the first deferred request is the first to
                // apply.
                long ticket = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    // While isReady is true the request keeps reposting itself to the main looper
                    // instead of blocking.
                    if (isReady.get()){
                        mainHandler.post(this);
                    }else {
                        long tick = ticket;
                        // Requests apply strictly in ticket order: with tickets 1 and 2 pending,
                        // ticket 2 reposts until ticket 1 has run and raised appliedSeq to 2, even
                        // if ticket 2 is polled first.
                        if (tick == appliedSeq.get()) {
                            // isReady is false here, so this call normally goes straight to
                            // addLiveInternal.
                            addLive(renderItemInfo, position, rect, isSurface, needFlip);
                            // appliedSeq is raised only after the add, so the next ticket cannot
                            // overtake it.
                            appliedSeq.addAndGet(1);
                        }else {
                            mainHandler.post(this);
                        }
                    }
                }
            };
            mainHandler.post(action);
        }else {
            addLiveInternal(renderItemInfo, position, rect, isSurface, needFlip);
        }
    }

    @Override
    public void setViewLayout(String roomId, Rect rect) {
        Integer position;
        // Unknown room ids are ignored; the rect is copied so the caller may reuse its own
        // instance.
        if (null != (position = positionByUid.get(roomId))){
            setViewLayout(position, new Rect(rect));
        }
    }

    @Override
    public void setViewBackgroundColor(final int position, final float r, final float g, final float b, final float a) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface baseSurface = renderItemSurfaces.get(position);
                if (null == baseSurface){
                    // Position -1 with no registered surface colours the whole screen and local
                    // output; any other unknown position is ignored.
                    if (position == -1){
                        BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(screenKey);
                        if (null != screenBaseSurface){
                            screenBaseSurface.setBackgroundColor(r, g, b, a);
                        }
                        BaseSurface localBaseSurface = glRenderer.getLocalBaseSurface();
                        if (null != localBaseSurface){
                            localBaseSurface.setBackgroundColor(r, g, b, a);
                        }
                    }
                    return;
                }

                // A known item is coloured on both the screen target and the local target.
                baseSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, r, g, b, a);
                baseSurface.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, r, g, b, a);
            }
        });
    }

    public IVideoRenderViewInterface getInterface() {
        return this;
    }

    public void setCanChangeSize(boolean canChangeSize) {
    }

    @Override
    public void setAutoChangeFirstLive(boolean autoChange) {
    }


    public interface BrightnessListener {
        void onFaceBrightness(int brightness);

        void onChangeBrightnessType(String typeStr);
    }


    @Override
    public void createVirtualPng(String name, String url, AniConfigInfo aniConfigInfo, long startFrame, int vLeft, int vTop, String id, String transFile, IGiftShowListener giftShowListener) {
    }

    @Override
    public void destroyVirtualPng() {
    }

    public void renderEffect() {

    }

    @Override
    public int addGestureResInfo(String id, String resPath) {
        return 0;
    }

    @Override
    public int initCocosRender() {
        return 0;
    }

    @Override
    public boolean onCocosKeyDown(final int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCocosKeyUp(final int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean showEffect3D(EffectInfo3D effectInfo) {
        return false;
    }

    @Override
    public void onFrameAvailable() {

    }

    // Maps 0 and 2 to themselves, anything else to 1
    private int normalizeMode(int mode){
        switch (mode){
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    private String getBrightnessTypeName(int mode){
        // Labels for modes 0 to 2; any other mode gives "None".
        switch (mode){
            case 0:
                return "YUV.Y : ";
            case 1:
                return "HSL.L : ";
            case 2:
                return "HSV.V : ";
        }
        return "None";
    }
}
