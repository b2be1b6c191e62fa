/*
 * Plays a 3D gift effect and reports its life cycle. show downloads the effect, and a JobWorker
 * task reads config.json, writes the folder into BaseRes.ResPath and keeps a Gson-parsed
 * Ogre3DInfo. playEffect then hands the JSON to the view's showGiftEffect3D, with this object as
 * the listener. Code 16531 starts a timer that switches effect tracks at the times listed in
 * info.animates. Codes 16532, 4096 and -66666 stop everything and report onEnd or onError. The
 * idle flag blocks a second play while one runs and lets only the first terminal code count, and
 * ready marks a play whose end has not been reported, which finish relies on.
 */
package com.bralefen.ogre;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.ogre.model.Ogre3DAnimate;
import com.bralefen.ogre.model.Ogre3DInfo;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.mediatools.utils.MTFileUtils;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 3D 礼物 OgreView 封装
 */
public class Ogre3DGift implements IGift3DBaseListener {

    /**
     * animateCount is the size of animates, and animateIndex is the next entry whose track has not
     * yet been selected. startAnimation resets both, and each loop restart resets the index.
     */
    private int animateCount;
    private int animateIndex;
    private boolean loop;
    /**
     * The whole effect length, info.time in seconds converted to ms. It is read only when loop is
     * true, to restart the track list.
     */
    private float durationMs;
    private long startTime;

    /**
     * The timer period is 1000 / 15 = 66 ms by integer division, so a track switch lands up to
     * about 66 ms after its listed time.
     */
    private int fps = 15;
    private List<Ogre3DAnimate> animates;
    private BaseTimer timer;

    /**
     * idle is true when no play is running. playEffect sets it false, and stop, stopAndReset,
     * release and the first terminal notification set it true again.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * ready is set false only by playEffect, and set true only by onNotify's terminal cases and by
     * finish.
     */
    private AtomicBoolean ready = new AtomicBoolean(true);

    EffectAnimCallback animCallback;
    RenderGiftInfo giftInfo;
    /**
     * Kept only when isValid() holds. It is cleared at the start of every config read, so a failed
     * read leaves no plan from an earlier gift.
     */
    Ogre3DInfo info;
    private IVideoRenderViewInterface videoRenderView;
    private AnimCaptureCallback captureCallback;

    /**
     * Releases the previous timer before creating another, so a restart replaces the track timer
     * instead of adding a second one.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.release();
        }
        timer = new BaseTimer();
    }

    public Ogre3DGift() {
    }

    final void playEffect(String configString) {
        if (videoRenderView != null) {
            // A play already in progress wins: the new config is dropped, and no capture is
            // scheduled for it.
            if (!idle.get()) {
                return;
            }
            idle.set(false);
            ready.set(false);

            // Engine notifications for this play come back through onNotify.
            videoRenderView.showGiftEffect3D(configString, this);
        }

        // Uses the gift's own screenshot delay, or 3 * 1000 = 3000 ms when there is no giftInfo.
        // The capture fires only if a capture callback is set and a play is still running when the
        // delay ends. A play that ended first leaves idle true and skips the capture.
        long showCaptureTime = giftInfo == null ? 3 * 1000 : giftInfo.getScreenShottime();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureCallback == null) {
                    return;
                }
                if (idle.get()) {
                    return;
                }
                captureCallback.onAnimCapture();
            }
        }, showCaptureTime);
    }

    private void selectTrack(int trackIndex) {
        if (videoRenderView != null) {
            videoRenderView.selectGiftEffect3DTrack(2, trackIndex);
        }
    }

    /**
     * Stops the track timer and the engine effect without calling any callback, and frees the gift
     * for a new playEffect.
     */
    public void stop() {
        if (timer != null) {
            timer.release();
        }
        if (videoRenderView != null) {
            videoRenderView.stopGiftEffect3D(false);
        }
        // Unlike stopAndReset, ready stays false here.
        idle.set(true);
    }

    /**
     * Runs the same steps as stop. It is used by the terminal notification paths, by finish and by
     * the controller's pause.
     */
    public void stopAndReset() {
        if (timer != null) {
            timer.release();
        }
        if (videoRenderView != null) {
            videoRenderView.stopGiftEffect3D(false);
        }
        idle.set(true);
    }

