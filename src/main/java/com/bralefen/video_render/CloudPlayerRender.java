/*
 * Plays one live stream through a QHVCPlayer and hands that player a SurfaceTexture from the
 * caller to render into, passing player events on to an IVideoRenderItemCallback. setRenderInfo or
 * start posts a creation task to one static player thread, where the player is built from the
 * RenderItemInfo, configured and prepared; onPrepared then starts playback and attaches the stored
 * surface. stop posts a teardown task to the same thread, so a stop followed by a start runs in
 * that order. The surface, the view size and the volume flag are kept in fields and applied again
 * through applySurface and setHandle once a player exists.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudPlayerRender implements ILiveCloudDisplay, IVideoDoRenderItem {

    private static final String TAG = "CloudPlayerRender";

    /**
     * One handler thread shared by every instance, so player creation and teardown tasks from all
     * instances run on it one after another.
     */
    private static HandlerThread playerThread = new ShadowHandlerThread("player", "\u200bcom.bralefen.video_render.CloudPlayerRender");

    static {
        // Static initializers run in source order, so the thread is named and started here before
        // playerHandler below asks for its looper; HandlerThread.getLooper returns null for a
        // thread that was never started.
        ShadowThread.setThreadName(playerThread, "\u200bcom.bralefen.video_render.CloudPlayerRender");
        playerThread.start();
    }

    static Handler playerHandler = new Handler(playerThread.getLooper());
    /**
     * Current player: null until the posted start task creates one, and null again after
     * StopPlayerTask clears it; callers check it for null before use.
     */
    private QHVCPlayer player;
    /**
     * Last surface given to setSurface, kept so it can be attached again after preparation, on
     * return from background and on info code 2010.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Id set by setHandle; getID returns it narrowed to int and the PCM listener passes it as the
     * first callback argument.
     */
    private long handle = 0;

    /**
     * Stored separately from the listener so setHandle can install the listener again later.
     */
    private boolean audioVolumeEnabled = false;
    /**
     * Latest summed volume written by the player's listener; stop and StopPlayerTask set it back
     * to 0.
     */
    private int audioVolume = 0;

    /**
     * View size used as the viewport in applySurface.
     */
    private int viewWidth;
    private int viewHeight;

    private RenderItemInfo renderInfo;

    /**
     * Both are held weakly, so the callback and the activity can be collected while this object
     * lives; listeners call callbackRef.get() and skip a collected callback.
     */
    private WeakReference<IVideoRenderItemCallback> callbackRef;
    private WeakReference<Activity> activityRef;

    /**
     * 注册音量回调函数
     */
    @Override
    public void enableAudioVolumeIndication(boolean enabled) {
        // The flag is stored even with no player, but the listener is only installed on a player
        // that exists now; setHandle calls back in here to apply it again.
        audioVolumeEnabled = enabled;
        try {
            if (enabled) {
                if (player != null) {
                    // Each reported total is written into audioVolume, which
                    // getAudioVolumeIndication reads.
                    player.setOnAudioVolumeListener(new IQHVCPlayerAdvanced.OnAudioVolumeListener() {
                        @Override
                        public void onAudioVolume(int sceneID, int sumVolume) {
                            audioVolume = sumVolume;
                        }
                    }, 500);
                }
            }else{
                if (player != null) {
                    // Removing the listener leaves audioVolume at its last value; the disabled
                    // flag hides it from getAudioVolumeIndication.
                    player.setOnAudioVolumeListener(null, 0);
                }
            }
        } catch (IllegalArgumentException e) {
            LivingLog.d(TAG, "IllegalArgumentException",e);
        }
    }

    @Override
    public int getAudioVolumeIndication() {
        // -1 marks reporting as off, which keeps a real reading of 0 distinct from disabled.
        return audioVolumeEnabled ? audioVolume : -1;
    }

    /**
     * Null when init was never called or the activity was collected; start passes this to the
     * player constructor.
     */
    public Context getContext(){
        if(activityRef != null){
            return activityRef.get();
        }
        return null;
    }

    /**
     * 获取当前播放时间
     */
    @Override
    public long getCurrentStreamTime(){
        if(player != null){
            return player.getCurrentStreamTime();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getID() {
        // Narrows the long handle to int, so its high bits are dropped.
        return (int) handle;
    }

    /**
     * 获取播放器媒体信息
     */
    @Override
    public Map<String, Object> getMediaInformation() {
        if(player != null){
            // Side effect: each call installs the net stats listener, so stats reach the callback
            // only after this has been called on a live player.
            player.setOnPlayerNetStatsListener(netStatsListener);
            return player.getMediaInformation();
        }
        return null;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    public void init(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        // With no player this only updates the fields, which applySurface uses later.
        this.viewWidth = width;
        this.viewHeight = height;

        applySurface("size", surfaceTexture);
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {
    }

    /**
     * Clears the reading so a stopped stream does not go on reporting the last volume.
     */
    private void resetAudioVolume() {
        audioVolume = 0;
    }

    @Override
    public void seekTo(long realPosition) {
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        callbackRef = new WeakReference<IVideoRenderItemCallback>(callback);
    }

    @Override
    public void setHandle(long handle) {
        // Volume reporting is applied again whenever the flag is set.
        this.handle = handle;
        if (audioVolumeEnabled) {
            enableAudioVolumeIndication(true);
        }
    }

    @Override
    public void setInBackground(boolean mInBackground) {
        // A player id of 0 skips disableRender; any Throwable from it is logged and swallowed so
        // the surface step below still runs.
        if(player != null && player.getPlayerId()!=0){
            try{
                player.disableRender(mInBackground);
            }catch(Throwable e){
                LivingLog.d(TAG,"setInBackground " + e,e);
            }
        }
        // Going to background detaches the surface by passing null; coming back attaches the
        // stored surface again, but only if there is one.
        if (mInBackground) {
            applySurface("inBackground",null);
        } else {
            if (surfaceTexture != null) {
                applySurface("backfromBackground",surfaceTexture);
            }
        }
    }

    @Override
    public void setLandMode(boolean enable) {

    }

    @Override
    public void setEndPos(long pos) {
    }

    @Override
    public void setMute(boolean mute) {
        // Does nothing with no player; exceptions from the player are logged and dropped.
        try {
            if (player != null) {
                player.setMute(mute);
            }
        } catch (Exception e) {
            Log.e(TAG,"setMute " + mute,e);
        }
    }

    public void setOnCustomizeSeiMetaListener(IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener customizeSeiMetaListener) {
        if (player != null) {
            // Replaces the customizeSeiMetaListener that start installs; the replacement applies
            // only to this player and is not carried to a player created later.
            player.setOnCustomizeSeiMetaListener(customizeSeiMetaListener);
        }
    }

    public void setOnSeiMetaListener(IQHVCPlayerAdvanced.OnSeiMetaListener seiMetaListener) {
        if (player != null) {
            player.setOnSeiMetaListener(seiMetaListener);
        }
    }

    @Override
    public void setRenderInfo(RenderItemInfo renderItemInfo) {
        boolean needRestart = false;
        // A restart happens only when both old and new info exist and their sn differs: old "a",
        // new "b" gives stop(0) then start(0). The same sn gives only start(0), whose task does
        // nothing while a player exists. A null argument clears renderInfo and leaves any running
        // player alone.
        if (renderItemInfo != null && renderInfo != null){
            needRestart = !TextUtils.equals(renderInfo.sn, renderItemInfo.sn);
            LivingLog.i(TAG, "setRenderInfo restart=" + needRestart + " old=" + renderInfo.sn + " new=" + renderItemInfo.sn);
        }
        renderInfo = renderItemInfo;
        if(renderInfo != null){
            if (needRestart){
                // stop queues its teardown before start queues creation on the same thread, so the
                // new player is built after the old one is released.
                stop(0);
            }
            start(0);
        }
    }

    @Override
    public void setSurface(SurfaceTexture surface,int width,int height) {
        LivingLog.i(TAG,"setSurface " + surface + " w="+ width + " h="+ height);
        surfaceTexture = surface;
        this.viewWidth = width;
        this.viewHeight = height;
        applySurface("out",surfaceTexture);
    }

    @Override
    public void start(int start) {
        if(renderInfo == null){
            return;
        }
        resetStartState();

        // renderInfo is read when the task runs, not when start is called, so a setRenderInfo that
        // lands before the task runs changes which stream is opened.
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                // An existing player is kept; start does not restart it.
                if (player == null) {
                    // Both sn and usign are needed; otherwise only an error is logged and no
                    // player is made.
                    if (!TextUtils.isEmpty(renderInfo.sn) && !TextUtils.isEmpty(renderInfo.usign)) {
                        //do create player
                        player = new QHVCPlayer(getContext());
                        // The player's display calls come back to this object.
                        player.setDisplay(CloudPlayerRender.this);

                        try {
                            Map<String, Object> options = new HashMap<>();
                            // isHardDecoding selects decode mode 11, otherwise 10.
                            if (renderInfo.isHardDecoding) {
                                options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 11);
                            } else {
                                options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
                            }
                            options.put("com.qihoo.videocloud.QHVCPlayer.streamType", "all");
                            if (renderInfo.isForcePlayH264) {
                                options.put("com.qihoo.videocloud.QHVCPlayer.schedule_encode_type", "h264");
                            }

                            // When HttpConstant.isTestEnv is set, the test schedule URL is used. Otherwise
                            // the plugin URL is used only if it is non-empty, and if it is empty
                            // no scheduleUrl option is passed.
                            if (HttpConstant.isTestEnv) {
                                options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrlTest);
                            } else if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                                options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrl);
                            }
                            options.put("com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei", true);

                            String channel;
                            // A null or empty channel falls back to a fixed default.
                            if (TextUtils.isEmpty(renderInfo.channel)) {
                                channel = "live_bralefen_v2";
                            } else {
                                channel = renderInfo.channel;
                            }

                            player.setDataSource(0, renderInfo.sn, channel, renderInfo.usign, options);
                        } catch (Exception e) {
                            // A failed setDataSource is only logged; the listeners are still set
                            // and prepareAsync is still called.
                            LivingLog.d(TAG, "setDataSource " + renderInfo.sn,e);
                        }

                        // The listeners are set before prepareAsync so they are in place when
                        // preparation reports back.
                        player.setOnPreparedListener(preparedListener);
                        player.setOnInfoListener(infoListener);
                        player.setOnBufferingEventListener(bufferingListener);
                        player.setOnCompletionListener(completionListener);
                        player.setOnErrorListener(errorListener);
                        player.setOnVideoSizeChangedListener(videoSizeListener);
                        player.setOnSeiMetaListener(seiMetaListener);
                        player.setOnCustomizeSeiMetaListener(customizeSeiMetaListener);

                        // A non-zero roomID joins the player to a group keyed by its absolute
                        // value; info code 2016 does this again.
                        if(renderInfo.roomID != 0){
                            player.addToGroup(Math.abs(renderInfo.roomID));
                        }

                        // Preparation runs asynchronously; onPrepared then starts playback and
                        // attaches the surface.
                        player.prepareAsync();

                    } else {
                        Log.e(TAG, "start sn = " + renderInfo.sn + "  usign="+renderInfo.usign);
                    }
                }
            }
        });
    }

    private void resetStartState(){
    }

    @Override
    public void stop(int mode) {
        // Teardown is queued on the player thread, while the surface is detached here on the
        // calling thread, through the player if the queued task has not cleared it yet.
        playerHandler.post(new StopPlayerTask(mode));
        try{
            applySurface("stop",null);
        }catch(Exception e){
            LivingLog.d(TAG,"stop",e);
        }
        resetAudioVolume();
    }

    @Override
    public void muteLocalVideoStream(boolean mute,boolean removeSurface) {
    }

    @Override
    public void startRecordAudio() {
        // Only hooks a player that exists now; StopPlayerTask removes this listener.
        if(player != null){
            player.setOnAudioPCMListener(new IQHVCPlayerAdvanced.OnAudioPCMListener() {
                private long lastTimestamp = 0;

                @Override
                public void onAudioPCM(int i, int dataSize, ByteBuffer pcmBigEndian, long pts, int bufferSize, int samplingRate, int channel) {
                    // Keeps forwarded timestamps strictly increasing: with lastTimestamp at 1000,
                    // a pts of 1000 gives 1001, a following pts of 990 gives 1002, and a pts of
                    // 2000 gives 2000.
                    if(lastTimestamp >= pts){
                        lastTimestamp += 1;
                    }else{
                        lastTimestamp = pts;
                    }
                    // Frames are dropped while no callback has been set.
                    if(callbackRef == null) return;
                    IVideoRenderItemCallback callback = callbackRef.get();
                    if (callback != null) {
                        // The buffer's limit is sent as the size, and handle is sent as the first
                        // argument.
                        callback.onAudioPcm((int) handle, pcmBigEndian.limit(), pcmBigEndian, lastTimestamp, samplingRate, bufferSize, channel);
                    }
                }
            });
        }
    }

    @Override
    public void stopRecordAAC() {
        if(player != null){
            player.setOnAudioPCMListener(null);
        }
    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine engine) {
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    @Override
    public void stopRender(){

    }

    @Override
    public void startRender(){

    }

    @Override
    public void stopCamera() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public void setLoopInfo(long loopStartPosition, long loopEndPosition) {
    }

    @Override
    public void reversePlay(boolean reverse) {
    }

    @Override
    public void changeVirtualLiveMode(int value){

    }

    /**
     * Every surface change goes through here: the viewport is set from 0,0 to the stored view size
     * before the surface, and from is passed along as the first argument. With no player this does
     * nothing; exceptions are logged.
     */
    private void applySurface(String from,SurfaceTexture surface){
        try{
            if(player != null){
                player.setSurfaceViewport(0, 0, viewWidth, viewHeight);
                player.setSurface(from,surface);
            }
        }catch(Exception e){
            LivingLog.d(TAG,"setSurface",e);
        }
    }

    /**
     * Runs on the player thread and tears down whichever player is current when it runs, not when
     * it was queued.
     */
    class StopPlayerTask implements Runnable{
        private int stopMode;

        StopPlayerTask(int mode){
            stopMode = mode;
        }

        @Override
        public void run() {
            // The field is cleared first, so code reading player sees null while the old player
            // shuts down, and a start task queued after this one builds a new player.
            QHVCPlayer palyer2 = player;
            player = null;
            if (palyer2 == null) {
                return;
            }
            stopRender();
            resetAudioVolume();
            // Each listener is removed before stop and release so the old player no longer calls
            // back into this object; the display is unset last.
            palyer2.setOnAudioPCMListener(null);
            palyer2.setOnPreparedListener(null);
            palyer2.setOnInfoListener(null);
            palyer2.setOnBufferingEventListener(null);
            palyer2.setOnCompletionListener(null);
            palyer2.setOnErrorListener(null);
            palyer2.setOnVideoSizeChangedListener(null);
            palyer2.setOnSeiMetaListener(null);
            palyer2.setOnCustomizeSeiMetaListener(null);
            palyer2.stop(stopMode);
            palyer2.release();
            palyer2.setDisplay(null);
        }
    }

    /**
     * Passes SEI data unchanged to the callback.
     */
    private IQHVCPlayerAdvanced.OnSeiMetaListener seiMetaListener = new IQHVCPlayerAdvanced.OnSeiMetaListener() {
        @Override
        public void onSeiMeta(int id, long pts, byte[] seiMeta) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSeiMeta(id, pts, seiMeta);
            }
        }
    };

    private IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener customizeSeiMetaListener = new IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener() {
        @Override
        public void onCustomizeSeiMeta(int id, byte[] mp3CC, byte[] customizeSeiMeta) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onCustomizeSeiMeta(id, mp3CC, customizeSeiMeta);
            }
        }
    };

    /**
     * Playback starts and the surface is attached here because a surface set before the player
     * existed could not be applied then.
     */
    private IQHVCPlayer.OnPreparedListener preparedListener = new IQHVCPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            try{
                if(player != null){
                    player.start();
                    applySurface("onPrepared",surfaceTexture);
                }
            }catch (Exception e){
                Log.e(TAG,"onPrepared ",e);
            }
        }

    };

    private IQHVCPlayer.OnInfoListener infoListener = new IQHVCPlayer.OnInfoListener() {
        @Override
        public void onInfo(int sceneID, int what, int extra) {
            // Codes 2010 and 2014 are handled here and return without forwarding; 2016 and all
            // other codes reach the callback.
            switch (what){
                case 2010:
                    // 2010 attaches the stored surface again, if there is one.
                    if(surfaceTexture != null){
                        applySurface("query",surfaceTexture);
                    }
                    return;
                case 2014:
                    // 2014 detaches the surface.
                    applySurface("pause",null);
                    return;
                case 2016:
                    // 2016 joins the room group again, then goes on to forwarding.
                    if (player != null && renderInfo !=null && renderInfo.roomID != 0) {
                        player.addToGroup(Math.abs(renderInfo.roomID));
                    }
                    break;
                default:
                    break;
            }
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onInfo(what,extra);
            }
        }
    };

    /**
     * Turns the player's buffering start, stop and progress events into the callback's start, end
     * and percent updates.
     */
    private IQHVCPlayer.OnBufferingEventListener bufferingListener = new IQHVCPlayer.OnBufferingEventListener() {

        @Override
        public void onBufferingStart(int sceneID) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBufferingStart();
            }
        }

        @Override
        public void onBufferingStop(int sceneID) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBufferingEnd();
            }
        }

        @Override
        public void onBufferingProgress(int sceneID, int percent) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBufferingUpdate(percent);
            }
        }
    };

    private IQHVCPlayer.OnCompletionListener completionListener = new IQHVCPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(int sceneID) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onCompletion();
            }
        }
    };

    private IQHVCPlayer.OnVideoSizeChangedListener videoSizeListener = new IQHVCPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int sceneID, int width, int height) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSizeChanged(width, height);
            }
        }
    };

    private IQHVCPlayer.OnErrorListener errorListener = new IQHVCPlayer.OnErrorListener() {
        @Override
        public boolean onError(int sceneID, int what, int extra) {
            // Each error is logged and forwarded, and false is returned to the player.
            LivingLog.e(TAG,"onError what=" + what + " extra="+ extra);

            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onError(what, extra);
            }
            return false;
        }
    };

    /**
     * Installed by getMediaInformation; passes every counter on unchanged.
     */
    private IQHVCPlayerAdvanced.OnPlayerNetStatsListener netStatsListener = new IQHVCPlayerAdvanced.OnPlayerNetStatsListener() {
        @Override
        public void onPlayerNetStats(int sceneId, long numOfAudioFramesPlayed, long numOfAudioEncodedDataBytesReceived,
                                     long numOfVideoFramesPlayed, long numOfVideoFramesDecodeFailed, long numOfVideoEncodedDataBytesReceived,
                                     long cumulativeVideoFramesLoss, long numOfFramesIFrame, long numOfFramesPFrame, long numOfFramesBFrame) {

            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onPlayerNetStats(sceneId, numOfAudioFramesPlayed, numOfAudioEncodedDataBytesReceived,
                        numOfVideoFramesPlayed, numOfVideoFramesDecodeFailed, numOfVideoEncodedDataBytesReceived,
                        cumulativeVideoFramesLoss, numOfFramesIFrame, numOfFramesPFrame, numOfFramesBFrame);
            }
        }
    };

}
