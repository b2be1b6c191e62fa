package com.bralefen.detail.refactor.livefeature.proom.utils;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;

/**
 * Small rules of party rooms: their backgrounds and small gifts.
 */
public class ProomUtils {

    /** A repeat (combo) gift: its property allows sending it again and again. */
    public static boolean isRepeatGift(SmallGiftInfo info) {
        return info != null && info.giftInfo != null && info.giftInfo.gift != null
                && info.giftInfo.gift.property != null && info.giftInfo.gift.property.repeatGift == 1;
    }

    /** The default background is the one with no image of its own (the room's plain one). */
    public static boolean isDefaultBackground(PRoomBackgroundBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getImage()) && TextUtils.isEmpty(bean.getFileName());
    }
}
