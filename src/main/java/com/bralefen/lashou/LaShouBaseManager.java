/*
 * Keeps per-category equipment metadata (mounts, borders, medals, and voice-room borders and
 * medals) in in-memory maps mirrored as JSON strings in preferences, and serves lookups and
 * decoded bitmaps from them. updateAllWithCheck starts a thread that reads the stored version and
 * calls fetchLaShouList, then parses the "data" object into a LaShouListBean and warms title-card
 * images. If the server version differs from the stored one, it calls applyServerList. Otherwise
 * saveCachesAndCheckValid rewrites the caches and checks the files on disk, and applyServerList
 * runs only when files are missing. Lookups try the memory map first, then reparse the preference
 * JSON and keep the hit. Bitmap getters decode "<ver>.png" files into size-bounded LRU caches.
 */
package com.bralefen.lashou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.lashou.preload.LaShouResManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.ninepatch.NinePatchChunk;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton: the constructor is private, so getInstance is the only way to get an instance, and
 * every cache below is shared process-wide through it.
 */
public class LaShouBaseManager {
    /**
     * Created lazily by getInstance under a class-level lock, with a second null check inside the
     * lock so only one instance is built.
     */
    private static LaShouBaseManager instance = null;
    /**
     * Static and rewritten at the start of each update thread from "key_local_version_for_active",
     * then compared with the server version inside the fetch callback.
     */
    static String localVersion;
    /**
     * 座驾缓存
     */
    private ConcurrentHashMap<String, EquipmentProperty> mountCache = new ConcurrentHashMap<>();
    /**
     * 头像框（非语音房）缓存
     */
    private ConcurrentHashMap<String, EquipmentProperty> borderCache = new ConcurrentHashMap<>();
    /**
     * 勋章（非语音房）缓存
     */
    private ConcurrentHashMap<String, EquipmentProperty> medalCache = new ConcurrentHashMap<>();
    /**
     * 头像框（语音房）缓存
     */
    private ConcurrentHashMap<String, EquipmentProperty> borderVoiceCache = new ConcurrentHashMap<>();
    /**
     * 勋章（语音房）缓存
     */
    private ConcurrentHashMap<String, EquipmentProperty> medalVoiceCache = new ConcurrentHashMap<>();

    /**
     * Used by the lookup methods to parse preference JSON; the save methods and getMountById each
     * build their own Gson instead.
     */
    private final Gson gson = new GsonBuilder().create();

