/*
 * Downloads a zipped resource package and unpacks it into a per-package directory under the app's
 * base directory, skipping the download when that directory already has content. One shared
 * instance serves all callers. preloadResource clears sibling packages, downloads the archive next
 * to the target, unzips it into a temporary directory, swaps that into place and reports through
 * PreloadListener. On failure it removes partial files, so the next call starts over.
 */
package com.bralefen.h5;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.baseui.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.io.File;

public class JSBridgePreloadManager {

    /**
     * Created lazily by getInstance.
     */
    private static JSBridgePreloadManager instance = null;

    private JSBridgePreloadManager() {
    }

    /**
     * False when the path is missing, is a plain file, cannot be listed or lists no entries.
     */
    private boolean isDirectoryNotEmpty(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * Deletes any existing destination first because renameTo may fail when the target exists; the
     * rename result is returned, so false means the unpacked files stayed at src.
     */
    private boolean replaceDir(File src, String destPath) {
        File dest = new File(destPath);
        if (dest.exists()) {
            FileUtilsLite.delete(dest);
        }
        return src.renameTo(dest);
    }

    public static JSBridgePreloadManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (JSBridgePreloadManager.class) {
                if (instance == null) {
                    instance = new JSBridgePreloadManager();
                }
            }
        }
        return instance;
    }

    public void preloadResource(String dir, String pkg, String url, PreloadListener listener) {
        String preDir = FileUtilsLite.getBaseDir();
        // dir is concatenated to the base directory with no separator added, while pkg is joined
        // with File.separator; e.g. base '/data/x', dir '/jsb' and pkg 'v3' give '/data/x/jsb/v3'.
        String unpackDirPath = preDir + dir;
        final String unpackPath = unpackDirPath + File.separator + pkg;

        // Creating the package directory up front means the check below finds it empty, not
        // missing, on first use; replaceDir deletes it again before renaming.
        FileUtilsLite.ensureDir(unpackPath);

        // Any existing content counts as ready; the files are not compared with url.
        if (isDirectoryNotEmpty(unpackPath)) {
            if (listener != null) {
                listener.onPreloadResult(1);
            }
            LogManagerLite.getInstance().reportEvent("jsbridge, preloadRes not need download");
            return;
        }

        // Remove other packages left in the same directory
        File dirFile = new File(unpackDirPath);
        // Every entry whose name differs from pkg is deleted, which covers older package folders
        // and also this package's own leftover '.zip' file and '.tmp' directory from an earlier
        // run.
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!TextUtils.equals(file.getName(), pkg) && file.exists()) {
                        FileUtilsLite.delete(file);
                    }
                }
            }
        }


        // The archive is stored beside the package directory, e.g. '.../jsb/v3.zip', inside the
        // folder that was just cleaned.
        final String newPrePath = unpackPath + ".zip";
        HttpListener<File> callback = new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                LogManagerLite.getInstance().reportEvent("jsbridge, preloadRes download onResponse");
                if (file != null && file.exists() && file.isFile()) {
                    // Unpacking goes to a sibling '.tmp' directory, so the package directory gains
                    // content only after a complete unzip; a stale tmp from an earlier attempt is
                    // removed first.
                    File tmpDir = new File(unpackPath + ".tmp");
                    if (tmpDir.exists()) {
                        FileUtilsLite.delete(tmpDir);
                    }
                    FileUtilsLite.ensureDir(tmpDir.getAbsolutePath());
                    // Because of short-circuit evaluation, replaceDir runs only after a successful
                    // unzip, and both must succeed to report 1.
                    if (FileUtilsLite.unzip(file.getAbsolutePath(), tmpDir.getAbsolutePath())
                            && replaceDir(tmpDir, unpackPath)) {
                        if (listener != null) {
                            listener.onPreloadResult(1);
                        }
                        // The archive is deleted only after the listener has been notified.
                        FileUtilsLite.delete(file);
                        LivingLog.log("dev-preloadRes", "下载压缩包并解压重命名成功");
                        LogManagerLite.getInstance().reportEvent("jsbridge,preloadRes download and unzip success--path:" + unpackPath);
                    } else {
                        FileUtilsLite.delete(file);
                        // Removing the partly unpacked directories lets the next call see it empty
                        // and download again.
                        FileUtilsLite.delete(tmpDir);
                        FileUtilsLite.delete(new File(unpackPath));
                        if (listener != null) {
                            listener.onPreloadResult(-2);
                        }
                        LogManagerLite.getInstance().reportEvent("jsbridge,preloadRes  unzip failure");
                    }
                } else {
                    // A response without a usable file goes down the failure path with code 3, so
                    // it reports -1 rather than -2.
                    onFailure(new HttpError(StringUtilsLite.getString(R.string.download_failed), 3));
                }

            }

            @Override
            public void onFailure(HttpError error) {
                // Removes a partial archive; the package directory is still empty, so the next
                // call downloads again.
                FileUtilsLite.delete(new File(newPrePath));
                if (listener != null) {
                    listener.onPreloadResult(-1);
                }
                LogManagerLite.getInstance().reportEvent("jsbridge,preloadRes  download failure");
            }
        };
        // getFile points the download at newPrePath, the same path that onFailure deletes.
        HttpRequest<File> request = new DownloadFileRequest(url, callback) {
            @Override
            public File getFile() {
                return new File(newPrePath);
            }

            @Override
            public void onDownloadProgress(long received, long total, boolean done) {

            }
        };
        request.setNoCache(true);
        HttpClient.execute(request, false);
        LogManagerLite.getInstance().reportEvent("jsbridge, preloadRes download start");
    }

    public interface PreloadListener {
        // 1: resource ready, -1: download failed, -2: unzip failed
        void onPreloadResult(int result);
    }
}
