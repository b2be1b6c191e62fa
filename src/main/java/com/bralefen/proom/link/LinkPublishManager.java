/*
 * Publishes the local camera and microphone into a link channel and shows the local preview on a
 * shared render view. startPublish checks the config and room id, then asks a
 * CreateRecorderSession for a stream id. The result comes back through the WeakHandler into
 * handleMessage, which on success starts the engine and joins the channel. The engine lives on a
 * WorkerThread and reports through the HostInCallBackEvent registered in setupEngine.
 * onJoinChannelSuccess attaches the surface and adds the local item to the view, and
 * onLeaveChannel either rejoins or tears the worker thread down.
 */
package com.bralefen.proom.link;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.live.layout.bean.FpsInfo;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.util.Random;

public class LinkPublishManager implements WeakHandler.IHandler {
    private CreateRecorderSession createRecorderSession;
    private WorkerThread workerThread;
    /**
     * True while no session request is outstanding. startSession clears it and handleMessage sets
     * it again on either result, so repeated startPublish calls during one request send only one.
     */
    private boolean sessionIdle = true;
    /**
     * Room id given to startPublish. It is used for the session request, as the channel name that
     * joinChannel joins, and in warning reports.
     */
    private String joinRoomId;
    /**
     * Stream id returned by the session. stopPublish sets it to null, and onLeaveChannel reads it
     * to decide whether to rejoin.
     */
    private String publishStreamId;
    private boolean joinedChannel;
    /**
     * fpsInfo is the active video format. nextFpsInfo is the format that applyFpsInfo compares
     * against it and switches to.
     */
    private FpsInfo fpsInfo, nextFpsInfo;
    /**
     * Capture size, passed to the WorkerThread only when that thread is created.
     */
    private int captureWidth, captureHeight;
    private LinkPublishListener listener;
    private IVideoRenderViewInterface renderView;
    private PublishRenderInfo renderInfo;
    private LinkPublishConfig publishConfig;

    /**
     * Local audio mute wanted by the caller. setupEngine reapplies it to each new engine and
     * stopPublish resets it to false; while it is true, volume callbacks are dropped.
     */
    private boolean muted = false;
    private boolean audioEnabled = true;
    private boolean frontCamera = true;
    private boolean audioVolumeEnabled = true;
    /**
     * Set from outside through setLeaving. When true, onLeaveChannel joins again if a stream id
     * still exists, instead of tearing down.
     */
    private boolean leaving = false;


    /**
     * Preview size used for surfaces and setLiveVideoSize. setFpsInfo overwrites it and falls back
     * to 360x640 when the info is missing or invalid.
     */
    private int videoWidth = 360;
    private int videoHeight = 640;

    private boolean isConfigValid() {
        return publishConfig != null && publishConfig.isValid();
    }

    /**
     * Joins the room id as channel with the config's user id. publishConfig must be set, which
     * startPublish has checked before any session result can lead here.
     */
    private void joinChannel() {
        if (workerThread != null) {
            workerThread.joinChannel(joinRoomId, publishConfig.userId, 1);
        }
    }

    /**
     * Gives the view a surface texture sized to the new format and reattaches the engine after a
     * resolution change.
     */
    private void updateVideoSurface(FpsInfo fpsInfo) {
        if (workerThread == null) {
            return;
        }

        //切换分辨率时先停止摄像头绘制流程
        workerThread.detachVideoSource();
        SurfaceTexture texture = workerThread.getSurfaceTexture(fpsInfo.getWidth(), fpsInfo.getHeight());
        if (renderView != null) {
            renderView.setLiveSurface(texture, fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps());
            renderView.setLinkHostInEngine(workerThread.getHostInEngine());

        }
    }

