/*
 * Bootstraps every process of the app and keeps app-wide state in the UI process.
 * attachBaseContext installs multidex and publishes the static instance. onCreate sets global
 * configuration and, in the UI process, starts run on its own thread and calls initApplication
 * once the privacy policy is agreed and no permission is denied. Foreground and background changes
 * come from activity callbacks, a screen-off receiver and onTrimMemory. These start or cancel
 * self-rescheduling messages on mHandler, which handleMessage dispatches. Message 1, sent via
 * mInitServiceHandler or by a Timer when the background service is not found, restarts push and IM
 * setup.
 */
package com.bralefen.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.alimon.lib.asocial.constant.Config;
import com.alimon.lib.tabindiactorlib.TabIndiactorAppEnv;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.apm.Matrix;
import com.bralefen.base.permission.BaseApplicationI;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.bytedance.ByteDanceChannel;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.cloudcontrol.info.CloudControlState;
import com.bralefen.communication_host.CommunicationHostWrapper;
import com.bralefen.cover.AdActive;
import com.bralefen.cover.CoverActivity;
import com.bralefen.cover.LoadDexActivity;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicpublish.DynamicPublishManager;
import com.bralefen.dynamicpublish.PublishInject;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.fansgroup.FansGroupInterfaceImpl;
import com.bralefen.fansgroup.FansGroupResInterfaceImpl;
import com.bralefen.fansgroup.InjectHelper;
import com.bralefen.feeds.FeedsInterfaceImpl;
import com.bralefen.flutter.manager.FlutterPluginManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.lite.R;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.live.utils.FilterUtils;
import com.bralefen.livespan.spankind.communication.FansGroupResHelper;
import com.bralefen.livespan.spankind.communication.UserLevelResHelper;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtils;
import com.bralefen.newimchat.interfaceiml.SaveMessageInterfaceImpl;
import com.bralefen.preference.MMKVPreference;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.push.huawei.HuaweiInitPushAgent;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.qchatkit.QChatProxy;
import com.bralefen.qihoo.holmes.QihooHolmes;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.router.PublishRouterImpl;
import com.bralefen.sharelink.ShareLinkManager;
import com.bralefen.shuzilm.ShuzilmWrapper;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.DeepLinkEventBusBean;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.userlevel.UserLevelResInterfaceImpl;
import com.bralefen.virtualimage.manager.VirtualSyncImageManager;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.webview.SonicHelper;
import com.bralefen.xcrash.BralefenXCrash;
import com.bralefen.xiehou.utils.XiehouUtils;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseGLTest;
import com.qihoo.qchat.utils.AppEnv;
import com.qihoo.qchatkit.common.SPUser;
import com.qihoo.qchatkit.invokinterface.SaveMessageHelper;
import com.qihoo.videocloud.QHVCPlayer;
import com.shumei.ShumeiUtils;
import com.shumei.ShumeiUtilsLite;
import com.toffee.manager.ToffeeCameraHistoryManager;
import com.toffee.manager.ToffeeFilterConfig;
import com.toffee.manager.ToffeeRecordCheckHelper;
import com.toffee.manager.ToffeeRecordRecoverManger;
import com.toffee.manager.ToffeeResourceCacheManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xchen.com.permission.util.PermissionValue;

/**
 * Runnable is the body of the heavy UI-process setup: run is started on a thread from onCreate and
 * is also submitted through JobWorker.submit_IO in initApplication. IHandler receives mHandler
 * messages, and ServiceConnection callbacks are forwarded to mInitServiceHandler.
 */
