package com.bralefen.giftnew.data.wrapper;

import com.bralefen.detail.gift.model.GiftModel;

import org.json.JSONObject;

/**
 * A gift sent, with the extra data its send returned.
 */
public class WrapperSendGiftData {
    public GiftModel giftModel;
    public JSONObject extra;

    public WrapperSendGiftData(GiftModel giftModel, JSONObject extra) {
        this.giftModel = giftModel;
        this.extra = extra;
    }
}
