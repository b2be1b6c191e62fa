package com.bralefen.detail.gift;

import com.bralefen.utils.FileUtilsLite;


/**
 * The gifts' full-screen effects (png, webm, h264 and 3D zips).
 */
public class GiftVideoManager extends GiftEffectDownloader {
    private static final GiftVideoManager INSTANCE = new GiftVideoManager();

    public static GiftVideoManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getGiftDir() {
        return FileUtilsLite.getGiftDir();
    }
}
