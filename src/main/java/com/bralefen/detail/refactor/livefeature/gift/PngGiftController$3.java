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
 * Handles the download result for an mp4 gift through the same downloadPng path. setGiftInfo must
 * run first, or every success is treated as stale.
 */
class PngGiftController$3 extends GiftVideoManager.OnDownloadPngListener {
    final PngGiftController this$0;

    final RenderGiftInfo $renderGiftInfo;

    IGiftInfo giftInfo;

    PngGiftController$3(PngGiftController controller, RenderGiftInfo $renderGiftInfo) {
        this.this$0 = controller;
        this.$renderGiftInfo = $renderGiftInfo;
    }

    /**
     * A failure is posted whichever gift is current; only successes are checked for staleness.
     */
    @Override
    public void onDownloadFailed(GiftEffectModel Gift) {
        LivingLog.error("PngGiftController", "loadMp4 down fail Gift= " + Gift);
        LogManager.getLogManager().d("doanload mp4 gift fail. " + Gift);
        ThreadUtils.runOnUiThread(new PngGiftController$3$2(this));
    }

    @Override
    public void onDownloadSuccess(GiftEffectModel Gift, String pngFilePath) {
        // Drop the result if another gift has been started meanwhile
        if (this.this$0.currentGiftInfo != this.giftInfo) {
            LogManagerLite.getInstance().reportEvent("loadMp4 success but current giftinfo changed.  " + this.$renderGiftInfo);
            return;
        }
        ThreadUtils.runOnUiThread(new PngGiftController$3$1(this, pngFilePath));
    }

    public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo iGiftInfo) {
        this.giftInfo = iGiftInfo;
        return this;
    }
}