    /**
     * Bitmap cache for both normal and voice borders, keyed by border id; capacity 600 is measured
     * in the units returned by sizeOf, so about 600 KB of pixels.
     */
    @NonNull
    private final LruCache<String, Bitmap> borderBitmapCache = new LruCache<String, Bitmap>(600) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts kilobytes with integer division: a 100x100 ARGB_8888 bitmap is 40000 bytes,
            // and 40000/1024 gives 39 units; bitmaps under 1024 bytes count as 0.
            return bitmap == null ? 0 : bitmap.getByteCount() / 1024;
        }
    };

    /**
     * Medal bitmap cache shared by normal and voice medals; unlike the border cache it is keyed by
     * file path, so medals with the same ver share one bitmap.
     */
    @NonNull
    private final LruCache<String, Bitmap> medalBitmapCache = new LruCache<String, Bitmap>(600) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap == null ? 0 : bitmap.getByteCount() / 1024;
        }
    };

    /**
     * 获取拉收勋章（语音房）
     */
    private EquipmentProperty getMedalVoiceById(String medalId) {
        // Two-level lookup for voice-room medals: memory map first, then the JSON written by
        // saveMedalVoiceCache; empty ids return null before any cache is touched.
        if (TextUtils.isEmpty(medalId)) {
            LogManagerLite.getInstance().log("lashou-getMedalById medal id is empty");
            return null;
        }

        // Re-creates the map if it is null, so the get below cannot fail on a missing map.
        if (medalVoiceCache == null) {
            medalVoiceCache = new ConcurrentHashMap<>();
        }

        EquipmentProperty medal;
        medal = medalVoiceCache.get(medalId);

        if (medal != null) {
            return medal;
        } else {
            // On every memory miss the whole stored JSON is parsed again, so repeated lookups of
            // an unknown id each cost a full parse.
            final String json = PreferenceManagerLite.getString("key_local_madels_voice_cache");
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> localCache;
                localCache = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());

                if (localCache != null) {
                    LogManagerLite.getInstance().log("lashou-getMedalById-- from PreferenceManagerLite cache by id=" + medalId);
                    try {
                        medal = localCache.get(medalId);
                        if (medal != null) {
                            // Only hits are copied into memory; a miss leaves the map unchanged
                            // and returns null at the next line without the log at the end of the
                            // method.
                            medalVoiceCache.put(medalId, medal);
                        }
                        return medal;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when nothing is stored in preferences, when parsing yields null, or when the
            // read inside the try throws.
            LogManagerLite.getInstance().log("lashou-getMedalById-- return null by  medalId:" + medalId);
            return null;
        }
    }

    /**
     * 获取拉收座驾
     */
    private EquipmentProperty getMountById(String mountId) {
        // Same memory-then-preferences lookup as the medal getters, using
        // "key_local_mounts_cache"; it logs memory hits too and has no try/catch around the map
        // read.
        if (TextUtils.isEmpty(mountId)) {
            LogManagerLite.getInstance().log("lashou-getMountById--local mount is not valid by id=" + mountId);
            return null;
        }

        if (mountCache == null) {
            mountCache = new ConcurrentHashMap<>();
        }

        EquipmentProperty mount;
        mount = mountCache.get(mountId);

        if (mount != null) {
            LogManagerLite.getInstance().log("lashou-getMountById-- from memory cache by id=" + mountId);
            return mount;
        } else {
            final String json = PreferenceManagerLite.getString("key_local_mounts_cache");
            LivingLog.debug("getMountById", "json===" + json);
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> localCache;
                // A local Gson shadows the field; both are built the same way, so parsing is
                // unaffected.
                Gson gson = new GsonBuilder().create();
                localCache = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());

                if (localCache != null) {
                    LogManagerLite.getInstance().log("lashou-getMountById-- from disk cache by id=" + mountId);
                    mount = localCache.get(mountId);
                    if (mount != null) {
                        mountCache.put(mountId, mount);
                    }
                    return mount;
                }
            }

            LogManagerLite.getInstance().log("lashou-getMountById-- return null by  mountId:" + mountId);
            return null;
        }
    }

    /**
     * 私有构造
     */
    private LaShouBaseManager() {

    }

    /**
     * Resolves the mount entry background: first "<mountDir><ver>/gold/bg.png", then "bg.9.png" in
     * the same folder. For ver "12" the first candidate is "<mountDir>12/gold/bg.png".
     */
    private String getMountEnterFilePathById(String mountId) {
        EquipmentProperty mount = getMountById(mountId);
        String mountpath = "";
        if (mount != null && mount.getEffectByRule() != null) {
            String bgPath = FileUtilsLite.getMountDir() + mount.getEffectByRule().ver + File.separator + "gold" + File.separator + "bg.png";
            if (FileUtilsLite.fileExists(bgPath)) {
                return bgPath;
            }

            // The nine-patch name is tried only when the plain PNG is absent, so a plain bg.png
            // wins if both exist.
            bgPath = FileUtilsLite.getMountDir() + mount.getEffectByRule().ver + File.separator + "gold" + File.separator + "bg.9.png";
            LogManagerLite.getInstance().log("lashou-getMountEnterDrawableById--bgPath=" + bgPath);

            if (FileUtilsLite.fileExists(bgPath)) {
                return bgPath;
            } else {
                LogManagerLite.getInstance().log("lashou-getMountEnterDrawableById--bgPath not exist");
                LivingLog.debug("zhangsan-lashou", "getMountEnterFilePathById--id:" + mountId + ",ver:" + mount.getEffectByRule().ver + ",url:" + mount.getEffectByRule().url);
                LogManagerLite.getInstance().log("lashou-getMountEnterDrawableById--forceDownload" + "-id:" + mountId + ",ver:" + mount.getEffectByRule().ver + ",url:" + mount.getEffectByRule().url);
                // Neither file exists, so this asks LaShouMountManager to download the effect;
                // this call still returns "" and a later call can find the file.
                LaShouMountManager.getInstance().download(mount.getEffectByRule(), null, false, true);
            }
        } else {
            LogManagerLite.getInstance().log("lashou-getMountEnterDrawableById--bean?null:" + (mount == null));
        }

        // An empty path reaches getMountEnterDrawableById, where BitmapFactory.decodeFile returns
        // null and the drawable result becomes null.
        return mountpath;
    }

    /**
     * 保存多份 拉收头像框（非语音房） 资源（数据&图片）到本地
     */
    private void saveBorderCache(List<EquipmentPackBean> data) {
        // Clears the map before checking for null data, so a null list empties memory but returns
        // before the preference JSON is rewritten; the stored copy keeps its previous content.
        if (borderCache == null) {
            borderCache = new ConcurrentHashMap<>();
        }
        borderCache.clear();
        if (data == null) {
            return;
        }
        // Null beans are skipped; when ids repeat, the later bean's property overwrites the
        // earlier one.
        for (EquipmentPackBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (borderCache != null) {
                borderCache.put(bean.id, bean.property);
            }
        }

        Gson gson = new GsonBuilder().create();
        // Serializes the whole map and overwrites the preference key, so the disk copy read by
        // getBorderById matches memory after each save.
        String json = gson.toJson(borderCache);
        LivingLog.debug("zhangsan-lashou", "saveBorderCache-json=" + json);
        PreferenceManagerLite.putString("key_local_borders_cache", json);
    }

    /**
     * 保存多份 拉收勋章（非语音房） 资源（数据&图片）到本地
     */
    private void saveMedalCache(List<EquipmentPackBean> data) {
        // Same replace-and-persist rules as saveBorderCache, writing "key_local_madels_cache",
        // which getMedalById reads back.
        if (medalCache == null) {
            medalCache = new ConcurrentHashMap<>();
        }
        medalCache.clear();
        if (data == null) {
            return;
        }

        for (EquipmentPackBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (medalCache != null) {
                medalCache.put(bean.id, bean.property);
            }
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(medalCache);
        LivingLog.debug("zhangsan-lashou", "saveMedalCache-json=" + json);
        PreferenceManagerLite.putString("key_local_madels_cache", json);
    }

    /**
     * 保存多份 拉收勋章（语音房） 资源（数据&图片）到本地
     */
    private void saveMedalVoiceCache(List<EquipmentPackBean> data) {
        // Same replace-and-persist rules as saveBorderCache, writing
        // "key_local_madels_voice_cache", which getMedalVoiceById reads back.
        if (medalVoiceCache == null) {
            medalVoiceCache = new ConcurrentHashMap<>();
        }
        medalVoiceCache.clear();
        if (data == null) {
            return;
        }

        for (EquipmentPackBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (medalVoiceCache != null) {
                medalVoiceCache.put(bean.id, bean.property);
            }
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(medalVoiceCache);
        LivingLog.debug("zhangsan-lashou", "saveMedalVoiceCache-json=" + json);
        PreferenceManagerLite.putString("key_local_madels_voice_cache", json);
    }

    /**
     * 保存多份 拉收座驾 资源（数据&图片）到本地
     */
    private void saveMountCache(List<EquipmentPackBean> data) {
        // Same replace-and-persist rules as saveBorderCache, writing "key_local_mounts_cache",
        // which getMountById reads back.
        if (mountCache == null) {
            mountCache = new ConcurrentHashMap<>();
        }
        mountCache.clear();

        if (data == null) {
            return;
        }

        for (EquipmentPackBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (mountCache != null) {
                mountCache.put(bean.id, bean.property);
            }
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(mountCache);
        LivingLog.debug("zhangsan-lashou", "saveMountCache-json=" + json);
        PreferenceManagerLite.putString("key_local_mounts_cache", json);
    }

    /**
     * 缓存头衔
     *
     * @param list 头衔数据
     */
    final void cacheTitleCards(List<EquipmentPackBean> list) {
        // Asks Fresco to cache the effect URL of each title card; entries with a null bean,
        // property or effect, or an empty URL, are skipped. Nothing is stored in the maps or
        // preferences for titles.
        List<String> urlList = new ArrayList<>();
        Context context = AppEnvLite.getContext();
        if (Utils.isNotEmpty(list)) {
            for (EquipmentPackBean bean : list) {
                if (null != bean && null != bean.property && null != bean.property.getEffectByRule() &&
                        !TextUtils.isEmpty(bean.property.getEffectByRule().url)) {
                    urlList.add(bean.property.getEffectByRule().url);
                    FrescoImageLoader.getInstance().cacheImage(bean.property.getEffectByRule().url, context);
                    LivingLog.info("saveTitleCardCache", "cacheUrl=" + bean.property.getEffectByRule().url + ", "
                            + "is cache successful=" + FrescoImageLoader.isCached(bean.property.getEffectByRule().url));
                }
            }
        }
    }

    /**
     * 保存多份 拉收头像框（语音房） 资源（数据&图片）到本地
     */
    private void saveVoiceBorderCache(List<EquipmentPackBean> data) {
        // Same replace-and-persist rules as saveBorderCache, writing
        // "key_local_borders_voice_cache", which getBorderVoiceById reads back.
        if (borderVoiceCache == null) {
            borderVoiceCache = new ConcurrentHashMap<>();
        }
        borderVoiceCache.clear();
        if (data == null) {
            return;
        }

        for (EquipmentPackBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (borderVoiceCache != null) {
                borderVoiceCache.put(bean.id, bean.property);
            }
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(borderVoiceCache);
        LivingLog.debug("zhangsan-lashou", "saveVoiceBorderCache-json=" + json);
        PreferenceManagerLite.putString("key_local_borders_voice_cache", json);
    }

    /**
     * 数据有效性检测
     *
     * @param category 1: 座驾, 2: 头像框, 3: 勋章, 4: 头像框（语音房）, 5: 勋章（语音房）
     */
    private boolean isResourceDownloaded(List<EquipmentPackBean> packBeans, int category) {
        // Returns true when every server ver in the list has a matching name in the category's
        // directory. With files "7.png" and "9.png", the local names are "7" and "9"; server vers
        // ["7","9"] pass and ["7","10"] fail.
        if (packBeans == null) {
            return false;
        }
        String dictPath = "";
        // Categories 2 and 4 share the border directory and 3 and 5 share the medal directory; any
        // other value leaves the path empty, which is not a directory, so no local names are
        // found.
        switch (category) {
            case 1:
                dictPath = FileUtilsLite.getMountDir();
                break;
            case 2:
            case 4:
                dictPath = FileUtilsLite.getBorderDir();
                break;
            case 3:
            case 5:
                dictPath = FileUtilsLite.getMedalDir();
                break;
            default:
                dictPath = "";
                break;
        }
        List<String> localVersions = new ArrayList<>();
        List<String> serverVersions = new ArrayList<>();
        File file = new File(dictPath);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File tempFile : listFiles) {
                    String temp = tempFile.getName();
                    // Cuts the name at the first ".png" occurrence; names without it, such as
                    // mount folders named by ver, are kept whole, and "bg.9.png" would become
                    // "bg.9".
                    int index = temp.indexOf(".png");
                    if (index != -1) {
                        temp = temp.substring(0, index);
                    }
                    localVersions.add(temp);
                }
            }
        }
        // Beans whose property, effect or ver is null add nothing, so a list with no usable
        // versions yields true, because containsAll of an empty list is true.
        for (EquipmentPackBean bean : packBeans) {
            if (bean.property != null && bean.property.getEffectByRule() != null) {
                if (bean.property.getEffectByRule().ver != null) {
                    serverVersions.add(bean.property.getEffectByRule().ver);
                }
            }
        }
        return localVersions.containsAll(serverVersions);
    }

    /**
     * 保存拉收数据并判定资源文件存在性
     *
     * @return true: 有效， false: 无效
     */
    final boolean saveCachesAndCheckValid(LaShouListBean bean) {
        // The bean must be non-null; the caller shown passes a parsed, non-null list. A missing
        // equipment_pack_list returns false without touching any cache.
        final EquipmentPackList list = bean.equipment_pack_list;
        if (list == null) {
            return false;
        }

        final List<EquipmentPackBean> mountList = list.mounts_list;
        final List<EquipmentPackBean> borderList = list.border_list;
        final List<EquipmentPackBean> medalList = list.medal_list;
        final List<EquipmentPackBean> borderVoiceList = list.border_voice_list;
        final List<EquipmentPackBean> medalVoiceList = list.medal_voice_list;

        // Validity is computed before saving, and all five caches are saved whatever the result,
        // so lookups see the server data even when files are missing.
        boolean valid_mount = isResourceDownloaded(mountList, 1);
        boolean valid_border = isResourceDownloaded(borderList, 2);
        boolean valid_medal = isResourceDownloaded(medalList, 3);
        boolean valid_border_voice = isResourceDownloaded(borderVoiceList, 4);
        boolean valid_medal_voice = isResourceDownloaded(medalVoiceList, 5);

        saveMountCache(mountList);
        saveBorderCache(borderList);
        saveMedalCache(medalList);
        saveVoiceBorderCache(borderVoiceList);
        saveMedalVoiceCache(medalVoiceList);

        // Mounts must be complete, plus at least one border kind and one medal kind. For example,
        // mount true, border false, voice border true, medal true and voice medal false gives
        // true.
        return valid_mount && (valid_border || valid_border_voice) && (valid_medal || valid_medal_voice);
    }

    /**
     * 应用服务器的拉兽数据
     *
     * @param isInited true: 与本地版本不一致，false： 与本地版本一致但资源无效， 用于确定是否需要保存缓存数据
     */
    final void applyServerList(final LaShouListBean bean, final boolean isInited) {
        // The work runs in the onComplete of a task submitted through JobWorker.submitOnUiThread;
        // a null bean does nothing.
        if (bean == null) {
            return;
        }

        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object result) {
                String version = null;
                EquipmentPackList list = bean.equipment_pack_list;

                // With isInited each non-null list replaces its cache; a null list is skipped
                // here, so that category keeps its old data. When false, saveCachesAndCheckValid
                // has already written the caches.
                if (isInited) {
                    if (list != null) {
                        List<EquipmentPackBean> mountList = list.mounts_list;
                        if (mountList != null) {
                            saveMountCache(mountList);
                        }
                    }

                    if (list != null) {
                        List<EquipmentPackBean> borderList = list.border_list;
                        if (borderList != null) {
                            saveBorderCache(borderList);
                        }
                    }

                    if (list != null) {
                        List<EquipmentPackBean> medalList = list.medal_list;
                        if (medalList != null) {
                            saveMedalCache(medalList);
                        }
                    }

                    if (list != null) {
                        List<EquipmentPackBean> borderVoiceList = list.border_voice_list;
                        if (borderVoiceList != null) {
                            saveVoiceBorderCache(borderVoiceList);
                        }
                    }

                    if (list != null) {
                        List<EquipmentPackBean> medalVoiceList = list.medal_voice_list;
                        if (medalVoiceList != null) {
                            saveMedalVoiceCache(medalVoiceList);
                        }
                    }
                }

                version = bean.version;

                //下载数据
                LaShouResManager.getInstance().preDownload(bean);
                // The version is stored right after preDownload is started, not when it finishes,
                // so a later run with the same version goes through saveCachesAndCheckValid and
                // re-checks the files.
                PreferenceManagerLite.putString("key_local_version_for_active", version);
            }
        });
    }


    public static LaShouBaseManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBaseManager.class) {
                if (instance == null) {
                    instance = new LaShouBaseManager();

                }
            }
        }
        return instance;
    }

    /**
     * onSuccess receives the text of the response's "data" object; onFailure carries no details.
     */
    interface GetListCallBack {
        void onSuccess(String json);

        void onFailure();
    }

    /**
     * 获取拉收列表
     */
    final void fetchLaShouList(String from, final GetListCallBack callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null response or one without a "data" object calls neither callback method, so
                // the caller is not notified.
                if (jsonObject != null) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(dataObj.toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpError arg0, int errno, String msg, JSONObject arg3) {
                LogManagerLite.getInstance().log("lashou,getLaShouList onFailure-" + " errno=" + errno + ",msg=" + msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }


            // Left empty; results are handled only in onResponse and onFailure.
            @Override
            public void onAsyncResponse(JSONObject jsonObject) {

            }

        };

        // The URL carries f=android_new, and the secured POST body adds version, gzip and
        // platform, each set to "1"; HttpClient queues the request and the listener receives the
        // outcome.
        Map<String, String> param = new HashMap<>();
        param.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.LASHOU.nobleConfigListUrl, param);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("version", "1");
        request.addSecurityPostParameter("gzip", "1");
        request.addSecurityPostParameter("platform", "1");
        HttpClient.addRequest(request);
    }

    /**
     * 获取勋章（非语音房）
     */
    private EquipmentProperty getMedalById(String medalId) {
        // Same memory-then-preferences lookup as getMedalVoiceById, reading the non-voice map and
        // "key_local_madels_cache"; an exception while reading prints its stack trace and falls
        // through to null.
        if (TextUtils.isEmpty(medalId)) {
            LogManagerLite.getInstance().log("lashou-getMedalById medal id is empty");
            return null;
        }

        if (medalCache == null) {
            medalCache = new ConcurrentHashMap<>();
        }

        EquipmentProperty medal;
        medal = medalCache.get(medalId);

        if (medal != null) {
            return medal;
        } else {
            final String json = PreferenceManagerLite.getString("key_local_madels_cache");
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> localCache;
                localCache = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());

                if (localCache != null) {
                    LogManagerLite.getInstance().log("lashou-getMedalById-- from PreferenceManagerLite cache by id=" + medalId);
                    try {
                        medal = localCache.get(medalId);
                        if (medal != null) {
                            medalCache.put(medalId, medal);
                        }
                        return medal;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            LogManagerLite.getInstance().log("lashou-getMedalById-- return null by  medalId:" + medalId);
            return null;
        }
    }

    /**
     * Decodes the entry background with inDensity 480 and inTargetDensity set to the device dpi,
     * so the bitmap is scaled to fit the screen. For example, a 480 px wide file becomes 320 px
     * wide on a 320 dpi screen. NinePatchChunk then builds the drawable.
     */
    public Drawable getMountEnterDrawableById(String mountId) {
        String filePath = getMountEnterFilePathById(mountId);
        LivingLog.debug("lashou", "filePath==" + filePath);
        LogManagerLite.getInstance().log("lashou-getMountEnterDrawableById--filePath=" + filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 480;
        options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        // Null comes back when the path is empty or missing, or when decoding fails.
        if (bmp != null && !bmp.isRecycled()) {
            return NinePatchChunk.create(AppEnvLite.getContext(), bmp, null);
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string, not null, when the mount is unknown.
     */
    public String getMountDescById(String mountId) {
        EquipmentProperty mount = getMountById(mountId);
        return mount != null ? mount.desc : "";
    }

    /**
     * Public access to the private two-level mount lookup; it can return null.
     */
    public EquipmentProperty getMountPropertyById(String mountId) {
        return getMountById(mountId);
    }


    /**
     * Each call starts a new thread, named through ShadowThread, that runs the whole
     * fetch-compare-apply cycle; the from argument is only logged here and passed on to
     * fetchLaShouList.
     */
    public void updateAllWithCheck(final String from) {
        Thread thread = new Thread(ShadowThread.makeThreadName("LashouBaseManager-updateAll", "\u200bcom.bralefen.lashou.LaShouBaseManager$9")) {

            @Override
            public void run() {
                // An empty default is used when no version has been stored yet.
                localVersion = PreferenceManagerLite.getStringOrDefault("key_local_version_for_active", "");
                LivingLog.debug("zhangsan-lashou", "localVersion=" + localVersion);
                LogManagerLite.getInstance().log("lashou, updateAllLaShouWithCheck-start from :" + from);
                LaShouBaseManager.this.fetchLaShouList(from, new GetListCallBack() {

                    @Override
                    public void onSuccess(String dataObj) {
                        if (TextUtils.isEmpty(dataObj)) {
                            return;
                        }

                        LaShouListBean list = null;
                        try {
                            // Parse errors are logged and leave list null, so the return below
                            // ends the cycle with no cache changes.
                            list = JSONUtils.fromJson(LaShouListBean.class, dataObj);
                        } catch (Exception e) {
                            LivingLog.debug("lashou", e.getMessage());
                            LogManagerLite.getInstance().log("lashou, updateAllLaShouWithCheck-getListSuccess-json format error =" + e.getMessage());
                        }
                        if (list == null) {
                            return;
                        }
                        String serverVersion = list.version;
                        LivingLog.debug("zhangsan-lashou", "serverVersion=" + serverVersion);
                        //首先缓存服务的的头衔资源（取url 缓存Fresco）
                        EquipmentPackList eqList = list.equipment_pack_list;
                        // Title cards are cached before the version comparison, so this happens on
                        // every successful fetch.
                        if (null != eqList) {
                            List<EquipmentPackBean> mTitleCardList = eqList.title_list;
                            if (null != mTitleCardList) cacheTitleCards(mTitleCardList);
                        }
                        // A changed version takes the full replace path; applyServerList rewrites
                        // caches and records the new version.
                        if (!TextUtils.equals(serverVersion, localVersion)) {
                            LogManagerLite.getInstance().log("lashou,version is not same,need download");
                            applyServerList(list, true);
                        } else {
                            // The version is unchanged: this rewrites caches and checks files, and
                            // re-downloads only when a required category's resources are missing.
                            boolean checkValid = saveCachesAndCheckValid(list);
                            if (!checkValid) {
                                LivingLog.debug("zhangsan-lashou", "checkValid------" + checkValid);
                                LogManagerLite.getInstance().log("lashou,check valid " + false + ",need download");
                                applyServerList(list, false);
                            } else {
                                LogManagerLite.getInstance().log("lashou,check valid " + true + ",not need download");
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogManagerLite.getInstance().log("lashou,updateAllLaShouWithCheck-getListFailure");
                    }

                });
            }
        };
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.lashou.LaShouBaseManager");
        thread.start();
    }

    /**
     * 清理 拉收bitmap 缓存
     */
    public void clearBitmapCaches() {
        // Drops only the decoded bitmaps, including LaShouMedalManager's cache; metadata maps and
        // preference JSON stay, so later calls decode the files again.
        borderBitmapCache.evictAll();
        medalBitmapCache.evictAll();
        LaShouMedalManager.getInstance().clearCache();
    }

    /**
     * 取 拉收头像框Bitmap
     *
     * @param borderId 包含拉收头像框（非语音房） (不区分state) 的 id
     */
    public Bitmap getBorderBitmapById(String borderId) {
        // Resolves the non-voice border property, then decodes or reuses its bitmap.
        return loadBorderBitmap(borderId, getBorderById(borderId), borderBitmapCache);
    }

    /**
     * 取 拉收头像框Bitmap
     *
     * @param borderId 包含拉收头像框（语音房）(不区分state) 的 id
     */
    public Bitmap getBorderVoiceBitmapById(String borderId) {
        // Uses the same borderBitmapCache as getBorderBitmapById, with the border id as the key.
        return loadBorderBitmap(borderId, getBorderVoiceById(borderId), borderBitmapCache);
    }

    /**
     * 获取拉收头像框（非语音房）
     *
     * @param borderId 拉收头像框（非语音房）ID
     * @return 拉收头像框配置信息
     */
    public EquipmentProperty getBorderById(String borderId) {
        // Same memory-then-preferences lookup, using "key_local_borders_cache"; an exception
        // inside the try is logged through logException and falls through to null.
        if (TextUtils.isEmpty(borderId)) {
            LogManagerLite.getInstance().log("lashou-getBorderById--local border is empty ");
            return null;
        }

        if (borderCache == null) {
            borderCache = new ConcurrentHashMap<>();
        }

        EquipmentProperty border;
        border = borderCache.get(borderId);

        if (border != null) {
            return border;
        } else {
            String json = PreferenceManagerLite.getString("key_local_borders_cache");
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> localCache;
                localCache = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());

                if (localCache != null) {
                    try {
                        LogManagerLite.getInstance().log("lashou-getBorderById-- from PreferenceManagerLite cache by id=" + borderId);
                        border = localCache.get(borderId);
                        if (border != null) {
                            borderCache.put(borderId, border);
                        }
                        return border;
                    } catch (Exception e) {
                        LogManagerLite.getInstance().logException("lashou", e);
                    }
                }
            }
            LogManagerLite.getInstance().log("lashou-getBorderById-- return null by  borderId:" + borderId);
            return null;
        }
    }

    /**
     * 获取拉收头像框（语音房）
     *
     * @param borderId 拉收头像框（语音房）ID
     * @return 拉收头像框配置信息
     */
    public EquipmentProperty getBorderVoiceById(String borderId) {
        // Voice-room border lookup against "key_local_borders_voice_cache"; unlike getBorderById,
        // there is no try/catch around the map read.
        if (TextUtils.isEmpty(borderId)) {
            LogManagerLite.getInstance().log("lashou-getBorderInProomById--local border is empty ");
            return null;
        }

        if (borderVoiceCache == null) {
            borderVoiceCache = new ConcurrentHashMap<>();
        }

        EquipmentProperty border;
        border = borderVoiceCache.get(borderId);

        if (border != null) {
            return border;
        } else {
            String json = PreferenceManagerLite.getString("key_local_borders_voice_cache");
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> localCache;
                localCache = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());

                if (localCache != null) {
                    LogManagerLite.getInstance().log("lashou-getBorderInProomById-- from PreferenceManagerLite cache by id=" + borderId);
                    border = localCache.get(borderId);
                    if (border != null) {
                        borderVoiceCache.put(borderId, border);
                    }
                    return border;
                }
            }
            LogManagerLite.getInstance().log("lashou-getBorderInProomById-- return null by  borderId:" + borderId);
            return null;
        }
    }

    /**
     * 取 拉收勋章（非语音房）Bitmap
     *
     * @param medalId 包含拉收勋章（非语音房）(不区分state) 的 id
     */
    public Bitmap getMedalBitmapById(String medalId) {
        // Resolves the non-voice medal property, then decodes or reuses its bitmap through the
        // path-keyed cache.
        return loadMedalBitmap(medalId, getMedalById(medalId), medalBitmapCache);
    }

    /**
     * 取 拉收勋章（语音房）Bitmap
     *
     * @param medalId 包含拉收勋章（语音房）(不区分state) 的 id
     */
    public Bitmap getMedalVoiceBitmapById(String medalId) {
        // Voice medals share medalBitmapCache with normal medals, keyed by the medal file.
        return loadMedalBitmap(medalId, getMedalVoiceById(medalId), medalBitmapCache);
    }

    /**
     * 取 拉收头像框（非语音房、语音房）Bitmap
     *
     * @param bean   EquipmentProperty bean
     * @param cache  相应 bitmapClass 缓存
     * @param borderId 头像框（非语音房/语音房）id
     */
    private Bitmap loadBorderBitmap(String borderId, EquipmentProperty bean, LruCache<String, Bitmap> cache) {
        // Null when the property or its effect is missing; the cache is checked by id before any
        // path is built.
        if (bean == null || bean.getEffectByRule() == null) {
            return null;
        }
        Bitmap bitmap = cache.get(borderId);
        if (null != bitmap) {
            return bitmap;
        }

        // The file is "<borderDir><ver>.png"; for example, ver "5" gives "<borderDir>5.png", the
        // same naming isResourceDownloaded checks.
        String path = FileUtilsLite.getBorderDir() + bean.getEffectByRule().ver + ".png";
        try {
            // Decode exceptions are swallowed and leave bitmap null, which is handled below.
            bitmap = BitmapUtilsLite.decodeFile(path);
        } catch (Exception e) {

        }
        // Failures are not cached, so the next call tries to decode the file again, for example
        // after a download finishes.
        if (bitmap == null) {
            LogManagerLite.getInstance().log(" lisi 未找到拉收边框Bitmap资源" + path);
            return null;
        }

        cache.put(borderId, bitmap);
        return bitmap;
    }

    /**
     * 取 拉收勋章（非语音房、语音房）Bitmap
     *
     * @param bean  EquipmentProperty bean
     * @param cache 相应 bitmapClass 缓存
     * @param medalId 勋章（非语音房/语音房）id
     */
    private Bitmap loadMedalBitmap(String medalId, EquipmentProperty bean, LruCache<String, Bitmap> cache) {
        // Builds the path first because the cache key is the path, so any ids, normal or voice,
        // that resolve to the same ver share one decoded bitmap.
        if (bean == null || bean.getEffectByRule() == null) {
            return null;
        }
        String path = FileUtilsLite.getMedalDir() + bean.getEffectByRule().ver + ".png";
        Bitmap bitmap = cache.get(path);

        if (null != bitmap) {
            return bitmap;
        }

        try {
            bitmap = BitmapUtilsLite.decodeFile(path);
        } catch (Exception e) {

        }
        // Failures are not cached, so a later call tries the decode again.
        if (bitmap == null) {
            LogManagerLite.getInstance().log(" lisi 未找到拉收勋章Bitmap资源" + path);
            return null;
        }

        cache.put(path, bitmap);
        return bitmap;
    }
}
