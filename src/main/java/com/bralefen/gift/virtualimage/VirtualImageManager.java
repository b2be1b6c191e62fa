package com.bralefen.gift.virtualimage;

import com.bralefen.detail.gift.GiftEffectDownloader;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.FileUtilsLite;


/**
 * The resources of virtual-image gifts.
 */
public class VirtualImageManager extends GiftEffectDownloader {
    private static final VirtualImageManager INSTANCE = new VirtualImageManager();

    /** Hears where a gift's virtual-image resources are, or that they could not be had. */
    public interface OnVirtualLoadListener {
        void onLoadSuccess(String path);

        void onLoadFailed(String path);
    }

    public static VirtualImageManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getGiftDir() {
        return FileUtilsLite.getVirtualImageDir();
    }

    /** The resources of the gift (its first effect in the gift list), downloaded first when missing. */
    public void loadResource(final String giftId, final OnVirtualLoadListener listener, boolean preload) {
        GiftModel gift = GiftManagerCache.getInstance().getGiftModel(giftId);
        GiftEffectModel effect = gift == null || gift.property == null || gift.property.effect == null
                || gift.property.effect.isEmpty() ? null : gift.property.effect.get(0);
        download(effect, new OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(GiftEffectModel model) {
                listener.onLoadFailed(getGiftDir() + (model == null ? giftId : model.ver));
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel model, String path) {
                listener.onLoadSuccess(path);
            }
        }, preload);
    }
}
