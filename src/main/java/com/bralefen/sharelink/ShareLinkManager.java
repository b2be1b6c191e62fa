/*
 * Reads the first text item of the system clipboard, sends it to a share-link parse endpoint when
 * its length fits, and then either shows a check dialog, shows a login tips dialog, or opens
 * login, depending on the options the server returns. One lazily created instance keeps the flow
 * state: an in-flight request flag, two login-wait flags and the static pendingCipher result.
 * Control enters through requestCipherAfterDelay or requestCipher and continues in the request
 * listener. resumeAfterLogin and onLoginSuccess pick the flow up again after login. Early exits
 * report completion through internalCallback to a weakly held ShareLinkRequestCallback.
 */
package com.bralefen.sharelink;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.main.startup.MainStartUp;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.sharelink.bean.CipherParseBean;
import com.bralefen.sharelink.bean.CipherParseOptionsBean;
import com.bralefen.user.LoginManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.ToastUtils;
import com.qihoo.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 分享链接管理类
 */
public class ShareLinkManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile ShareLinkManager instance;
    /**
     * Held weakly so that registering a callback does not keep its owner alive; null when no
     * callback is set or after setRequestCallback(null).
     */
    private WeakReference<ShareLinkRequestCallback> callback;
    /**
     * Static and public. It is set after a parse result passes the checks, read by onLoginSuccess
     * to show the check dialog, and cleared by clearPending and by the failure path.
     */
    public static CipherParseBean pendingCipher;
    /**
     * Set true just before the parse request is sent and reset in both onResponse and onFailure;
     * while it is true, requestCipher returns at once without calling onFinish.
     */
    private boolean requesting = false;

    /**
     * Set when the server requires login and the user is not logged in, so onLoginSuccess knows to
     * show the check dialog for pendingCipher; cleared when that dialog is shown or when login is
     * not required.
     */
    private boolean waitingForLogin = false;
    /**
     * Set only by requestCipher, for a user who is not logged in on a pre-login package, and
     * cleared by resumeAfterLogin.
     */
    private boolean pendingLoginResume = false;  // 标记：登录成功后是否需要重新判断
    /**
     * Holds fully qualified class names, checked by exact string match against the curActivity
     * argument and against getClass().getName() of the current activity when the response arrives.
     */
    public static Set<String> unableActivities = new HashSet<String>() {{
        add("com.bralefen.cover.CoverActivity");
        add("com.bralefen.live.PrepareLiveActivity");
        add("com.bralefen.live.LiveActivity");
        add("com.bralefen.live.hard.HardLiveActivity");
        add("com.bralefen.live.hard.HardLiveLandActivity");
    }};

    // 多入口activity列表（创建后未被使用）
    static {
        new HashSet<String>() {{
            add("com.bralefen.dispatch.ActivityH5Dispatch");
            add("com.bralefen.dispatch.ActivityJumpCenter");
        }};
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static ShareLinkManager getInstance() {
        if (null == instance) {
            synchronized (ShareLinkManager.class) {
                if (null == instance) {
                    instance = new ShareLinkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the hash under a single preference key, so each call overwrites the previous record;
     * type is only written to the debug log.
     */
    public static void saveLinkMd5(String md5, int type) {
        LivingLog.debug("CihperParse", "type====" + type);
        PreferenceManagerLite.putString("sharelinkmd5", md5);
    }

    /**
     * 将内容复制到系统剪贴板
     *
     * @param context
     * @param content 要复制的内容
     * @return 是否复制成功
     */
    private boolean copyToClipboard(Context context, String content) {
        // A null context returns false without touching the clipboard service.
        if (context == null) return false;
        // Any exception thrown while getting the service or setting the clip is swallowed and
        // reported as false.
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 检查是否需要重新触发判断
     */
    public void resumeAfterLogin(Activity activity, String currentActivity) {
        // 只在需要重新判断时执行
        if (pendingLoginResume && LoginManager.isPreLoginPackage()) {
            // The flag is cleared before re-entering, so repeated calls start at most one new
            // attempt per flagged request; type 3 only appears in the log.
            pendingLoginResume = false;
            // 重新进入判断流程
            requestCipherAfterDelay(activity, currentActivity, 3);
        }
    }

    /**
     * 清理剪贴板
     */
    public void clearClipboard(Context context) {
        // Null context is ignored; exceptions below are caught and printed, so callers never see a
        // failure.
        if (context == null) return;
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // API 28 and above use clearPrimaryClip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Android 9.0+ 使用新的API清空剪贴板
                    clipboard.clearPrimaryClip();
                } else {
                    // 旧版本兼容
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                    // Older releases first overwrite the clip with empty text and then set it to
                    // null; any exception from either call lands in the catch below.
                    clipboard.setPrimaryClip(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入空白内容后清理剪贴板（Android 9.0+ 且有activity时延时清理）
     */
    public void clearClipboardDelayed(Context context, Activity activity) {
        // 先复制一个空白字符
        copyToClipboard(context, "  ");
        // 再清空
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity != null) {
            // On API 28+ with an activity, clearing waits 500 ms on the decor view's queue; in all
            // other cases it runs at once after the blank copy.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearClipboard(context);
                }
            }, 500);
        } else {
            clearClipboard(context);
        }
    }


    /**
     * 清除暂存的解析结果
     */
    public void clearPending() {
        // Drops the stored parse result, so a later onLoginSuccess returns true without showing a
        // dialog.
        pendingCipher = null;
    }

    /**
     * 获取剪贴板内容
     */
    public String readClipboard(Context context) {
        // Returns an empty string for a null context or an exception, and null when the clip is
        // empty or its first item has no text; both values fail isValidContent. Only the first
        // item is read.
        if (context == null) return "";
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                return (item != null && item.getText() != null)
                        ? item.getText().toString()
                        : null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * md5
     */
    public String md5Of(String content) {
        // Empty or null input yields an empty string instead of a hash, so saveLinkRecord("", 3)
        // stores an empty value.
        if (!TextUtils.isEmpty(content)) {
            return MD5Util.md5(content);
        }
        return "";
    }

    public boolean isValidContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // Accepts lengths 11 through 1999; for example, a 10-character string and a 2000-character
        // string are both rejected.
        if (content.length() > 10 && content.length() < 2000) {
            return true;
        }
        return false;
    }

    /**
     * True only while a parse request is in flight; it is not set during the delayed read in
     * requestCipherAfterDelay.
     */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * 当前页面是否禁止暗号识别
     */
    public boolean isActivityBlocked(String activityName) {
        LivingLog.debug("CihperParse", "isUnAbleActivity----Activity====" + activityName);
        // Exact match only; a subclass or a differently named activity is not blocked.
        if (unableActivities.contains(activityName)) {
            return true;
        }
        return false;
    }

    /**
     * 检查登录状态并执行
     */
    public boolean onLoginSuccess() {
        // Returns true whenever waitingForLogin is set, even if no dialog is shown; returns false
        // otherwise. If the user is logged in but there is no pendingCipher or no current
        // activity, the flag stays set so a later call can still show the dialog.
        LivingLog.debug("CihperParse", "登录成功回调---11111");
        if (waitingForLogin) {
            LivingLog.debug("CihperParse", "登录成功回调---2222");
            if (UserUtilsLite.isLoggedIn()) {
                if (pendingCipher == null) {
                    return true;
                }
                if (BaseApplication.getInstance().getWeakCurrentActivity() == null) {
                    return true;
                }
                LivingLog.debug("CihperParse", "登录成功回调---3333");
                // The flag is cleared before showing the dialog, so a second call does not show it
                // again.
                waitingForLogin = false;
                ShareLinkCheckDialog.show(BaseApplication.getInstance().getWeakCurrentActivity(), pendingCipher);
            }
            return true;
        }
        return false;
    }

    public interface ShareLinkRequestCallback {
        void onFinish();
    }

    /**
     * Forwards onFinish to the registered callback and silently drops it when none is set or the
     * referent has been collected.
     */
    private ShareLinkRequestCallback internalCallback = new ShareLinkRequestCallback() {
        @Override
        public void onFinish() {
            if (ShareLinkManager.this.callback == null) {
                return;
            }
            ShareLinkRequestCallback callback = ShareLinkManager.this.callback.get();
            if (callback == null) {
                return;
            }
            callback.onFinish();
        }
    };

    /**
     * Passing null unregisters; the manager never holds a strong reference to cb.
     */
    public void setRequestCallback(ShareLinkRequestCallback cb) {
        if (cb == null) {
            this.callback = null;
        } else {
            this.callback = new WeakReference<>(cb);
        }
    }


    /*
     * 请求暗号解析，Android 9.0+ 延时后读取剪贴板
     */
    public void requestCipherAfterDelay(Activity activity, String curActivity, int type) {
        LogManager.getLogManager().i("an_hao", "\n requestCihperHttp开启暗号识别入口--type==" + type);
        LivingLog.debug("CihperParse", "requestCihperHttp开启暗号识别入口--type==" + type);
        // On API 28+ with a null activity nothing is posted, so no request starts and onFinish is
        // not called. With an activity, the clipboard is read 500 ms later on the decor view's
        // queue. type is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (activity != null) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 在主线程中执行需要延时的操作
                        requestCipher(curActivity);
                    }
                }, 500);
            }
        } else {
            requestCipher(curActivity);
        }
    }

    public void requestCipher(String curActivity) {
        LogManager.getLogManager().i("an_hao", "1. request  CihperParse ");
        LivingLog.debug("CihperParse", "requestCihperParse---1");
        // A second call while a request is in flight exits without calling onFinish.
        if (requesting) {
            return;
        }
        // Reads through the application context, so the read does not depend on any activity.
        String clipboardContent = readClipboard(BaseApplication.getContext());
        LogManager.getLogManager().i("an_hao", "2.当前剪切板内容: " + clipboardContent);
        LivingLog.debug("CihperParse", "2.当前剪切板内容: " + clipboardContent);
        // Empty, null, too short or too long content ends the flow here and reports completion.
        if (!isValidContent(clipboardContent)) {
            LogManager.getLogManager().i("an_hao", "4.当前剪切板内容: 不符合基础判断条件");
            internalCallback.onFinish();
            LivingLog.debug("CihperParse", "4.当前剪切板内容: 不符合基础判断条件");
            return;
        }
        LogManager.getLogManager().i("an_hao", "5.当前剪切板内容: 符合基础判断条件");
        LivingLog.debug("CihperParse", "5.当前剪切板内容: 符合基础判断条件");

        // On a pre-login package, a user who is not logged in stops here without onFinish and is
        // flagged for resumeAfterLogin. On other packages the request continues without login.
        if (!UserUtilsLite.isLoggedIn()) {
            if (LoginManager.isPreLoginPackage()) {
                LogManager.getLogManager().i("an_hao", "6.1.当前状态：未登录 ; 当前包：前置登录包");
                LivingLog.debug("CihperParse", "6.1.当前状态：未登录 ; 当前包：前置登录包");
                pendingLoginResume = true;  // 标记：需要在登录成功后重新判断
                return;
            } else {
                LogManager.getLogManager().i("an_hao", "6.2.当前状态：未登录 ; 当前包：非前置登录包");
                LivingLog.debug("CihperParse", "6.2.当前状态：未登录 ; 当前包：非前置登录包");
            }
        } else {
            if (LoginManager.isPreLoginPackage()) {
                LogManager.getLogManager().i("an_hao", "7.1.当前状态：登录 ; 当前包：前置登录包");
                LivingLog.debug("CihperParse", "7.1.当前包：非前置登录包");
            } else {
                LogManager.getLogManager().i("an_hao", "7.2.当前状态：登录 ; 当前包：非前置登录包");
                LivingLog.debug("CihperParse", "7.2.当前状态：登录 ; 当前包：非前置登录包");
            }
        }

        LogManager.getLogManager().i("an_hao", "8.当前activity:" + curActivity);
        // A blocked activity reports completion and sends no request.
        if (isActivityBlocked(curActivity)) {
            LogManager.getLogManager().i("an_hao", "9.当前activity禁止暗号识别行为");
            internalCallback.onFinish();
            return;
        }

        LogManager.getLogManager().i("an_hao", "10.当前activity可以进行暗号识别行为");

        ModelRequestListener<CipherParseBean> listener = new ModelRequestListener<CipherParseBean>() {
            @Override
            public void onResponse(CipherParseBean response) {
                LogManager.getLogManager().i("an_hao", "11.1.请求暗号识别接口返回");
                LivingLog.debug("CihperParse", "11.1.请求暗号识别接口返回");
                // Reset first, so every early return below leaves the manager ready for a new
                // request.
                requesting = false;
                // If no activity is current, or the current one is blocked when the response
                // arrives, the flow finishes without saving a record or clearing the clipboard.
                if (BaseApplication.getInstance().getWeakCurrentActivity() == null) {
                    internalCallback.onFinish();
                    return;
                }
                if (BaseApplication.getInstance().getWeakCurrentActivity() != null
                        && isActivityBlocked(BaseApplication.getInstance().getWeakCurrentActivity().getClass().getName())) {
                    internalCallback.onFinish();
                    return;
                }

                if (response == null) {
                    LogManager.getLogManager().i("an_hao", "12.请求暗号识别接口返回结果是null，中断");
                    LivingLog.debug("CihperParse", "12.请求暗号识别接口返回结果是null，中断");
                    // A null result records the clipboard hash with type 1 and finishes.
                    saveLinkRecord(clipboardContent, 1);
                    internalCallback.onFinish();
                } else {
                    LogManager.getLogManager().i("an_hao", "13.请求暗号识别接口返回结果:" + response.toString());
                    LivingLog.debug("CihperParse", "13.请求暗号识别接口返回结果:" + response.toString());
                    // Empty data records the hash with type 2, then finishes.
                    if (TextUtils.isEmpty(response.data)) {
                        LogManager.getLogManager().i("an_hao", "14.请求暗号识别接口返回结果：response.data是null，中断");
                        LivingLog.debug("CihperParse", "14.请求暗号识别接口返回结果：response.data是null，中断");
                        //记录当前剪切板内容的md5
                        saveLinkRecord(clipboardContent, 2);
                        internalCallback.onFinish();
                        return;
                    } else if (response != null && response.share != null) {
                        // A share whose uid equals the current user id finishes without saving a
                        // record or clearing the clipboard.
                        if (TextUtils.equals(response.share.uid, UserUtilsLite.getUserId())) {
                            LogManager.getLogManager().i("an_hao", "15.请求暗号识别接口返回结果：分析是自己分享的，不识别，中断");
                            LivingLog.debug("CihperParse", "15.请求暗号识别接口返回结果：分析是自己分享的，不识别，中断");
                            internalCallback.onFinish();
                            return;
                        }
                    }
                    // Guarantees a non-null options object, so the optionsBean null check below
                    // always passes.
                    if (response.options == null) {
                        response.options = new CipherParseOptionsBean();
                    }
                    // Stored before branching so that onLoginSuccess can show the check dialog
                    // later on the login-required path.
                    pendingCipher = response;
                    LogManager.getLogManager().i("an_hao", "16.清理剪切板");
                    LivingLog.debug("CihperParse", "16.清理剪切板");
                    // Clears the clipboard once the result is accepted, so the same text is not
                    // parsed again on the next entry.
                    clearClipboardDelayed(BaseApplication.getContext(), BaseApplication.getInstance().getWeakCurrentActivity());
                    CipherParseOptionsBean optionsBean = response.options;
                    if (optionsBean != null) {
                        // On every branch below, work is posted 1000 ms later with a Handler bound
                        // to the current thread's looper. The current activity is re-checked when
                        // the task runs, and internalCallback is not called on these paths.
                        if (optionsBean.require_login) {
                            if (UserUtilsLite.isLoggedIn()) {
                                LogManager.getLogManager().i("an_hao", "17.已经登录");
                                if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                    LivingLog.debug("CihperParse", "17.已经登录，current=" + BaseApplication.getInstance().getWeakCurrentActivity().getClass().getName());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 在主线程中执行需要延时的操作
                                        if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                            LogManager.getLogManager().i("an_hao", "18.1.打开暗号跳转弹窗");
                                            LivingLog.debug("CihperParse", "18.1.打开暗号跳转弹窗");
                                            // MainStartUp is stopped right before the check dialog
                                            // is shown.
                                            MainStartUp.getInstance().stop();
                                            ShareLinkCheckDialog.show(BaseApplication.getInstance().getWeakCurrentActivity(), response);
                                        }
                                    }
                                }, 1000);
                            } else {
                                LogManager.getLogManager().i("an_hao", "19.未登录");
                                if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                    LivingLog.debug("CihperParse", "19.未登录，current=" + BaseApplication.getInstance().getWeakCurrentActivity().getClass().getName());
                                }
                                // Lets onLoginSuccess show the check dialog with pendingCipher
                                // after the user logs in.
                                waitingForLogin = true;
                                // With tips_before_login the tips dialog is shown; otherwise login
                                // opens directly and action "1" is reported for this cipher_id.
                                if (response.options.tips_before_login) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 在主线程中执行需要延时的操作
                                            LogManager.getLogManager().i("an_hao", "20.1.未登录----要求弹登录提示窗");
                                            LivingLog.debug("CihperParse", "20.1.未登录----要求弹登录提示窗");
                                            if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                                MainStartUp.getInstance().stop();
                                                ShareLinkTipsDialog.show(BaseApplication.getInstance().getWeakCurrentActivity());
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogManager.getLogManager().i("an_hao", "21.1.未登录----不要求弹登录提示窗,直接跳转到scheam");
                                            LivingLog.debug("CihperParse", "21.1.未登录----要求弹登录提示窗,直接跳转到scheam");
                                            if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                                ActivityJumpUtils.jumpLoginActivity(BaseApplication.getInstance().getWeakCurrentActivity());
                                                //上报暗号行为
                                                ShareLinkManager.getInstance().reportCipherAction(response.cipher_id, "1");
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            // No login needed, so any earlier wait is cancelled before the check
                            // dialog is shown.
                            waitingForLogin = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 在主线程中执行需要延时的操作
                                    LogManager.getLogManager().i("an_hao", "21.1.未登录----不要登录直接打开暗号跳转弹窗");
                                    LivingLog.debug("CihperParse", "21.1.未登录----不登录直接打开暗号跳转弹窗");
                                    if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                                        MainStartUp.getInstance().stop();
                                        ShareLinkCheckDialog.show(BaseApplication.getInstance().getWeakCurrentActivity(), response);
                                    }
                                }
                            }, 1000);

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, CipherParseBean response) {
                // On failure: an empty-hash record is saved with type 3, the clipboard is cleared,
                // and the stored result is dropped. A toast is shown when msg is non-empty and
                // errno is not 1005. The requesting flag is then released and completion reported.
                LogManager.getLogManager().i("an_hao", "22.暗号解析接口失败---errno==" + errno + "  msg==" + msg);
                LivingLog.debug("CihperParse", "22.暗号解析接口失败---errno==" + errno + "  msg==" + msg);
                saveLinkRecord("", 3);
                clearClipboardDelayed(BaseApplication.getContext(), BaseApplication.getInstance().getWeakCurrentActivity());
                pendingCipher = null;
                if (errno != 1005 && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg, false);
                }
                LivingLog.debug("CihperParse", "88888");
                ShareLinkManager.this.requesting = false;
                internalCallback.onFinish();
            }

            @Override
            public void onAsyncResponse(CipherParseBean cipherParseBean) {
            }
        };

        // Without a network connection the flow finishes before requesting is set, so the flag is
        // not left on.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            LogManager.getLogManager().i("an_hao", "请求暗号识别接口-网络链接有问题");
            internalCallback.onFinish();
            return;
        }
        LivingLog.debug("CihperParse", "11.请求暗号识别接口");
        LogManager.getLogManager().i("an_hao", "11.请求暗号识别接口");
        // Set only here, right before sending; every earlier return leaves it false.
        requesting = true;
        ModelRequest request = new ModelRequest(1, HttpConstant.ShareLink.parseUrl, listener);
        // The full clipboard text is sent as cipher_content.
        request.addPostParameter("cipher_content", clipboardContent);
        HttpClient.send(request);
    }

    /**
     * Sends cipher_id and action as query parameters and ignores the outcome apart from debug
     * logs; with no network it returns silently.
     */
    public void reportCipherAction(int cipher_id, String action) {
        LivingLog.debug("CihperParse", "1111111----暗号行为上报----action=" + action + "    cipher_id====" + cipher_id);
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return;
        }
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                // A null body is ignored; otherwise errno is read, and any JSON exception is only
                // printed.
                if (response == null) {
                    return;
                }

                LivingLog.debug("CihperParse", "22222222暗号行为上报----action=" + action + "    cipher_id====" + cipher_id);
                try {
                    response.getInt("errno");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject rsp) {
                LivingLog.debug("CihperParse", "3333333暗号行为上报----msg=" + msg + "    errno====" + errno);
            }
        };


        // Both values go on as GET parameters, with cipher_id turned into its decimal string.
        JsonRequest request = new JsonRequest(0, HttpConstant.ShareLink.reportUrl, listener);
        request.addGetParameter("cipher_id", String.valueOf(cipher_id));
        request.addGetParameter("action", action);
        HttpClient.send(request);
    }

    public void saveLinkRecord(String clipboardContent, int type) {
        // Hashes the content and stores it via saveLinkMd5; type only affects the log line.
        String mainUrl = md5Of(clipboardContent);
        saveLinkMd5(mainUrl, type);
    }

}