public class BaseApplication extends Application implements Runnable, WeakHandler.IHandler, BaseApplicationI, ServiceConnection {
    /**
     * Preference key that makes startMediaAutoTest a one-shot across launches once it has been
     * stored as true.
     */
    private static final String EXEC_MEDIA_AUTOTEST = "ExecMediaAutoTestV4";
    /**
     * Posted CHECK_RESOURCE_DELAY ms after a fresh start or a return from background;
     * handleMessage runs checkGiftResource for it.
     */
    private static final int MSG_CHECK_RESOURCE = 6001;
    /**
     * Assigned in attachBaseContext and again in onCreate, so getContext and getInstance return
     * null only before attachBaseContext has run.
     */
    static BaseApplication mContext;
    /**
     * An empty value or one equal to the package name counts as the UI process in isUIProcess, run
     * and onTerminate.
     */
    public static String processName;
    private TelephonyManager mTelephonyManager = null;
    /**
     * True until the first MainActivity is created in the UI process. It becomes true again when
     * that MainActivity is destroyed, so the next creation is treated as a fresh start.
     */
    private boolean startApp = true; // 首次启动
    /**
     * Set only after the privacy check passes, so a call made before agreement still lets a later
     * call do the work.
     */
    private boolean isInit = false;
    /**
     * Both values are in ms: the first service check runs 30 s after scheduling and then repeats
     * every 30 s.
     */
    private long checkServiceDelay = 30 * 1000;
    private long checkServicePeriod = 30 * 1000;
    /**
     * Created with the instance but scheduled only in run, so processes other than the UI process
     * never run checkServiceTask.
     */
    private Timer checkServiceTimer = new Timer();
    /**
     * Null until onCreate passes BaseApplicationHook.canInit; the timer task and updateUserData
     * dereference it.
     */
    private InitServiceHandler mInitServiceHandler;
    private final HuaweiInitPushAgent huaweiPushAgent = new HuaweiInitPushAgent();
    /**
     * Looks the background service up by class name among running services and sends message 1
     * when it is absent, which restarts push and IM setup.
     */
    private TimerTask checkServiceTask = new TimerTask() {

        @Override
        public void run() {
            if (!isServiceRunning(BaseApplication.mContext.getApplicationContext(),
                    "com.bralefen.comm.service.BgService")) {
                mInitServiceHandler.sendMessage(1, null);
            }
        }
    };
    private static final long CHECK_PERIOD_LASHOU = 300000;
    private static final long CHECK_PERIOD_LASHOU_NOTICE = 300000;
    /**
     * These what codes must stay distinct from 1 and MSG_CHECK_RESOURCE, because handleMessage
     * tells all of them apart by value alone.
     */
    private static final int MSG_CHECK_LASHOU_VERSION = 5002;
    private static final int MSG_CHECK_LASHOU_NOTICE_VERSION = 5003;
    private static final int MSG_CHECK_ACTIVE_DIALOG_EXPIRE = 5004;
    private static final int CHECK_RESOURCE_DELAY = 6000;
    /**
     * Messages posted here are delivered to handleMessage through the IHandler interface this
     * class implements.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getInstance() {
        return mContext;
    }

    /**
     * Turns call-state changes into integer EventBus events: ringing posts 11003, off-hook posts
     * 11002 and idle posts 11001. notifyForeground registers it at most once.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    EventBusManager.getInstance().getEventBus().post(11003);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    EventBusManager.getInstance().getEventBus().post(11002);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    EventBusManager.getInstance().getEventBus().post(11001);
                    break;
            }
        }
    };

    /**
     * Log-only StrictMode policies for the main thread and the VM. Each VM detector is added only
     * on the SDK level that first offers it, so older devices do not call missing methods.
     * Violations are logged and never crash the app.
     */
    private void checkStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        builder.detectLeakedSqlLiteObjects();

        if (Build.VERSION.SDK_INT >= 11) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            builder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        if (Build.VERSION.SDK_INT >= 26) {
            builder.detectContentUriWithoutPermission();
        }