    @Override
    public int onNotify(int what, int extra1, String extra2) {
        // 16531 starts the track timer directly within this call and posts onStart. 16532 and
        // -66666 end with onEnd, and 4096 ends with onError. Each of those three posts a runnable
        // that returns if idle is already true, so only the first of them reaches the callback,
        // and none does after stop. Other codes are ignored, and 0 is always returned.
        switch (what) {
            case 16531:
                startAnimation();
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animCallback != null) {
                            animCallback.onStart();
                        }
                    }
                });
                break;
            case 16532:
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (idle.get()) {
                            return;
                        }
                        idle.set(true);
                        ready.set(true);
                        stopAndReset();
                        if (animCallback != null) {
                            animCallback.onEnd();
                        }
                    }
                });
                break;
            case 4096:
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (idle.get()) {
                            return;
                        }
                        idle.set(true);
                        ready.set(true);
                        stopAndReset();
                        if (animCallback != null) {
                            animCallback.onError();
                        }
                    }
                });
                break;
            case -66666:
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (idle.get()) {
                            return;
                        }
                        idle.set(true);
                        ready.set(true);
                        stopAndReset();
                        if (animCallback != null) {
                            animCallback.onEnd();
                        }
                    }
                });
                break;
        }
        return 0;
    }

    /**
     * Detaches the view and callbacks and drops the timer. ready is left as it was, so a later
     * finish flips it but reaches no view or callback.
     */
    public void release() {
        if (videoRenderView != null) {
            videoRenderView.stopGiftEffect3D(false);
        }
        videoRenderView = null;
        captureCallback = null;
        animCallback = null;
        idle.set(true);
        if (timer != null) {
            timer.release();
            timer = null;
        }
    }

    /**
     * Stops a play whose end has not been reported and calls onEnd directly on the calling thread,
     * not through a posted runnable. Because ready is then true, a second call does nothing.
     */
    public void finish() {
        if (!ready.get()) {
            ready.set(true);
            stopAndReset();
            if (animCallback != null) {
                animCallback.onEnd();
            }
        }
    }

    @Override
    public String onRequireMessage(int what, String extra) {
        return null;
    }

    public void setVideoRenderView(IVideoRenderViewInterface view) {
        this.videoRenderView = view;
    }

    /**
     * giftInfo must be non-null, because its effect model is read at once. The callbacks are kept
     * in fields, so a second show also redirects the reports of an earlier play.
     */
    public void show(RenderGiftInfo giftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, boolean showGiftTray) {
        this.giftInfo = giftInfo;
        this.animCallback = animCallback;
        this.captureCallback = captureCallback;

        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = giftInfo.getEffectModel();
        GiftVideoManager.OnDownloadPngListener listener = new GiftVideoManager.OnDownloadPngListener() {

            @Override
            public void onDownloadFailed(final GiftEffectModel entry) {
                ThreadUtils.postOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (Ogre3DGift.this.animCallback != null) {
                            Ogre3DGift.this.animCallback.onError();
                        }
                    }
                });

                LogManager.getLogManager().i("popgift", "download gift fail " + entry);
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel entry, final String the_3dEffectPath) {

                // get gift effect(3d) config string
                JobWorker.submit_IO(new JobWorker.Task<String>() {

                    @Override
                    public String doInBackground() {
                        String jsonString = MTFileUtils.readFile(the_3dEffectPath + "/config.json");

                        Ogre3DGift.this.info = null;
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            JSONObject baseObj = obj.optJSONObject("BaseRes");
                            // A parse failure, a missing BaseRes object or a Gson error is logged
                            // and leaves info null, with null returned. If Gson gives an invalid
                            // info, the JSON is still returned and the effect plays, but without
                            // track switching.
                            baseObj.put("ResPath", the_3dEffectPath);

                            Ogre3DInfo info = gson.fromJson(obj.toString(), Ogre3DInfo.class);
                            if (info != null && info.isValid()) {
                                Ogre3DGift.this.info = info;
                            }
                            return obj.toString();
                        } catch (Exception e) {
                            LogManager.getLogManager().i("gift3d", e.toString());
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onComplete(final String configString) {
                        // A null or empty config logs and reports onError, and playEffect is never
                        // reached.
                        if (TextUtils.isEmpty(configString)) {
                            ThreadUtils.postOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (Ogre3DGift.this.animCallback != null) {
                                        Ogre3DGift.this.animCallback.onError();
                                    }
                                }
                            });
                            LogManager.getLogManager().i("gift3d", "configString = null, un-available.");
                            return;
                        }

                        playEffect(configString);
                    }
                });
            }
        };
        // The listener carries the same giftInfo before the download begins.
        listener.setRenderGiftInfo(this.giftInfo);
        manager.downloadGiftEffect(model, listener);
    }

    /**
     * Does nothing when info is missing or invalid. When animates is null, only animateCount
     * becomes 0 and no new timer is scheduled.
     */
    public void startAnimation() {
        if (info != null) {
            if (info.isValid()) {
                loop = info.loop;
                animates = info.animates;
                durationMs = info.time * 1000;
                if (animates != null) {
                    animateCount = animates.size();
                    animateIndex = 0;
                    startTime = System.currentTimeMillis();
                    resetTimer();
                    // switch tracks at each animate's start time, restarting the list when looping
                    timer.schedule(new BaseTimerTask() {
                        @Override
                        public void run() {
                            // Example: animates at 0 s and 2 s, time 4, loop true. The first tick,
                            // at runningTime 0, selects the first track, and the first tick at or
                            // after 2000 ms selects the second. At 4000 ms, startTime and the
                            // index reset, so the first track is selected again. At most one entry
                            // advances per tick, so entries that share a time switch on
                            // consecutive ticks.
                            long runningTime = System.currentTimeMillis() - startTime;
                            if (loop && runningTime >= durationMs) {
                                animateIndex = 0;
                                startTime = System.currentTimeMillis();
                                runningTime = System.currentTimeMillis() - startTime;
                            }
                            // The index is checked against both the stored count and the current
                            // list size before any entry is read.
                            if (animateIndex < animateCount && animates != null && animateIndex <= animates.size() - 1) {
                                if (animates.get(animateIndex) != null) {
                                    if (runningTime >= animates.get(animateIndex).time * 1000) {
                                        selectTrack(animates.get(animateIndex).index);
                                        animateIndex++;
                                    }
                                }
                            }
                        }
                    }, 0, 1000 / fps);
                } else {
                    animateCount = 0;
                }
            }
        }
    }
}
