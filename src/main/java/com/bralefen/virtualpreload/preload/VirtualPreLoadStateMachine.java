/*
 * Keeps virtual-image resources preloaded in the background. It polls a version endpoint on a
 * timer, fetches new preload data when the stored preload version differs, saves that data in
 * preferences and passes its unit list to a PreResourceLoadZipMachine for zip downloads. All
 * polling state lives in the private PLoadHandler, whose looper belongs to a dedicated
 * HandlerThread, and work moves through four message codes. A new poll starts only once the timer
 * has fired and the previous zip queue has finished; whichever of the two messages arrives second
 * calls pollOnce. startPolling starts the cycle once the switches read from PreferenceManager
 * allow it, and setPaused, refreshVersion and setAllowLoadAtNoWiFi adjust it from outside.
 */
package com.bralefen.virtualpreload.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.bralefen.virtualimage.manager.VirtualSyncImageManager;
import com.bralefen.virtuallive.manager.VirtualLiveBackgroundManager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preloadbean.VirtualPreLoadBean;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//预加载状态机
public class VirtualPreLoadStateMachine {
    /**
     * Lazily created singleton; getInstance builds it on the first call.
     */
    private static VirtualPreLoadStateMachine sInstance;

    private HandlerThread thread;
    private PLoadHandler handler;
    private PreResourceLoadZipMachine zipMachine;

    /**
     * Instance-level flag read only by startPolling, so FIRST_PRELOAD_LOCALDATA_CMD is sent at
     * most once per instance; it is a separate field from PLoadHandler's own timerUp.
     */
    public boolean timerUp = false;
    /**
     * Counts calls to startPolling, including its own delayed rechecks; once it passes 6,
     * startPolling returns without doing anything.
     */
    public int pollCount = 0;

