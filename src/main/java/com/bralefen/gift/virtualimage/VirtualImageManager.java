package com.bralefen.gift.virtualimage;

import com.bralefen.detail.gift.GiftEffectDownloader;
import com.bralefen.utils.FileUtilsLite;


/**
 * The resources of virtual-image gifts.
 */
public class VirtualImageManager extends GiftEffectDownloader {
    private static final VirtualImageManager INSTANCE = new VirtualImageManager();

    public static VirtualImageManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getGiftDir() {
        return FileUtilsLite.getVirtualImageDir();
    }
}
