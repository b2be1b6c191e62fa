/*
 * Coordinates screen recording of a live room: a LiveRecordView drives the recording UI, and a
 * recorder obtained from the video render view writes the file. bindView installs the record
 * view's callbacks, so requestRecord leads (after login and, below Android Q, a permission
 * request) to the view being shown, and the view's start and stop callbacks run startRecording and
 * stopRecording. While recording during a link PK or live stream, a handler loop repeatedly
 * snapshots the host's capture view and hands the bitmap to the video view. The recording,
 * stopping and suppressCapture flags are shared between these paths and the recorder listener,
 * which moves to the UI thread before touching views. bindView must run before the methods that
 * dereference recordView, containerView or videoView.
 */
package com.bralefen.detail.refactor.livefeature.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.engine.logfile.LogManager;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderRecorder;
import com.bralefen.video_render.IVideoRenderRecorderListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.views.live.LiveRecordView;
import com.prinono.zego.NobleInvisibleHelper;

import java.nio.ByteBuffer;

public class RecorderGroup {

    private Activity activity;
    private boolean shareEnabled = true;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the group; drawCheckTask is posted here.
     */
    private Handler handler = new Handler();
    private View containerView;
    private IVideoRenderViewInterface videoView;
    private RecorderGroupListener listener;
    /**
     * Obtained lazily from videoView in prepareRecorder and set to null in stopRecording, so
     * audio, extra data and AAC style forwarded while it is null are dropped.
     */
    private IVideoRenderRecorder recorder;
    private boolean recording = false;
    /**
     * Set from outside through setStopping and cleared at each start; while true, the recorder's
     * success result is ignored.
     */
    private boolean stopping = false;
    private boolean isLandscape;
    private boolean needOffsetY;
    /**
     * When true, prepareRecorder neither computes a Y offset nor starts the snapshot loop, and
     * refreshPkCheck does nothing.
     */
    private boolean suppressCapture;
    private LiveRecordView recordView;
    private String streamId;
    private AuchorBean anchor;

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isRecordReady() {
        return recordView != null && recordView.isRecordReady();
    }

    /**
     * True when there is no record view or it is hidden, so only a visible view can refuse a
     * stream id.
     */
    public boolean checkRecordAllowed(String streamId) {
        return recordView == null || !recordView.isShowing() || recordView.isRecordAllowed(streamId);
    }

    public void onAudioCaptured(ByteBuffer byteBuffer, int sizeInBytes, long capTimeStamp, int isEnd) {
        if (recorder != null) {
            recorder.onCapAudioAAC(byteBuffer, sizeInBytes, capTimeStamp, isEnd);
        }
    }

    /**
     * Without login it opens the login screen (only if an activity is bound) and stops there. From
     * Android Q the record view is shown directly; earlier versions ask for permission first, and
     * a refusal changes nothing.
     */
    public void requestRecord() {
        if (!UserUtilsLite.isLogin()) {
            if (activity != null) {
                ActivityJumpUtils.jumpLoginActivity(activity);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                playRecord();
            } else {
                new PermissionManager().requestPermission(activity, new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        playRecord();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    public void onExtraDataReady(ByteBuffer byteBuffer, int sizeInBytes) {
        if (recorder != null) {
            recorder.onExtraReady(byteBuffer, sizeInBytes);
        }
    }

    public void clearRecordView() {
        if (recordView != null) {
            recordView.clear();
        }
    }

    /**
     * Restarts the snapshot loop only while a recording runs and capture is not suppressed.
     */
    public void refreshPkCheck() {
        if (isRecording() && !suppressCapture) {
            checkLinkPkView();
        }
    }

    public void stopRecordOnPause() {
        if (isRecording()) {
            LogManager.getLogManager().logDebug(
                    "RecorderGrouponStop() stopRecord(false, ScreenVideoRecorder.ABANDON_FROM_SYSTEM)");
            // Passes isAbandon false and error type 2 on to both the recorder and the record view,
            // the same values stopRecordAsync uses.
            stopRecording(false, 2);
        }
    }

    public void stopRecordAsync() {
        // Posted to the UI thread so callers on other threads can stop; stopRecording touches
        // views and listeners.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopRecording(false, 2);
            }
        });
    }

    /**
     * Read later: isLandscape when the record view is shown, needOffsetY when the recorder is
     * prepared.
     */
    public void setOffsetFlags(boolean isLandscape, boolean needOffsetY) {
        this.isLandscape = isLandscape;
        this.needOffsetY = needOffsetY;
    }

    public void clearAnchorInfo() {
        streamId = null;
        anchor = null;
    }

    public void setAacStyle(int styleType) {
        if (recorder != null) {
            recorder.setAACStyle(styleType);
        }
    }

    public void setRecordVisible(boolean isVisible) {
        if (recordView != null) {
            recordView.setRecordVisible(isVisible);
        }
    }

    public void resetRecordView() {
        if (recordView != null) {
            recordView.reset();
        }
    }

    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    /**
     * Dereferences recordView directly, so bindView must have run first; setShareEnabled below has
     * the same need.
     */
    public void setInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        recordView.setInvisibleCallBack(invisibleCallBack);
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        recordView.setShareEnabled(shareEnabled);
    }

