package com.bralefen.live;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.view.sticker.Sticker;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

/**
 * What the anchor's live page asks of the activity that owns the camera, the encoder and the
 * push: camera and microphone controls, stickers and effects on the picture, the share of the
 * live, PK and link panels, and the end of the live.
 */
public interface LiveControlListener {
    /** The push's state for the upload-speed hint: the quality level and the speed in KB/s. */
    class UploadInfo {
        public int level;
        public long speed;
    }

    void onStickerAdd(Sticker sticker);

    void onStickerMove(Sticker sticker);

    void onStickerDelete(Sticker sticker);

    void onStickerTextChange(Sticker sticker);

    /** The server closed the live (closeType 0) for the reason given. */
    void onLiveClose(int closeType, String reason);

    /** The anchor closes the live (0: from the page). */
    void onCloseLive(int from);

    /** The live ended: the end page follows. */
    void onLiveEnd();

    boolean isKtvPlaying();

    boolean isZoomSupported();

    boolean isFrontCamera();

    int getZoom();

    int getMaxZoom();

    boolean setZoom(int zoom);

    String getShareId();

    String getShareDesc();

    String getShareContent();

    boolean canCloseCamera();

    boolean isLinkMic();

    boolean isLinkMicOn();

    void onControlsReset();

    boolean canAddPicture();

    boolean canUseSticker();

    boolean canMirror();

    void setMirror(boolean mirror);

    /** Shows or hides the anchor's controls over the picture. */
    void triggerControl();

    void hideControls();

    void onBigGiftPause();

    void onSwitchCamera();

    int getOrientation();

    void openPkPanel();

    void openMultiPkPanel();

    /** 1 for a video live, 3 for a voice room. */
    int getLiveType();

    QHLiveCloudHostInEngine getHostInEngine();

    boolean isMicOpen();

    boolean isCameraOpen();

    boolean isCameraMirrored();

    boolean isCameraEnabled();

    boolean isCameraPaused();

    void playBuffEffect(boolean play, GiftEffectModel model, EffectAnimCallback callback, boolean playing);

    boolean isLive();

    void setCurrentIndex(int index);

    void onFenleiSelected(int position, FenleiArr item);

    void stopPngGift();

    void setPlaybackEnabled(boolean play);

    UploadInfo getUploadInfo();

    /** Whether the camera is busy with a switch, so another control must wait. */
    boolean isBusy();

    /** 1 for the anchor's own live, other values for a link or PK mode. */
    int getMode();

    void setFlashOn(boolean on);

    void setMicMuted(boolean muted);

    void onUserBlocked(String message);

    void showBattleEditView();

    void showDelegateEditView();
}
