package com.bralefen.gift.faceanim;

import com.bralefen.detail.gift.GiftEffectDownloader;
import com.bralefen.utils.FileUtilsLite;


/**
 * The face (FaceU) effects of gifts, played on the anchor's face.
 */
public class FaceAnimManager extends GiftEffectDownloader {
    private static final FaceAnimManager INSTANCE = new FaceAnimManager();

    public static FaceAnimManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getGiftDir() {
        return FileUtilsLite.getFaceAnimDir();
    }
}
