package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.network.download.CommonDownloadInfo;
import com.bralefen.network.download.MultiDownloadManager;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Effect files of one kind: each zip downloaded once and unpacked into a folder of the kind's directory named by its
 * version, which the effects play from. A preloading download asks the load-next listener for the next one.
 */
public abstract class GiftEffectDownloader {

    /** Hears where a download of an effect ended. */
    public abstract static class OnDownloadPngListener {
        protected RenderGiftInfo renderGiftInfo;

        /** The gift the download is for. */
        public void setRenderGiftInfo(RenderGiftInfo renderGiftInfo) {
            this.renderGiftInfo = renderGiftInfo;
        }

        public abstract void onDownloadFailed(GiftEffectModel model);

        /** path: the folder the effect was unpacked into. */
        public abstract void onDownloadSuccess(GiftEffectModel model, String path);
    }

    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
    private LoadNextListener loadNextListener;

    /** Where the kind's effects are kept, ending in a separator. */
    protected abstract String getGiftDir();

    public void setLoadNextListener(LoadNextListener listener) {
        loadNextListener = listener;
    }

    /** Whether the effect of the version is unpacked. */
    public boolean hasResource(String ver) {
        return ver != null && new File(getGiftDir() + ver).isDirectory();
    }

    public boolean isDownloading(String ver) {
        return downloading.contains(ver);
    }

    /** Gets the effect for showing: at once when it is there, else downloaded first. */
    public void downloadGiftEffect(GiftEffectModel model, OnDownloadPngListener listener) {
        download(model, listener, false);
    }

    /** Downloads and unpacks the effect; preload: part of the preload chain, which goes on when it ends. */
    public void download(final GiftEffectModel model, final OnDownloadPngListener listener, final boolean preload) {
        if (model == null || !model.isValidZip()) {
            if (listener != null) {
                listener.onDownloadFailed(model);
            }
            next(preload);
            return;
        }
        final String dir = getGiftDir() + model.ver;
        if (hasResource(model.ver)) {
            if (listener != null) {
                listener.onDownloadSuccess(model, dir);
            }
            next(preload);
            return;
        }
        downloading.add(model.ver);
        String url = model.replaceUrl == null || model.replaceUrl.isEmpty() ? model.url : model.replaceUrl;
        MultiDownloadManager.getInstance().download(new CommonDownloadInfo(url, getGiftDir() + model.ver + ".zip"),
                new MultiDownloadManager.MultiDownloadListener() {
                    @Override
                    public void onSuccess(String downloadUrl, File localFile) {
                        boolean unpacked = FileUtilsLite.unzip(localFile.getPath(), dir);
                        localFile.delete();
                        downloading.remove(model.ver);
                        if (listener != null) {
                            if (unpacked) {
                                listener.onDownloadSuccess(model, dir);
                            } else {
                                listener.onDownloadFailed(model);
                            }
                        }
                        next(preload);
                    }

                    @Override
                    public void onFailed(String downloadUrl) {
                        downloading.remove(model.ver);
                        if (listener != null) {
                            listener.onDownloadFailed(model);
                        }
                        next(preload);
                    }
                });
    }

    private void next(boolean preload) {
        if (preload && loadNextListener != null) {
            loadNextListener.loadNext();
        }
    }
}
