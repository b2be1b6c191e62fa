package com.bralefen.dynamicloader;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.util.Map;

/**
 * Loads the app's downloadable parts; checkLoad looks for parts not loaded yet, loadFiles fetches
 * named files from the static host into the app's dyload directory.
 */
public class DynamicLoaderMgr {
    private static final DynamicLoaderMgr INSTANCE = new DynamicLoaderMgr();

    public static DynamicLoaderMgr getInstance() {
        return INSTANCE;
    }

    private boolean checked;

    public synchronized void checkLoad() {
        if (!checked) {
            checked = true;
            LivingLog.debug("DynamicLoaderMgr", "no downloadable parts to load");
        }
    }

    /** Whether the downloadable parts going live needs are in the load directory. */
    public synchronized boolean isLoaded() {
        checkLoad();
        return areFilesLoaded(java.util.Arrays.asList(FilesWishList.FILES));
    }

    /** Whether each of the named files is in the load directory. */
    public boolean areFilesLoaded(java.util.List<String> names) {
        for (String name : names) {
            if (!new File(getLoadDir() + name).exists()) {
                return false;
            }
        }
        return true;
    }

    private final java.util.Set<DynamicLoadListener> dropped = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** The listener hears no more of the loads it started. */
    public void removeListener(DynamicLoadListener listener) {
        dropped.add(listener);
    }

    public static String getLoadDir() {
        return FileUtilsLite.getAppDir() + "dyload/";
    }

    /**
     * Fetches the files (name to its share of the progress, in percent) that are not there yet;
     * the listener hears the progress and, once all are done, whether every one came.
     */
    public void loadFiles(final DynamicLoadListener listener, final Map<String, Integer> files) {
        dropped.remove(listener);
        final int[] pending = {files.size()};
        final boolean[] failed = {false};
        final float[] done = {0};
        boolean fetched = false;
        for (final Map.Entry<String, Integer> entry : files.entrySet()) {
            final File file = new File(getLoadDir() + entry.getKey());
            if (file.exists()) {
                pending[0]--;
                done[0] += entry.getValue();
                continue;
            }
            fetched = true;
            HttpListener<File> httpListener = new HttpListener<File>() {
                @Override
                public void onResponse(File response) {
                    finish(true);
                }

                @Override
                public void onFailure(HttpError error) {
                    finish(false);
                }

                private void finish(boolean ok) {
                    if (dropped.contains(listener)) {
                        return;
                    }
                    failed[0] |= !ok;
                    done[0] += entry.getValue();
                    listener.onProgress(done[0] / 100f);
                    if (--pending[0] == 0) {
                        listener.onComplete(!failed[0], failed[0] ? DynamicLoadListener.CompleteType.FAILED
                                : DynamicLoadListener.CompleteType.DOWNLOADED);
                    }
                }
            };
            HttpClient.addFileRequest(new DownloadFileRequest<File>("http://" + HttpConstant.staticHost + "/dyload/" + entry.getKey(), httpListener) {
                @Override
                public File getFile() {
                    return file;
                }

                @Override
                public void onDownloadProgress(long downloadSize, long totalSize, boolean updated) {
                }
            }, false);
        }
        if (!fetched) {
            listener.onComplete(true, DynamicLoadListener.CompleteType.CACHED);
        }
    }
}
