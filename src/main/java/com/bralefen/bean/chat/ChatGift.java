package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * A gift message of a room: the gift, who sent it (mAuthorBean) to whom, the receiver's balance after it, the live it
 * was sent in and when.
 */
public class ChatGift extends BaseChat {
    public GiftBean mGiftBean;
    public AuchorBean mReceiver;
    public long receiverBalance;
    public String mRelateId;
    public long time;
    public long buff_total_endtime;

    /** A gift that only plays its effect, without a line in the chat. */
    public boolean isOnlyEffect() {
        return mGiftBean != null && mGiftBean.relativeInfo != null && mGiftBean.relativeInfo.property != null
                && mGiftBean.relativeInfo.property.is_only_effect == 1;
    }

    /** The effect of a buff gift, played when its buff starts. */
    public GiftEffectModel getBuffEffect() {
        if (mGiftBean == null || mGiftBean.relativeInfo == null || mGiftBean.relativeInfo.property == null) {
            return null;
        }
        return mGiftBean.relativeInfo.property.buff_effect;
    }
}
