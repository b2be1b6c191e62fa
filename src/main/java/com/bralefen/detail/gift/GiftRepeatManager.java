package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.utils.FileUtils;

/**
 * The effects of custom combo (repeat) gifts.
 */
public class GiftRepeatManager extends GiftEffectDownloader {
    private static final GiftRepeatManager INSTANCE = new GiftRepeatManager();

    public static GiftRepeatManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getGiftDir() {
        return FileUtils.getGiftRepeatDir();
    }

    public void download(GiftEffectModel model, boolean preload) {
        download(model, null, preload);
    }
}
