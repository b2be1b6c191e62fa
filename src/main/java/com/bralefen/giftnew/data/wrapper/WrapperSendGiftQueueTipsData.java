package com.bralefen.giftnew.data.wrapper;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * A gift sent while others wait to play: the model, the chat message sent, and whether its gift dialog may show (a new burst).
 */
public class WrapperSendGiftQueueTipsData {
    public GiftModel giftModel;
    public ChatGift chatBean;
    public boolean isShowGiftAn;

    public WrapperSendGiftQueueTipsData(GiftModel giftModel, ChatGift chatGift) {
        this(giftModel, chatGift, true);
    }

    public WrapperSendGiftQueueTipsData(GiftModel giftModel, ChatGift chatGift, boolean isNew) {
        this.giftModel = giftModel;
        this.chatBean = chatGift;
        this.isShowGiftAn = isNew;
    }
}
