package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.video_render.IGiftInfo;

/**
 * Starts the effect download for one gift at a time. Success results for a gift that a later
 * playGift call has replaced are dropped.
 */
public class PngGiftController {
    PngGiftListener listener;
    /**
     * Download listeners compare against this by identity to spot stale results.
     */
    RenderGiftInfo currentGiftInfo;

    public interface PngGiftListener {
        void onAllFinished();

        void onDownloadFailed(IGiftInfo iGiftInfo);

        void onGiftLoaded(IGiftInfo iGiftInfo, String str, int i);

        void onGiftPlayed(IGiftInfo iGiftInfo, String str, int i);

        void onPngReady(IGiftInfo iGiftInfo, String str);
    }

    public PngGiftController(PngGiftListener pngGiftListener) {
        this.listener = pngGiftListener;
    }

    private void loadFrameGift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        PngGiftController$2 downloadListener = new PngGiftController$2(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        // All three gift types download through downloadGiftEffect; only the listener that receives the
        // result differs.
        manager.downloadGiftEffect(model, downloadListener);
    }

    private void loadMp4Gift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        PngGiftController$3 downloadListener = new PngGiftController$3(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        manager.downloadGiftEffect(model, downloadListener);
    }

    public void notifyAllFinished() {
        PngGiftListener pngGiftListener = this.listener;
        if (pngGiftListener != null) {
            pngGiftListener.onAllFinished();
        }
    }

    private void loadPngGift(RenderGiftInfo renderGiftInfo) {
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = renderGiftInfo.getEffectModel();
        PngGiftController$1 downloadListener = new PngGiftController$1(this, renderGiftInfo);
        downloadListener.setGiftInfo(renderGiftInfo);
        manager.downloadGiftEffect(model, downloadListener);
    }

    /**
     * Callbacks already queued find a null listener and do nothing.
     */
    public void release() {
        this.listener = null;
    }

    /**
     * The check order decides the type: mp4 wins over frame, and frame over png. currentGiftInfo
     * is replaced even when the method returns false and nothing is downloaded.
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
}
