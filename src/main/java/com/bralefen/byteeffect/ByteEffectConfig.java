/*
 * Manages the on-device resources for the byte effect beauty feature: it builds cached paths under
 * the app's private files directory, installs a bundled license from assets, gets a resource
 * archive by unzipping or downloading it, and keeps the enable flag and license identity in
 * preferences. copyModels is the startup entry point; it checks the model, makeup and filter
 * bundles, installs the packaged license when needed, and publishes getEffectEnable to
 * ChooseBeautyView either at once or after a later unzip succeeds. setControl takes a JSON control
 * string, stores the enable flag, and replaces the license file when its MD5 differs. The path
 * getters cache static strings on first use, so AppEnvLite's context must be available by then.
 */
package com.bralefen.byteeffect;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.rendering.utils.EffectParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ByteEffectConfig {
    /**
     * Preference keys; BYTEEFFECT_LICENSE_MD5 and BYTEEFFECT_FILENAME together record which
     * license file is installed.
     */
    public static final String BYTEEFFECT_ENABLE = "byteeffect_enable";
    public static final String BYTEEFFECT_LICENSE_MD5 = "byteeffect_license_md5";
    public static final String BYTEEFFECT_FILENAME = "byteeffect_filename";
    public static final String BYTEEFFECT_URL = "byteeffect_url";

    public static final String BYTEEFFECT_SHOW_TIPS = "byteeffect_show_tips_new";

    /**
     * Default license file name. It is the fallback for getLicenseName and the name of the asset
     * that copyModels copies out.
     */
    private static final String PACKAGE_LICENSE_NAME = "bralefen_20200918_20211212_com.bralefen_v3.9.2.licbag";
    /**
     * MD5 recorded in preferences when the packaged license is copied out of assets.
     */
    private static final String PACKAGE_LICENSE_MD5 = "68e7ea513d1d93b21fe1cc6514a4d066";
    /**
     * Master switch: when false, getEffectEnable returns false whatever the stored preference
     * says.
     */
    public static boolean ENABLE_BYTE_EFFECT = true;

    private static final String TAG = "byteeffect";
    private static final String BYTEEFFECT_RES_FILE = "byteeffect.zip";
    /**
     * These path fields are filled on first use and then reused; byteEffectLicensePathAndName is
     * set back to null after a new license is unzipped, so the next call rebuilds it from the
     * newly stored file name.
     */
    private static String basePath;
    private static String byteEffectLicensePathAndName;
    private static String byteEffectModelPath;
    private static String byteEffectFilterPath;
    private static String byteEffectComposerPath;
    private static String byteEffectMakeupPath;
    private static String privateBasePath;
    private static final String FILTER_NAME = "FilterResource.bundle";
    private static final String MAKEUP_NAME = "ComposeMakeup.bundle";
    private static final String MODEL_NAME = "ModelResource.bundle";
    private static final String COMPOSER_NAME = "/ComposeMakeup/composer";
    private static String byteEffectLicenseDownloadPath;

    /**
     * Copies one asset into dstFilePath, creating the file first if it is missing. Returns true
     * once the bytes are written and flushed, and false if any exception is thrown; close failures
     * in finally are only printed.
     */
    public static boolean copyAssetFilesToDst(Context context, String srcFileName, String dstFilePath) {
        boolean ret = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            File file = new File(dstFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file.getAbsolutePath());
            is = context.getAssets().open(srcFileName);
            // When the asset's available byte count equals the destination file's current length,
            // this returns true without writing anything.
            if (is.available() == file.length()) {
                //maybe same file ,skip
                return true;
            } else {
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns 0 or -1.
                for (int i = is.read(buffer); i > 0; i = is.read(buffer)) {
                    fos.write(buffer, 0, i);
                }
                fos.flush();
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            ret = false;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
    }

    /**
     * Copies an asset file or a whole asset directory tree. A non-empty list() result is treated
     * as a directory and recursed into; an empty result is treated as a single file. Exceptions
     * are printed and swallowed.
     */
    public static void copyAssetsFiles(Context context, String assetsPath, String targetPath) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            String[] names = assetManager.list(assetsPath);
            if (names.length > 0) {
                for (String name : names) {
                    // Builds the child asset path. For example, assetsPath "byteeffect" with entry
                    // "a" gives "byteeffect/a" and target targetPath + "/a", while an assetsPath
                    // of null, "" or "/" gives just "a".
                    copyAssetsFiles(context, assetsPath == null || "".equals(assetsPath) || "/".equals(assetsPath) ? name
                            : assetsPath.endsWith("/") ? assetsPath + name : assetsPath + "/" + name, targetPath + "/" + name);
                }
            } else {
                File file = new File(targetPath);
                // Creates the parent directory first so that opening the FileOutputStream can
                // succeed for nested targets.
                FileUtilsLite.ensureDir(file.getParent());
                InputStream is = context.getResources().getAssets().open(assetsPath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                fos.close();
                is.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyModels() {

        // Set to true as soon as any of the three bundle checks below returns false.
        boolean needDownByteResource = false;

        if (!ByteEffectModelCheck.checkZipNeedCopyAndUnZip(getByteEffectModelPath())) {
            needDownByteResource = true;
        }

        if (!ByteEffectMakeupCheck.checkZipNeedCopyAndUnZip(getByteEffectMakeupPath())) {
            needDownByteResource = true;
        }

        if (!ByteEffectFilterCheck.checkZipNeedCopyAndUnZip(getByteEffectFilterPath())) {
            needDownByteResource = true;
        }
        // The filter directory is set whether or not the resources are present yet.
        ByteEffectViewManager.instance.setFilterDir(ByteEffectConfig.getByteEffectFilterPath() + "/Filter");

        // The packaged license is used only when the stored license name equals the packaged name,
        // which includes the case where no name is stored, since that is the default. It is copied
        // only if the file is not already on disk.
        if (TextUtils.equals(getLicenseName(), PACKAGE_LICENSE_NAME)) {
            if (!FileUtilsLite.fileExists(getByteEffectLicensePathAndName())) {
                String licPackageAssetPath = "byteeffect/LicenseBag.bundle/" + PACKAGE_LICENSE_NAME;
                copyAssetsFiles(AppEnvLite.getContext(), licPackageAssetPath, getByteEffectLicensePathAndName());
                PreferenceManagerLite.putString(BYTEEFFECT_LICENSE_MD5, PACKAGE_LICENSE_MD5);
            }
        }

        // An archive already sitting at getByteeffectZipPath is unzipped instead of being
        // downloaded again.
        if (needDownByteResource) {
            if (FileUtilsLite.fileExists(getByteeffectZipPath())) {
                unzipByteResource();
            } else {
                downloadByteResource();
            }
        } else {
            // All bundles are present, so the enable state is published now; on the other branches
            // it is published only after a successful unzip.
            ChooseBeautyView.setByteEffectEnable(getEffectEnable());
        }
    }

    /**
     * Asks DynamicLoaderMgr for byteeffect.zip, with the map value 100. On success it unzips; on
     * failure it only logs, so ChooseBeautyView is not updated.
     */
    private static void downloadByteResource() {
        HashMap<String, Integer> dyloadmap = new HashMap<>();
        dyloadmap.put(BYTEEFFECT_RES_FILE, 100);
        DynamicLoaderMgr.getInstance().loadFiles(new DynamicLoadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onComplete(boolean success, CompleteType completeType) {
                if (success) {
                    unzipByteResource();
                } else {
                    LogManagerLite.getInstance().i(TAG, " download " + BYTEEFFECT_RES_FILE + " failed!!!");
                }
            }
        }, dyloadmap);
    }

    /**
     * Unzips the archive into the private base path on a JobWorker background task. onComplete
     * publishes the enable state only when the unzip returned true, and logs the result in both
     * cases.
     */
    private static void unzipByteResource() {
        JobWorker.submit(new JobWorker.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return FileUtilsLite.unzip(getByteeffectZipPath(), getPrivateBasePath());
            }

            @Override
            public void onComplete(Boolean aBoolean) {
                if (aBoolean) {
                    ChooseBeautyView.setByteEffectEnable(getEffectEnable());
                }
                LogManagerLite.getInstance().i(TAG, " unzipByteResource success=" + aBoolean);
            }
        });
    }

    /**
     * This is the same archive location that copyModels checks before choosing between unzip and
     * download.
     */
    private static String getByteeffectZipPath() {
        return getPrivateBasePath() + "dyload/" + BYTEEFFECT_RES_FILE;
    }

    public static String getAtmosphereMp3Path() {
        return getPrivateBasePath() + "atmosphere_mp3/";
    }

    /**
     * Creates the byteeffect directory on the first call. Later calls return the cached string
     * without checking that the directory still exists.
     */
    private static String getBasePath() {
        if (basePath == null) {
            basePath = getPrivateBasePath() + "byteeffect/";
            File t3sBaseFile = new File(basePath);
            if (!t3sBaseFile.isDirectory() || !t3sBaseFile.exists()) {
                FileUtilsLite.ensureDir(basePath);
            }
        }
        return basePath;
    }

    public static String getByteEffectFilterPath() {
        if (byteEffectFilterPath == null) {
            byteEffectFilterPath = getBasePath() + FILTER_NAME;
        }
        return byteEffectFilterPath;
    }

    public static String getByteEffectModelPath() {
        if (byteEffectModelPath == null) {
            byteEffectModelPath = getBasePath() + MODEL_NAME;
        }
        return byteEffectModelPath;
    }

    /**
     * For example, this gives <base>/byteeffect/ComposeMakeup.bundle/ComposeMakeup/composer,
     * because COMPOSER_NAME already starts with a slash.
     */
    public static String getByteEffectComposerPath() {
        if (byteEffectComposerPath == null) {
            byteEffectComposerPath = getByteEffectMakeupPath() + COMPOSER_NAME;
        }
        return byteEffectComposerPath;
    }

    public static String getByteEffectMakeupPath() {
        if (byteEffectMakeupPath == null) {
            byteEffectMakeupPath = getBasePath() + MAKEUP_NAME;
        }
        return byteEffectMakeupPath;
    }

    /**
     * Built from the license name stored at the time of the first call; setControl clears the
     * cache after a new license is installed.
     */
    public static String getByteEffectLicensePathAndName() {
        if (byteEffectLicensePathAndName == null) {
            byteEffectLicensePathAndName = getPrivateBasePath() + getLicenseName();
        }
        return byteEffectLicensePathAndName;
    }

    /**
     * Adds a trailing separator to getFilesDir() so that every other getter can append names
     * directly, for example files dir + "byteeffect/".
     */
    private static String getPrivateBasePath() {
        if (privateBasePath == null) {
            String tmpDirPath = AppEnvLite.getContext().getFilesDir().getPath();
            if (!tmpDirPath.endsWith(File.separator)) {
                tmpDirPath = tmpDirPath + File.separator;
            }
            privateBasePath = tmpDirPath;
        }
        return privateBasePath;
    }

    public static String getLicenseMd5() {
        return PreferenceManagerLite.getStringOrDefault(BYTEEFFECT_LICENSE_MD5, "");
    }

    public static String getLicenseName() {
        // Falls back to the packaged license name when no name has been stored.
        return PreferenceManagerLite.getStringOrDefault(BYTEEFFECT_FILENAME, PACKAGE_LICENSE_NAME);
    }

    /**
     * Does nothing for a null or empty string. Parse errors and any other exception are printed
     * and swallowed, so a bad control string leaves earlier preferences as they were.
     */
    public static void setControl(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                final ByteEffectInfo info = JSONUtils.fromJson(ByteEffectInfo.class, str);
                if (info == null) {
                    return;
                }
                // Only an enable value of 1 turns the feature on; any other value stores false.
                PreferenceManagerLite.putBoolean(BYTEEFFECT_ENABLE, info.getEnable() == 1 ? true : false);

                ChooseBeautyView.setByteEffectEnable(getEffectEnable());
                // md5 stays null if hashing throws, for example when the file is missing. A null
                // md5 still counts as a match only when info's MD5 is also null.
                String md5 = null;
                try {
                    md5 = SecurityUtils.getFileMd5(new File(getByteEffectLicensePathAndName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.equals(md5, info.getMd5())) {
                    if (!TextUtils.isEmpty(info.getUrl())) {
                        // Removes any earlier license.zip before starting a new download into the
                        // same path.
                        FileUtilsLite.delete(getByteEffectLicenseDownloadPath());
                        HttpListener httpListener = new HttpListener<File>() {
                            @Override
                            public void onResponse(File response) {
                                JobWorker.submit(new JobWorker.Task<Object>() {
                                    @Override
                                    public Object doInBackground() {
                                        // Any non-null result marks success; an unzip failure
                                        // returns null and leaves the stored license name and MD5
                                        // unchanged.
                                        return FileUtilsLite.unzip(getByteEffectLicenseDownloadPath(), getPrivateBasePath()) ? "sucess" : null;
                                    }

                                    @Override
                                    public void onComplete(Object result) {
                                        if (result != null) {
                                            // The name and MD5 are recorded only after a
                                            // successful unzip, and the cached license path is
                                            // cleared so that it points to the new file name.
                                            PreferenceManagerLite.putString(BYTEEFFECT_LICENSE_MD5, info.getMd5());
                                            PreferenceManagerLite.putString(BYTEEFFECT_FILENAME, info.getFileName());
                                            byteEffectLicensePathAndName = null;
                                        }
                                    }
                                });
                            }

                            // A failed download changes nothing, so the MD5 still differs and a
                            // later setControl call will try again.
                            @Override
                            public void onFailure(HttpError error) {

                            }
                        };
                        HttpRequest<File> request = new DownloadFileRequest(info.getUrl(), httpListener) {
                            @Override
                            public void onDownloadProgress(long downloadSize, long totalSize, boolean updated) {

                            }

                            @Override
                            public File getFile() {
                                return new File(getByteEffectLicenseDownloadPath());
                            }
                        };
                        // Disables caching for the license download.
                        request.setNoCache(true);
                        HttpClient.addFileRequest(request, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getByteEffectLicenseDownloadPath() {
        if (byteEffectLicenseDownloadPath == null) {
            byteEffectLicenseDownloadPath = getPrivateBasePath() + "license.zip";
        }
        return byteEffectLicenseDownloadPath;
    }

    /**
     * When ENABLE_BYTE_EFFECT is set, the feature is on by default if the preference was never
     * written.
     */
    public static boolean getEffectEnable() {
        if (ENABLE_BYTE_EFFECT) {
            return PreferenceManagerLite.getBoolean(BYTEEFFECT_ENABLE, true);
        } else {
            return false;
        }
    }


    /**
     * Tips are shown by default until setShowTips(false) is stored.
     */
    public static boolean getShowTips() {
        return PreferenceManagerLite.getBoolean(BYTEEFFECT_SHOW_TIPS, true);
    }

    public static void setShowTips(boolean tips) {
        PreferenceManagerLite.putBoolean(BYTEEFFECT_SHOW_TIPS, tips);
    }

    /**
     * Switches the beauty UI to mode 1 and beauty type 0. If obj is an EffectParams, it writes
     * four saved float values back into it. It then shows, on the UI thread, a one-button dialog
     * whose OK calls ChooseBeautyView.onOutDateConfirm.
     */
    public static void showByteOutDate(final Activity mActivity, Object obj) {
        ChooseBeautyView.setSelectedMode(1);
        EffectConstant.setBeautyType(0);
        // instanceof is already false for null, so any object other than an EffectParams, and
        // null, skips the parameter restore.
        if (obj != null && obj instanceof EffectParams) {
            EffectParams params = (EffectParams) obj;
            // Each preference value that was never saved is written as 0.0f.
            params.set_effect_param(2, PreferenceManagerLite.getFloat("save_beauty_key", 0.0f));
            params.set_effect_param(1, PreferenceManagerLite.getFloat("save_nenfu_key", 0.0f));
            params.set_effect_param(5, PreferenceManagerLite.getFloat("save_shoulian_key", 0.0f));
            params.set_effect_param(8, PreferenceManagerLite.getFloat("save_dayan_key", 0.0f));
        }
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object result) {
                CustomDialogNew newDialog = new CustomDialogNew(mActivity);
                newDialog.setTitleText("");
                newDialog.setContentText("专业版美颜升级中，敬请期待");
                newDialog.setConfirmText("确定");
                // With outside-touch cancel off and the cancel button hidden, the confirm button
                // is the dismissal path the code sets up.
                newDialog.setCanceledOnTouchOutside(false);
                newDialog.setCancelVisible(false);
                newDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        ChooseBeautyView.onOutDateConfirm();
                    }

                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void Trigger(Object o) {

                    }
                });
                newDialog.show();
            }

        });
    }
}
