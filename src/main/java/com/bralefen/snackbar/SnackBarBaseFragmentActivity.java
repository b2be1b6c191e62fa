/*
 * Lays an in-app push banner over every screen that extends this activity. Each setContentView
 * overload appends an inflated snackbar container as the last child of the content frame and hands
 * it to a BaseActivityManager, and the lifecycle callbacks then forward to that manager. The
 * activity registers on the shared event bus at its first window focus change and unregisters in
 * onDestroy. In between, a SnackBarBean event builds either a styled TSnackbar or a focus dialog,
 * but only while pushEnabled is true and this class is the top activity of the top task. onCreate
 * picks an ImmerseConfig before super.onCreate, and onDestroy uses reflection to release views
 * held by InputMethodManager and, in two modes, by a ROM gesture manager.
 */
package com.bralefen.snackbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManagerLite;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.immerse.ImmerseUtil;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.RomUtil;
import com.bralefen.utils.StringUtilsLite;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseFragmentActivity extends FragmentActivity {
    /**
     * Values for mode; onDestroy compares mode only against MODE_ONE and MODE_TWO, so MODE_THREE
     * changes nothing in this class.
     */
    public static int MODE_ONE = 100;
    public static int MODE_TWO = 101;
    public static int MODE_THREE = 102;
    /**
     * Created once, by the first setContentView call that has a container; it stays null until
     * then, so every forwarding method checks it first.
     */
    public BaseActivityManager activityManager;
    /**
     * The latest banner built by showPushSnackbar; it is null until a banner has been built.
     */
    private TSnackbar snackbar;
    /**
     * Cleared on the first onWindowFocusChanged call and guards the one-time event bus
     * registration.
     */
    private boolean firstFocus = true;
    /**
     * Inflated anew on each setContentView call, while activityManager keeps the container from
     * the first call; showPushSnackbar always uses the most recent one.
     */
    public ViewGroup snackbarContainer;
    /**
     * Set to true once the container has been added to android.R.id.content, and passed to
     * activityManager.onResume.
     */
    private boolean containerAttached = false;
    /**
     * -1 matches none of the MODE constants, so the gesture-boost step in onDestroy runs only
     * after a subclass or caller sets mode.
     */
    public int mode = -1;
    /**
     * Replaced in onCreate by a non-null getImmerseConfig() result on Lollipop and later; on older
     * releases DEFAULT stays, which leaves immersion and fitsSystemWindows off.
     */
    private ImmerseConfig immerseConfig = ImmerseConfig.DEFAULT;
    /**
     * Read from SnackBarBaseActivity.listener once, when the instance is constructed; later
     * changes reach this activity only through setPushEnabled.
     */
    private boolean pushEnabled = SnackBarBaseActivity.listener.isEnabled();

    /**
     * super runs first so the content frame holds the layout. The container is then added at index
     * childCount, after every existing child, so it draws above the page. If there is no content
     * frame the manager is still created, but containerAttached stays false.
     * setupFitsSystemWindows is called here because it needs the container.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        snackbarContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_container, null);
        if (findContentView(this) != null) {
            int index = findContentView(this).getChildCount();
            findContentView(this).addView(snackbarContainer, index);
            containerAttached = true;
        }
        if (activityManager == null && snackbarContainer != null) {
            activityManager = new BaseActivityManager(this, snackbarContainer);
        }
        if (immerseConfig.fitsSystemWindows) {
            setupFitsSystemWindows();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 the orientation request is skipped for activities that need the orientation fix
        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.needsOrientationFix(SnackBarBaseFragmentActivity.this)) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Only this one-argument overload is overridden, so the intent passes through
     * ActivityUtils.processIntent before it reaches the framework.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(ActivityUtils.processIntent(intent));
    }

    /**
     * Static so it can be called from outside this class; it does anything only on API 15 through
     * 23. For each listed field it nulls the value only when the value is a View whose context is
     * the very object passed in, so views belonging to other contexts are left untouched.
     */
    public static void clearInputMethodLeak(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        if ((android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)) {
            if (context == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // 反射InputMethodManager中的一些字段，释放已经不再使用的Context
            String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
            Field f;
            Object obj_get;
            for (int i = 0; i < arr.length; i++) {
                String param = arr[i];
                // A field missing on a given release throws NoSuchFieldException, which the catch
                // below swallows, so the loop moves on to the next name.
                try {
                    f = imm.getClass().getDeclaredField(param);
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        // 判断InputMethodManager中是否持有当前Activity的引用，从未解决leak掉的Activity
                        if (v_get.getContext() == context) {
                            // 置空
                            f.set(imm, null);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Points the ROM's static GestureBoostManager at the given context instead of a destroyed activity
    private static void fixGestureBoostContext(Context context) {
        if (!RomUtil.hasGestureBoost()) {
            return;
        }

        try {
            Class<?> c = Class.forName("android.gestureboost.GestureBoostManager");
            Field f = c.getDeclaredField("sGestureBoostManager");
            f.setAccessible(true);
            Field m = c.getDeclaredField("mContext");
            m.setAccessible(true);
            // The singleton is a static field, hence get(null). If it has not been created there
            // is nothing to repoint, and any reflection failure, such as a missing class or field,
            // is only printed.
            Object v_get = f.get(null);

            if (v_get != null) {
                m.set(v_get, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the framework content frame, or null before any content view exists; callers look it
     * up each time instead of caching it.
     */
    private static ViewGroup findContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * True only when the first task from getRunningTasks(1) has this package and exactly the
     * canonical name of the runtime class on top, so a subclass instance compares against its own
     * name. Banner events are ignored otherwise.
     */
    private boolean isTopActivity() {
        if (matchesTopActivity(getTopTaskInfo(), getPackageName(), getClass().getCanonicalName())) {
            LivingLog.log("zs", getPackageName() + "  \n     SimpleName====" + getClass().getSimpleName() + "\n     name===" + getClass().getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeats the steps of the layout-id overload for a view built in code; the two overloads must
     * stay in step.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        snackbarContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_container, null);
        if (findContentView(this) != null) {
            int index = findContentView(this).getChildCount();
            findContentView(this).addView(snackbarContainer, index);
            containerAttached = true;
        }
        if (activityManager == null && snackbarContainer != null) {
            activityManager = new BaseActivityManager(this, snackbarContainer);
        }
        if (immerseConfig.fitsSystemWindows) {
            setupFitsSystemWindows();
        }
    }

    /**
     * Passes the current pushEnabled flag and the attachment state to the manager; nothing is
     * forwarded if no content view was ever set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (activityManager != null) {
            activityManager.onResume(pushEnabled, containerAttached);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityManager != null) {
            activityManager.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Dismisses a banner only if one is showing; a hidden or never-built snackbar is left as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SwitchAccountEvent switchAccountEvent) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Unregisters from the event bus first so that no banner or dialog event is handled during
     * teardown. The gesture fix receives the context from AppEnvLite rather than this activity,
     * and the manager's onDestroy runs only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        clearInputMethodLeak(this);
        if (mode == MODE_ONE || mode == MODE_TWO) {
            fixGestureBoostContext(AppEnvLite.getContext());
        }
        super.onDestroy();
        if (activityManager != null) {
            activityManager.onDestroy();
        }
    }

    /**
     * Hook for subclasses; returning false suppresses the focus dialog but still allows push
     * banners.
     */
    protected boolean shouldShowFocusDialog() {
        return true;
    }

    /**
     * Both branches require pushEnabled and isTopActivity. When the snackbar list has entries,
     * only element 0 is used, and it is shown only if it is a PushPopWindowBean; other types and
     * the rest of the list are dropped. The focus dialog is shown only when that list is null or
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SnackBarBean snackBarBean) {
        if (!pushEnabled) {
            return;
        }
        LivingLog.log("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
        if (snackBarBean != null && isTopActivity()) {
            if (snackBarBean.snackbar != null && snackBarBean.snackbar.size() > 0) {
                LivingLog.log("PushNotification", "bean.snackbar.size()===" + snackBarBean.snackbar.size());
                final BasePushMessage basePushMessage = snackBarBean.snackbar.get(0);
                if (basePushMessage == null) {
                    return;
                }
                if (basePushMessage instanceof PushPopWindowBean) {
                    LivingLog.log("PushNotification", "bean.snackbar.size()===" + snackBarBean.snackbar.size());
                    showPushSnackbar((PushPopWindowBean) basePushMessage);
                }
            } else if (snackBarBean.focusDialogBean != null && shouldShowFocusDialog()) {
                CustomDialogNew cdn = new CustomDialogNew(this);
                cdn.setTitleText(snackBarBean.focusDialogBean.msgTitle);
                cdn.setContentText(snackBarBean.focusDialogBean.msg);
                cdn.setCancelVisible(true);
                cdn.setConfirmText(StringUtilsLite.getString(R.string.dialog_confirm));
                cdn.setCancelText(StringUtilsLite.getString(R.string.dialog_cancel));
                cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onCLickOk() {
                        // Confirm passes this activity to the shared listener; cancel and Trigger
                        // do nothing.
                        SnackBarBaseActivity.listener.startLiveNotification(SnackBarBaseFragmentActivity.this);
                    }

                    @Override
                    public void Trigger(Object o) {

                    }
                });
                cdn.show();
            }
        }
    }

    /**
     * Delegated to the manager, and dropped while no content view has been set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DeepLinkEventBusBean deepLinkEventBusBean) {
        if (activityManager != null) {
            activityManager.onEventMainThread(deepLinkEventBusBean);
        }
    }

    /**
     * Delegated together with the current top-activity check and the push flag, which are
     * evaluated at the moment the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GlobalShareAwardsEventBean globalShareAwardsEventBean) {
        if (activityManager != null) {
            activityManager.onGlobalShareAwards(globalShareAwardsEventBean, isTopActivity(), pushEnabled);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activityManager != null) {
            activityManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Called from the snackbar callback set in showPushSnackbar; empty here, for subclasses to
     * override.
     */
    protected void onSnackbarShown() {

    }

    protected void onSnackbarHidden() {

    }

    /**
     * Builds a new banner on every call and overwrites the snackbar field, so isSnackbarShowing
     * and the account-switch handler see only the newest one. It returns without showing anything
     * when there is no container. An image URL takes precedence over the image resource, and the
     * action button is hidden when its text is empty.
     */
    private void showPushSnackbar(final PushPopWindowBean pushBean) {
        if (pushBean == null || snackbarContainer == null) {
            return;
        }
        snackbar = TSnackbar.make(getApplicationContext(), snackbarContainer, pushBean.subTitle, pushBean.getDismissTimeout());
        final TSnackbar.SnackbarLayout snackbarLayout = (TSnackbar.SnackbarLayout) snackbar.getView();
        if (!TextUtils.isEmpty(pushBean.image)) {
            snackbar.setImageUrl(pushBean.image);
        } else {
            snackbar.setImageRes(pushBean.imageRes);
        }
        if (!TextUtils.isEmpty(pushBean.actionViewText)) {
            snackbarLayout.getActionView().setVisibility(View.VISIBLE);
            snackbarLayout.getActionView().setText(pushBean.actionViewText);
        } else {
            snackbarLayout.getActionView().setVisibility(View.GONE);
        }
        snackbar.setTitle(pushBean.title);
        snackbar.setSubTitle(pushBean.subTitle);
        // The banner body and the action button run identical handlers. With an empty scheme
        // nothing happens and the banner stays. Otherwise an H5 page opens without a title bar,
        // the banner is dismissed and a click event is logged, plus one extra event for msgId 2 or
        // 201.
        snackbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pushBean.scheme)) {
                    return;
                }
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pushBean.scheme);
                inner.setShowTitleBar(false);
                inner.setEnterAnim(ActivityUtils.ENTER_ANIM);
                inner.setExitAnim(ActivityUtils.EXIT_ANIM);
                inner.start(SnackBarBaseFragmentActivity.this);
                snackbar.dismiss();
                EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                if (pushBean.msgId == 2) {
                    EventAgentWrapper.onEvent(getApplicationContext(), "loveanchor_live_push_click");
                }else if(pushBean.msgId==201){
                    EventAgentWrapper.onEvent(getApplicationContext(), "RemindPopup_EnterBoxPage");
                }
            }
        });
        // Same logic as the body listener above, so any change must be made in both.
        snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pushBean.scheme)) {
                    return;
                }
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pushBean.scheme);
                inner.setShowTitleBar(false);
                inner.setEnterAnim(ActivityUtils.ENTER_ANIM);
                inner.setExitAnim(ActivityUtils.EXIT_ANIM);
                inner.start(SnackBarBaseFragmentActivity.this);
                snackbar.dismiss();
                EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                if (pushBean.msgId == 2) {
                    EventAgentWrapper.onEvent(getApplicationContext(), "loveanchor_live_push_click");
                }else if(pushBean.msgId==201){
                    EventAgentWrapper.onEvent(getApplicationContext(), "RemindPopup_EnterBoxPage");
                }
            }
        });
        // Forwards visibility changes to onSnackbarShown and onSnackbarHidden after the base
        // callback behaviour has run.
        snackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                onSnackbarHidden();
            }

            @Override
            public void onShown(TSnackbar transientBottomBar) {
                super.onShown(transientBottomBar);
                onSnackbarShown();
            }
        });
        LivingLog.log("PushNotification", "只有一个通知");
        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
        // Styling failures are only logged; this outer catch makes sure snackbar.show() below
        // still runs with whatever styling was applied.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The code treats -1 from ColorUtil.parseColor as no usable color. When only one
                // of the pair parses, its value is copied to the other, so start = c and end = -1
                // gives the colors {c, c}, a solid fill. When both are -1 the inflated background
                // is kept.
                try {
                    int startColor = ColorUtil.parseColor(pushBean.getBgStartColor());
                    int endColor = ColorUtil.parseColor(pushBean.getBgEndColor());
                    if (startColor != -1 && endColor == -1) {
                        endColor = startColor;
                    } else if (startColor == -1 && endColor != -1) {
                        startColor = endColor;
                    }
                    if (startColor != -1 || endColor != -1) {
                        int[] colors = new int[]{startColor, endColor};
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        // The banner background gets a left-to-right gradient with 10dp corners.
                        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(10.0F));
                        if ((((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView()) != null)
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView()
                                    .setBackground(gradientDrawable);
                    }
                } catch (Exception e) {
                    LivingLog.log("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
                try {
                    int startColor = ColorUtil.parseColor(pushBean.getActionViewStartColor());
                    int endColor = ColorUtil.parseColor(pushBean.getActionViewEndColor());
                    if (startColor != -1 && endColor == -1) {
                        endColor = startColor;
                    } else if (startColor == -1 && endColor != -1) {
                        startColor = endColor;
                    }
                    if (startColor != -1 || endColor != -1) {
                        int[] colors = new int[]{startColor, endColor};
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // The action button gradient keeps GradientDrawable's default
                        // top-to-bottom orientation and uses 15dp corners.
                        gradientDrawable.setColors(colors);
                        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(15.0F));
                        if ((((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()) != null)
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()
                                    .setBackground(gradientDrawable);
                    }


                } catch (Exception e) {
                    LivingLog.log("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
            } else {
                int startColor = ColorUtil.parseColor(pushBean.getBgStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView() != null && startColor != -1)
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView()
                            .setBackgroundColor(startColor);

                int actionStartColor = ColorUtil.parseColor(pushBean.getActionViewStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null && actionStartColor != -1)
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()
                            .setBackgroundColor(actionStartColor);
            }
            // Text colors are applied on every API level; each one is set only when its view
            // exists and its value parses.
            int textColor = ColorUtil.parseColor(pushBean.actionViewTextColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null && textColor != -1)
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()
                        .setTextColor(textColor);

            int titleColor = ColorUtil.parseColor(pushBean.titleColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView() != null && titleColor != -1)
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView()
                        .setTextColor(titleColor);

            int subTitleColor = ColorUtil.parseColor(pushBean.contentColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getSubTitleView() != null && subTitleColor != -1)
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getSubTitleView().setTextColor(subTitleColor);

        } catch (Exception e) {
            LivingLog.log("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
        }
        snackbar.show();
    }

    /**
     * Asks ActivityManager for just the single most recent task and returns null when the list is
     * null or empty, which matchesTopActivity treats as not on top.
     */
    public ActivityManager.RunningTaskInfo getTopTaskInfo() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Both the package and the fully qualified class name must match exactly; a null task yields
     * false.
     */
    @SuppressLint("NewApi")
    public boolean matchesTopActivity(ActivityManager.RunningTaskInfo task, String packageName, String className) {
        if (task != null) {
            final ComponentName topActivity = task.topActivity;
            if (topActivity.getPackageName().equals(packageName) && topActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers only at the first focus change, whether focus is gained or lost, so events posted
     * before that are not delivered here. The isRegistered check prevents a second registration of
     * the same subscriber.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Takes effect for later events and the next onResume; a banner that is already showing is not
     * affected.
     */
    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * Reflects only the most recently built banner.
     */
    public boolean isSnackbarShowing() {
        return snackbar != null && snackbar.isShown();
    }


    /**
     * Immersion and the API 26 orientation fix are applied before super.onCreate, so the window is
     * configured before fragments are restored. The result of fixOrientation is reported through
     * LogManagerLite.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ImmerseConfig imc = this.getImmerseConfig();
        if (imc != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            immerseConfig = imc;
        }

        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.needsOrientationFix(this)) {
            boolean f = ActivityUtils.fixOrientation(this);
            LogManagerLite.getInstance().reportWithCode(this.toString(), "fixOrientation", 59, Build.VERSION.CODENAME, String.valueOf(f));
        }
        if (immerseConfig.enabled) {
            ImmerseUtil.applyImmerse(getWindow(), immerseConfig.fitsSystemWindows, immerseConfig.statusBarColor);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only on API 20 and later and only when a container exists; it makes the container fit
     * system windows and installs PaddingWindowInsets as its insets listener.
     */
    protected void setupFitsSystemWindows() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (snackbarContainer != null) {
                snackbarContainer.setFitsSystemWindows(true);
                ViewCompat.setOnApplyWindowInsetsListener(snackbarContainer, new PaddingWindowInsets());
            }
        }
    }

    /**
     * Override point read in onCreate before super.onCreate, so an override cannot rely on state
     * that its own onCreate sets later. Returning null keeps DEFAULT.
     */
    public ImmerseConfig getImmerseConfig() {
        return ImmerseConfig.DEFAULT;
    }

    /**
     * Status bar settings with no setters. enabled gates ImmerseUtil.applyImmerse in onCreate,
     * fitsSystemWindows also drives setupFitsSystemWindows, and statusBarColor is passed straight
     * through. The outer class reads the private fields directly.
     */
    public static class ImmerseConfig {
        public static final ImmerseConfig DEFAULT = new ImmerseConfig(false, false, 0);
        public static final ImmerseConfig FULL_IMMERSE = new ImmerseConfig(true, true, 0);
        private boolean enabled;
        private boolean fitsSystemWindows;
        private int statusBarColor;

        public ImmerseConfig(boolean enabled, boolean fitsSystemWindows, int statusBarColor) {
            this.enabled = enabled;
            this.fitsSystemWindows = fitsSystemWindows;
            this.statusBarColor = statusBarColor;
        }
    }
}