    /**
     * Adds the local publisher's item to the view at renderInfo's slot, and does nothing unless
     * view, render info and config are all set. When dismissFace is true, the view also gets
     * dismissFaceU with the hidden flag before the item is added.
     */
    private void playVideoInPos(boolean dismissFace) {
        if (renderView != null && renderInfo != null && publishConfig != null) {
            boolean disableVideo = renderInfo.hideVideo;
            String mode = renderInfo.mode;
            LogManager.getLogManager().i("proom-new", "pub, playVideoInPos: uid=" + publishConfig.userId + " - publishStreamID=" + publishStreamId + ", pos=" + renderInfo.position + ", rect=" + renderInfo.rect + ", isHideVideo:" + disableVideo + ",mode = " + mode);

            RenderItemInfo info = new RenderItemInfo();
            renderView.setLiveVideoSize(videoWidth, videoHeight);
            info.frontCamera = this.frontCamera;
            // On the GL path the item is also initialised by RenderItemInfoInit; older releases
            // use the guest type without it.
            if (IS_SUPPORT_LINK_GL_ENCODE) {
                info.renderType = RenderItemInfo.RenderType.LinkGL;
                RenderItemInfoInit.init(info);
            } else {
                info.renderType = RenderItemInfo.RenderType.LinkGuest;
            }

            if (dismissFace) {
                renderView.dismissFaceU(disableVideo);
            }

            info.channel = publishConfig.channelId;
            info.sn = publishStreamId;
            // usign is left empty for the local item, while remote items carry one.
            info.usign = "";
            info.uid = publishConfig.userId;
            info.roomID = publishConfig.roomId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!info.isHardDecoding) {
                    info.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();
                }
            } else {
                info.isHardDecoding = false;
            }
            info.disableVideo = disableVideo;
            info.xiangxinLicensePathAndName = VirtualLiveManager.getXiangXinConfig();

