package com.bralefen.newimchat.newsyahello;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * The say-hello page's use of the gift panel: the gift picked goes with the greeting.
 */
public class NewSayHelloGiftDialog {
    public interface SayHelloListener {
        void onGiftSelected(GiftModel giftModel);
    }
}
