/*
 * Turns a JSON effect configuration into a stored enable flag and, when needed, a refreshed
 * license file in the app's internal files directory. If the MD5 of the current local license
 * differs from the configured MD5, a zip is downloaded to a fixed path. On an IO worker, every zip
 * entry is checked to resolve inside the target directory, the zip is unpacked, and the named file
 * is hashed. Only a matching hash stores the new file name and MD5 in preferences. Paths are built
 * lazily into static caches, and the license path is cleared after an update so it is rebuilt from
 * the new name.
 */
package com.bralefen.virtuallive.manager;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.byteeffect.ByteEffectInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XiangXinConfig {

    /**
     * Returns the file name saved by the last successful update, or the built-in default name if
     * no update has stored one yet.
     */
    public static String getLicenseFileName() {
        return PreferenceManagerLite.getStringOrDefault("xiangxin_filename",
                "20200630_20200730_face.lic");
    }

    private static String dirPath;

    /**
     * Caches the internal files directory with a trailing separator, so callers can append a bare
     * file name. The first call needs AppEnvLite to already hold a context.
     */
    private static String getDirPath() {
        if (dirPath == null) {
            dirPath = AppEnvLite.getContext().getFilesDir().getPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
        }
        return dirPath;
    }

    private static String zipPath;

    public static String getZipPath() {
        if (zipPath == null) {
            zipPath = getDirPath() + "xiangxin.zip";
        }
        return zipPath;
    }

    private static String licensePath;

    /**
     * The cached value reflects the file name at the time of the first call, so applyConfig resets
     * it to null after saving a new name.
     */
    public static String getLicensePath() {
        if (licensePath == null) {
            licensePath = getDirPath() + getLicenseFileName();
        }
        return licensePath;
    }

    /**
     * An empty or unparseable config returns before any preference is written.
     */
    public static void applyConfig(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        try {
            ByteEffectInfo info = JSONUtils.fromJson(ByteEffectInfo.class, src);
            if (info == null) {
                return;
            }
            // The flag is true only when the field equals 1, and it is stored before the MD5
            // check, so it applies even when no download follows.
            PreferenceManagerLite.putBoolean("xiangxin_enable", info.getEnable()==1);
            String md5 = null;
            // If the license file cannot be hashed, md5 stays null, so a download follows unless
            // the configured MD5 is also null.
            try {
                md5 = SecurityUtils.getFileMd5(new File(getLicensePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.equals(md5, info.getMd5())) {//md5不一样，重新下载
                if (TextUtils.isEmpty(info.getUrl())) {
                    return;
                }
                // The old zip is removed so the download writes a fresh file at the same path.
                FileUtilsLite.deleteFile(getZipPath());
                HttpListener<File> httpListener = new HttpListener<File>() {
                    @Override
                    public void onResponse(File file) {//解压xiangxin.zip到getDirPath
                        // Unpacking and hashing run off the calling thread. A null result from
                        // doInBackground means failure and leaves preferences unchanged.
                        JobWorker.submit_IO(new JobWorker.Task<Object>() {
                            @Override
                            public Object doInBackground() {
                                if (!entriesStayInDir(getZipPath(), getDirPath())) {
                                    return null;
                                }
                                boolean result = FileUtilsLite.unzip(getZipPath(), getDirPath());
                                if (!result) {
                                    return null;
                                }
                                String licenseMd5 = null;
                                try {
                                    // The hash is taken from the config's file name, not from
                                    // getLicensePath, because the stored name has not been
                                    // switched yet.
                                    licenseMd5 = SecurityUtils.getFileMd5(new File(getDirPath() + info.getFileName()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return TextUtils.equals(licenseMd5, info.getMd5()) ? "sucess" : null;
                            }

                            @Override
                            public void onComplete(Object result) {
                                if (result == null) {
                                    return;
                                }
                                PreferenceManagerLite.putString("xiangxin_license_md5",info.getMd5());
                                PreferenceManagerLite.putString("xiangxin_filename", info.getFileName());
                                // Clearing the cache makes the next getLicensePath call use the
                                // name saved on the line above.
                                licensePath = null;
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpError error) {
                    }
                };
                // Overriding getFile sends the download to getZipPath, which is the zip that the
                // unpack task reads.
                HttpRequest<File> request = new DownloadFileRequest(info.getUrl(), httpListener) {
                    @Override
                    public File getFile() {
                        return new File(getZipPath());
                    }

                    @Override
                    public void onDownloadProgress(long rawSize, long totalSize, boolean immediately) {
                    }
                };
                request.setNoCache(true);
                HttpClient.addFileRequest(request, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalizes dir and each entry resolved against it. Returns false at the first entry
     * outside dir, or on any IOException. Example: with dir "/d/files", the entry "../x" resolves
     * to "/d/x", which lacks the prefix "/d/files/", so the method returns false. The trailing
     * separator also makes "/d/files2/a" fail.
     */
    private static boolean entriesStayInDir(String zip, String dir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            String base = new File(dir).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
