package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtils;
import com.engine.logfile.LogManagerLite;

/**
 * Reports of gift effects to the app's log, and the gifts a room plays without a gift message.
 */
public class GiftUtil {

    public static void reportBigGiftStart(String url) {
        LogManagerLite.getInstance().reportEvent("big gift start, url:" + url);
    }

    /** type: which effect failed (10: big gift picture). */
    public static void reportLoadError(int type, String url) {
        LogManagerLite.getInstance().reportEvent("gift load error, type:" + type + ", url:" + url);
    }

    /** Whether a live shows gifts as still pictures (the "hard_live_show_png_gift" setting). */
    public static void setShowPngGift(boolean show) {
        com.bralefen.manager.PreferenceManagerLite.putBoolean("show_png_gift", show);
    }

    /** The gift a chat bean names (its gift id), from the current user; without a gift bean when the list lacks it. */
    public static ChatGift parseGift(String giftId) {
        ChatGift gift = new ChatGift();
        GiftModel model = GiftManagerCache.getInstance().getGiftModel(giftId);
        if (model != null) {
            gift.mGiftBean = model.toGiftBean();
        }
        gift.mAuthorBean = UserUtils.getUserBean();
        gift.time = System.currentTimeMillis();
        return gift;
    }

    /** The big red packet's picture, played as a big gift when a big red packet comes. */
    public static ChatGift createRedPacketGift() {
        ChatGift gift = new ChatGift();
        gift.mGiftBean = new GiftBean();
        gift.mGiftBean.giftid = "redpacket";
        gift.mGiftBean.subtype = GiftModel.TYPE_REDPACKET;
        gift.mGiftBean.pic = "res:///" + R.drawable.big_red_packet;
        gift.time = System.currentTimeMillis();
        return gift;
    }

    /** A big gift's effect can start while the page that plays it is still shown. */
    public static boolean isEffectReady(ChatGift gift, BaseFragment host) {
        return host != null && host.isAdded() && isBigGift(gift);
    }

    /** A big gift plays an effect (picture, video or 3D) over the room. */
    public static boolean isBigGift(ChatGift gift) {
        return gift != null && gift.mGiftBean != null && gift.mGiftBean.relativeInfo != null
                && gift.mGiftBean.relativeInfo.isSupportEffectGift();
    }
}
