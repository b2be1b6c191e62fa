/*
 * Keeps the live background config cached as JSON in preferences, mirrors each background image
 * into a local directory, and stores the current user's chosen background path.
 * checkBackgroundUpdate fetches the config again when the version string differs from the stored
 * one, and on its first call queues downloads for the cached config. loadBackgroundInfos and
 * enqueueMissingBackgrounds both refill the shared pendingUrls queue with URLs whose local file is
 * missing. downloadNextBackground then downloads them one at a time, guarded by the downloading
 * flag and restarted from each download's callback. selectDefaultBackground falls back to the
 * first listed background when the saved choice is gone from disk or from the list.
 */
package com.bralefen.virtuallive.manager;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.MD5Util;
import com.bralefen.virtuallive.http.VirtualLiveHttp;
import com.bralefen.virtuallive.info.VirtualLiveBackgroundBean;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class VirtualLiveBackgroundManager {

    /**
     * Built on the first getBackgroundDir call and reused after that.
     */
    private static String backgroundDir;
    /**
     * Makes checkBackgroundUpdate queue downloads for the cached config only once per process.
     */
    private static boolean firstRun = true;
    /**
     * Shared by loadBackgroundInfos and enqueueMissingBackgrounds; each refill clears it first, so
     * URLs left over from an earlier pass are dropped, while a download already running still
     * finishes.
     */
    private static LinkedList<String> pendingUrls;
    /**
     * True from the start of a download until its listener reports back; it keeps
     * downloadNextBackground from starting a second download at the same time.
     */
    private static boolean downloading;

    /**
     * Called from checkBackgroundUpdate's task with the cached config string, which may be empty;
     * in that case the queue is just cleared.
     */
    static void onBackgroundJsonReady(String bgjson) {
        enqueueMissingBackgrounds(bgjson);
    }

    /**
     * The flag has to be cleared before calling downloadNextBackground, otherwise its guard would
     * stop the chain after the first file.
     */
    static void onBackgroundDownloadDone() {
        downloading = false;
        downloadNextBackground();
    }

    /**
     * The saved choice is kept only when its file exists and it equals the local path of some
     * listed background. Example: the saved file is still on disk but its background was removed
     * from the config, so bhasSelect stays false and the first background is saved instead.
     */
    public static void selectDefaultBackground() {
        ArrayList<VirtualLiveSelectInfo> selectInfos = new ArrayList<>();
        String virtuallive_background_string = PreferenceCacheManagerLite.getString("virtuallive_background_string");
        if (!TextUtils.isEmpty(virtuallive_background_string)) {
            VirtualLiveBackgroundBean bean = JSONUtils.fromJson(VirtualLiveBackgroundBean.class, virtuallive_background_string);
            if (bean != null && bean.getBackgroundsHashMap() != null && bean.getBackgroundsHashMap().getLink() != null) {
                boolean bfirst = true;
                // The key is prefixed with the user id, so each account keeps its own choice.
                String selectPath = PreferenceCacheManagerLite.getString(UserUtilsLite.getUserId() + "virtuallive_link_background_select");
                if (!TextUtils.isEmpty(selectPath)) {
                    File file = new File(selectPath);
                    if (file.exists()) {
                        bfirst = false;
                    }
                }
                boolean bhasSelect = false;
                String firstPath = null;
                for (int i = 0; i < bean.getBackgroundsHashMap().getLink().size(); i++) {
                    VirtualLiveBackgroundBean.BackgroundsHashMapBean.LinkBean linkBean = bean.getBackgroundsHashMap().getLink().get(i);
                    if (linkBean != null) {
                        // getLocalPath builds its result by string concatenation, so file_path is
                        // never null and firstPath becomes the first link's path whether or not
                        // that file has been downloaded yet.
                        String file_path = VirtualLiveBackgroundManager.getLocalPath(linkBean.getUrl());
                        if (file_path != null) {
                            if (firstPath == null) {
                                firstPath = file_path;
                            }
                        }
                        if (TextUtils.equals(selectPath, file_path)) {
                            bhasSelect = true;
                        }
                    }
                }
                // With an empty link list, firstPath is still null here and null is stored as the
                // selection.
                if (bfirst || !bhasSelect) {
                    VirtualLiveBackgroundManager.saveSelectedBackground(firstPath);
                }
            }
        }
    }

    /**
     * Runs the same scan as loadBackgroundInfos but builds no list and changes no selection; if
     * the JSON does not parse, the queue is only cleared.
     */
    private static void enqueueMissingBackgrounds(String bgjson) {

        VirtualLiveBackgroundBean bean = JSONUtils.fromJson(VirtualLiveBackgroundBean.class, bgjson);
        if (pendingUrls != null) {
            pendingUrls.clear();
        } else {
            pendingUrls = new LinkedList<>();
        }
        if (bean != null && bean.getBackgroundsHashMap() != null && bean.getBackgroundsHashMap().getLink() != null) {
            for (int i = 0; i < bean.getBackgroundsHashMap().getLink().size(); i++) {
                VirtualLiveBackgroundBean.BackgroundsHashMapBean.LinkBean linkBean = bean.getBackgroundsHashMap().getLink().get(i);
                if (linkBean != null) {
                    String url = linkBean.getUrl();
                    String file_path = VirtualLiveBackgroundManager.getLocalPath(url);
                    if (file_path != null) {
                        File file = new File(file_path);
                        if (!file.exists()) {
                            if (pendingUrls != null) {
                                // push adds at the head and poll also takes from the head, so the
                                // last missing background in the list downloads first. Example: if
                                // links A, B and C are all missing, the order is C, B, A.
                                pendingUrls.push(url);
                            }
                        }
                    }
                }
            }
        }
        downloadNextBackground();
    }

    /**
     * Downloads into "<localPath>_tmp"; only a complete response replaces the final file, and that
     * happens by deleting the old file and renaming the temp file into place. This keeps partial
     * data away from the path that exists() checks elsewhere.
     */
    private static void downloadBackground(final String url, final BackgroundDownloadListener downloadListener) {
        HttpListener listener = new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                if (file != null && file.exists()) {
                    FileUtilsLite.deleteFile(getLocalPath(url));
                    file.renameTo(new File(getLocalPath(url)));
                    if (downloadListener != null) {
                        downloadListener.onSuccess(getLocalPath(url));
                    }
                } else {
                    if (downloadListener != null) {
                        downloadListener.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (downloadListener != null) {
                    downloadListener.onFailed();
                }
            }
        };
        HttpRequest request = new DownloadFileRequest(url, listener) {
            @Override
            public File getFile() {
                return new File(getLocalPath(url) + "_tmp");
            }

            @Override
            public void onDownloadProgress(long l, long l1, boolean b) {

            }
        };
        // Bypasses the HTTP cache, so every missing background is fetched from the network.
        request.setNoCache(true);
        HttpClient.addFileRequest(request, false);
    }

    /**
     * Both listener callbacks go through onBackgroundDownloadDone, so the queue keeps draining
     * after a failure; a failed URL has already been polled and is not retried until the next
     * refill.
     */
    private static void downloadNextBackground() {

        if (pendingUrls != null && !downloading) {
            if (pendingUrls.size() > 0) {
                downloading = true;
                VirtualLiveBackgroundManager.downloadBackground(pendingUrls.poll(), new BackgroundDownloadListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        VirtualLiveBackgroundManager.onBackgroundDownloadDone();
                    }

                    @Override
                    public void onFailed() {
                        VirtualLiveBackgroundManager.onBackgroundDownloadDone();
                    }
                });
            }
        }
    }

    /**
     * Only stores the config and version when the data parses. loadBackgroundInfos then runs
     * either way, reading whatever is cached, and rebuilds the queue from it. Errors are ignored,
     * so the old cache stays in use.
     */
    private static void fetchBackgroundConfig() {
        JsonRequest jsonRequest = new JsonRequest(VirtualLiveHttp.VirtualLive.BACKGROUND_CONFIG_URL,
                new JsonRequestListener() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json == null) {
                            return;
                        }
                        // optInt returns 0 when the key is missing, so a response without errno is
                        // treated as success.
                        int errno = json.optInt("errno");
                        if (errno == 0) {
                            String data = json.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                VirtualLiveBackgroundBean bean = JSONUtils.fromJson(VirtualLiveBackgroundBean.class, data);
                                if (bean != null) {
                                    PreferenceCacheManagerLite.putString("virtuallive_background_string", data);
                                    PreferenceCacheManagerLite.putString("virtuallive_background_version", bean.getVersion());
                                }
                                VirtualLiveBackgroundManager.loadBackgroundInfos();
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error, int errno, String errmsg, JSONObject errdata) {

                    }
                }
        );
        HttpClient.addRequest(jsonRequest);
    }

    /**
     * selectDefaultBackground runs first so a stale choice is replaced before being read; the
     * returned path may name a file that is still downloading or is not on disk yet.
     */
    public static String getSelectedBackgroundPath() {
        VirtualLiveBackgroundManager.selectDefaultBackground();
        String path = PreferenceCacheManagerLite.getString(UserUtilsLite.getUserId() + "virtuallive_link_background_select");
        return path;
    }

    /**
     * Same selection reset and queue refill as selectDefaultBackground and
     * enqueueMissingBackgrounds, plus the list for display. An entry without a url or name is left
     * out of the list, but it can still be queued and can still become firstPath. No cached config
     * gives an empty list and leaves the queue and selection untouched.
     */
    public static ArrayList<VirtualLiveSelectInfo> loadBackgroundInfos() {

        ArrayList<VirtualLiveSelectInfo> selectInfos = new ArrayList<>();
        String virtuallive_background_string = PreferenceCacheManagerLite.getString("virtuallive_background_string");
        if (!TextUtils.isEmpty(virtuallive_background_string)) {
            VirtualLiveBackgroundBean bean = JSONUtils.fromJson(VirtualLiveBackgroundBean.class, virtuallive_background_string);
            if (bean != null && bean.getBackgroundsHashMap() != null && bean.getBackgroundsHashMap().getLink() != null) {
                if (pendingUrls != null) {
                    pendingUrls.clear();
                } else {
                    pendingUrls = new LinkedList<>();
                }
                String firstPath = null;
                boolean bfirst = true;
                String selectPath = PreferenceCacheManagerLite.getString(UserUtilsLite.getUserId() + "virtuallive_link_background_select");
                if (!TextUtils.isEmpty(selectPath)) {
                    File file = new File(selectPath);
                    if (file.exists()) {
                        bfirst = false;
                    }
                }
                boolean bhasSelect = false;
                for (int i = 0; i < bean.getBackgroundsHashMap().getLink().size(); i++) {
                    VirtualLiveBackgroundBean.BackgroundsHashMapBean.LinkBean linkBean = bean.getBackgroundsHashMap().getLink().get(i);
                    if (linkBean != null) {
                        VirtualLiveSelectInfo selectInfo = new VirtualLiveSelectInfo();
                        selectInfo.name = linkBean.getName();
                        selectInfo.url = linkBean.getUrl();
                        selectInfo.thumbnail = linkBean.getThum();
                        selectInfo.filePath = VirtualLiveBackgroundManager.getLocalPath(selectInfo.url);
                        if (TextUtils.equals(selectPath, selectInfo.filePath)) {
                            bhasSelect = true;
                        }
                        if (TextUtils.isEmpty(selectInfo.thumbnail)) {
                            selectInfo.thumbnail = linkBean.getThum();
                        }
                        if (selectInfo.filePath != null) {
                            if (firstPath == null) {
                                firstPath = selectInfo.filePath;
                            }
                            File file = new File(selectInfo.filePath);
                            if (!file.exists()) {
                                if (pendingUrls != null) {
                                    pendingUrls.push(selectInfo.url);
                                }
                            }
                        }
                        if (selectInfo.url != null && selectInfo.name != null) {
                            selectInfos.add(selectInfo);
                        }
                    }
                }
                if (bfirst || !bhasSelect) {
                    VirtualLiveBackgroundManager.saveSelectedBackground(firstPath);
                }
                VirtualLiveBackgroundManager.downloadNextBackground();
            }
        }
        return selectInfos;
    }


    /**
     * Creates the directory on the first call only; later calls return the cached string.
     */
    public static String getBackgroundDir() {
        if (backgroundDir == null) {
            backgroundDir = GlobalFunctionsLite.getAppDir(AppEnvLite.getContext()) + "virtuallive" +
                    File.separator + "background" + File.separator;
            GlobalFunctionsLite.makeDirs(backgroundDir);
        }
        return backgroundDir;
    }

    /**
     * The file name is the MD5 of the URL, so one URL always maps to the same file, and a changed
     * URL in the config gets a new file and a new download.
     */
    public static String getLocalPath(String url) {
        return getBackgroundDir() + MD5Util.md5(url);
    }

    public static void saveSelectedBackground(String filePath) {
        PreferenceCacheManagerLite.putString(UserUtilsLite.getUserId() + "virtuallive_link_background_select", filePath);
    }

    /**
     * TextUtils.equals handles null on both sides. A version change starts a fetch whose success
     * refills the queue on its own. The first-run task separately hands the current cache to
     * onBackgroundJsonReady.
     */
    public static void checkBackgroundUpdate(String version) {
        if (!TextUtils.equals(version, PreferenceCacheManagerLite.getString("virtuallive_background_version"))) {
            fetchBackgroundConfig();
        }
        if (firstRun) {
            firstRun = false;
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                @Override
                public void onComplete(Object object) {
                    String bgbeanstr = PreferenceCacheManagerLite.getString("virtuallive_background_string");
                    onBackgroundJsonReady(bgbeanstr);
                }
            });
        }
    }

    /**
     * Reports the outcome of downloadBackground; onSuccess receives the final local path, not the
     * temp file.
     */
    public interface BackgroundDownloadListener {
        void onSuccess(String filePath);

        void onFailed();
    }
}