        StrictMode.setVmPolicy(builder.penaltyLog()
                .build());
    }

    private String getStatisticChannel() {
        return AppEnvLite.getChannel();
    }

    /**
     * Runs before onCreate. On pre-21 devices whose secondary dex is not installed yet, it may
     * block in LoadDexActivity.waitForDexLoad before MultiDex.install. Both branches install
     * multidex before any other class is used. mContext is set here so AppEnvLite.init and AppEnv
     * get a non-null context.
     */
    @Override
    @TargetApi(14)
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("SHOW_CHILDMODE", "attachBaseContext flase: false");
        ChildModeDialogHelper.setShowChildMode(false);
        if (Build.VERSION.SDK_INT < 21 && !LoadDexActivity.isDexInstalled(base)) {
            if (LoadDexActivity.needWait(base)) {
                LoadDexActivity.waitForDexLoad(base);
            }
            MultiDex.install(base);
        } else {
            MultiDex.install(base);
        }
        mContext = this;
        AppEnvLite.init(getContext(), "", "", 7781087, "huajiaolivinglite", "");
        AppEnv.setContext(getContext());
    }

    /**
     * Reached from onCreate when no permission is denied and from initBaseApplication. It does
     * nothing until the privacy policy is agreed, and isInit then keeps the body to a single run.
     * Because the activity callbacks and the screen-off receiver are registered here, foreground
     * and background tracking starts only after this succeeds.
     */
    public void initApplication() {
        if (!PrivatePolicyManager.getInstance().isAgreed()) {
            return;
        }
        if (isInit)
        {
            return;
        }
        isInit = true;

        LocalVideoManager.init();

        ShuzilmWrapper.init(mContext);

        Matrix.init();

        // EventBus rejects a second register of the same subscriber, so registration is checked
        // first; it enables both onEventAsync handlers.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }

        String channel = Utils.getChannel();
        Statistics.setChannel(mContext, channel);

        // The device-risk SDK receives the stored app-list consent from AppListPermissionMgr.
        ShumeiUtilsLite.init(mContext, AppListPermissionMgr.instance.isAllowed());
        // Queues run on an IO worker in addition to the thread started in onCreate.
        JobWorker.submit_IO(this);
        WorldRedPackageManager.getInstance().init();
        resisterActivityCallbacks();
        listenForScreenTurningOff();
        MinisizeWatchViewWhiteList.getInstance().load(mContext);

        //连接界面间沟通服务
        CommunicationHostWrapper.getInstance().bind(BaseApplication.getContext());
    }

    @Override
    public void initBaseApplication() {
        initApplication();
    }

    /**
     * Registered once, on the application context, for every activity in the process.
     */
    private void resisterActivityCallbacks() {
        mContext.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                isBackFortConuts--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (isBackFortConuts < 0) {
                    isBackFortConuts = 0;
                }
                isBackFortConuts++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities listed in EmbroideredConstants.excludedActivities do not overwrite
                // AppEnvLite.currentActivityName, although they still become the weak current
                // activity.
                String activityName = activity.getClass().getName();
                if (!EmbroideredConstants.excludedActivities.contains(activityName)) {
                    AppEnvLite.currentActivityName = activity.getClass().getName();
                }
                setWeakCurrentActvity(activity);
                // A resume after the screen-off receiver or onTrimMemory set isBackground returns
                // the UI process to foreground. notifyForeground then restarts the periodic checks
                // and DynamicPublishManager is told which activity came forward.
                if (isBackground && isUIProcess()) {
                    isBackground = false;
                    AppEnvLite.setBackground(false);
                    notifyForeground();
                    DynamicPublishManager.getInstance().onForeground(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Reset only after a start has completed, that is when startApp is already false,
                // so the next MainActivity creation goes through the fresh-start branch again.
                if (!startApp && activity != null && activity instanceof MainActivity) {
                    startApp = true;
                    isBackground = false;
                    AppEnvLite.setBackground(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // On a fresh start, creating MainActivity schedules the resource check 6000 ms
                // later, calls notifyForeground and clears startApp. Creating any activity while
                // isBackground is still true only schedules the resource check.
                if (isUIProcess()) {
                    DynamicLoaderMgr.getInstance().checkLoad();
                    if (startApp && isBackground) {
                        isBackground = false;
                        AppEnvLite.setBackground(false);
                    }
                    if (startApp && activity != null && activity instanceof MainActivity) {
                        startCheckResourceTimer();

                        notifyForeground();
                        startApp = false;
                    } else if (isBackground) {
                        startCheckResourceTimer();
                    }
                    StartupStatisticHelper.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Set true by the screen-off receiver and onTrimMemory, and false by resume, create and
     * MainActivity destroy. handleMessage reads it to skip network checks while in the background.
     */
    private boolean isBackground = false;

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Screen-off counts as going to background in the UI process and cancels the periodic checks.
     * If registration throws, screen-off is simply not tracked.
     */
    private void listenForScreenTurningOff() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isUIProcess()) {
                        return;
                    }
                    LivingLog.info("CihperParse", "baseapplication----切换到后台---2222");
                    isBackground = true;
                    AppEnvLite.setBackground(true);
                    notifyBackground();
                }
            };
            mContext.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The result lies between 600000 and 1100000 ms, that is 10 to about 18.3 minutes. For
     * example, Math.random() returning 0.5 gives 600000 + 250000 = 850000 ms.
     */
    private long getRandomDelayTime() {
        long randomTime = (long) (600000 + Math.random() * 500000);
        return randomTime;
    }

    /**
     * Removing pending messages first leaves at most one gift check queued, however often the app
     * comes to the foreground.
     */
    private void startGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, getRandomDelayTime());
    }

    private static final long CHECK_PERIOD = 600000;

    private void cancelGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
    }

    private void startLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION, getLaShouRandomDelayTime());
    }

    private void startLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION, getLaShouNoticeRandomDelayTime());
    }

    /**
     * Same pattern as the other timers, but with a fixed delay and no rescheduling in
     * handleMessage, so it fires once per trigger.
     */
    private void startCheckResourceTimer() {
        mHandler.removeMessages(MSG_CHECK_RESOURCE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_RESOURCE, CHECK_RESOURCE_DELAY);

    }

    /**
     * Runs 6000 ms after startCheckResourceTimer. It checks notice resources with the "start" tag
     * and effect resources; notifyBackground does not cancel it.
     */
    private void checkGiftResource() {
        LaShouNoticeManager.getInstance().checkUpdate("start");
        FaceuListManager.getInstance().checkResource();
    }

    /**
     * Debounces the dialog expiry check to 2000 ms. handleMessage also calls this to retry while
     * the splash screen is on top.
     */
    private void checkActiveDialogExpire() {
        mHandler.removeMessages(MSG_CHECK_ACTIVE_DIALOG_EXPIRE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVE_DIALOG_EXPIRE, 2000);
    }

    /**
     * The result lies between 300000 and 500000 ms; for example, 0.25 gives 300000 + 50000 =
     * 350000 ms.
     */
    private long getLaShouRandomDelayTime() {
        long randomTime = (long) (300000 + Math.random() * 200000);
        return randomTime;
    }

    /**
     * The result lies between 300000 and 600000 ms; for example, 0.5 gives 450000 ms.
     */
    private long getLaShouNoticeRandomDelayTime() {
        long randomTime = (long) (300000 + Math.random() * 300000);
        return randomTime;
    }

    private void cancelLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
    }

    private void cancelLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
    }

    private static final int MSG_CHECK_GIFT_VERSION = 5001;

    /**
     * Runs on an EventBus background thread. Type 45 re-runs the account setup without a switch.
     * Type 13 only re-syncs the virtual image and user info. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(UserBean bean) {
        switch (bean.type) {
            case 45:
                updateUserData(false);
                break;
            case 13:
                VirtualSyncImageManager.getInstance().sync();
                UserHttpManager.refreshUserInfo();
                break;
        }
    }

    /**
     * 用户账户变更后，需要调用此方法重新配置环境
     */
    public void updateUserData(boolean isSwitchAccount) {
        UserBean.needAuth = false;
        postChangeUser(isSwitchAccount);
        BlackManager.getInstance().refresh();
        ImApi.getInstance().setImDealingPaused(true);
        mInitServiceHandler.sendMessage(1, null);
        QhvcSdkHelper.getInstance().onUserChanged();
        TreasureBoxManager.getInstance().requestTreasureBoxData();
    }

    /**
     * The chat logout, init and login run on an IO worker and finish after this method returns.
     * The wallet cache and dialog watcher are cleared only for a real account switch. Every call
     * still posts ChangeUserBean and sends "login" with the user id, token and info JSON to
     * Flutter.
     */
    private void postChangeUser(boolean isSwitchAccount) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                if (QChatProxy.getInstance().isLoggedIn()) {
                    QChatProxy.getInstance().logout();
                }
                QChatProxy.getInstance().init(BaseApplication.this);
                QChatProxy.getInstance().login(UserUtilsLite.getUserId());
                AppList.instance.check(getContext());
            }
        });
        if (isSwitchAccount) {
            MyWalletCache.getInstance().clear();
            DialogDisturbWatcher.getInstance().reset();
        }
        ChangeUserBean bean = new ChangeUserBean();
        bean.user = UserUtils.getCurrentUser();
        bean.isSwitchAccount = isSwitchAccount;
        EventBusManager.getInstance().getEventBus().post(bean);
        FlutterPluginManager.getInstance().invoke("login", UserUtilsLite.getUserId(),
                UserUtilsLite.getUserToken(), UserUtils.getUserInfoJson());
        VirtualSyncImageManager.getInstance().sync();
        XiehouUtils.refresh();
        UserHttpManager.refreshUserInfo();
    }

    /**
     * Runs in every process the app starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // These globals are assigned before the canInit check, so they hold even in processes
        // where the remaining setup is skipped.
        IControlManager.VAR.extraKey = "";
        IControlManager.VAR.nearbyMeetShowUidTail = "nearby_meet_show_uid_tail_bralefen_voice";
        IControlManager.VAR.nearbyDefaultTab = "nearby_default_tab_bralefen_voice";
        IControlManager.VAR.searchBoxHotSearch = "search_box_hot_search_bralefen_voice";
        Statistics.appKey = "";
        Config.weiboAppKey = "";
        Config.wechatAppSecret = "";
        Config.qqAppId = "";
        Config.wechatAppId = "";
        // Set to true in every process here. In the UI process it may be overwritten from
        // preferences at the end of onCreate.
        PermissionValue.instance.setPhonePermissionRequested(true);
        ByteEffectConfig.ENABLE_BYTE_EFFECT = false;
        // A process rejected by the hook gets only the globals above: no handler, no lifecycle
        // observer and no further setup.
        if (!BaseApplicationHook.canInit(this)) {
            return;
        }
        DynamicLoaderMgr.getInstance();
        // Watches the whole process's lifecycle, not a single activity, so LifecyclerChecker hears
        // ON_START each time the app as a whole becomes visible.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecyclerChecker());
        mInitServiceHandler = new InitServiceHandler(this, this, mHandler);
        PrivatePolicyManager.policyEnabled = !PrivacyConfig.common.isPolicyDisabled();
        AppListPermissionMgr.instance.setAllowed(PrivacyConfig.common.isAppListAllowed());
        mContext = this;
        processName = Utils.getProcessName(this);
        AppEnv.setContext(getContext());
        AppEnvLite.processName = processName;
        TabIndiactorAppEnv.setContext(getContext());

        // The UI process moves heavy setup to a named thread so onCreate returns quickly. Other
        // processes on Android P and later need their own WebView data directory suffix, because
        // processes may not share one WebView data directory.
        if (isUIProcess()) {
            Thread thread = new Thread(this, "BaseApplication");
            thread.start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(processName);
        }
        QihooHolmes.init(this, processName);

        initBaseActivities();

        // MMKV storage is initialised only when both the feature flag and the device check allow
        // it.
        if (MMKVPreference.enabled && DeviceUtils.isMmkvSupported()) {
            MMKVPreference.init(this);
        }

        H5UrlConstants.registerAgreementUrl = "https://activity.example/h5/agree/app/register.html";
        H5UrlConstants.privacyPolicyUrl = "";
        H5UrlConstants.childPolicyUrl = "";
        H5UrlConstants.userAgreementUrl = "";
        H5UrlConstants.thirdPartySdkUrl = "";
        H5UrlConstants.permissionListUrl = "";
        H5UrlConstants.chargeAgreementUrl = "https://activity.example/h5/agree/app/charge.html";
        // Built from HttpConstant.systemHost at startup, so it reflects the host value as set at
        // this moment.
        HttpConstant.Other.upgradeUrl = "https://" + HttpConstant.systemHost + "/system/upgradex";

        if (isUIProcess()) {
            // Preference managers, the effect list manager and SPUser migration run on a separate
            // thread. Code that reads these preferences early may run before this thread finishes.
            if (DeviceUtils.isMmkvSupported()) {
                Thread t = new Thread("BaseApplication-mmkv") {
                    @Override
                    public void run() {
                        PreferenceManagerLite.initPreferences(BaseApplication.mContext);
                        PreferenceCacheManagerLite.init(BaseApplication.mContext);
                        FaceuListManager.init(BaseApplication.mContext);
                        SPUser.importToMMKV(BaseApplication.mContext);
                    }
                };
                t.start();
            }

            // A failure in the image loader init is logged and does not stop the remaining setup.
            try {
                FrescoImageLoader.getInstance().init(mContext, false);
            } catch (Exception e) {
                LivingLog.info("BaseApplication",String.format("BaseApplication e:%s", e.getLocalizedMessage()));
            }

            // Safe mode applies only when PrivacyConfig has not disabled it and
            // PrivatePolicyManager reports it. The sub-channel is saved only when safe mode is
            // off.
            boolean safeModel = !PrivacyConfig.common.isSafeModeDisabled() && PrivatePolicyManager.getInstance().isSafeMode();
            LivingLog.debug("BaseApplication","safeModel:" + safeModel);
            if (!safeModel) {
                saveSubChannelInfo();
            }
            // The callback stores the resolved statistics channel in Utils and reports activation
            // with it.
            Statistics.init(mContext, getStatisticChannel(), AppEnvLite.getVersionCode(),safeModel, channel -> {
                Utils.statisticChannel = channel;
                AdActive.reportActive(getContext(), channel);
            });

            // 没有未授予的权限时直接初始化
            List<String> deniedPermissions = new PermissionManager().getDeniedPermissions(mContext);
            // A null result skips the call, as does any denied permission. initApplication is then
            // left to a later caller such as initBaseApplication.
            if (deniedPermissions != null && deniedPermissions.size() == 0) {
                initApplication();
            }
            InjectHelper.instance.setFansGroupInterface(new FansGroupInterfaceImpl());
            PublishInject.instance.setPublishRouter(new PublishRouterImpl());

            // SwipeToLoadLayout uses this view id to locate its target view.
            SwipeToLoadLayout.targetViewId = R.id.ayu;

            FansGroupResHelper.resInterface = FansGroupResInterfaceImpl.getInstance();
            UserLevelResHelper.resInterface = UserLevelResInterfaceImpl.getInstance();
            SaveMessageHelper.MSaveMessageInterface = SaveMessageInterfaceImpl.getInstance();
            com.bralefen.feeds.InjectHelper.instance.setFeedsInterface(FeedsInterfaceImpl.instance);
            // Unless PrivacyConfig marks it fixed, the phone permission flag set to true earlier
            // is replaced by the stored preference, whose default is false.
            if (!PrivacyConfig.common.isPhonePermissionFixed()) {
                PermissionValue.instance.setPhonePermissionRequested(PreferenceManagerLite.getBoolean("has_requested_phone_permission", false));
            }
        }
    }

    /**
     * The heavy setup is done only for the UI process; OaidChecker.check runs in every case. This
     * method is started from onCreate and also submitted from initApplication.
     */
    @Override
    public void run() {
        if (TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName())) {
            ToffeeResourceCacheManager.getInstance().init();
            ToffeeCameraHistoryManager.clean();
            ToffeeRecordRecoverManger.check();
            QhvcSdkHelper.getInstance().init();

            LivingLog.debug("xCrash", "xCrash opened!");

            //崩溃捕获
            try {
                //统一log目录
                String logFolder = FileUtilsLite.getAppDir() + "logcache";
                // Crash logs go into the shared "logcache" folder under the app dir. An init
                // failure is logged without stopping the rest of run.
                BralefenXCrash.init(this, logFolder);
            } catch (Exception e) {
                LivingLog.info("", e.getLocalizedMessage());
            }

            BaseProc.init();

            VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = PreferenceManager.isLowFrame();
            MapOptionMenu.init(mContext);
            ShumeiUtils.init(mContext);

            com.bralefen.env.AppEnv.init();

            File wFile = new File(FileUtilsLite.getAppDir(), "sonic");
            File rFile = new File(FileUtilsLite.getAppDir(), "sonicResource");
            // Only a stored value of 1 turns the web cache engine on. The default 0 and any other
            // value leave it off, while the engine is still initialised with both cache folders.
            int sonic = PreferenceManagerLite.getInt("webview_sonic_switch", 0);
            SonicHelper.getInstance(this)
                    .setUserAgent(HttpUtils.getUserAgent())
                    .setSessionMode(0)
                    .setSupportLocalServer(false)
                    .setCacheFile(wFile)
                    .setCacheResourceFile(rFile)
                    .setSonicOpen(1 == sonic)
                    .initSonicEngine();
            initLog();

            // Makes Arrays and Collections object sorts in this VM use the legacy merge sort,
            // which tolerates comparators that break the sort contract instead of throwing.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            try {
                EmojiHelper.getInstance().load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImApi.getInstance().configure(true, true, false, "main", false);

            // The renderer singleton is created only on API 21 and later, keyed by this instance's
            // hash code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BaseEngineRenderer.getInstance(this.hashCode(), getContext().getApplicationContext(), false);
            }

            QHVCPlayer.preLoad();
            // 拷贝美颜模型
            ByteEffectConfig.copyModels();

            ToffeeFilterConfig.init();
            FilterUtils.init();

            // Push and IM setup are held back by one second. If the sleep is interrupted, the rest
            // of run still proceeds.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mInitServiceHandler.sendMessage(1, null);
            // The first service check comes 30 s after this point and then every 30 s for the life
            // of the process.
            checkServiceTimer.schedule(checkServiceTask, checkServiceDelay, checkServicePeriod);

            ShuzilmWrapper.start(mContext);
            QihooHolmes.start(this);

            Utils.reportLog();

            //检查pbr渲染，只检查一次
            if (!PreferenceManagerLite.contains("check_pbr_render")) {
                int result = BaseGLTest.testOgre();
                if (result < 0) {
                    LogManager.getLogManager().addLog("virtual_testOgre", "BaseGLTest.testOgre : " + result);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", String.valueOf(result));
                    map.put("model", Build.MODEL);
                    map.put("appversion", AppEnvLite.getVersionName());
                    EventAgentWrapper.onEvent(getContext(), Events.TEST_OGRE_FAILED, map);
                }
                PreferenceManagerLite.putInt("check_pbr_render", result);
            }
            ToffeeRecordCheckHelper.check(getContext());
        }
        OaidChecker.check();
    }

    /**
     * Starts the log manager before attaching the app version and channel as report extras.
     */
    private void initLog() {
        LogManager.getLogManager().start();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("appver", AppEnvLite.getVersionName());
        extras.put("channel", AppEnvLite.getChannel());
        LogManager.getLogManager().initReport(extras);
    }

    /**
     * The processName check mirrors the ones in run and onTerminate; it reads the static
     * processName set in onCreate.
     */
    private boolean isUIProcess() {
        return TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName());
    }

    public void saveSubChannelInfo() {
        ByteDanceChannel.instance.saveSubChannel(30L);
    }

    /**
     * Every activity started through the application context goes through
     * ActivityUtils.processIntent first. Exceptions from the launch are printed and swallowed, so
     * callers never see a failure.
     */
    @Override
    public void startActivity(Intent intent) {
        Intent newIntent = ActivityUtils.processIntent(intent);
        try {
            super.startActivity(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测后台服务是否有启动
     */
    private static boolean isServiceRunning(Context context, String service) {
        try {
            LivingLog.verbose("", "----------------------- BaseApplication isServiceRunning----------------------");
            LogManager.getLogManager().log("----------------------- BaseApplication isServiceRunning----------------------");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null && serviceList.size() >= 0) {
                for (int i = 0; i < serviceList.size(); i++) {
                    String serviceName = serviceList.get(i).service.getClassName();
                    if (serviceName.equals(service)) {
                        LivingLog.verbose("", "---------- BaseApplication isServiceRunning Name:" + serviceName);
                        LogManager.getLogManager().log("---------- BaseApplication isServiceRunning Name:" + serviceName);
                        return true;
                    }
                }
            } else {
                LogManager.getLogManager().log("---------- BaseApplication serviceList is empty");
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Called after a cloud-control update to start resource downloads tagged "start". Virtual
     * preload polling starts only while its timerUp flag is still false.
     */
    public void startDownloadAfterCloudControl() {
        LaShouBaseManager.getInstance().updateAllWithCheck("start");
        GiftManagerCache.getInstance().checkUpdate("start");
        if (!VirtualPreLoadStateMachine.getInstance().timerUp) {
            VirtualPreLoadStateMachine.getInstance().startPolling();
        }
    }

    /**
     * Runs on an EventBus background thread each time a CloudControlState is posted, and may
     * therefore trigger the downloads several times.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(CloudControlState state) {
        startDownloadAfterCloudControl();
    }

    /**
     * Runs on the thread that owns mHandler. The check cases reschedule themselves, so each chain
     * keeps running until notifyBackground removes its messages.
     */
    @Override
    public void handleMessage(Message msg) throws UnsupportedEncodingException {
        switch (msg.what) {
            case 1:
                LivingLog.debug(InitService.TAG, String.format("InitService MSG_PUSH_MANANGER_INIT do work"));
                try {
                    startService(new Intent(this, BusinessHJReceiver.class));
                } catch (RuntimeException e) {
                    // the system refuses to start a service for an app in the background (Android 8+)
                    LivingLog.e(InitService.TAG, "push service not started: " + e);
                }
                // After the service attempt, push reconnects and the push agent is initialised
                // with true when no user is logged in. IM is then configured with the same
                // arguments used in run.
                PushInitManager.getInstance().reconnect();
                huaweiPushAgent.init(!UserUtilsLite.isLogin());
                ImApi.getInstance().configure(true, true, false, "main", false);
                break;
            // The gift check runs even while in the background, but notifyBackground removes its
            // pending message, so the chain stops until notifyForeground restarts it.
            case MSG_CHECK_GIFT_VERSION:
                GiftManagerCache.getInstance().checkUpdate("backend");
                mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, getRandomDelayTime());
                break;
            case MSG_CHECK_LASHOU_VERSION:
                // While in the background the update is skipped but the next check is still
                // scheduled, so the chain survives a brief background state not reported to
                // notifyBackground.
                if (!isBackground) {
                    LaShouBaseManager.getInstance().updateAllWithCheck("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION, getLaShouRandomDelayTime());
                break;
            case MSG_CHECK_LASHOU_NOTICE_VERSION:
                if (!isBackground) {
                    LaShouNoticeManager.getInstance().checkUpdate("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION, getLaShouNoticeRandomDelayTime());
                break;
            // Does nothing in the background and does not reschedule itself; only
            // checkActiveDialogExpire posts this message.
            case MSG_CHECK_ACTIVE_DIALOG_EXPIRE:
                if (!isBackground) {
                    if (TextUtils.equals(Utils.getTopActivityName(this), CoverActivity.class.getName())) {
                        //如果是当前是闪屏页,延时一段时间重新过期检测,好再次显示弹窗
                        checkActiveDialogExpire();
                        break;
                    }
                    // Shows any saved anchor-level push dialog, then lets ActiveDialogManager
                    // expire old dialogs.
                    AnchorLevelDialogManager.Companion.getInstance().showSavedPushDialog();
                    ActiveDialogManager.getInstance().checkExpire();
                }
                break;
            case MSG_CHECK_RESOURCE:
                checkGiftResource();
                break;
            default:
                break;
        }
    }

    /**
     * Held weakly so a destroyed activity can still be collected; onActivityResumed replaces it on
     * each resume.
     */
    public void setWeakCurrentActvity(Activity activity) {
        weakCurrentActvity = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null both before any resume and after the referenced activity has been collected.
     */
    public Activity getWeakCurrentActivity() {
        if (weakCurrentActvity != null && weakCurrentActvity.get() != null) {
            return weakCurrentActvity.get();
        } else {
            return null;
        }
    }

    /**
     * Both ServiceConnection callbacks are forwarded to mInitServiceHandler.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mInitServiceHandler.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        mInitServiceHandler.onServiceDisconnected();
    }

    /**
     * Android calls onTerminate only in emulated processes, so the unbind and watcher reset here
     * do not run on real devices.
     */
    @Override
    public void onTerminate() {
        if (TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName())) {
            CommunicationHostWrapper.getInstance().unbind(mContext);

            DialogDisturbWatcher.getInstance().reset();
        }

        super.onTerminate();
    }

    private int isBackFortConuts = 0;

    /**
     * Restarts the three randomized check chains and the debounced dialog check. The phone
     * listener is registered only on the first call, because mTelephonyManager stays non-null
     * afterwards.
     */
    private void notifyForeground() {
        startGiftCheckTimer();
        startLaShouCheckTimer();
        startLaShouNoticeCheckTimer();
        checkActiveDialogExpire();
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        ReplaceNetHostUtils.onForeground();
    }

    /**
     * Cancels only the three randomized chains; a pending resource check or dialog expiry message
     * stays queued.
     */
    private void notifyBackground() {
        cancelGiftCheckTimer();
        cancelLaShouCheckTimer();
        cancelLaShouNoticeCheckTimer();
        StartupStatisticHelper.onBackground();
        ReplaceNetHostUtils.onBackground();
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN means all of this process's UI has left the screen, so the UI process
     * enters background the same way as on screen-off. Any pending deep link is then reposted on
     * EventBus.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LivingLog.info("CihperParse", "baseapplication----切换到后台level===" + level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (!isUIProcess()) {
                return;
            }
            LivingLog.info("CihperParse", "");
            isBackground = true;
            AppEnvLite.setBackground(true);
            notifyBackground();

            if (BaseDeepLinkManager.hasPendingDeepLink()) {
                DeepLinkEventBusBean mDeepLinkEventBusBean = new DeepLinkEventBusBean(BaseDeepLinkManager.pendingUrl, BaseDeepLinkManager.pendingFrom);
                EventBusManager.getInstance().getEventBus().post(mDeepLinkEventBusBean);
            }
        }
    }

    /**
     * Set on each activity resume and read through getWeakCurrentActivity by LifecyclerChecker.
     */
    private WeakReference<Activity> weakCurrentActvity = null;
    /**
     * The in-memory copy of the EXEC_MEDIA_AUTOTEST preference; it avoids a second preference read
     * once the test has started.
     */
    private boolean mExecMediaAutoTest = false;

    /**
     * Runs at most once per install. It needs API 21 or later and a logged-in user, and it bails
     * out if the preference already shows a run. The flag is stored before the service starts, so
     * a failing start is never retried.
     */
    public void startMediaAutoTest() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mExecMediaAutoTest) {
            return;
        }
        mExecMediaAutoTest = PreferenceManagerLite.getBoolean(EXEC_MEDIA_AUTOTEST, false);
        if (mExecMediaAutoTest) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("");
        StateReceiver stateReceiver = new StateReceiver();
        registerReceiver(stateReceiver, filter);

        mExecMediaAutoTest = true;
        PreferenceManagerLite.putBoolean(EXEC_MEDIA_AUTOTEST, true);

        Intent serviceIntent = new Intent(mContext, MediaAutoTestService.class);
        File service_dir = new File(FileUtilsLite.getAppDir(), "logcache/log");
        String log_folder = service_dir.getAbsolutePath();

        //服务用的目录
        serviceIntent.putExtra("logfolder", log_folder);
        startService(serviceIntent);
    }

    /**
     * Observes the process lifecycle registered in onCreate; ON_STOP has no handler body.
     */
    public class LifecyclerChecker implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground() {
            // One second after the app becomes visible, it asks ShareLinkManager to read a share
            // cipher for the current activity, when one is known, and rechecks
            // DialogDisturbWatcher. Exceptions are printed so a failure cannot crash the main
            // thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getWeakCurrentActivity() != null) {
                            ShareLinkManager.getInstance().requestCipherAfterDelay(getWeakCurrentActivity(), getWeakCurrentActivity().getClass().getName(), 1);
                        }
                        DialogDisturbWatcher.getInstance().check();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
        }
    }

    /**
     * SnackBarBaseActivity reads this listener. Snack bars are disabled while child mode is
     * locked, and the live notification action opens StartLiveNotificationActivity from the given
     * context.
     */
    private void initBaseActivities() {
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {

            @Override
            public boolean isEnabled() {
                return !PreferenceManagerLite.isChildModeLocked();
            }

            @Override
            public Context getContext() {
                return BaseApplication.getContext();
            }

            @Override
            public void startLiveNotification(Context context) {
                context.startActivity(new Intent(context, StartLiveNotificationActivity.class));
            }
        });
    }

}
