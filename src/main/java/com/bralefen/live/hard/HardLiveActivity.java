package com.bralefen.live.hard;

import android.graphics.Rect;
import android.content.res.Configuration;
import android.view.TextureView;
import android.view.Gravity;
import android.view.View;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.video_render.IGiftInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.faceu.FaceuController;
import com.bralefen.faceu.FaceuListener;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.faceanim.DownloadGiftFileListener;
import com.bralefen.gift.faceanim.PreDownloadFileRequest;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.LiveControlListener;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.live.quit.caption.GetEndCaptionParams;
import com.bralefen.live.quit.caption.GetEndCaptionService;
import com.bralefen.live.quit.caption.GetEndCaptionUseCase;
import com.bralefen.kotlin.Either;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.ogre.Ogre3DBuff;
import com.bralefen.ogre.Ogre3DGift;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LiquifyManager;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.video_render.GestureTransferInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.IVideoRecordListener;
import com.bralefen.video_render.IVideoRenderListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.VideoRenderSurfaceViewCallback;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.impl.LianmaiPkManagerImpl;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.widgets.LinkVideoView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The anchor's live in portrait, on the hardware encoder. It owns the camera and the render view,
 * hands the start extras (SN, RTMP, CONTENTS, IS_FRONT_CAMERA, ...) to the live page as its
 * arguments, and answers the live page's controls.
 */