    /**
     * Synchronized so that concurrent first callers share one instance, and with it one
     * HandlerThread and one zip machine.
     */
    public static synchronized VirtualPreLoadStateMachine getInstance() {
        if (sInstance == null) {
            sInstance = new VirtualPreLoadStateMachine("virtualpreload");
        }

        return sInstance;
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that is not alive and otherwise blocks until the looper is ready.
     */
    public VirtualPreLoadStateMachine(String name) {
        thread = new ShadowHandlerThread(name, "\u200bcom.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine");
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine");
        thread.start();
        Looper looper = thread.getLooper();

        // The callback reads the handler field when it fires, not when it is created, so it only
        // requires initHandler to have run before the zip machine reports a status.
        zipMachine = new PreResourceLoadZipMachine("virtualpreloadzip", new PreResourceLoadZipMachine.ZipLoadOverCallBack() {
            @Override
            public void onLoadState(int status) {
                //全部zip资源包下载完成之后，会走这个回调
                if (status == PreResourceLoadZipMachine.finishCode) {
                    VirtualGlobal.setPreloading(true);

                    //队列加载完成后，UnLoadCounts值就都是0了
                    VirtualGlobal.setEndIndex(0);
                    VirtualSyncImageManager.getInstance().onPreloadFinished();
                    // Calls zipMachine.resume(false), so a finished queue turns off any permission
                    // to load without Wi-Fi that was granted earlier.
                    setAllowLoadAtNoWiFi(false);

                    // Marks the current preload data as already downloaded; loadLocalPreload
                    // enqueues zips only while this counter is below 1, and only
                    // requestPreloadData resets it to 0.
                    handler.localZipLoadState++;
                    if (VirtualGlobal.isPreloadSupported()) {
                        LivingLog.info("VirtualPreLoadStateMachine",
                                "$$$$$$---所有资源包下载完成-----callback-----上一次zip队列加载完成---isNeedLocalToLoadZip==" + handler.localZipLoadState + "LoadOver==" + VirtualGlobal.isPreloading() + "    UnLoadCounts==" + VirtualGlobal.getEndIndex());
                    }
                    // Drops any pending finish message so that at most one ALL_ZIP_LOAD_OVER_CMD
                    // is queued at a time.
                    handler.removeMessages(ALL_ZIP_LOAD_OVER_CMD);
                    Message msg = new Message();
                    msg.what = ALL_ZIP_LOAD_OVER_CMD;
                    handler.sendMessage(msg);
                } else if (status == PreResourceLoadZipMachine.progressCode) {
                    //高优先级资源包下载完成后，会走这个回调
                    VirtualGlobal.setEnabled(true);

                    if (VirtualGlobal.isPreloadSupported()) {

                        LivingLog.info("VirtualPreLoadStateMachine",
                                "$$$$$$---高优先级资源包下载完成-----callback");
                    }
                }
            }
        });

        // The handler wraps the zip machine, so it is built after zipMachine exists, on the looper
        // of the thread started above.
        initHandler(name, looper, zipMachine);

        timerUp = false;
    }

    /**
     * Returns the raw preload JSON stored under KEY_PRE_LOAD; an empty result is treated
     * throughout as having no local data.
     */
    public static String getSavePreload() {
        return PreferenceManagerLite.getString(KEY_PRE_LOAD);
    }

    private void initHandler(String name, Looper looper, PreResourceLoadZipMachine zipMachine) {
        handler = new PLoadHandler(looper, zipMachine);
    }

    /**
     * True only when both the argument and the stored value are non-empty and equal. For example,
     * stored "12" and argument "12" gives true, while a stored empty string gives false, which
     * makes requestVersion fetch the goods list again.
     */
    public static boolean isGoodsVersionSame(String goodsVersion) {
        if (!TextUtils.isEmpty(goodsVersion)) {
            if (!TextUtils.isEmpty(PreferenceManagerLite.getString(GOODSVERSION))) {
                return TextUtils.equals(PreferenceManagerLite.getString(GOODSVERSION), goodsVersion);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same rule for the preload version. Because handleLoadFailure stores an empty version, the
     * next requestVersion always sees false here and calls requestPreloadData.
     */
    public static boolean isPreloadVersionSame(String preLoadVersion) {
        if (!TextUtils.isEmpty(preLoadVersion)) {
            if (!TextUtils.isEmpty(PreferenceManagerLite.getString(PRELOADVERSION))) {
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------当前preLoadVersion===" + PreferenceManagerLite.getString(PRELOADVERSION) + "   对比-----preLoadVersion===" + preLoadVersion);
                }
                return TextUtils.equals(PreferenceManagerLite.getString(PRELOADVERSION), preLoadVersion);
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public static void saveGoodsVersion(String goodsVersion) {
        PreferenceManagerLite.putString(GOODSVERSION, goodsVersion);
    }

    public static void savePreloadVersion(String preLoadVersion) {
        PreferenceManagerLite.putString(PRELOADVERSION, preLoadVersion);
    }

    /**
     * The raw string is written first, even when empty, so passing "" clears stored data. Parsing
     * the "common" section and refreshing goods happen only for non-empty data, and any exception
     * there is printed and swallowed while the raw string stays saved.
     */
    public static void savePreloadData(String data) {
        PreferenceManagerLite.putString(KEY_PRE_LOAD, data);
        if (!TextUtils.isEmpty(data)) {
            //解析common数据
            try {
                JSONObject jsonObject = new JSONObject(data);
                VirtualCommonBean commonBean = VirtualCommonBean.parseCommon(jsonObject.optString("common"));
                if (commonBean != null) {
                    VirtualCommonManager.getInstance().setCommonBean(commonBean);
                }

                //物品数据更新
                VirtualGoodsListManager.getInstance().refreshGoodsList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the whole polling state machine; every message arrives on the HandlerThread's looper,
     * and the two flags allZipLoadOver and timerUp decide when the next poll may start.
     */
    private static class PLoadHandler extends Handler {
        private PreResourceLoadZipMachine zipMachine;
        /**
         * Starts at 0, meaning the loaded data has not yet been queued for zip download; the zip
         * finish callback increments it and requestPreloadData resets it.
         */
        private int localZipLoadState = 0;
        /**
         * When true, handleMessage ignores every message, which freezes polling.
         */
        private boolean stopped = false;
        /**
         * True when no zip queue is running; enqueueZipLoad clears it, and the finish message,
         * hasNoNetwork and startPolling set it.
         */
        private boolean allZipLoadOver = true;
        /**
         * True once the poll interval has elapsed; pollOnce clears it only when it actually sends
         * a version request.
         */
        private boolean timerUp = true;
        /**
         * Only incremented, in handleLoadFailure; values 0 through 5 pass its check, so at most
         * six 5-second retries are scheduled over the handler's life.
         */
        private int retryCount = 0;
        /**
         * Read only by pollOnce, and honoured only when local data exists.
         */
        private boolean paused = false;

        private PLoadHandler(Looper looper, PreResourceLoadZipMachine zipMachine) {
            super(looper);
            this.zipMachine = zipMachine;
        }

        /**
         * When offline, both flags are set true so the next TIME_UP_CMD polls at once, and a
         * normal-length timer is scheduled; returning true makes the caller skip its request.
         */
        private boolean hasNoNetwork() {
            if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                allZipLoadOver = true;
                timerUp = true;
                scheduleTimer(STATUE_NO_NETWORK);
                return true;
            }
            return false;
        }

        /**
         * Resets localZipLoadState so the freshly fetched data will be queued for download. The
         * version is saved only together with non-empty data, yet loadLocalPreload runs for any
         * non-null response and so falls back to whatever is already stored. Failures only log,
         * because requestVersion has already scheduled the next timer.
         */
        private void requestPreloadData(final String preloadVersion) {
            if (hasNoNetwork())
                return;

            localZipLoadState = 0;
            if (VirtualGlobal.isPreloadSupported()) {
                LivingLog.info("VirtualPreLoadStateMachine",
                        "@@@@@@------网络拉取preload数据---当前isNeedLocalToLoadZip==" + localZipLoadState);
            }

            JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        String data = response.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            savePreloadData(data);
                            savePreloadVersion(preloadVersion);

                            if (VirtualGlobal.isPreloadSupported()) {
                                LivingLog.info("VirtualPreLoadStateMachine",
                                        "@@@@@@------保存preload数据和preloadversion");
                            }
                        }

                        loadLocalPreload();

                    } else {
                        if (VirtualGlobal.isPreloadSupported()) {
                            LivingLog.info("VirtualPreLoadStateMachine",
                                    "@@@@@@------onResponse---请求/VirtualImage/getRoleList接口---null");
                        }
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                    if (VirtualGlobal.isPreloadSupported()) {
                        LivingLog.debug("VirtualPreLoadStateMachine",
                                "@@@@@@------请求/VirtualImage/getRoleList接口---onFailure msg = " + msg + " : errno=" + errno);
                    }
                }

                @Override
                public void onAsyncResponse(JSONObject response) {

                }
            };
            HttpClient.addRequest(new JsonRequest(0, HttpConstant.VirtualImage.roleListUrl, listener));
        }

        /**
         * 30 seconds when VirtualGlobal.isPreloadSupported() is true; otherwise 600000 ms plus a
         * random part in [0, 120000). For example, a random value of 0.5 gives 660000 ms, or 11
         * minutes.
         */
        private long getPollInterval() {
            if (VirtualGlobal.isPreloadSupported()) {
                return 30 * 1000;
            }
            long time = (long) (10 * 60 * 1000 + (2 * 60 * 1000 * Math.random()));
            if (VirtualGlobal.isPreloadSupported()) {
                LivingLog.info("VirtualPreLoadStateMachine", "@@@@@@------定时轮询时间==" + time);
            }
            return time;
        }

        /**
         * The next timer is scheduled before the request is sent, so polling continues even if
         * this request fails or its response cannot be parsed.
         */
        private void requestVersion() {
            if (VirtualGlobal.isPreloadSupported()) {
                LivingLog.info("VirtualPreLoadStateMachine",
                        "@@@@@@------getVersion---获取版本号--开始111111");
            }
            if (hasNoNetwork())
                return;

            scheduleTimer(GOING_ON);

            if (VirtualGlobal.isPreloadSupported()) {
                LivingLog.info("VirtualPreLoadStateMachine",
                        "@@@@@@------getVersion---获取版本号--开始22222");
            }
            JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            // getJSONObject and getString throw JSONException when "data",
                            // "goods", "preload" or "newGoods" is missing; the catch below then
                            // skips every update, including the background and role checks.
                            JSONObject data = response.getJSONObject("data");
                            if (data != null) {
                                String goodsVersion = data.getString("goods");
                                String preloadVersion = data.getString("preload");
                                String newGoods = data.getString("newGoods");
                                final String imageRole = data.optString("imageRole");
                                String background = data.optString("background");
                                VirtualLiveBackgroundManager.checkBackgroundUpdate(background);
                                VirtualLiveRoleManager.onRoleVersionChanged(imageRole);
                                VirtualConfig.setNewGoods(newGoods);

                                // A changed version fetches new data. An unchanged one reloads the
                                // stored data, which queues zips only if this data has not
                                // finished downloading yet.
                                if (!isPreloadVersionSame(preloadVersion)) {
                                    requestPreloadData(preloadVersion);
                                } else {
                                    loadLocalPreload();
                                }


                                // The goods version is saved only in onSuccess, so a failed goods
                                // request leaves the old version and the next poll tries again.
                                if (!isGoodsVersionSame(goodsVersion)) {

                                    VirtualGoodsListManager.requestGoodsList(new VirtualGoodsListManager.UpdataStateListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (VirtualGlobal.isPreloadSupported()) {
                                                LivingLog.info("VirtualPreLoadStateMachine",
                                                        "@@@@@@------重新保存goodsversion");
                                            }

                                            saveGoodsVersion(goodsVersion);
                                        }

                                        @Override
                                        public void onFailed() {

                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        if (VirtualGlobal.isPreloadSupported()) {
                            LivingLog.info("VirtualPreLoadStateMachine",
                                    "@@@@@@------onResponse---请求/VirtualImage/getVersion接口---null");
                        }
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                    if (VirtualGlobal.isPreloadSupported()) {
                        LivingLog.debug("VirtualPreLoadStateMachine",
                                "@@@@@@------请求/VirtualImage/getVersion接口---onFailure msg = " + msg + " : errno=" + errno);
                    }
                }

                @Override
                public void onAsyncResponse(JSONObject response) {

                }
            };

            // Query parameters for the version request: the app's version name and a fixed
            // platform value.
            Map<String, String> params = new HashMap<>();
            params.put("clientVersion", AppEnvLite.getVersionName());
            params.put("devicePlatform", "android");
            String url = HttpUtils.buildUrl(HttpConstant.VirtualImage.versionUrl, params);
            HttpClient.addRequest(new JsonRequest(0, url, listener));
        }

        /**
         * A pause is honoured only when usable local data exists; with nothing stored, a paused
         * poll still requests the version so the app gets data. A paused poll leaves timerUp true
         * and just reschedules the timer.
         */
        private void pollOnce() {
            if (paused
                    && hasLocalData()) {
                scheduleTimer(PAUSED);
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------当前轮询已经被暂停---本地有数据");
                }
            } else {
                timerUp = false;
                requestVersion();
            }
        }


        /**
         * True only when the stored JSON parses into a bean with a non-null, non-empty unitList;
         * any exception while parsing counts as no data.
         */
        private boolean hasLocalData() {
            String localCommonJson = getSavePreload();
            LivingLog.debug("VirtualPreLoadStateMachine", "local common data = " + localCommonJson);
            if (!TextUtils.isEmpty(localCommonJson)) {
                try {
                    VirtualPreLoadBean preLoadBean = VirtualPreLoadBean.analysis(new JSONObject(localCommonJson));
                    if (preLoadBean != null && preLoadBean.unitList != null && preLoadBean.unitList.size() > 0) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }

        /**
         * The first three branches only log. Every path removes the pending TIME_UP_CMD before
         * sending a new one, so at most one timer is outstanding; STATUE_RETRY uses a fixed
         * 5-second delay and all other states use getPollInterval.
         */
        private void scheduleTimer(int state) {
            if (state == GOING_ON) {
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------正常---发送定时轮询消息-------定时时间30s");
                }
            } else if (state == PAUSED) {
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------暂停轮询---发送定时轮询消息-------定时时间30s");
                }
            } else if (state == STATUE_NO_NETWORK) {
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------没有网络---发送定时轮询消息-------定时时间30s");
                }
            }

            if (state == STATUE_RETRY) {
                removeMessages(TIME_UP_CMD);
                Message message = new Message();
                message.what = TIME_UP_CMD;
                sendMessageDelayed(message, 5 * 1000);

                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------getpreload数据有问题--发送定时消息重新获取数据-------定时时间" + (5) + "s");
                }
            } else {
                removeMessages(TIME_UP_CMD);
                Message message = new Message();
                message.what = TIME_UP_CMD;
                sendMessageDelayed(message, getPollInterval());
            }
        }

        /**
         * Clears both stored data and version so that hasLocalData returns false and the next
         * requestVersion refetches, then schedules a 5-second retry while the retry budget lasts.
         */
        private void handleLoadFailure() {
            savePreloadData("");
            savePreloadVersion("");
            if (retryCount <= 5) {
                retryCount++;
                scheduleTimer(STATUE_RETRY);
            }
        }

        // 本地加载
        private void loadLocalPreload() {
            // The bean is published through JobWorker.submitOnUiThread, whose onComplete assigns
            // it to VirtualGlobal.preLoadBean. A null bean does nothing, while a parse exception
            // or empty storage goes to handleLoadFailure.
            String localCommonJson = getSavePreload();
            if (!TextUtils.isEmpty(localCommonJson)) {
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------本地保存的数据getSavePreload()==" + localCommonJson);
                }

                try {
                    JSONObject jsonObject = new JSONObject(localCommonJson);
                    final VirtualPreLoadBean preLoadBean = VirtualPreLoadBean.analysis(jsonObject);
                    if (preLoadBean != null) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object result) {
                                VirtualGlobal.preLoadBean = preLoadBean;
                            }
                        });
                        if (VirtualGlobal.isPreloadSupported()) {
                            LivingLog.info("VirtualPreLoadStateMachine", "@@@@@@------switchCheckLocalState----isNeedLocalToLoadZip==" + localZipLoadState);
                        }
                        // For example, the first load sees 0 and enqueues; after the zip finish
                        // callback the counter is 1, so later polls with the same preload version
                        // skip downloading.
                        if (localZipLoadState < 1) {
                            enqueueZipLoad(preLoadBean);
                        } else {
                            if (VirtualGlobal.isPreloadSupported()) {
                                LivingLog
                                        .info("VirtualPreLoadStateMachine", "@@@@@@------preload的version没有变化，且已isNeedLocalToLoadZip>=1了，不需要再去验证下载");
                            }
                        }
                    }
                } catch (Exception e) {
                    // 可能JSONObject转换异常
                    e.printStackTrace();
                    handleLoadFailure();
                }
            } else {
                //清空preloadversion --- 然后进入getversion主流程 --- 代表的意思是：本地没有保存的preload本地化数据
                LivingLog
                        .info("VirtualPreLoadStateMachine", "@@@@@@------preload保存的本地数据异常为null,立即启动getversion流程");
                handleLoadFailure();
            }


        }

        /**
         * Setting allZipLoadOver to false keeps TIME_UP_CMD from starting a poll until the zip
         * machine reports completion. A null bean or an empty unit list counts as a load failure.
         */
        private void enqueueZipLoad(VirtualPreLoadBean preLoadBean) {
            if (VirtualGlobal.isPreloadSupported()) {
                LivingLog.info("VirtualPreLoadStateMachine", "@@@@@@------添加数据到zip包队列，准备开始zip队列下载资源");
            }
            if (preLoadBean != null && zipMachine != null && preLoadBean.unitList.size() > 0) {
                allZipLoadOver = false;
                zipMachine.addBeans(preLoadBean.unitList);
            } else {
                handleLoadFailure();
            }
        }

        @Override
        final public void handleMessage(Message msg) {
            if (stopped) {
                return;
            }
            int nMsg = msg.what;
            if (nMsg == FIRST_PRELOAD_LOCALDATA_CMD) {
                LivingLog.info("VirtualPreLoadStateMachine",
                        "          第一次优先加载本地的数据                     ");
                // 需要判断本地是否有数据，1：需要-？发送定定时消息 -ing 同时加载本地的显示    2：本地没有-直接开启 getversion流程
                if (hasLocalData()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "          本地有数据---开始 解析---验证---加载  并且发出定时消息           ");
                    scheduleTimer(GOING_ON);
                    loadLocalPreload();
                } else {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "          本地没有数据---立即开始进行getversion流程            ");
                    removeMessages(TIME_UP_CMD);
                    Message message = new Message();
                    message.what = TIME_UP_CMD;
                    sendMessage(message);
                }
            } else if (nMsg == ALL_ZIP_LOAD_OVER_CMD) {
                allZipLoadOver = true;
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "                               ");
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------收到上一次下载zip队列完成消息----ALL_ZIP_LOAD_OVER_CMD---需判断定时时间到没到-----mTimerUp==" + timerUp + "-----尝试启动下一次轮询");
                }
                if (timerUp) {
                    if (VirtualGlobal.isPreloadSupported()) {
                        LivingLog
                                .info("", "@@@@@@------上一次下载zip队列完成--并且--定时轮询时间已到了----启动下一次轮询");
                    }
                    pollOnce();
                }
            } else if (nMsg == TIME_UP_CMD) {
                timerUp = true;
                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "                               ");
                    LivingLog.info("VirtualPreLoadStateMachine",
                            "@@@@@@------收到定时轮询时间到了的消息----TIME_UP_CMD---需判上一次zip下载流程是否结束-----mAllZipLoadOver==" + allZipLoadOver + "-----尝试启动下一次轮询");
                }
                if (allZipLoadOver) {
                    if (VirtualGlobal.isPreloadSupported()) {
                        LivingLog
                                .info("VirtualPreLoadStateMachine", "@@@@@@------定时轮询时间到了--并且--上一次zip下载流程已结束结束----启动下一次轮询");
                    }
                    pollOnce();
                }
            } else if (nMsg == REFRESH_VERSION_CMD) {
                // Skips the timer, pause and zip handshake and calls requestVersion directly; that
                // call also restarts the poll timer.
                requestVersion();
            }
        }

        /**
         * Only stores the flag; it takes effect at the next pollOnce.
         */
        public void setPaused(boolean paused) {
            if (VirtualGlobal.isPreloadSupported()) {
                if (paused) {
                    LivingLog.info("VirtualPreLoadStateMachine", "$$$$$$---请求轮询暂停");
                } else {
                    LivingLog.info("VirtualPreLoadStateMachine", "$$$$$$---轮询由暂停重新开始");
                }
            }
            this.paused = paused;
        }
    }

    /**
     * Calls with pollCount above 6 return immediately. When both switches are open, the first call
     * presets the flags and sends the first-load message. When the start switch is closed, it
     * rechecks after pollCount × 10 seconds; for example, the third call waits 30000 ms. If start
     * is open but optimize is closed, nothing further is scheduled.
     */
    public void startPolling() {

        pollCount++;
        if (pollCount > 6) {
            return;
        }

        if (PreferenceManager.isVirtualPreloadStartOpen() && PreferenceManager.isVirtualPreloadOptimizeOpen()) {
            //打开start 并且 启动了预加载优化  then发送立即加载的消息
            if (!timerUp) {
                timerUp = true;
                // Both handler flags are preset so that the immediate TIME_UP_CMD path in the
                // first-load handling starts a poll without waiting.
                handler.timerUp = true;
                handler.allZipLoadOver = true;
                Message msg = new Message();
                msg.what = FIRST_PRELOAD_LOCALDATA_CMD;
                handler.sendMessage(msg);

                if (VirtualGlobal.isPreloadSupported()) {
                    LivingLog.info("VirtualPreLoadStateMachine", "START---START---START---START---START---START" + timerUp);
                }
            }
        } else if (!PreferenceManager.isVirtualPreloadStartOpen()) {
            //未打开start 过段时间再次去看start是否打开
            LivingLog.info("VirtualPreLoadStateMachine",
                    "@@@@@@------当前判断云控未打开---轮询再次判断运控---时间==" + (pollCount * 20 * 1000) + "s");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPolling();
                }
            }, pollCount * 10 * 1000);
        }
    }

    /**
     * Preference keys for the stored preload JSON, the preload version and the goods version.
     */
    public static final String KEY_PRE_LOAD = "save_preload";
    public static final String PRELOADVERSION = "preloadversion";
    public static final String GOODSVERSION = "goodsversion";
    /**
     * States passed to scheduleTimer; only STATUE_RETRY changes the delay, and the others select a
     * log line.
     */
    private static final int GOING_ON = 0;
    private static final int PAUSED = 1;
    private static final int STATUE_NO_NETWORK = 2;
    private static final int STATUE_RETRY = 3;

    /**
     * Message codes handled by PLoadHandler.handleMessage.
     */
    private static final int FIRST_PRELOAD_LOCALDATA_CMD = 881;
    private static final int ALL_ZIP_LOAD_OVER_CMD = 882;
    private static final int TIME_UP_CMD = 883;
    private static final int REFRESH_VERSION_CMD = 8888;

    /**
     * Forwards the flag to zipMachine.resume; the zip finish callback calls this with false.
     */
    public void setAllowLoadAtNoWiFi(boolean b) {
        if (VirtualGlobal.isPreloadSupported()) {
            LivingLog.info("VirtualPreLoadStateMachine", "$$$$$$---设置allowLoadAtNoWiFi=" + b);
        }
        if (zipMachine != null) zipMachine.resume(b);
    }

    /**
     * Takes effect at the next poll, not immediately.
     */
    public void setPaused(boolean paused) {
        handler.setPaused(paused);
    }

    /**
     * Posts a message so that requestVersion runs on the handler's thread rather than on the
     * caller's.
     */
    public void refreshVersion() {
        if (handler != null) {
            handler.sendEmptyMessage(REFRESH_VERSION_CMD);
        }
    }
}