    public void setListener(RecorderGroupListener listener) {
        this.listener = listener;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
        if (recordView != null) {
            recordView.setStreamId(streamId);
        }
    }

    public void setVideoView(IVideoRenderViewInterface videoRenderViewInterface) {
        this.videoView = videoRenderViewInterface;
    }

    public void setStopping(boolean b) {
        stopping = b;
    }

    private void notifyRecordHidden() {
        if (listener != null) {
            listener.onRecordStateChanged(false);
        }
    }

    private void notifyRecordShown() {
        if (listener != null) {
            listener.onRecordStateChanged(true);
        }
    }

    /**
     * Order: stop the recorder and drop it so the next start queries a new one, remove the link PK
     * picture and its snapshot loop, then mark not recording and tell the view and listener. The
     * last step runs even when no recorder existed.
     */
    public void stopRecording(boolean isAbandon, int errorType) {
        if (recorder != null) {
            recorder.stop(isAbandon, errorType);
            recorder = null;
        }
        if (videoView != null) {
            dismissLinkPkView();
        }
        onRecordStopped(isAbandon, errorType);
    }

    public void dismissRecordView() {
        if (recordView == null) {
            return;
        }
        recordView.dismiss();
    }

    public void setSuppressCapture(boolean suppressCapture) {
        this.suppressCapture = suppressCapture;
    }

    /**
     * Cancels the snapshot loop and detaches activity and listener, so later listener
     * notifications become no-ops; a running recording is not stopped here.
     */
    public void release() {
        handler.removeCallbacks(drawCheckTask);
        clearAnchorInfo();
        if (recordView != null) {
            recordView.setInvisibleCallBack(null);
        }
        activity = null;
        listener = null;
    }

    /**
     * Sets the flag behind isRecording before the view and listener hear of the start.
     */
    private void onRecordStarted() {
        this.recording = true;
        if (recordView != null) {
            recordView.onRecordStart();
        }
        if (listener != null) {
            listener.onRecordBegin();
        }
    }

    private void onRecordStopped(boolean isAbandon, int errorType) {
        this.recording = false;
        if (recordView != null) {
            recordView.onRecordStop(isAbandon, errorType);
        }
        if (listener != null) {
            listener.onRecordEnded();
        }
    }

    public void dismissLinkPkView() {
        // Besides release, this is the only place the drawCheckTask loop is cancelled.
        handler.removeCallbacks(drawCheckTask);
        if (videoView != null) {
            videoView.dismissLinkPk();
        }
    }

