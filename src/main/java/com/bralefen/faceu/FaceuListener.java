package com.bralefen.faceu;

import com.bralefen.detail.gift.RenderGiftInfo;

/**
 * Hears the face effect (FaceU) a gift puts on the anchor's face: to show, with its gift, and to take away.
 */
public interface FaceuListener {
    void onShowFaceU(String giftId, RenderGiftInfo info, boolean isCancel, int packageId);

    void onDismissFaceU(boolean isDismiss);
}
