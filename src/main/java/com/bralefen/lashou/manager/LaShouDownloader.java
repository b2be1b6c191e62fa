package com.bralefen.lashou.manager;

import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.network.download.CommonDownloadInfo;
import com.bralefen.network.download.MultiDownloadManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the effect files of one kind of equipment into its directory, each named by its version; a preloading
 * download asks the load-next listener for the next one when it ends.
 */
abstract class LaShouDownloader {
    private LoadNextListener loadNextListener;
    private final Set<String> downloaded = Collections.synchronizedSet(new HashSet<String>());

    /** The directory of this kind, ending in a separator. */
    abstract String getDir();

    /** What is kept of a download: the png itself, or the unpacked zip. */
    abstract File getTarget(String ver);

    /** Makes the downloaded file usable; false when it is not. */
    boolean onDownloaded(EquipmentEffectBean bean, File file) {
        return true;
    }

    public void setLoadNextListener(LoadNextListener listener) {
        loadNextListener = listener;
    }

    public boolean isDownloaded(String ver) {
        return downloaded.contains(ver) || getTarget(ver).exists();
    }

    public void clearCache() {
        downloaded.clear();
    }

    void downloadFile(final EquipmentEffectBean bean, final MultiDownloadManager.MultiDownloadListener listener,
                      final boolean preload, boolean force) {
        if (bean == null || (!force && isDownloaded(bean.ver))) {
            next(preload);
            return;
        }
        String path = getDir() + bean.ver + "." + bean.ext;
        MultiDownloadManager.getInstance().download(new CommonDownloadInfo(bean.getDownloadUrl(), path),
                new MultiDownloadManager.MultiDownloadListener() {
                    @Override
                    public void onSuccess(String downloadUrl, File localFile) {
                        if (onDownloaded(bean, localFile)) {
                            downloaded.add(bean.ver);
                        }
                        if (listener != null) {
                            listener.onSuccess(downloadUrl, localFile);
                        }
                        next(preload);
                    }

                    @Override
                    public void onFailed(String downloadUrl) {
                        if (listener != null) {
                            listener.onFailed(downloadUrl);
                        }
                        next(preload);
                    }
                });
    }

    private void next(boolean preload) {
        if (preload && loadNextListener != null) {
            loadNextListener.scheduleDispatch();
        }
    }
}