    /**
     * Copies the capture view into the recording as the link PK picture, retrying periodically.
     */
    private void checkLinkPkView() {
        // Runs on the UI thread because it reads a view's drawing cache and posts to the handler.
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object mResult) {
                // Chooses the next poll: true waits 50 ms, false 300 ms. With no capture view it
                // stays false (300 ms); with a view it starts true and turns false only when
                // showLinkPk returns true, so a successful hand-off waits 300 ms and every failure
                // retries after 50 ms.
                boolean delay300 = false;
                View view = null;
                if (listener != null) {
                    view = listener.getCaptureView();
                }
                if (view != null) {
                    delay300 = true;
                    // The drawing cache is enabled only for this read and disabled again once the
                    // bitmap has been recycled.
                    view.setDrawingCacheEnabled(true);
                    if (view.isDrawingCacheEnabled()) {
                        Bitmap bitmap = view.getDrawingCache(false);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int cl = bitmap.getPixel(0, 0);
                            // An opaque black top-left pixel (alpha 255, RGB all 0) is treated as
                            // a blank capture: logged, not handed over, and retried after 50 ms.
                            if (Color.alpha(cl) == 255 && Color.red(cl) == 0 && Color.green(cl) == 0 && Color.blue(cl) == 0) {
                                LogManager.getLogManager().logError("RecorderGroup,showLinkPK color error cl = " + cl);
                            } else {
                                if (videoView != null) {
                                    delay300 = !videoView.showLinkPk(bitmap);
                                } else {
                                    LogManager.getLogManager().logError("RecorderGroup,showLinkPK mVideoView == null");
                                }
                            }
                        } else {
                            LogManager.getLogManager().logError("RecorderGroup,showLinkPK bitmap== null||bitmap.isRecycled");
                        }
                        if (bitmap != null) {
                            // The cached bitmap is recycled after each attempt, whether or not it
                            // was shown, so anything showLinkPk needs from it has to be taken
                            // before it returns.
                            bitmap.recycle();
                        }
                    } else {
                        LogManager.getLogManager().logError("RecorderGroup,view.isDrawingCacheEnabled() == false");
                    }
                    view.setDrawingCacheEnabled(false);
                }
                // Each pass schedules the next one whatever the outcome, so the loop keeps running
                // until drawCheckTask is removed.
                if (delay300) {
                    handler.postDelayed(drawCheckTask, 50);
                } else {
                    handler.postDelayed(drawCheckTask, 300);
                }
            }
        });
    }

    /**
     * A single shared instance, so one removeCallbacks call cancels whichever poll is pending.
     */
    private Runnable drawCheckTask = new Runnable() {
        @Override
        public void run() {
            checkLinkPkView();
        }
    };

    public void pauseRecordView() {
        if (recordView != null && recordView.isShowing()) {
            recordView.pause();
        }
    }

    public void stopRecordWithNotice() {
        stopRecordIfRunning(true);
    }

    /**
     * Stops through the record view rather than the recorder, and only when the view is showing
     * and a recording runs; the tip toast is optional.
     */
    public void stopRecordIfRunning(boolean showNotice) {
        if (recordView == null) {
            return;
        }
        if (recordView.isShowing() && isRecording()) {
            if (showNotice) {
                ToastUtils.showToast(activity, StringUtils.getString(R.string.record_stopped_tip));
            }
            recordView.stopRecord();
        }
    }

    /**
     * Anchor fields stay empty strings when no anchor is set; recordView and containerView are
     * dereferenced, so bindView must have run.
     */
    private void playRecord() {
        String uid = "";
        String verifiedName = "";
        String displayUid = "";
        if (anchor != null) {
            uid = anchor.getUid();
            verifiedName = anchor.getVerifiedName();
            displayUid = anchor.getDisplayUidOrUid();
        }

        recordView.show(containerView, streamId, displayUid, uid, verifiedName);
        recordView.setLandscape(isLandscape);
        EventAgentWrapper.onPlayRecordClick(containerView.getContext(), streamId, uid);
    }

    public LiveRecordView getRecordView() {
        return recordView;
    }

    /**
     * Must be called before showing or starting a record; it looks up the record view by id inside
     * containerView and installs the callbacks that lead to startRecording and stopRecording.
     */
    public void bindView(Activity activity, View containerView, IVideoRenderViewInterface videoView) {
        this.activity = activity;
        this.containerView = containerView;
        this.videoView = videoView;
        this.recordView = (LiveRecordView) containerView.findViewById(R.id.live_record_view);
        this.recordView.setRecordEnabled(true);
        recordView.setRecordViewListener(new LiveRecordView.RecordViewListener() {
            @Override
            public void onShareClick() {
                if (isShareEnabled()) {
                    if (listener != null) {
                        listener.onShareRequested();
                        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "share_screen_capture_play");
                    }
                } else {
                    ToastUtils.showToast(RecorderGroup.this.activity, StringUtils.getString(R.string.record_share_unavailable));
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    // On show, the listener first gets onRecordCancel(false), then
                    // onRecordStateChanged(true).
                    listener.onRecordCancel(false);
                }
                notifyRecordShown();
            }

            @Override
            public void onStartRecord(String savePath) {
                startRecording(savePath);
                // Video sizes are passed to the view only after the recorder has been prepared and
                // started.
                recordView.setVideoSize(RecorderGroup.this.videoView.getRecordVideoWidth(),
                        RecorderGroup.this.videoView.getRecordVideoHeight());
            }

            @Override
            public void onStopRecord(boolean isAbandon, int errorType) {
                LogManager.getLogManager().logDebug(
                        "RecorderGrouponStopRecord() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                stopRecording(isAbandon, errorType);
            }

            @Override
            public long getCurrentStreamTime() {
                // Returns 0 when no video view is bound.
                return RecorderGroup.this.videoView != null ? RecorderGroup.this.videoView.getCurrentStreamTime(0) : 0;
            }

            @Override
            public boolean isStopping() {
                return stopping;
            }

            @Override
            public void onDismiss() {
                notifyRecordHidden();
            }
        });
    }

    /**
     * Order matters: stopping is cleared first so this recording's success is not ignored, the
     * recorder is prepared before start, and recording is flagged only after start returns.
     */
    private void startRecording(String savePath) {
        setStopping(false);
        prepareRecorder();
        recorder.start(savePath);
        onRecordStarted();
    }

    private void onRecordSuccess(String savePath, String coverFilePath, int defVideoBitrate) {
        if (recordView != null) {
            recordView.onRecordSuccess(savePath, coverFilePath, defVideoBitrate);
        }
    }

    private void prepareRecorder() {
        int offsetY = 0;
        // The offset and snapshot loop apply only when capture is not suppressed and the host
        // reports a link PK or a started live stream.
        if (!suppressCapture && listener != null && (listener.isLinkPking() || listener.isLiveStarted())) {
            //如果是连麦状态
            if (needOffsetY) {
                View view = listener.getCaptureView();
                if (view != null) {
                    if (view.getWidth() != 0) {
                        // Scales the capture view's height to the recording width with integer
                        // division: height 200, width 720 and record width 1080 give 200*1080/720
                        // = 300. A zero width leaves the offset at 0.
                        offsetY = (view.getHeight() * videoView.getRecordVideoWidth()) / view.getWidth();//直接计算偏移量
                    }
                }
            }
            checkLinkPkView();
        }

        // A recorder kept from an earlier prepare is reused, and a new listener replaces the old
        // one on each prepare.
        if (recorder == null) {
            recorder = videoView.queryRecordInterface();
        }
        recorder.setRecordOffsetY(offsetY);
        recorder.setListener(new IVideoRenderRecorderListener() {
            @Override
            public void onFailed(ErrorType errorType, int e, int e2) {
                Log.e("RecorderGroup", "RenderRecorder onFailed " + errorType
                        + " e=" + e + " e2=" + e2);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure goes only through onRecordStopped with error type -5, updating
                        // the flag, view and listener; the recorder field and the snapshot loop
                        // are untouched.
                        onRecordStopped(false, -5);
                    }
                });
            }

            @Override
            public void onSuccess(String saveFilePath, String coverPath, int videoBitrate) {
                // The stopping check happens on the callback's own thread, before moving to the UI
                // thread.
                if (stopping) {
                    return;
                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRecordSuccess(saveFilePath, coverPath, videoBitrate);
                    }
                });
            }
        });
    }

    public void startRecord() {
        requestRecord();
    }

    public void pauseRecord() {
        pauseRecordView();
    }

    public void stopRecord() {
        stopRecordWithNotice();
    }

    /** A cleared screen keeps the room's overlay out of the recording. */
    public void setScreenCleared(boolean cleared) {
        // Suppression is read at the next prepare or refresh; a snapshot loop already running
        // keeps going.
        setSuppressCapture(cleared);
    }

    /** The PK ended: its picture leaves the recording. */
    public void reset() {
        // Only removes the PK picture and its loop; the recording itself continues.
        dismissLinkPkView();
    }

    public void setLiveId(String liveId) {
        // Same as setStreamId, so the id also reaches the record view when one is bound.
        setStreamId(liveId);
    }
}
