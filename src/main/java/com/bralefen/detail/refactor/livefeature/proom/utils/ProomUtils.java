package com.bralefen.detail.refactor.livefeature.proom.utils;

import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;

/**
 * Rules of the party room's small gifts.
 */
public class ProomUtils {

    /** A repeat (combo) gift: its property allows sending it again and again. */
    public static boolean isRepeatGift(SmallGiftInfo info) {
        return info != null && info.giftInfo != null && info.giftInfo.gift != null
                && info.giftInfo.gift.property != null && info.giftInfo.gift.property.repeatGift == 1;
    }
}
