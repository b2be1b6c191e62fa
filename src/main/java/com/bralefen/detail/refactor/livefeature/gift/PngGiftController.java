/*
 * Starts downloading a chat gift's effect resource and reports the result to a single
 * PngGiftListener on the UI thread. playGift wraps the ChatGift in a RenderGiftInfo, makes it
 * currentGiftInfo, and checks the types in order mp4, frame, png. Each type uses its own listener
 * class with GiftVideoManager.downloadGiftEffect. A success is forwarded only if its gift is still
 * currentGiftInfo, so a newer playGift makes older successes drop; failures are forwarded without
 * that check. Notifications are Runnables that read controller.listener when they run, so after
 * release() pending ones do nothing.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;

public class PngGiftController {
    /**
     * The single receiver of all notifications. It is null after release, and every notification
     * checks it before calling.
     */
    PngGiftListener listener;
    /**
     * The gift from the latest playGift call. Download listeners compare it by reference with
     * their own giftInfo to detect a stale success; release does not clear it.
     */
    RenderGiftInfo currentGiftInfo;

    public interface PngGiftListener {
        void onAllFinished();

        void onDownloadFailed(IGiftInfo giftInfo);

        void onGiftLoaded(IGiftInfo giftInfo, String path, int type);

        void onGiftPlayed(IGiftInfo giftInfo, String path, int type);

        void onPngReady(IGiftInfo giftInfo, String path);
    }

    public PngGiftController(PngGiftListener pngGiftListener) {
        this.listener = pngGiftListener;
    }

    private void loadFrameGift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        // The same RenderGiftInfo is passed to the constructor and to setGiftInfo. giftInfo drives
        // the stale check and the notifications, while requestedGiftInfo appears only in the drop
        // log.
        FrameDownloadListener downloadListener = new FrameDownloadListener(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        // All three gift types download through downloadGiftEffect; only the listener that receives the
        // result differs.
        manager.downloadGiftEffect(model, downloadListener);
    }

    private void loadMp4Gift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        Mp4DownloadListener downloadListener = new Mp4DownloadListener(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        manager.downloadGiftEffect(model, downloadListener);
    }

    /**
     * Forwards onAllFinished if the controller is not released. It runs on the caller's thread,
     * unlike the download results.
     */
    public void notifyAllFinished() {
        PngGiftListener pngGiftListener = this.listener;
        if (pngGiftListener != null) {
            pngGiftListener.onAllFinished();
        }
    }

    private void loadPngGift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        PngDownloadListener downloadListener = new PngDownloadListener(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        manager.downloadGiftEffect(model, downloadListener);
    }

    /**
     * Only drops the listener. Downloads already started keep running, and their posted
     * notifications find no listener.
     */
    public void release() {
        this.listener = null;
    }

    /**
     * currentGiftInfo is replaced before any type check, so even an unsupported gift makes pending
     * successes of the previous gift drop. A gift matching several types takes the first match in
     * the order mp4, frame, png. Returning true means only that a download was started.
     */
    public boolean playGift(ChatGift chatGift) {
        this.currentGiftInfo = new RenderGiftInfo(chatGift);
        RenderGiftInfo renderGiftInfo = this.currentGiftInfo;
        if (renderGiftInfo.isMp4Gift()) {
            loadMp4Gift(renderGiftInfo);
            return true;
        } else if (renderGiftInfo.isFrameGift()) {
            loadFrameGift(renderGiftInfo);
            return true;
        } else if (renderGiftInfo.isPngGift()) {
            loadPngGift(renderGiftInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listener for png gifts: a success reaches the listener as onPngReady with the file path.
     */
    static class PngDownloadListener extends GiftVideoManager.OnDownloadPngListener {
        final PngGiftController controller;

        final RenderGiftInfo requestedGiftInfo;

        /**
         * Set by setGiftInfo right after construction. Until then it is null, and a success would
         * be compared against null.
         */
        IGiftInfo giftInfo;

        PngDownloadListener(PngGiftController controller, RenderGiftInfo requestedGiftInfo) {
            this.controller = controller;
            this.requestedGiftInfo = requestedGiftInfo;
        }

        @Override
        public void onDownloadFailed(GiftEffectModel gift) {
            LivingLog.error("PngGiftController", "loadPng down fail Gift= " + gift);
            LogManager.getLogManager().d("doanload Png gift fail. " + gift);
            ThreadUtils.runOnUiThread(new NotifyDownloadFailed(this));
        }

        @Override
        public void onDownloadSuccess(GiftEffectModel gift, String pngFilePath) {
            // Drop the result if another gift has been started meanwhile
            if (this.controller.currentGiftInfo != this.giftInfo) {
                LogManagerLite.getInstance().reportEvent("loadPng success but current giftinfo changed.  " + this.requestedGiftInfo);
                return;
            }
            // The result is delivered on the UI thread. The listener is read when the Runnable
            // runs, so a release in between suppresses it.
            ThreadUtils.runOnUiThread(new NotifyPngReady(this, pngFilePath));
        }

        /**
         * Returns this so the call can be chained; the callers here ignore the return value.
         */
        public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo iGiftInfo) {
            this.giftInfo = iGiftInfo;
            return this;
        }

        /**
         * Posted on success; calls onPngReady with the parent's giftInfo and the downloaded path.
         */
        static class NotifyPngReady implements Runnable {
            final PngDownloadListener parent;
            final String pngFilePath;

            NotifyPngReady(PngDownloadListener parent, String pngFilePath) {
                this.parent = parent;
                this.pngFilePath = pngFilePath;
            }

            @Override
            public void run() {
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onPngReady(this.parent.giftInfo, this.pngFilePath);
                }
            }
        }

        /**
         * Posted on failure; calls onDownloadFailed with the parent's giftInfo.
         */
        static class NotifyDownloadFailed implements Runnable {
            final PngDownloadListener parent;

            NotifyDownloadFailed(PngDownloadListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onDownloadFailed(this.parent.giftInfo);
                }
            }
        }
    }

    /**
     * Listener for frame gifts. It is the same as the png listener, except that a success reaches
     * the listener as onGiftPlayed with type 1.
     */
    static class FrameDownloadListener extends GiftVideoManager.OnDownloadPngListener {
        final PngGiftController controller;

        final RenderGiftInfo requestedGiftInfo;

        IGiftInfo giftInfo;

        FrameDownloadListener(PngGiftController controller, RenderGiftInfo requestedGiftInfo) {
            this.controller = controller;
            this.requestedGiftInfo = requestedGiftInfo;
        }

        @Override
        public void onDownloadFailed(GiftEffectModel gift) {
            LivingLog.error("PngGiftController", "loadPng down fail Gift= " + gift);
            LogManager.getLogManager().d("doanload Png gift fail. " + gift);
            // As with png, a failure is forwarded without the stale check.
            ThreadUtils.runOnUiThread(new NotifyDownloadFailed(this));
        }

        @Override
        public void onDownloadSuccess(GiftEffectModel gift, String pngFilePath) {
            // Drop the result if another gift has been started meanwhile
            if (this.controller.currentGiftInfo != this.giftInfo) {
                LogManagerLite.getInstance().reportEvent("loadPng success but current giftinfo changed.  " + this.requestedGiftInfo);
                return;
            }
            // The result is delivered on the UI thread. A release before it runs suppresses the
            // call.
            ThreadUtils.runOnUiThread(new NotifyGiftPlayed(this, pngFilePath));
        }

        public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo iGiftInfo) {
            this.giftInfo = iGiftInfo;
            return this;
        }

        /**
         * Posted on success; calls onGiftPlayed with the parent's giftInfo, the path and type 1.
         */
        static class NotifyGiftPlayed implements Runnable {
            final FrameDownloadListener parent;
            final String pngFilePath;

            NotifyGiftPlayed(FrameDownloadListener parent, String pngFilePath) {
                this.parent = parent;
                this.pngFilePath = pngFilePath;
            }

            @Override
            public void run() {
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onGiftPlayed(this.parent.giftInfo,
                            this.pngFilePath, 1);
                }
            }
        }

        /**
         * Posted on failure; calls onDownloadFailed with the parent's giftInfo.
         */
        static class NotifyDownloadFailed implements Runnable {
            final FrameDownloadListener parent;

            NotifyDownloadFailed(FrameDownloadListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onDownloadFailed(this.parent.giftInfo);
                }
            }
        }
    }

    /**
     * Listener for mp4 gifts: a success reaches the listener as onGiftLoaded with type 2 and the
     * path the manager supplied.
     */
    static class Mp4DownloadListener extends GiftVideoManager.OnDownloadPngListener {
        final PngGiftController controller;

        final RenderGiftInfo requestedGiftInfo;

        IGiftInfo giftInfo;

        Mp4DownloadListener(PngGiftController controller, RenderGiftInfo requestedGiftInfo) {
            this.controller = controller;
            this.requestedGiftInfo = requestedGiftInfo;
        }

        @Override
        public void onDownloadFailed(GiftEffectModel gift) {
            LivingLog.error("PngGiftController", "loadMp4 down fail Gift= " + gift);
            LogManager.getLogManager().d("doanload mp4 gift fail. " + gift);
            // A failure is forwarded without the stale check, like the other two types.
            ThreadUtils.runOnUiThread(new NotifyDownloadFailed(this));
        }

        @Override
        public void onDownloadSuccess(GiftEffectModel gift, String pngFilePath) {
            // Drop the result if another gift has been started meanwhile
            if (this.controller.currentGiftInfo != this.giftInfo) {
                LogManagerLite.getInstance().reportEvent("loadMp4 success but current giftinfo changed.  " + this.requestedGiftInfo);
                return;
            }
            // The result is delivered on the UI thread. The listener is checked only when the
            // Runnable runs.
            ThreadUtils.runOnUiThread(new NotifyGiftLoaded(this, pngFilePath));
        }

        public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo iGiftInfo) {
            this.giftInfo = iGiftInfo;
            return this;
        }

        /**
         * Posted on success. It holds the path until it runs on the UI thread.
         */
        static class NotifyGiftLoaded implements Runnable {
            final Mp4DownloadListener parent;
            final String pngFilePath;

            NotifyGiftLoaded(Mp4DownloadListener parent, String pngFilePath) {
                this.parent = parent;
                this.pngFilePath = pngFilePath;
            }

            @Override
            public void run() {
                // Mp4 gifts report onGiftLoaded with type 2 (frame gifts report onGiftPlayed with 1). The call is skipped if
                // the controller was released.
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onGiftLoaded(this.parent.giftInfo, this.pngFilePath, 2);
                }
            }
        }

        /**
         * Posted on failure; calls onDownloadFailed with the parent's giftInfo.
         */
        static class NotifyDownloadFailed implements Runnable {
            final Mp4DownloadListener parent;

            NotifyDownloadFailed(Mp4DownloadListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                if (this.parent.controller.listener != null) {
                    this.parent.controller.listener.onDownloadFailed(this.parent.giftInfo);
                }
            }
        }
    }
}
