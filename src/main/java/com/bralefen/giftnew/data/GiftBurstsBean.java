package com.bralefen.giftnew.data;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * The gift being sent in a burst: its id and model, the burst's repeat id and count, and when it was last sent.
 */
public class GiftBurstsBean {
    public String giftid;
    public GiftModel giftBean;
    public String repeatId;
    public int repeatCount;
    public long lastSendTime;
}
