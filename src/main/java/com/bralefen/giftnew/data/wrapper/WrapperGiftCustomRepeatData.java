/*
 * Carries a custom repeat choice together with the gift model it was picked for, as one value.
 */
package com.bralefen.giftnew.data.wrapper;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * A repeat count picked for a gift.
 */
public class WrapperGiftCustomRepeatData {
    public GiftCustomRepeatBean repeatBean;
    public GiftModel giftModel;

    /**
     * Keeps both references as passed and checks neither, so either may be null.
     */
    public WrapperGiftCustomRepeatData(GiftCustomRepeatBean repeatBean, GiftModel giftModel) {
        this.repeatBean = repeatBean;
        this.giftModel = giftModel;
    }
}
