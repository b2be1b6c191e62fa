package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;

/**
 * Handles the download result for a png gift and passes it on to the UI thread.
 */
class PngGiftController$1 extends GiftVideoManager.OnDownloadPngListener {
    final PngGiftController this$0;

    final RenderGiftInfo $renderGiftInfo;

    IGiftInfo giftInfo;

    PngGiftController$1(PngGiftController controller, RenderGiftInfo $renderGiftInfo) {
        this.this$0 = controller;
        this.$renderGiftInfo = $renderGiftInfo;
    }

    /**
     * A failure is posted whichever gift is current; only successes are checked for staleness.
     */
    @Override
    public void onDownloadFailed(GiftEffectModel Gift) {
        LivingLog.error("PngGiftController", "loadPng down fail Gift= " + Gift);
        LogManager.getLogManager().d("doanload Png gift fail. " + Gift);
        ThreadUtils.runOnUiThread(new PngGiftController$1$2(this));
    }

    @Override
    public void onDownloadSuccess(GiftEffectModel Gift, String pngFilePath) {
        // Drop the result if another gift has been started meanwhile
        if (this.this$0.currentGiftInfo != this.giftInfo) {
            LogManagerLite.getInstance().reportEvent("loadPng success but current giftinfo changed.  " + this.$renderGiftInfo);
            return;
        }
        ThreadUtils.runOnUiThread(new PngGiftController$1$1(this, pngFilePath));
    }

    /**
     * Must be called before the download starts. Otherwise giftInfo stays null and every success
     * is dropped as stale.
     */
    public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo iGiftInfo) {
        this.giftInfo = iGiftInfo;
        return this;
    }
}
