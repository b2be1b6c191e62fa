/*
 * Declares the operations a live-room render view must provide: placing and laying out live
 * streams, playing gifts, mounts and 3D or virtual effects, recording, camera control, and
 * top-layer overlays such as lyrics, stickers and floating hearts. It also holds the shared
 * notification bit flags, a cancel sentinel and the enums these methods take. Only signatures are
 * here, so threading, call order and state rules belong to implementations. Many features come as
 * a show or set call paired with a stop, dismiss or remove call, plus a boolean visibility toggle.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;

import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.info.BitmapBean;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.live.view.sticker.Sticker;

import java.util.List;
import java.util.Map;

public interface IVideoRenderViewInterface {
    /**
     * NONE is zero, so OR-ing it in changes nothing; each other flag is a single bit, so flags
     * combine with | and are tested with &.
     */
    int EM_MT_COMMON_NTFY_NONE = 0;
    /**
     * Bit 0, value 1, apart from the gap up to bit 4 used by TOAST.
     */
    int EM_MT_COMMON_NTFY_ALL = 1 << 0;
    int EM_MT_COMMON_NTFY_TOAST = 1 << 4;
    int EM_MT_COMMON_NTFY_PAUSE = 1 << 5;
    /**
     * TOAST is 16 and PAUSE is 32, so this composite is 48; (flags & EM_MT_COMMON_NTFY_Textures)
     * != 0 matches either bit, while flags == 48 needs both and nothing else.
     */
    int EM_MT_COMMON_NTFY_Textures = EM_MT_COMMON_NTFY_TOAST | EM_MT_COMMON_NTFY_PAUSE;  // 纹理加载通知
    /**
     * Bit 8, value 256, disjoint from the other flags, so it can be OR-ed with any of them without
     * overlap.
     */
    int EM_MT_COMMON_NTFY_StartupScript = 1 << 8;  // 开屏脚本通知
    /**
     * Negative, while any OR of the flags above is between 0 and 305, so this value can never be
     * mistaken for a flag combination.
     */
    int OGRE_CANCEL = -66666;
    /**
     * The format a mount is played from; showMounts takes one of these together with the resource
     * path.
     */
    enum GiftRenderType {Render_PngList, Render_Webm, Render_H264};

    void init(Activity activity);
    void setWarningListener(IWarningListener listener);
    void onResume();
    void onPause();
    void onConfigurationChanged();
    void setCameraControlCallback(ICameraControlCallback callback);

    void setSurfaceSize(String singerId, int width, int height);
    void setLinkHostInEngine(Object linkHostInEngine);

    /**
     * Two overloads share the first five float levels; this one adds a map of named float
     * parameters and an int filter option, the other only a boolean.
     */
    void setBeauty(float brightness, float smoothness, float denoisy, float sharpness, float distortion, Map<String, Float> beautyParams, int filterOption);
    void setBeauty(float brightness, float smoothness, float denoisy, float sharpness, float distortion, boolean effective);
    void setInBackground(boolean inBackground);

    void setVirtualPK(boolean open);
    /**
     * Takes the same eight values as the tail of showVirtualPK's parameter list, so those values
     * can be changed without passing the mask bitmaps and config again.
     */
    void updateHaemal(float[] bp1, float[] bp2, float bda1, float bda2, float[] f1, float[] f2, float bdb1, float bdb2);
    void showVirtualPKActionName(int picType, int leftAction, int rightAction, String actionName);
    /**
     * Returns a boolean and reports through an IGift3DBaseListener; stopVirtualPK takes an
     * immediately flag, like the other 3D stop calls.
     */
    boolean showVirtualPK(String menuFile, Bitmap mainMask, Bitmap maskGuest, Bitmap maskHost, Bitmap cutMark, String cfgContent,
                      float[] bp1, float[] bp2, float bda1, float bda2, float[] f1, float[] f2, float bdb1, float bdb2,
                      float scale, float yaw, float pitch, float distance, IGift3DBaseListener listener);
    void stopVirtualPK(boolean immediately);

    void startLive(IVideoRecordListener listener, int videoWidth, int videoHeight);
    void stopLive();
    long getCurrentStreamTime(int type);
    int setLiveSurface(SurfaceTexture surfaceTexture, int format, int width, int height);
    void setHardLiveBitrate(int bitrate);
    /**
     * Layout overloads: this one is keyed by an int view, the next by a String singer id; the
     * later two add a z-order or a DisplayMode to the same int and Rect.
     */
    void setViewLayout(int view, Rect rect);
    void setViewLayout(String singerId, Rect rect);
    void setViewLayoutAndZorder(int view, Rect rect, int zorder);
    void setViewLayoutAndMode(int view, Rect rect, DisplayMode mode);
    void setViewBackgroundColor(int view, float red, float green, float blue);
    /**
     * Same as the previous overload with an added alpha float; every colour component is passed as
     * a float.
     */
    void setViewBackgroundColor(int view, float red, float green, float blue, float alpha);
    void setBackgroundImage(Bitmap bgImage);
    void removeBackgroundImage();
    void setBackgroundGradient(int[] color, float[] startPoint);
    void removeBackgroundGradient();
    void setRenderListener(IVideoRenderListener listener);
    void addLive(RenderItemInfo info, Rect rect);
    void setAudioMode(boolean audioMode);
    void setAutoCalcLayoutWhenLandscapeVideo(boolean autoCalcLayoutWhenLandscapeVideo);
    void addOrModifyLive(RenderItemInfo info, Rect rect);
    /**
     * addLive has three overloads; this one and the next add an int position and a mirror flag,
     * and the next also a visibility flag.
     */
    void addLive(RenderItemInfo info, int position, Rect rect, boolean mirror);
    void addLive(RenderItemInfo info, int position, Rect rect, boolean visible, boolean mirror);
    void removeLiveByUid(String uid, int position);
    /**
     * Unlike the other visibility calls, visibility here is an int, not a boolean.
     */
    void removeLiveByPos(int position, int visible);
    void stopLive(int position);
    void setLiveMirror(boolean isMirror);
    boolean hasMakeStarMark(String singerId);
    void setStarWaterMark(String singerId, Bitmap bitmap);
    void updateInvadeBitmap(Bitmap bitmap);
    void setShowInvadeBitmap(boolean isShow);
    void setLiveVisibleByUid(String singerId, boolean visible);
    void setLiveVisibleByPos(int position, boolean visible);
    void setPreviewVisibleByPos(int position, boolean visible, boolean isMirror);

    void enableTopRenderView(TextureView textureView);
    void setOtherRenderView(TextureView topTextureView, ISurfaceHolderCallBack callBack);
    void setH5TextureView(TextureView poonwiTextureView, TextureView h5TextureView);
    void setH5PlayVideoCallBack(IH5PlayVideoListener listener);
    void releaseOtherScreen();
    void showOtherLiveScreen(Rect rect);
    void setGiftListener(IGiftShowListener giftListener);
    /**
     * showGift returns a boolean, while the PNG, video and MP4 variants return void and each has
     * its own stop and show-toggle pair.
     */
    boolean showGift(IGiftInfo info);
    void showPngGift(IGiftInfo info,String text);
    void stopCurrentPngGift();
    void setShowPngGift(boolean isShow);

    void showVideoGift(IGiftInfo info, String path, int duration);
    void stopCurrentVideoGift();
    void setShowVideoGift(boolean isShow);

    void setMountsListener(IGiftShowListener mountsListener);
    /**
     * Mounts have their own listener, set by setMountsListener, separate from the gift listener.
     */
    boolean showMounts(String path, GiftRenderType renderType);
    void stopMounts();
    void setShowMounts(boolean isShow);

    void setVideoRecordListener(IVideoRecordListener listener);
    void setAutoChangeFirstLive(boolean autoChangeFirstLive);
    void changePostion(String singerId, int position);

    int getViewWidth();
    int getViewHeight();

    void showMp4Gift(IGiftInfo info, String path, int duration);
    void stopCurrentMp4Gift();
    void setShowMp4Gift(boolean isShow);
    void createVirtualPng(String serverPath, String localPath, AniConfigInfo config, long startTime, int width, int height, String right, String left, IGiftShowListener listener);
    void destroyVirtualPng();
    boolean snapVirtualOgre(String bgPath);
    boolean showVirtualLive(String path, boolean isFront, IGift3DBaseListener listener);
    void stopVirtualLive(boolean forceStop);
    void setVirtualLiveBgImage(Bitmap bitmap);

    Map<String, Object> getMediaInformation();

    // 设置顶层文字
    void setMusicTitileAlpha(float alpha);
    void showMusicTitleString(String title);
    void dismissMusicTitleString();
    void showLyricsString(String lyrics, String nextLyrics);

    boolean setAuxFilter(String path, int filterId);
    void setMute(boolean muteLive);
    void onStickerAdd(Sticker sticker);
    void onStickerDelete(Sticker sticker);
    void onStickerMove(Sticker sticker);
    void onStickerTextChange(Sticker sticker);
    void setShowSticker(boolean isShow);

    int getRecordVideoWidth();
    int getRecordVideoHeight();
    int getLiveVideoWidth();
    int getLiveVideoHeight();
    int getSurfaceWidth();
    int getSurfaceHeight();
    /**
     * Returns the recorder interface, separate from the start and stop recording calls declared
     * further down.
     */
    IVideoRenderRecorder queryRecordInterface();

    void showGestureAsync();
    /**
     * The Cocos calls pass touch and key events through; the key calls return a boolean, as
     * Android key handlers do.
     */
    int initCocosRender();
    /**
     * Takes a procedure name, an int notify value (the EM_MT_COMMON_NTFY_ flags above are ints of
     * this kind), two strings and an int, and returns an int.
     */
    int callCocosCommonProc(String procName, int nNotify, String strVal, String strVal1, int nVal);
    void onCocosTouchEvent(MotionEvent event, boolean bIsMultiPointer, boolean bNoDoubleClick);
    boolean onCocosKeyDown(int keyCode, KeyEvent event);
    boolean onCocosKeyUp(int keyCode, KeyEvent event);
    void changeVirtualLiveMode(int state);
    void updataVirtualLiveImage(boolean isOpen, boolean isFront);
    void updateGameBitmap(List<BitmapBean> bitmapList, int picW, int picH);
    void clearGameBitmap();
    void releaseGameBitmap();

    boolean snapVirtual3D(IScreenshotListener listener);

    void setFilter(int filterId, String path, float level);

    // 朵朵面具
    void showFaceU(String url, IGiftInfo info,String name, boolean frent, int level);
    void dismissFaceU(boolean frent);
    // 3D面具
    void showFaceUEffect(String zipPath, IGiftInfo info, boolean frent, int level);
    void dismissFaceUEffect();

    int addGestureResInfo(String subPath, String resName);
    /**
     * addGestureResInfo has two overloads: one registers a single sub-path and resource name, the
     * other a whole list; both return an int.
     */
    int addGestureResInfo(List<GestureTransferInfo> gestureList);

    void setVirtual3DTexsureViewPort(int x, int y, int width, int height, boolean strech);

    boolean setPreViewAuxFilter(Rect rect, final String filepath, int type);

    /**
     * Callback for snapVirtual3D and snapScreen; the screenshot arrives as a Bitmap.
     */
    interface IScreenshotListener {
        void onScreenshot(Bitmap bitmap);
    }

    /**
     * The mode passed to setViewLayoutAndMode.
     */
    enum DisplayMode {
        FULL,
        CLIP,
        FIT,
        LANDSCAPE,
        PORTRAIT,
    }

    boolean isMuteLocalVideoStream();
    boolean isMuteLocalCamera();
    void muteLocalVideoStream(boolean enable, boolean isMirror);
    /**
     * muteLocalVideoStream has two overloads; this one adds a separate muteCamera flag, matching
     * the isMuteLocalCamera query.
     */
    void muteLocalVideoStream(boolean enable, boolean isMirror, boolean muteCamera);
    void setOnPlayerNetStatsListener(IPlayerNetStatsListener playerNetStatsListener);

    int getZoom();
    int getMaxZoom();
    boolean isZoomSupported();
    boolean isSupportFlash();
    void turnOnFlash();
    void turnOffFlash();
    boolean isFrontCamera();
    void switchCamera();
    boolean setZoom(int value);
    void stopCamera();
    void setCameraPreviewImage(final Bitmap bitmap);

    void setFocusTouch(int surfaceWidth, int surfaceHeight, boolean focus);
    void setVideoRenderSurfaceViewCallback(VideoRenderSurfaceViewCallback videoRenderSurfaceViewCallback);
    int getCameraPreviewWidth();
    int getCameraPreviewHeight();
    void setUseManualZorder(boolean useManualZorder);


    // 礼物特效
    boolean showEffect3D(EffectInfo3D info3D);

    // 虚拟形象 - start
    boolean selectGiftEffect3DTrack(int using_type,int track);
    boolean selectGuardGiftEffect3DTrack(int using_type,int track);
    void setGiftEffect3D(boolean open);
    void setGuardGiftEffect3D(boolean open);
    boolean showGiftEffect3D(String path, IGift3DBaseListener listener);
    boolean showGuardGiftEffect3D(String path, IGift3DBaseListener listener);
    void stopGiftEffect3D(boolean immediately);
    void stopGuardGiftEffect3D(boolean immediately);

    void setGiftBuff3D(boolean open);
    boolean showGiftBuff3D(String path, IGift3DBaseListener listener, boolean loop);
    void stopGiftBuff3D(boolean immediately);

    void setGiftVirtual3D(boolean open);
    boolean showVirtual3D(String path, boolean isFront, boolean isPortrait, IGift3DBaseListener listener);
    void virtual3DCommand(String command, int type, String value);
    void virtual3DCommandSet(String command, int type, List<String> values);
    void virtual3DViewPort(float x, float y, float width, float height);

    boolean snapScreen(IScreenshotListener listener);
    void startRecordVideo(int fps, int width, int height, int bitrate, int gop);
    void stopRecordVideo(boolean immediately);
    void startRecordAudio();
    void stopRecordAAC();
    void enableAudioVolumeIndication(boolean isShowLocal, IVideoAudioVolumeListener videoAudioVolumeListener);
    /**
     * getFacePointF has two overloads: this one fills a caller-supplied PointF array, the other a
     * FaceUFaceInfo; both take a front flag and return a boolean.
     */
    boolean getFacePointF(PointF[] pointsBuff, boolean front);
    boolean getFacePointF(FaceUFaceInfo info, boolean front);

    // 直播间的顶层的大图标
    boolean showLinkPk(Bitmap bitmap);
    void dismissLinkPk();

    void initFloatHeart(String[] imagePaths);

    /**
     * Takes a start point, the screen size and three int timing values; the images come from
     * initFloatHeart.
     */
    void addFloatHeart(int startx,
                        int starty,
                        int screenwidth,
                        int screenheight,
                        int timeInc,
                        int baseTime,
                        int driftTime);

    void setShowFloatHeart(boolean isShow);

    void setForceCameraFaceFindSwitch(boolean isForce);
    void setLiveVideoSize(int width, int height);

    // 虚拟形象 - END

    void stopVirtual3D(boolean immediately);

    void addH5Video(H5PlayVideoInfo h5PlayVideoInfo);

    /**
     * The drop-blood overlay is set up by two calls: this one takes a percentage and an offset,
     * drawDropBloodBitmap takes the two bitmaps.
     */
    void updateDropBloodBitmap(float percentage, float offset);
    void drawDropBloodBitmap(Bitmap mainBitmap, Bitmap liveBitmap);
}
