/*
 * Splash screen that shows a scheduled cover image, takes the user through privacy consent and
 * permissions, and then hands off to YouKeManager. onResume shows the privacy dialog, or goes
 * straight to the permission request. A permission result that does not finish the activity calls
 * enterApp once. enterApp starts location and background work and posts handler messages: message
 * 1 sets up services and click listeners, and message 0 moves on after a delay. coverState comes
 * from the user-info event and decides which taps count and how YouKeManager starts, while
 * jumpRequested lets the hand-off happen only once.
 */
package com.bralefen.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alimon.lib.asocial.auth.JIguangAuthor;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.advertmanager.AdReportManager;
import com.bralefen.base.ApplicationLifeCycleListener;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lite.R;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.location.Map360;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VipManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.user.InproveUserInfoActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.utils.VideoUtil;
import com.qihoo.sdk.report.QHStatAgent;
import com.shumei.ShumeiUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener {

    private String logTag = CoverActivity.class.getSimpleName();

    /**
     * Static, so it keeps its value across instances in the process. When true, onResume starts
     * the YouKe flow at once with autoJump false.
     */
    private static boolean jumped = false;
    // 0 初始或 errno 为 -1，1 成功或无网络，2 其他失败；1 和 2 时可跳过
    private int coverState = 0;

    private SimpleDraweeView coverImage;
    private TextView skipView;
    private CoverMultiItem properCover;
    /**
     * Set false in enterApp when the delay is posted, and set true when message 0 arrives.
     */
    private AtomicBoolean delayDone = new AtomicBoolean();
    private Uri imageUri;
    /**
     * Sends messages to handleMessage. Its queue is cleared on destroy and when a cover jump or
     * skip takes over, so a pending delay cannot start a second navigation.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * The url of the active cover, filled by loadCoverImage. It stays null when no cover is inside
     * its time window.
     */
    private String jumpTarget = null;

    private PrivatePolicyManager privatePolicyManager = PrivatePolicyManager.getInstance();

    /**
     * Stops showPrivacyPolicy from opening a second dialog when onResume runs while one is open.
     * Both dialog buttons clear it.
     */
    boolean privacyDialogShowing = false;
    PermissionManager permissionManager;
    /**
     * Makes enterApp run only once, even if permission callbacks or resumes repeat.
     */
    private boolean started = false;

    /**
     * True only when the cover file exists on disk. The user-info event then just shows the skip
     * button, instead of moving on at once.
     */
    boolean imageReady = false;
    private Map360 locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.m_);
        super.onCreate(savedInstanceState);
        // Startup timing is tracked only for logged-in users. jumpByCover cancels it when a cover
        // tap takes over.
        if (UserUtilsLite.isLogin()) {
            StartupStatisticHelper.onStart();
        }
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupWindow(false);
        // The registration is guarded because EventBus throws when the same subscriber registers
        // twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.ja);
        skipView = (TextView) findViewById(R.id.d4y);
        coverImage = (SimpleDraweeView) findViewById(R.id.a61);
        // Returns early while the privacy policy is still pending, so on a launch that shows the
        // consent dialog this instance shows no cover.
        loadCoverImage();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationLifeCycleListener.instance);
    }

    @Override
    protected void onDestroy() {
        // Undoes what the flow set up: the YouKe attachment, the EventBus registration, queued
        // handler messages (so no delayed step runs after destroy), location updates and the
        // cached cover image.
        YouKeManager.getInstance().detach(this);
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if(imageUri!=null) {
            Fresco.getImagePipeline().evictFromMemoryCache(imageUri);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isFinishing()) {
            return;
        }
        // Only type 13 events are handled. Their result becomes coverState: an error while logged
        // in and offline counts as 1 and shows a toast, errno -1 leaves 0, any other error gives
        // 2, and success gives 1.
        if (event.type == 13) {
            if (event.errno != 0) {
                if (UserUtilsLite.isLogin() && !HttpUtilsLite.isNetworkAvailable(this)) {
                    coverState = 1;
                    ToastUtils.show(this, StringUtils.getString(R.string.op));
                } else if (event.errno == -1) {
                    coverState = 0;
                } else {
                    coverState = 2;
                }
            } else {
                coverState = 1;
            }
            // With a cover on screen, the skip button appears and the timed message 0 or a tap
            // moves on. Without a cover, the flow continues right away.
            if (imageReady) {
                skipView.setVisibility(View.VISIBLE);
            } else {
                checkAndGoNext();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 105 is the improve-info page started from checkAndGoNext; returning from it
        // continues without auto jump. All other results go to YouKeManager.
        if (requestCode != 105) {
            YouKeManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        } else {
            startYouKeFlow(false);
        }
    }

    /**
     * Syncs through CookieSyncManager before and after removeAllCookie. It runs on the IO thread
     * from startBackgroundTasks.
     */
    private static void clearCookies() {
        CookieSyncManager.createInstance(AppEnvLite.getContext()).sync();
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Runs startup chores in sequence on one IO job: clearing cookies, preloading channels and
     * tags, reporting a deep link, loading configs, tidying video folders, sending the activation
     * report, optionally pre-logging in, and setting the audit flag. owner may be null, which
     * skips only the deep-link report.
     */
    public static void startBackgroundTasks(final Activity owner, final boolean checkLogin) {
        JobWorker.submit_IO(new Runnable() {

            @Override
            public void run() {
                clearCookies();

                LiveChannelManager.getInstance().loadChannels();
                ExploreTagManager.preload();
                ShumeiUtils.init(AppEnvLite.getContext());

                if (owner != null) {
                    Intent uri = owner.getIntent();
                    reportUriJump(uri);
                }

                NobilityManager.getInstance().loadConfig();
                VideoUtil.prepareDirs();
                VideoUtil.clearCache();

                LogManager.getLogManager().i("TaskNumber","---App启动时请求getTaskNumber----");
                //一些初始化配置
                ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
                Log.d("OAID","cover"+Statistics.oaid);
                // An empty oaid leaves AdActive unreported, so the later call from the oaid
                // callback in showPrivacyPolicy can still send.
                AdActive.reportActive(AppEnvLite.getContext(),Statistics.oaid);
                String avatarDir = GlobalFunctionsLite.getAppDir(BaseApplication.getContext()) + "faceeff" + File.separator;
                File tempDir = new File(avatarDir);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                String basePath = GlobalFunctionsLite.getAppDir(BaseApplication.getContext()) + "video/cache/";
                FileUtilsLite.clearDir(basePath);
                VipManager.getInstance().clearExpiredShareRecords();

                // Pre-login runs only when the caller asks for it, the preference calls for it and
                // no user is logged in. The stored security phone number is cleared first.
                if (checkLogin) {
                    if (PreferenceManager.needPreLogin() && !UserUtilsLite.isLogin()) {
                        PreferenceManagerLite.setSecurityPhoneNum(null);
                        new JIguangAuthor().preLogin(5000, null);
                    }
                }

                ReplaceNetHostUtils.init();

                //初始化语音、好声音审核模式设置
                PreferenceManagerLite.setFlag(isAuditMode());
            }
        });
    }

    /**
     * Called once from enterApp. The location helper is kept in a field so onDestroy can stop it,
     * and false means this path never pre-logs in.
     */
    private void initLocationAndTasks() {
        locationHelper = new Map360(BaseApplication.getContext());
        locationHelper.start();

        startBackgroundTasks(this,false);
    }

    /**
     * Returns true only when the stored JSON has switch on, a version no higher than the app's
     * version code, and a channels array containing the app's channel. An empty setting, bad JSON
     * or a missing array gives false. Example: {"switch":true,"version":100,"channels":["a"]} is
     * true at version code 120 in channel a, and false at 90.
     */
    private static boolean isAuditMode(){
        String setting = PreferenceManagerLite.getStringOrDefault("bralefen_voice_audit_config_client", "");
        LivingLog.log(CoverActivity.class.getSimpleName(), "setting is audit mode: " + setting);
        if (TextUtils.isEmpty(setting)) {
            return false;
        } else {
            try {
                JSONObject settingObject = new JSONObject(setting);
                boolean floating = settingObject.optBoolean("switch");
                if (floating) {
                    int version = settingObject.optInt("version");
                    int curVersion = AppEnvLite.getVersionCode();
                    if (version <= curVersion) {
                        JSONArray channels = settingObject.optJSONArray("channels");
                        if (channels == null) {
                            return false;
                        }
                        for (int i = 0; i < channels.length(); i++) {
                            String channel = channels.getString(i);
                            String appChannel = AppEnvLite.getChannel();
                            if (TextUtils.equals(appChannel, channel)) {
                                return true;
                            }
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /**
     * Returns false when child mode blocks the jump. A cover with no usable target clears pending
     * messages itself, falls through to the normal flow and also returns false.
     */
    private boolean jumpByCover() {
        LivingLog.log(logTag, "##CoverActivity.jumpByCover##properCover=" + properCover + ",jumpTarget=" + jumpTarget);
        Intent skipIntent = ActivityH5Inner.getJumpIntent(this, jumpTarget, true);
        if (skipIntent == null) {
            handler.removeCallbacksAndMessages(null);
            checkAndGoNext();
            return false;
        }

        if (ChildModeDialogHelper.isChildModeOn()) {
            ToastUtils.show(this, getString(R.string.mb));
            return false;
        }

        StartupStatisticHelper.cancel();

        // MainActivity goes under the cover target in the task stack, so Back from the target
        // lands on the main screen.
        Intent mainIntent = MainActivity.createIntent(this, null);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(mainIntent);
        stackBuilder.addNextIntent(skipIntent);
        stackBuilder.startActivities();

        String uid = null;
        // A click is reported only for covers carrying ad_param. The uid is sent only when the
        // user is logged in; otherwise it is null.
        if(properCover != null && !TextUtils.isEmpty(properCover.ad_param)) {
            if (UserUtilsLite.isLogin()) {
                uid = UserUtilsLite.getUid();
            }
            AdReportManager.getInstance().report(AdReportManager.TYPE_COVER_CLICK, 0, uid, properCover.ad_param);
        }
        // Returning true makes onBackgroundClick clear the queue, so the pending message 0 cannot
        // also start the normal flow.
        finish();
        return true;
    }

    private void continueAfterCover(){
        checkAndGoNext();
    }

    private void checkAndGoNext() {
        // While another dialog is showing, this retries after one second through message 2. That
        // retry also stops if the privacy policy is still pending.
        if (DialogDisturbWatcher.getInstance().hasShowingDialog()) {
            handler.sendEmptyMessageDelayed(2, 1000);
            return;
        }
        // State 2 and logged-out users skip the improve-info check. A logged-in user without
        // improved info gets the improve page unless it was skipped; if the page does not start,
        // the flow goes on at once, and if it does, onActivityResult resumes with code 105.
        if (2 != coverState && UserUtilsLite.isLogin()) {
            String uid = UserUtilsLite.getUid();
            if (!PreferenceManager.hasImprovedUserInfo(uid)) {
                // 已经认证过的走youke流程，没有认证过的走认证页面
                if (PreferenceManagerLite.isImproveUserInfoSkipped()) {
                    // 不需要认证
                    startYouKeFlow(true);
                } else {
                    // 需要认证，认证页面没有打开时继续
                    if (!InproveUserInfoActivity.tryStart(this, 105)) {
                        startYouKeFlow(true);
                    }
                }
            } else {
                startYouKeFlow(true);
            }
        } else {
            startYouKeFlow(true);
        }
    }

    /**
     * Set on the first startYouKeFlow call and never cleared, so the delay, skip, event, resume
     * and activity-result paths hand off only once.
     */
    private boolean jumpRequested = false;
    private void startYouKeFlow(boolean autoJump) {
        if (jumpRequested) {
            return;
        }
        jumpRequested = true;
        YouKeManager.getInstance().start(this, coverState, autoJump);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LivingLog.log("dev-hj", "onResume jumped: " + jumped);
        // After a jump, the flow goes on at once without auto jump. showPrivacyPolicy runs on
        // every resume, guarded by privacyDialogShowing, and enterApp is guarded by started.
        if (jumped) {
            startYouKeFlow(false);
        }
        showPrivacyPolicy();
    }

    /**
     * Target of the one-second retry. It ends the retry loop while consent is still pending.
     */
    private void proceedIfPolicyAccepted() {
        if (PrivatePolicyManager.getInstance().needShowDialog()) {
            return;
        }
        checkAndGoNext();
    }

    private void onBackgroundClick() {
        // The check passes for every value this class gives coverState (0, 1 and 2). Listeners
        // exist only after message 1, so any cover tap from then on tries the cover target.
        if (coverState == 0 ||
                coverState == 1 ||
                coverState == 2) {
            if (jumpByCover()) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void onSkipClick() {
        // Skip works only after the user-info result has arrived as success, offline or an error
        // other than -1. In state 0 the tap is ignored.
        if (coverState == 1 || coverState == 2) {
            handler.removeCallbacksAndMessages(null);
            continueAfterCover();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the cover delay, 1 is the setup posted 100 ms after enterApp, and 2 is the
        // dialog retry from checkAndGoNext.
        switch (msg.what) {
            case 0:
                LivingLog.e("cover_delay", "---handleMessage 0---");
                delayDone.set(true);
                checkAndGoNext();
                break;
            case 1:
                int code = BaseProc.init();
                LogManager.getLogManager().d("BaseApplication oncreate BaseProc.init() = " + code);
                BralefenPushUtils.setPullMessageSwitch(PreferenceManagerLite.getInt("chat_pull_message_switch",7));

                YouKeManager.getInstance().attach(this);
                YouKeManager.getInstance().prepare();

                UserHttpManager.getInstance().requestUserInfo(null);

                // Click listeners are attached only here, so taps before this message do nothing.
                skipView.setOnClickListener(this);
                coverImage.setOnClickListener(this);
                break;
            case 2:
                proceedIfPolicyAccepted();
                break;
            default:
                break;
        }
    }

    private void requestPermissions() {
        LivingLog.log(logTag, "requestPrivateAndPermission() called requestPermission " + privacyDialogShowing);
        if(permissionManager == null){
            permissionManager = new PermissionManager();
        }
        // Both outcomes initialise the application and enter the app, unless the privacy config
        // says to finish on denial. Success also stores the statistics M2 value first.
        permissionManager.request(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                Utils.setM2(QHStatAgent.getM2(CoverActivity.this.getApplicationContext()));
                BaseApplication.getInstance().initBaseApplication();
                enterApp();
            }

            @Override
            public void onFail() {
                PrivacyCommon common = PrivacyConfig.current;
                if (common.finishOnPermissionDenied()) {
                    finish();
                } else {
                    BaseApplication.getInstance().initBaseApplication();
                    enterApp();
                }
            }
        });
        // The phone permission is marked as requested as soon as the request is issued, without
        // waiting for the user's answer, unless the config skips that permission.
        PrivacyCommon common = PrivacyConfig.current;
        if (!common.isPhonePermissionSkipped()) {
            PreferenceManagerLite.putBoolean("has_requested_phone_permission", true);
        }
    }

    private void showPrivacyPolicy() {
        if (privacyDialogShowing) {
            return;
        }
        // With no pending policy, the dialog is skipped and permissions are requested directly.
        if (privatePolicyManager.needShowDialog()) {
            privacyDialogShowing = true;
            PrivacyCommon common = PrivacyConfig.current;
            PrivatePolicyDialogNewWelcome dialog = new PrivatePolicyDialogNewWelcome(this, common.getWelcomeTitle(), common.getWelcomeContent(), common.getWelcomeExtra());
            dialog.setDismissListener(new PrivatePolicyDialogNewWelcome.DismissListener() {
                @Override
                public void onClickOk() {
                    // Consent is recorded first, then come channel and statistics setup, the oaid
                    // request, and last the permission request that leads to enterApp.
                    LivingLog.log(logTag, "PrivatePolicyDialog onCLickOk");
                    privacyDialogShowing = false;
                    privatePolicyManager.agree();

                    BaseApplication.getInstance().saveSubChannelInfo();
                    Statistics.setChannel(getApplicationContext(), AppEnvLite.getChannelCode());//渠道号上报

                    Statistics.init(CoverActivity.this);

                    final Context context = getApplicationContext();
                    // When the oaid is already known, the activation report is left to the
                    // background job started in enterApp. The callback holds the application
                    // context, not the activity.
                    if (!Statistics.isOaidReady()) {
                        Statistics.requestOaid(CoverActivity.this, oaid -> {
                            Utils.oaid = oaid;
                            AdActive.reportActive(context, oaid);
                        });
                    }
                    Utils.setM2(QHStatAgent.getM2(CoverActivity.this.getApplicationContext()));

                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_agree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogState()));
                    PreferenceManager.setPrivacyAgreed(true);

                    requestPermissions();
                }

                @Override
                public void onTrigger(Object obj) {
                    LivingLog.log(logTag, "PrivatePolicyDialog Trigger");
                }

                @Override
                public void onClickCancel() {
                    // Declining finishes the splash without initialising anything.
                    LivingLog.log(logTag, "PrivatePolicyDialog onClickCancel");
                    privacyDialogShowing = false;
                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_disagree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogState()));
                    PreferenceManager.setPrivacyAgreed(false);
                    finish();
                }
            });
            dialog.show();
            EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_show", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogState()));
        } else {
            requestPermissions();
        }
    }

    private void enterApp() {
        // Runs once per instance. On the first run ever, message 0 waits only 200 ms and the
        // longer delay is then switched on, so later launches hold the cover for 3 s.
        if (started) {
            return;
        }
        started = true;
        UserHttpManager.initOnStart();

        initLocationAndTasks();
        if (PreferenceManager.isCoverDelayEnabled()) {
            handler.sendEmptyMessageDelayed(0, 3000);
            LivingLog.e("cover_delay", "---delay---");
        } else {
            PreferenceManager.setCoverDelayEnabled(true);
            handler.sendEmptyMessageDelayed(0, 200);
            LivingLog.e("cover_delay", "---not delay---");
        }
        delayDone.set(false);
        // Message 1 at 100 ms comes before message 0 at 200 ms or more, so services and click
        // listeners are ready before the flow moves on.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    private void reportOpenPage(boolean be, String url) {
        // Without a shown cover, "none" is reported instead of the image URL.
        if (!be) {
            url = "none";
        }
        EventAgentWrapper.onEvent(this, "open_page", "url", url);
    }

    public void loadCoverImage() {
        if (PrivatePolicyManager.getInstance().needShowDialog()) {
            return;
        }
        // Picks the cover whose window includes now and records its target and image URL. Any
        // exception while choosing is swallowed, which leaves no cover.
        CoverMultiManager manager = new CoverMultiManager();
        File coverFile = null;
        String imageSrc = null;
        try {
            properCover = manager.getCurrentItem();
            if (properCover != null) {
                String cover = manager.getCoverPath(properCover);
                if (cover != null) {
                    coverFile = new File(cover);
                }
                jumpTarget = properCover.url;
                imageSrc = properCover.image;
            }
        } catch (Exception e) {

        }
        // A cover without a downloaded file still sets jumpTarget, so a tap can still open its
        // target. Its file is prefetched into memory at once but bound to the view after 1 s.
        if (coverFile != null && coverFile.exists()) {
            imageUri = Uri.fromFile(coverFile);
            FrescoImageLoader.getInstance().prefetchToMemory(imageUri, getApplicationContext());
            imageReady = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrescoImageLoader.getInstance().load(coverImage,imageUri,  "kaiping");
                }
            }, 1000);
        }
        reportOpenPage(imageReady, imageSrc);
    }

    @Override
    public void finish() {
        // Logs a stack trace, which shows which path finished the splash.
        LivingLog.d("dev_cover", "finish()", new Exception("log"));
        super.finish();
    }

    private static void reportUriJump(Intent uri) {
        // Reports only launch data whose host is web.example. Exceptions are swallowed so the
        // background job goes on.
        if (uri == null) {
            return;
        }
        try {
            Uri data = uri.getData();
            if (data != null) {
                String host = data.getHost();
                if ("web.example".equals(host)) {
                    EventAgentWrapper.onUriJump(AppEnvLite.getContext(), data);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a61:
                // The tap is counted before onBackgroundClick checks anything, so the event fires
                // even when no jump follows.
                EventAgentWrapper.onEvent(this, "cover_activity_bg_click");
                onBackgroundClick();
                break;
            case R.id.d4y:
                onSkipClick();
                break;
            default:
                break;
        }
    }
}
