package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.graphics.Point;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * A small gift of a party room on its way from the sender's seat (sourceKey) to the receiver's (targetKey): where it
 * starts and lands, whether it plays an effect, and whether it goes before others (highPriority) or waits for its
 * sender (reserved).
 */
public class SmallGiftInfo {
    public GiftInfo giftInfo;
    public String sourceKey;
    public String targetKey;
    public Point startPoint = new Point();
    public Point endPoint = new Point();
    public boolean hasEffect;
    public boolean highPriority;
    public boolean reserved;

    public SmallGiftInfo(ChatGift chatGift) {
        giftInfo = new GiftInfo(chatGift);
        sourceKey = giftInfo.sender == null ? null : giftInfo.sender.uid;
        targetKey = giftInfo.receiver == null ? null : giftInfo.receiver.uid;
        hasEffect = giftInfo.effectModel != null;
    }

    /** The gift as sent: what, by and to whom, and its combo effect. */
    public static class GiftInfo {
        public GiftBean gift;
        public AuchorBean sender;
        public AuchorBean receiver;
        public GiftEffectModel effectModel;
        public boolean isAllInGift;
        public boolean allinShowFullAnim;

        public GiftInfo(ChatGift chatGift) {
            gift = chatGift.mGiftBean;
            sender = chatGift.mAuthorBean;
            receiver = chatGift.mReceiver;
            GiftCustomRepeatBean repeat = gift == null || gift.relativeInfo == null ? null : gift.relativeInfo.customRepeat;
            if (repeat != null) {
                isAllInGift = repeat.isAllIn;
                allinShowFullAnim = repeat.isAllIn && repeat.number >= repeat.allInNum;
                if (repeat.effect_v3 != null && !repeat.effect_v3.isEmpty()) {
                    effectModel = repeat.effect_v3.get(0);
                }
            }
        }
    }
}