            // Only mode "ar" marks the item virtual; any other value, including null, leaves it
            // off.
            if (TextUtils.equals(mode, "ar")) {
                info.isVirtualMode = true;
            } else {
                info.isVirtualMode = false;
            }
            // A copy of the rect is passed, so later changes to renderInfo.rect do not move the
            // added item.
            renderView.addLive(info, renderInfo.position, new Rect(renderInfo.rect), true, info.disableVideo);
            renderView.setLiveMirror(false);
        }

    }

    /**
     * Sends a request only when none is pending. The session object is created once and reused,
     * and it reports to handler with message 11 or 12.
     */
    private void startSession() {
        if (sessionIdle) {
            sessionIdle = false;

            if (createRecorderSession == null) {
                createRecorderSession = new CreateRecorderSession(handler);
            }
            createRecorderSession.request(AppEnvLite.getContext(), publishConfig.buildLiveCloudConfig(), joinRoomId);
        }
    }

    /**
     * With a known format the engine gets its width, height, fps and rate. Without one, the call
     * falls back to configEngine with a fixed value.
     */
    private void configEngine(int mode) {
        if (fpsInfo != null) {
            if (workerThread != null) {
                workerThread.configEngineEx(mode, fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), audioEnabled);
            }
        } else {
            if (workerThread != null) {
                workerThread.configEngine(mode, 38, audioEnabled);
            }
        }
    }

    private void enableAudioVolume(boolean enableVolume) {
        if (workerThread != null) {
            workerThread.enableAudioVolumeIndication(enableVolume);
        }
    }

    /**
     * Starts the worker thread, configures the engine, registers the callback and reapplies the
     * mute state. It then joins the channel after a session, or on the GL path only attaches a
     * preview surface of videoWidth x videoHeight at 15 fps.
     */
    private void setupEngine(boolean joinChannel) {
        initWorkerThread();
        configEngine(8);

        // workerThread is non-null here because initWorkerThread just ensured it.
        QHLiveCloudHostInEngine engine = workerThread.getHostInEngine();
        // The callback is removed in onLeaveChannel when the worker thread is torn down.
        HostInCallback.getInstance().addCallBack(callBackEvent);
        if (renderView != null) {
            renderView.setLinkHostInEngine(engine);
        }

        // A muted state set earlier through setMute or muteVideoAndAudio is kept, on a new engine too.
        engine.muteLocalAudioStream(muted);

        if (joinChannel) {
            joinChannel();
        } else {
            if (IS_SUPPORT_LINK_GL_ENCODE) {
                if (workerThread != null && renderView != null) {
                    SurfaceTexture texture = workerThread.getSurfaceTexture(videoWidth, videoHeight);
                    renderView.setLiveSurface(texture, videoWidth, videoHeight, 15);
                }
            }
        }
    }


    /**
     * Creates the worker once, with GPU or preview-frame capture and the stored capture size. It
     * then starts the worker and calls waitForReady when the worker is not yet ready.
     */
    private void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new WorkerThread(IS_SUPPORT_LINK_GL_ENCODE ? HostInConstant.VideoCapture.RECORD_GPU : HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME, false, captureWidth, captureHeight);
        }
        if (!workerThread.isReady()) {
            ShadowThread.setThreadName(workerThread, "\u200bcom.bralefen.proom.link.LinkPublishManager").start();
            workerThread.waitForReady();
        }
    }

    /**
     * mode overrides muteVideo: "ar" and "video" keep video on, "audio" turns it off, and any
     * other mode uses muteVideo as given. For example, mode "audio" with muteVideo false ends with
     * hideVideo true. Audio mute goes to the view and is remembered in muted, so a later
     * setupEngine applies it to the engine. Nothing happens without a view and render info.
     */
    public void muteVideoAndAudio(boolean muteVideo, boolean muteAudio, String from, String mode) {
        LogManager.getLogManager().i("proom-new", "pub, muteVideoAndAudio, muteVideo:" + muteVideo + ", muteAudio:" + muteAudio + ", from:" + from+", mode: "+mode + ", mRender:" + renderView + ",renderInfo != null?" + (renderInfo != null));
        if (renderView != null && renderInfo != null) {
            if (TextUtils.equals(mode, "ar")){
                renderView.changeVirtualLiveMode(3);
                renderView.muteLocalVideoStream(false, false);
                muteVideo = false;
            } else if (TextUtils.equals(mode, "audio")) {
                renderView.muteLocalVideoStream(true, true);
                muteVideo = true;
                renderView.changeVirtualLiveMode(1);
            } else if (TextUtils.equals(mode, "video")) {
                renderView.changeVirtualLiveMode(2);
                renderView.muteLocalVideoStream(false, false);
                muteVideo = false;
            } else {
                renderView.muteLocalVideoStream(muteVideo, muteVideo);
            }
            renderView.setMute(muteAudio);
            muted = muteAudio;
            if (renderInfo != null && renderInfo.hideVideo != muteVideo) {
                renderInfo.hideVideo = muteVideo;
            }
        }
    }

    /**
     * Drops the view, listener and session references. It does not stop the engine or leave the
     * channel; stopPublish does that.
     */
    public void release() {
        renderView = null;
        listener = null;
        createRecorderSession = null;
    }

    public void startEngine(boolean joinChannel) {
        setupEngine(joinChannel);
    }

    /**
     * Feeds a camera frame to the engine, stamped with the current time. Without a worker thread
     * the frame is dropped.
     */
    public void pushFrame(byte[] data, int rotation, int faceNum) {
        if (workerThread == null) {
            return;
        }
        workerThread.onFrameAvailable(data, rotation, faceNum, 0, System.currentTimeMillis(), 1);
    }


    /**
     * Clears the preview surface, mutes local audio and stops the preview, but stays in the
     * channel and keeps the worker thread. muted itself is not changed.
     */
    public void pausePublish() {
        LogManager.getLogManager().i("proom-new", "pub, pausePublish");
        if (renderView != null) {
            renderView.setLiveSurface(null, 0, 0, 15);
        }

        // stop push frames
        if (workerThread != null) {
            QHLiveCloudHostInEngine engine = workerThread.getHostInEngine();
            if (engine != null) {
                engine.muteLocalAudioStream(true);
                engine.stopPreview();
            }
        }
    }

    /**
     * Switches to nextFpsInfo when it differs from the active format: the engine's video info is
     * changed and the surface rebuilt. Without a worker thread the format is only stored, and the
     * next configEngine uses it.
     */
    public void applyFpsInfo() {
        if (nextFpsInfo != null) {
            if (nextFpsInfo.sameFpsInfo(fpsInfo)) {
                return;
            }
            fpsInfo = nextFpsInfo;
            if (workerThread != null) {
                workerThread.changeVideoInfo(fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), audioEnabled);
                updateVideoSurface(fpsInfo);
            }
        }
    }

    /**
     * Pushes the stored mute to the view only; the engine gets it in setupEngine.
     */
    public void applyMute() {
        if (renderView != null) {
            renderView.setMute(muted);
        }
    }

    /** Mutes or opens the local audio of the publish (kept for the next engine start). */
    public void setMute(boolean mute) {
        muted = mute;
        applyMute();
    }

    public void setCaptureSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    /**
     * Sets the active and the next format together. Null or invalid info gives a 360x640 preview;
     * a valid 720x1280 format sets videoWidth 720 and videoHeight 1280.
     */
    public void setFpsInfo(FpsInfo fpsInfo) {
        this.fpsInfo = fpsInfo;
        this.nextFpsInfo = fpsInfo;
        if (fpsInfo != null && fpsInfo.isValid()) {
            videoWidth = fpsInfo.getWidth();
            videoHeight = fpsInfo.getHeight();
        } else {
            videoWidth = 360;
            videoHeight = 640;
        }
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    public void setPublishConfig(LinkPublishConfig config) {
        this.publishConfig = config;
    }

    public void setListener(LinkPublishListener listener) {
        this.listener = listener;
    }

    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
    }

    public void setRenderInfo(PublishRenderInfo info) {
        this.renderInfo = info;
    }

    /**
     * Returns false without side effects when the config is incomplete or roomId is empty. True
     * only means a session request was sent or one is already pending; in both cases joinRoomId is
     * replaced.
     */
    public boolean startPublish(String roomId) {
        LogManager.getLogManager().i("proom-new", "pub, startPublish, joinRoomId:" + roomId + ", publishConfig= " + publishConfig);
        if (!isConfigValid() || TextUtils.isEmpty(roomId)) {
            return false;
        }
        joinRoomId = roomId;
        startSession();
        return true;
    }

    /**
     * Pauses when there is no worker thread or no engine.
     */
    public void stopIfInvalid() {
        if (workerThread == null ||
                workerThread.getHostInEngine() == null) {
            LogManager.getLogManager().i("proom-new", "pub, stopInvalidPublish");
            pausePublish();
        }
    }

    /**
     * Clears the stream id and mute flag first, so the onLeaveChannel that follows tears down the
     * worker thread even when leaving is set. It then removes the current user's item, detaches
     * surface and engine from the view, stops the preview, leaves the channel and cancels any
     * pending session.
     */
    public void stopPublish() {
        LogManager.getLogManager().i("proom-new", "pub, stopPublish");
        publishStreamId = null;
        muted = false;
        if (renderView != null) {
            renderView.stopCamera();

            renderView.removeLiveByUid(UserUtilsLite.getUserId(), 5);

            renderView.updataVirtualLiveImage(false, false);
            renderView.setLiveSurface(null, 0, 0, 15);
            renderView.setLinkHostInEngine(null);
        }
        // stop push frames
        if (workerThread != null) {
            QHLiveCloudHostInEngine engine = workerThread.getHostInEngine();
            if (engine != null) {
                engine.muteLocalAudioStream(true);
                engine.stopPreview();
            }
            if (publishConfig != null) {
                workerThread.leaveChannel(publishConfig.channelId);
            }
        }
        if (createRecorderSession != null) {
            createRecorderSession.cancel();
        }
    }

    /**
     * Flips the stored facing, which playVideoInPos copies into the next local item.
     */
    public void toggleCamera() {
        frontCamera = !frontCamera;
        if (renderView != null) {
            renderView.switchCamera();
        }
    }

    public void refreshVirtualLiveImage() {
        if (renderView != null) {
            renderView.updataVirtualLiveImage(true, true);
        }

    }

    public void applyVirtualBgImage() {
        if (renderView != null) {
            renderView.setVirtualLiveBgImage(VirtualLiveManager.loadBackgroundBitmap());
        }
    }


    /**
     * An empty value keeps the current one. New values feed later session configs, channel joins
     * and the local item.
     */
    public void updateUserInfo(String uid, String usign) {
        if (publishConfig != null) {
            if (!TextUtils.isEmpty(uid)) {
                publishConfig.userId = uid;
            }
            if (!TextUtils.isEmpty(usign)) {
                publishConfig.uSign = usign;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Both results free sessionIdle for the next request. A success with an empty stream id is
        // handled as a failure; otherwise the id is stored and the engine is started with a
        // channel join.
        switch (msg.what) {
            // 创建会话成功
            case 11:
                sessionIdle = true;
                String retStreamId = createRecorderSession.getSn();
                if (!TextUtils.isEmpty(retStreamId)) {
                    publishStreamId = retStreamId;
                    startEngine(true);
                } else {
                    if (listener != null) {
                        listener.onSessionFailed();
                    }
                }
                break;
            // 创建会话失败
            case 12:
                sessionIdle = true;
                if (listener != null) {
                    listener.onSessionFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the format directly and leaves nextFpsInfo as it is. A format equal to the active one
     * is skipped.
     */
    public void updateFpsInfo(FpsInfo fpsInfo) {
        if (this.fpsInfo != null && this.fpsInfo.sameFpsInfo(fpsInfo)) {
            return;
        }
        this.fpsInfo = fpsInfo;
        if (workerThread != null) {
            workerThread.changeVideoInfo(this.fpsInfo.getWidth(), this.fpsInfo.getHeight(), this.fpsInfo.getFps(), this.fpsInfo.getRate(), audioEnabled);
            updateVideoSurface(fpsInfo);
        }
    }

    /**
     * Null until the worker thread exists and again after onLeaveChannel has torn it down.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        if (workerThread == null) {
            return null;
        }
        return workerThread.getHostInEngine();
    }

    public String getPublishStreamId() {
        return publishStreamId;
    }

    /**
     * Identity used for the session config and for the local render item. isValid needs channel,
     * business, user and sign all non-empty.
     */
    public static class LinkPublishConfig {
        private String channelId = "YOUR_CHANNEL_ID";
        private String businessId = "YOUR_BUSINESS_ID";
        private String userId;
        private String uSign;
        private int roomId;

        public LinkPublishConfig(String channelId, String businessId, String userId, String uSign) {
            this.channelId = channelId;
            this.businessId = businessId;
            this.userId = userId;
            this.uSign = uSign;
        }

        /**
         * Builds a new config on each call. The session id is an MD5 of the current millis plus a
         * random int, the timestamp is in seconds, and the stream number is empty; the stream id
         * comes back from the session through getSn.
         */
        public LiveCloudConfig buildLiveCloudConfig() {
            LiveCloudConfig liveCloudConfig = new LiveCloudConfig();
            liveCloudConfig.setCid(channelId);
            liveCloudConfig.setUid(userId);
            liveCloudConfig.setVer(AppEnvLite.getVersionName());
            liveCloudConfig.setBid(businessId);
            liveCloudConfig.setSid(MD5
                    .encryptMD5(
                            String.valueOf(System.currentTimeMillis())
                                    + String.valueOf(new Random().nextInt())));
            liveCloudConfig.setMid(Utils.getDeviceId());
            liveCloudConfig.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
            liveCloudConfig.setSn("");
            liveCloudConfig.setSign(uSign);
            liveCloudConfig.setTs(String.valueOf(System.currentTimeMillis() / 1000));
            return liveCloudConfig;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(channelId) &&
                    !TextUtils.isEmpty(businessId) &&
                    !TextUtils.isEmpty(userId) &&
                    !TextUtils.isEmpty(uSign);
        }

        public LinkPublishConfig setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        @Override
        public String toString() {
            // The sign is printed as *** when it is set, so it does not appear in logs.
            return "channelId:" + channelId + ", businessId:" + businessId + ", userId:" + userId + ", uSign:" + (TextUtils.isEmpty(uSign) ? "" : "***");
        }
    }

    /**
     * onPublishSuccess fires after the channel is joined, and volume reports are delivered on the
     * UI thread.
     */
    public interface LinkPublishListener {
        void onPublishSuccess(String streamId);

        void onSessionFailed();

        void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    }

    /**
     * Slot, rect, hidden flag and mode for the local item; muteVideoAndAudio updates hideVideo.
     */
    public static class PublishRenderInfo {
        private int position;
        private Rect rect;
        private boolean hideVideo;
        private String mode;

        public PublishRenderInfo(int position, Rect rect, boolean hideVideo, String mode) {
            this.position = position;
            this.rect = rect;
            this.hideVideo = hideVideo;
            this.mode = mode;
        }
    }

    /**
     * Receives session results through handleMessage; it exists from construction, so startSession
     * can pass it.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Fixed once per process from the OS version. It picks GPU capture, the LinkGL render type and
     * the surface setup in setupEngine and onJoinChannelSuccess.
     */
    private static final boolean IS_SUPPORT_LINK_GL_ENCODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Engine callbacks, registered in setupEngine.
     */
    private HostInCallBackEvent callBackEvent = new HostInCallBackEvent() {

        @Override
        public void onConnectionLost(int reason) {
            LogManager.getLogManager().i("proom-new", "pub, HostInCallBackEvent onConnectionLost " + reason);
            // Without an application context, neither the toast nor the report is made.
            if (AppEnvLite.getContext() == null)
                return;
            ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(R.string.link_connection_lost));
            // 没有网络的时候,上报一个错误日志
            WarningReportService.Companion.reportLinkWarning(joinRoomId, getPublishStreamId(), -1, reason, "onConnectionLost", false, UserUtilsLite.getUserId());

        }

        @Override
        public void onError(int error, int errorCode) {
            LogManager.getLogManager().i("proom-new", "pub, mHostInCallBackEvent, onError, err:" + error + ", errorCode:" + errorCode);
            WarningReportService.Companion.reportLinkWarning(joinRoomId, getPublishStreamId(), error, errorCode, "onError", false, UserUtilsLite.getUserId());
        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            if (renderView != null) {
                renderView.setSurfaceSize(uid, width, height);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            // On the GL path the surface is attached here. The volume indication is then set, the
            // local item is added with the face effect dismissed, and the listener gets the stream
            // id.
            joinedChannel = true;
            LogManager.getLogManager().i("proom-new", "pub, onJoinChannelSuccess IS_SUPPORT_LINK_GL_ENCODE=" + IS_SUPPORT_LINK_GL_ENCODE);
            if (IS_SUPPORT_LINK_GL_ENCODE) {
                if (workerThread != null) {
                    SurfaceTexture texture = workerThread.getSurfaceTexture(videoWidth, videoHeight);
                    if (renderView != null) {
                        renderView.setLiveSurface(texture, videoWidth, videoHeight, 15);
                    }
                }
            }

            enableAudioVolume(audioVolumeEnabled);
            playVideoInPos(true);
            if (listener != null) {
                listener.onPublishSuccess(publishStreamId);
            }
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {

        }

        @Override
        public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Empty reports and reports made while muted are dropped; the rest are handed to the
            // listener on the UI thread.
            if (speakers == null || speakers.length <= 0 || muted) {
                return;
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAudioVolumeIndication(speakers, totalVolume);
                    }
                }
            });
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats srtats) {
            // Posted to the handler with no delay, so the decision runs after this engine callback
            // has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With leaving set and a stream id still present, meaning stopPublish has not
                    // run since, the channel is joined again. In every other case the worker
                    // thread exits and is cleared and the callback is unregistered, so the next
                    // setupEngine builds a new one.
                    if (leaving) {
                        //离开如果动作慢于进入，然后需要继续加入channel
                        if (!TextUtils.isEmpty(publishStreamId)) {
                            joinChannel();
                        } else {
                            if (workerThread != null) {
                                workerThread.exit(true);
                                workerThread = null;
                            }
                            joinedChannel = false;
                            HostInCallback.getInstance().removeCallBack(callBackEvent);
                            LogManager.getLogManager().i("proom-new", "pub, onLeaveChannelSuccess");
                        }

                    } else {
                        if (workerThread != null) {
                            workerThread.exit(true);
                            workerThread = null;
                        }
                        joinedChannel = false;
                        HostInCallback.getInstance().removeCallBack(callBackEvent);
                        LogManager.getLogManager().i("proom-new", "pub, onLeaveChannelSuccess");
                    }
                }
            }, 0);
        }

        @Override
        public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {

        }

        @Override
        public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats) {

        }

        @Override
        public void onUserOffline(String uid, final int reason) {
            LogManager.getLogManager().i("proom-new", "pub, HostInCallBackEvent onUserOffline uid=" + uid + " reason=" + reason);
            WarningReportService.Companion.reportLinkWarning(joinRoomId, getPublishStreamId(), -1, reason, "onUserOffline", false, uid);
        }
    };

}