public class HardLiveActivity extends BaseFragmentActivity implements LiveControlListener, CaptionFragment.OnFragmentInteractionListener,
        MountsManager.MountCallBack, LianmaiPkManagerProvider, LiveFragment.OnControlListener {
    protected Bundle liveArguments;
    protected IVideoRenderViewInterface renderView;
    protected LiveFragment liveFragment;
    /** The anchor's PK, shown on the live page. */
    private LianmaiPkManagerImpl pkManager;
    private boolean micMuted;
    private boolean mirrored;
    private boolean live;
    /** Bytes the encoder handed to the push since the live page last asked for the upload speed. */
    private final AtomicLong pushedBytes = new AtomicLong();
    private long speedAskedAt = SystemClock.elapsedRealtime();
    /** The push of the encoded picture (to the start's RTMP address): here it counts what it sends. */
    private final IVideoRecordListener push = new IVideoRecordListener() {
        @Override
        public void onCapEs(ByteBuffer data, int size, long pts, long dts, int key) {
            pushedBytes.addAndGet(size);
        }

        @Override
        public int onFlag(int what) {
            return 0;
        }

        @Override
        public void onEof() {
        }

        @Override
        public void onError(int errNo) {
        }
    };

    /** The face effects on the anchor's face (a face sticker, a penalty, an effect gift), shown by the render view. */
    private final FaceuController faceu = new FaceuController(new FaceuListener() {
        @Override
        public void onShowFaceU(String giftId, RenderGiftInfo info, boolean isCancel, int packageId) {
            faceuShowing = true;
            renderView.showFaceU(giftId, info, LiquifyManager.liquifyFor(giftId), renderView.isFrontCamera(), packageId);
        }

        @Override
        public void onDismissFaceU(boolean isDismiss) {
            faceuShowing = false;
            renderView.dismissFaceU(isDismiss);
        }
    });
    /** A face effect is on the picture until the render view reports its end. */
    private boolean faceuShowing;
    /** The 3D gift on the picture. */
    private final Ogre3DGift gift3D = new Ogre3DGift();
    /** The 3D effect of a buff gift on the picture. */
    private final Ogre3DBuff buff = new Ogre3DBuff();
    /** The callbacks of the picture or video gift the render view plays. */
    private EffectAnimCallback giftCallback;
    private AnimCaptureCallback giftCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveArguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        FrameLayout root = new FrameLayout(this);
        VideoRenderSurfaceViewPlugin preview = new VideoRenderSurfaceViewPlugin(this);
        root.addView(preview);
        setContentView(root);
        renderView = preview;
        preview.init(this);
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.LiveGL;
        info.sn = liveArguments.getString("SN");
        info.uid = UserUtilsLite.getUserId();
        info.frontCamera = liveArguments.getBoolean("IS_FRONT_CAMERA", true);
        RenderItemInfoInit.init(info);
        int width = liveArguments.getInt("WindowWidth", getResources().getDisplayMetrics().widthPixels);
        int height = liveArguments.getInt("WindowHeight", getResources().getDisplayMetrics().heightPixels);
        // The anchor's first camera frame takes the beauty and filter kept on the prepare page.
        renderView.setRenderListener(new IVideoRenderListener() {
            @Override
            public void onFirstFrameAvailable(String uid, int position, String sn, RenderItemInfo.RenderType type) {
                if (type == RenderItemInfo.RenderType.LiveGL) {
                    DefaultEffectInit.initDefaultEffect(renderView,
                            ChooseBeautyView.getBeautyValue(555), ChooseBeautyView.getBeautyValue(556), ChooseBeautyView.getBeautyValue(559),
                            ChooseBeautyView.getBeautyValue(557), ByteEffectViewManager.Companion.convertFilterValue(ChooseBeautyView.getBeautyValue(560)));
                    faceu.onLocalStreamStarted();
                }
            }

            // the effect SDK refused its beauty (an out-of-date licence): the plain beauty runs, as in a room
            @Override
            public void onByteEffectError(int event, Object info) {
                ChooseBeautyView.setEffectAvailable(false);
                ByteEffectConfig.showByteOutDate(HardLiveActivity.this, info);
            }
        });
        renderView.addLive(info, 0, new Rect(0, 0, width, height), false);
        renderView.startLive(push, width, height);
        live = true;
        listenToEffects();
        pkManager = new LianmaiPkManagerImpl(this, liveArguments.getString("SN"));
        // the PK's video covers, as a room's PK views hand theirs: the anchor's own over its picture, the other
        // anchor's over the video of its link (bound as the live's links come)
        LianmaiPkVideoCoverView ownCover = new LianmaiPkVideoCoverView(this);
        ownCover.bindAuchor(UserUtils.getMyAuchorBean());
        ownCover.setVisibility(View.GONE);
        root.addView(ownCover, new FrameLayout.LayoutParams(width / 2, height / 2));
        LinkVideoView linkVideo = new LinkVideoView(this);
        linkVideo.setVisibility(View.GONE);
        root.addView(linkVideo, new FrameLayout.LayoutParams(width / 2, height / 2, Gravity.END));
        pkManager.getAuchorManager().setPkCoverView(ownCover);
        pkManager.getAuchorManager().setOtherVideoViews(Collections.singletonList(linkVideo));
        pkManager.getVideoCoverManager().addCover(ownCover);
        pkManager.getVideoCoverManager().addCover(linkVideo.getPkCoverController());
        // The live page over the picture gets the start's extras as its arguments, and the room of the session.
        liveFragment = LiveFragment.newInstance();
        pkManager.setHostCallback(liveFragment);
        liveFragment.getArguments().putAll(liveArguments);
        liveFragment.setControlListener(this);
        liveFragment.setOnControlListener(this);
        liveFragment.setLiveFaceu(liveFaceu);
        // the tools panel's mirror switch: on the front camera, as the anchor last left it
        liveFragment.setMirrorMode(info.frontCamera);
        setMirror(info.frontCamera && PreferenceManagerLite.getBoolean("live_more_mirror_switch", false));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, liveFragment).commitNow();
    }

    /** Once its views stand, the live page enters the room of the session. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the live page's recorder records the picture under it, in the page's record view
        RecorderGroup recorder = new RecorderGroup();
        recorder.bindView(this, liveFragment.getView(), renderView);
        liveFragment.setRecorderGroup(recorder);
        liveFragment.enterRoom(liveArguments.getString("SN"), null);
    }

    /** The page's gift and face effects play on the picture: each as the render view plays its kind, ending as it reports. */
    private final ILiveFaceu liveFaceu = new ILiveFaceu() {
        @Override
        public void clearFaceu() {
            faceu.clearFaceu();
        }

        @Override
        public void applyFaceu(String id) {
            faceu.setFaceu(id);
        }

        @Override
        public void playNormalGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
            giftCallback = callback;
            giftCapture = captureCallback;
            renderView.showGift(info);
        }

        @Override
        public void playGiftAnim(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
            giftCallback = callback;
            giftCapture = captureCallback;
            GiftVideoManager.getInstance().downloadGiftEffect(info.getEffectModel(), new GiftVideoManager.OnDownloadPngListener() {
                @Override
                public void onDownloadFailed(GiftEffectModel model) {
                    giftEnded(false);
                }

                @Override
                public void onDownloadSuccess(GiftEffectModel model, String path) {
                    renderView.showMp4Gift(info, path, 1);
                }
            });
        }

        @Override
        public boolean isEffectPlaying() {
            return faceuShowing;
        }

        @Override
        public void playRenderGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
            gift3D.show(info, callback, captureCallback, false);
        }

        // nothing on the live page stops its effects or plays a gift's effect without its callbacks
        @Override
        public void stopEffects() {
        }

        @Override
        public void playEffectWithCapture(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int selected) {
            faceu.playFaceuEffect(model, callback, captureCallback, selected);
        }

        @Override
        public void playGiftEffect(GiftEffectModel model, int switch3DCarGift) {
        }
    };

    /** The render view tells the start, best moment and end of the gifts and face effects it plays. */
    private void listenToEffects() {
        gift3D.setVideoRenderView(renderView);
        buff.setRenderView(renderView);
        renderView.setGiftListener(new IGiftShowListener() {
            @Override
            public void onShowStart() {
                if (giftCallback != null) {
                    giftCallback.onStart();
                }
            }

            @Override
            public void onShowSuccessed() {
                giftEnded(true);
            }

            @Override
            public void onGiftBestTime() {
                if (giftCapture != null) {
                    giftCapture.onAnimCapture();
                }
            }

            @Override
            public void onShowGiftError(IGiftInfo giftInfo) {
                giftEnded(false);
            }

            @Override
            public void onDownloadFailed(IGiftInfo giftInfo) {
                giftEnded(false);
            }
        });
        renderView.setVideoRenderSurfaceViewCallback(new VideoRenderSurfaceViewCallback() {
            @Override
            public void onAction(boolean doubleFacePressed, boolean seaDown, boolean touchVideoPressed, boolean lastTouchVideoPressed, boolean swipeEnabled) {
            }

            @Override
            public void onFrameAvailable() {
            }

            @Override
            public void onFaceUInfoCallback(String info) {
            }

            @Override
            public void onGetFace(boolean hasFace) {
            }

            @Override
            public void onFirstFrameAvailable() {
            }

            @Override
            public void onGiftEnd() {
                faceuShowing = false;
                faceu.onGiftEnd();
            }

            @Override
            public void onGiftError() {
                faceuShowing = false;
                faceu.onGiftError();
            }
        });
    }

    private void giftEnded(boolean played) {
        EffectAnimCallback callback = giftCallback;
        giftCallback = null;
        giftCapture = null;
        if (callback != null) {
            if (played) {
                callback.onEnd();
            } else {
                callback.onError();
            }
        }
    }

    @Override
    protected void onDestroy() {
        faceu.release();
        gift3D.release();
        buff.release();
        stopPicture();
        // the page's render items end with it: the anchor's render's destroy releases the camera
        renderView.stopLive(0);
        pkManager.release();
        super.onDestroy();
    }

    /** Stops the picture; true if it was live. */
    private boolean stopPicture() {
        boolean was = live;
        if (live) {
            live = false;
            renderView.stopLive();
        }
        return was;
    }

    /** A mount a user rides in on plays over the anchor's picture. */
    @Override
    public void showMounts(String path, IVideoRenderViewInterface.GiftRenderType type, IGiftShowListener listener) {
        renderView.setMountsListener(listener);
        renderView.showMounts(path, type);
    }

    @Override
    public void onStopMounts() {
        renderView.stopMounts();
    }

    @Override
    public void onStickerAdd(Sticker sticker) {
        renderView.onStickerAdd(sticker);
    }

    @Override
    public void onStickerMove(Sticker sticker) {
        renderView.onStickerMove(sticker);
    }

    @Override
    public void onStickerDelete(Sticker sticker) {
        renderView.onStickerDelete(sticker);
    }

    @Override
    public void onStickerTextChange(Sticker sticker) {
        renderView.onStickerTextChange(sticker);
    }

    @Override
    public void onLiveClose(int closeType, String reason) {
        // the server closed the live: its end follows
        if (stopPicture()) {
            liveFragment.onLiveEnd();
        }
    }

    /** The anchor closes the live: asked first, confirmed the server ends it, and its end follows. */
    @Override
    public void onCloseLive(int from) {
        CustomDialogNew ask = new CustomDialogNew(this);
        ask.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                stopLive();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        LiveFragment.updateLotteryDialog(liveFragment, ask, getString(com.bralefen.lite.R.string.live_close_ask));
    }

    private void stopLive() {
        if (stopPicture()) {
            JsonRequest stop = new JsonRequest(1, HttpConstant.LIVE.stopUrl, new JsonRequestListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    liveFragment.onLiveEnd();
                }

                @Override
                public void onError(HttpError error, int errno, String msg, JSONObject data) {
                    liveFragment.onLiveEnd();
                }
            });
            stop.addPostParameter("sn", getShareId());
            HttpClient.addRequest(stop);
        }
    }

    /** The live ended: the server's end captions, if it has any, then the finish and share dialog. */
    @Override
    public void onLiveEnd() {
        new GetEndCaptionUseCase(GetEndCaptionService.INSTANCE).invoke(new GetEndCaptionParams(getShareId()), result -> {
            List<CaptionGroup> groups = result instanceof Either.Right ? ((Either.Right<List<CaptionGroup>>) result).getB() : null;
            if (isDestroyed()) {
                return Unit.INSTANCE;
            }
            if (groups == null || groups.isEmpty()) {
                onCloseRequested();
            } else {
                CaptionFragment.newInstance(getShareId(), groups, true, true, true).show(getSupportFragmentManager(), "CaptionFragment");
            }
            return Unit.INSTANCE;
        });
    }

    /** The end captions closed: the finish and share dialog, whose close leaves the live page. */
    @Override
    public void onCloseRequested() {
        liveFragment.showFinishShare("live", getShareId());
    }

    @Override
    public boolean isKtvPlaying() {
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        return renderView.isZoomSupported();
    }

    @Override
    public boolean isFrontCamera() {
        return renderView.isFrontCamera();
    }

    @Override
    public int getZoom() {
        return renderView.getZoom();
    }

    @Override
    public int getMaxZoom() {
        return renderView.getMaxZoom();
    }

    @Override
    public boolean setZoom(int zoom) {
        return renderView.setZoom(zoom);
    }

    @Override
    public String getShareId() {
        return liveArguments.getString("SN");
    }

    @Override
    public String getShareDesc() {
        return liveArguments.getString("CONTENTS");
    }

    @Override
    public String getShareContent() {
        return liveArguments.getString("CONTENTS");
    }

    @Override
    public boolean canCloseCamera() {
        return true;
    }

    @Override
    public boolean isLinkMic() {
        return false;
    }

    @Override
    public boolean isLinkMicOn() {
        return false;
    }

    @Override
    public void onControlsReset() {
    }

    @Override
    public boolean canAddPicture() {
        return true;
    }

    @Override
    public boolean canUseSticker() {
        return true;
    }

    @Override
    public boolean canMirror() {
        return renderView.isFrontCamera();
    }

    @Override
    public void setMirror(boolean mirror) {
        mirrored = mirror;
        renderView.setLiveMirror(mirror);
    }

    @Override
    public void triggerControl() {
    }

    /** The live page takes its views for a capture: the picture under them comes from the render. */
    @Override
    public void hideControls() {
        renderView.snapScreen(bitmap -> liveFragment.onCaptureReady(bitmap));
    }

    @Override
    public void onBigGiftPause() {
    }

    @Override
    public void onSwitchCamera() {
        renderView.switchCamera();
        liveFragment.setMirrorMode(renderView.isFrontCamera());
    }

    @Override
    public int getOrientation() {
        return liveArguments.getInt("screen_orientation_type", 1);
    }

    @Override
    public LianmaiPkManager getPkManager() {
        return pkManager;
    }

    /** The PK button during a PK: where the PK stands, and its end. */
    @Override
    public void openPkPanel() {
        pkManager.getAuchorManager().onPkButtonClick(pkManager.getPkStatus());
    }

    @Override
    public void openMultiPkPanel() {
    }

    @Override
    public int getLiveType() {
        return liveArguments.getBoolean("isVoice") ? 3 : 1;
    }

    @Override
    public QHLiveCloudHostInEngine getHostInEngine() {
        return null;
    }

    @Override
    public boolean isMicOpen() {
        return !micMuted;
    }

    @Override
    public boolean isCameraOpen() {
        return live;
    }

    @Override
    public boolean isCameraMirrored() {
        return mirrored;
    }

    @Override
    public boolean isCameraEnabled() {
        return live;
    }

    @Override
    public boolean isCameraPaused() {
        return false;
    }

    /** A buff gift's effect plays on the picture, as in a room; the buff's end stops it. */
    @Override
    public void playBuffEffect(boolean play, GiftEffectModel model, EffectAnimCallback callback, boolean playing) {
        if (play) {
            buff.showBuff(model, callback, false);
        } else {
            buff.stop();
        }
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public void setCurrentIndex(int index) {
    }

    /** A gesture magic picked on the tools panel: its effects, fetched, go to the picture, whose camera looks for their gestures. */
    @Override
    public void onFenleiSelected(int position, FenleiArr item) {
        for (final FenleiArr.Effect effect : item.fenlei_arr) {
            final String dir = FileUtilsLite.getAppDir() + "gesture" + File.separator + effect.texiao_id;
            new File(dir).mkdirs();
            PreDownloadFileRequest download = new PreDownloadFileRequest();
            download.setUrl(effect.texiao_url);
            download.setFilePath(dir + ".zip");
            download.setTempPath(dir + ".tmp");
            download.setListener(new DownloadGiftFileListener(dir + ".zip", dir) {
                @Override
                public void onResponse(File zip) {
                    FileUtilsLite.unzip(zip.getPath(), dir);
                    GestureTransferInfo gesture = new GestureTransferInfo();
                    gesture.id = effect.texiao_id;
                    gesture.path = dir;
                    runOnUiThread(() -> {
                        renderView.addGestureResInfo(Collections.singletonList(gesture));
                        renderView.showGestureAsync();
                    });
                }

                @Override
                public void onFailure(HttpError error) {
                }
            });
            download.start();
        }
    }

    @Override
    public void stopPngGift() {
        renderView.stopCurrentPngGift();
    }

    @Override
    public void setPlaybackEnabled(boolean play) {
    }

    @Override
    public UploadInfo getUploadInfo() {
        UploadInfo info = new UploadInfo();
        long now = SystemClock.elapsedRealtime();
        info.speed = pushedBytes.getAndSet(0) / 1024 * 1000 / Math.max(1, now - speedAskedAt);
        speedAskedAt = now;
        return info;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public void setFlashOn(boolean on) {
        if (on) {
            renderView.turnOnFlash();
        } else {
            renderView.turnOffFlash();
        }
    }

    @Override
    public void setMicMuted(boolean muted) {
        micMuted = muted;
        renderView.setMute(muted);
    }

    @Override
    public void onUserBlocked(String message) {
    }

    @Override
    public void showBattleEditView() {
    }

    @Override
    public void showDelegateEditView() {
    }

    // ---- OnControlListener: what the live page asks of the picture under it ----

    @Override
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPlaying() {
        return live;
    }

    @Override
    public boolean isCameraReady() {
        return live;
    }

    @Override
    public boolean isStreaming() {
        return live;
    }

    @Override
    public void setShowPngGift(boolean isShow) {
        renderView.setShowPngGift(isShow);
    }

    @Override
    public void enableTopRenderView(TextureView textureView) {
        renderView.enableTopRenderView(textureView);
    }

    @Override
    public void setGiftListener(IGiftShowListener giftShowListener) {
        renderView.setGiftListener(giftShowListener);
    }

    @Override
    public void showPngGift(IGiftInfo giftInfo, String path) {
        renderView.showPngGift(giftInfo, path);
    }

    @Override
    public void showMp4Gift(IGiftInfo giftInfo, String path, int delay) {
        renderView.showMp4Gift(giftInfo, path, delay);
    }

    @Override
    public void showVideoGift(IGiftInfo giftInfo, String url, int delay) {
        renderView.showVideoGift(giftInfo, url, delay);
    }

    /** A beauty slider moved (the panel keeps its value): the kept values go to the picture. */
    @Override
    public void setBeautyValue(int type, float value) {
        DefaultEffectInit.initDefaultBeautyEffect(renderView, ChooseBeautyView.getBeautyValue(555), ChooseBeautyView.getBeautyValue(556),
                ChooseBeautyView.getBeautyValue(559), ChooseBeautyView.getBeautyValue(557),
                ByteEffectViewManager.Companion.convertFilterValue(ChooseBeautyView.getBeautyValue(560)));
    }

    // what the page's web plug-ins, music and recorder tell the host; this host keeps none of it
    @Override
    public void setFlag(int type, boolean enabled) {
    }

    @Override
    public void setVolumeLevel(int type, float level) {
    }

    @Override
    public void onFloatEvent(String event, float value) {
    }

    @Override
    public void onTextAction(String action, int cmd) {
    }

    @Override
    public void playSong(Songs song) {
    }

    @Override
    public void sendMessage(JSONObject event) {
    }

    @Override
    public Rect getViewRect(String name) {
        return null;
    }

    @Override
    public void onAnchorInfo(AuchorBean bean, String chatId) {
    }

    @Override
    public void onStateChanged(boolean isBar, String barMsg) {
    }

    @Override
    public void stopRecorder() {
    }

    @Override
    public void onCloseLive() {
    }

    @Override
    public void onNotifyRefresh() {
    }

    @Override
    public JSONObject sendRequest(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject buildRequest(JSONObject json) {
        return null;
    }

    @Override
    public void onCountdownStop() {
    }

    @Override
    public void showOverlayView(View view) {
    }

    @Override
    public void setFilterValue(String filter, float value) {
    }
}
