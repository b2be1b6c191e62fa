/*
 * Combo-gift effects, unpacked into the repeat directory by the shared downloader. load finds the
 * effect's folder, downloading it first if needed, parses config.json there into a RepeatComboBean
 * and resolves it against that folder. Any failure, in the download or the parsing, reaches the
 * listener as onPngLoaded. The two-argument download is the listener-less form for preloading.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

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

    /**
     * Only the files on disk matter here; with preload true, the end of the download asks the
     * load-next listener for the next effect.
     */
    public void download(GiftEffectModel model, boolean preload) {
        download(model, null, preload);
    }

    /** Told when a combo effect is ready (onRepeatSuccess, with its clips) or can't be had (onPngLoaded). */
    public interface OnLoadPngListener {
        void onPngLoaded(GiftEffectModel effect);

        void onRepeatSuccess(GiftEffectModel effect, RepeatComboBean bean);
    }

    /** Fetches the effect and reads its clips from config.json in its folder. */
    public void load(int position, GiftEffectModel model, final OnLoadPngListener listener) {
        // preload is false, so showing a combo never advances the preload chain. The listener is
        // called without a null check, so callers must pass one.
        download(model, new OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(GiftEffectModel model) {
                listener.onPngLoaded(model);
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel model, String path) {
                // try-with-resources closes the reader whether parsing succeeds or throws.
                try (Reader reader = new FileReader(new File(path, "config.json"))) {
                    RepeatComboBean bean = new Gson().fromJson(reader, RepeatComboBean.class);
                    bean.resolve(path);
                    listener.onRepeatSuccess(model, bean);
                } catch (Exception e) {
                    listener.onPngLoaded(model);
                }
            }
        }, false);
    }
}
