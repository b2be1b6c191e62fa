/*
 * Base Activity that lays an in-app notification layer over its own content and reacts to event
 * bus messages. setContentView inflates the notification layout, appends it as the last child of
 * the content root and creates a BaseActivityManager around it. Resume, pause, configuration,
 * destroy and two event types are then forwarded to that manager whenever it exists. The activity
 * registers with the event bus on its first window focus change and unregisters in onDestroy. A
 * SnackBarBean event shows either a styled TSnackbar built from the first push message or a
 * confirm dialog, and only while the snackbar is enabled and this activity is on top of the
 * running task.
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

import com.engine.logfile.LogManagerLite;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseActivity extends Activity {
    private static final String TAG = "PushNotification";

    /**
     * Gates SnackBarBean handling and is also passed to the manager on resume and on share-award
     * events. The constructor sets it, and setSnackBarEnabled can change it later.
     */
    private boolean snackBarEnabled;
    /**
     * Becomes true once the notification layout has been added to the content root. It stays false
     * if no content root was found, and onResume hands it to the manager.
     */
    private boolean viewAttached = false;
    /**
     * Makes the event bus registration in onWindowFocusChanged run only once per instance.
     */
    private boolean firstFocus = true;
    /**
     * Parent view passed to TSnackbar.make. It is null until setContentView runs, so a push that
     * arrives earlier is dropped by showPushSnackbar.
     */
    public ViewGroup snackBarLayout;

    /**
     * Created on the first setContentView call only. Every forward checks it for null, so an
     * activity that never sets content skips all manager calls.
     */
    private BaseActivityManager activityManager;
    /**
     * Holds the most recently built snackbar so that its click handlers and the account-switch
     * handler can dismiss it. Each new push overwrites the reference.
     */
    private TSnackbar snackbar;

    /**
     * Reads the static listener when the instance is constructed, so a listener set afterwards
     * does not change existing activities unless setSnackBarEnabled is called.
     */
    public SnackBarBaseActivity() {
        if (listener != null) {
            snackBarEnabled = listener.isEnabled();
        } else {
            // With no listener, the snackbar starts disabled while child mode is locked.
            snackBarEnabled = !PreferenceManagerLite.isChildModeLocked();
        }
    }

    /**
     * Builds the snackbar in a fixed order: content and image (a URL wins over the resource), then
     * the action button, which is shown only when it has text, then both click handlers. Colors
     * are applied last inside try blocks, so a styling failure is logged and show() still runs.
     */
    private void showPushSnackbar(final PushPopWindowBean pushBean) {
        if (pushBean == null || snackBarLayout == null) return;
        snackbar = TSnackbar.make(this.getApplicationContext(), snackBarLayout, pushBean.subTitle, pushBean.getDismissTimeout());
        TSnackbar.SnackbarLayout snackbarView = (TSnackbar.SnackbarLayout) snackbar.getView();
        if (!TextUtils.isEmpty(pushBean.image)) {
            snackbar.setImageUrl(pushBean.image);
        } else {
            snackbar.setImageRes(pushBean.imageRes);
        }
        if (!TextUtils.isEmpty(pushBean.actionViewText)) {
            snackbarView.getActionView().setVisibility(View.VISIBLE);
            snackbarView.getActionView().setText(pushBean.actionViewText);
        } else {
            snackbarView.getActionView().setVisibility(View.GONE);
        }
        snackbar.setTitle(pushBean.title);
        snackbar.setSubTitle(pushBean.subTitle);
        snackbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a scheme, a tap does nothing and the snackbar stays until its timeout.
                if (TextUtils.isEmpty(pushBean.scheme)) return;
                JumpUtils.H5Inner data = JumpUtils.H5Inner.create(pushBean.scheme);
                data.setShowShare(false);
                data.setFrom(ActivityUtils.jumpFrom);
                data.setSource(ActivityUtils.jumpSource);
                data.start(SnackBarBaseActivity.this);
                snackbar.dismiss();
                EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "topbar_push_click");
                // msgId 2 and 201 each record one extra statistics event on top of the generic
                // click event; any other id records only the generic one.
                if (pushBean.msgId == 2) {
                    EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "loveanchor_live_push_click");
                } else if (pushBean.msgId == 201) {
                    EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "RemindPopup_EnterBoxPage");

                }
            }
        });
        // Repeats the whole-view click behavior for the action button, so a change to one handler
        // must be copied to the other.
        snackbarView.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pushBean.scheme)) return;
                JumpUtils.H5Inner data = JumpUtils.H5Inner.create(pushBean.scheme);
                data.setShowShare(false);
                data.setFrom(ActivityUtils.jumpFrom);
                data.setSource(ActivityUtils.jumpSource);
                data.start(SnackBarBaseActivity.this);
                snackbar.dismiss();
                EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "topbar_push_click");
                if (pushBean.msgId == 2) {
                    EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "loveanchor_live_push_click");
                } else if (pushBean.msgId == 201) {
                    EventAgentWrapper.onEvent(SnackBarBaseActivity.this.getApplicationContext(), "RemindPopup_EnterBoxPage");

                }
            }
        });
        LivingLog.debug(TAG, "只有一个通知");
        // Recorded before styling, so the show is counted even if the color code throws.
        EventAgentWrapper.onEvent(this.getApplicationContext(), "topbar_push_show");
        try {
            if (Build.VERSION.SDK_INT >= 16) {//setBackground(Drawable) 需要 API 16
                try {
                    // Within this method, -1 from parseColor means "no color". If only one end
                    // parses, it is copied to the other, giving a solid fill: start red with end
                    // -1 gives colors {red, red}. When both are -1, no background is set.
                    int color1 = ColorUtil.parseColor(pushBean.getBgStartColor());
                    int color2 = ColorUtil.parseColor(pushBean.getBgEndColor());
                    if (color1 != -1 && color2 == -1) {
                        color2 = color1;
                    } else if (color1 == -1 && color2 != -1) {
                        color1 = color2;
                    }
                    if (color1 != -1 || color2 != -1) {
                        int[] colors = new int[]{color1, color2};
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);//设置背景渐变的方向
                        gradientDrawable.setColors(colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//渐变模式为线性
                        // Rounded to 10dp, converted to pixels for the device density.
                        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(10.0F));//渐变的背景的圆角

                        if (((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout() != null) {
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout().setBackground(gradientDrawable);
                        }
                    }
                } catch (Exception e) {
                    // Background errors are caught here on their own, so the button styling below
                    // still runs.
                    LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
                //处理按钮颜色
                try {
                    int color3 = ColorUtil.parseColor(pushBean.getActionViewStartColor());
                    int color4 = ColorUtil.parseColor(pushBean.getActionViewEndColor());
                    if (color3 != -1 && color4 == -1) {
                        color4 = color3;
                    } else if (color3 == -1 && color4 != -1) {
                        color3 = color4;
                    }
                    // Uses the same one-sided copy rule as the background. No orientation is set,
                    // so GradientDrawable's default top-to-bottom direction applies with a 15dp
                    // radius.
                    if (color3 != -1 || color4 != -1) {
                        int[] colors2 = new int[]{color3, color4};
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setColors(colors2);
                        gradientDrawable2.setCornerRadius(DisplayUtils.dip2px(15.0F));//渐变的按钮的圆角

                        if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null) {
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackground(gradientDrawable2);
                        }
                    }
                } catch (Exception e) {
                    LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
            } else {
                // Below API 16 only the start colors are used, as flat background colors. The end
                // colors are ignored.
                int color1 = ColorUtil.parseColor(pushBean.getBgStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout() != null && color1 != -1) {
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout().setBackgroundColor(color1);
                }
                int color = ColorUtil.parseColor(pushBean.getActionViewStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null && color != -1) {
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackgroundColor(color);
                }
            }
            // Text colors apply on every API level. Each one is skipped when it parses to -1 or
            // when its view is missing.
            int color3 = ColorUtil.parseColor(pushBean.actionViewTextColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null && color3 != -1) {
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setTextColor(color3);
            }
            int color4 = ColorUtil.parseColor(pushBean.titleColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView() != null && color4 != -1) {
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView().setTextColor(color4);
            }

            int color5 = ColorUtil.parseColor(pushBean.contentColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getContentView() != null && color5 != -1) {
                ((TSnackbar.SnackbarLayout) snackbar.getView()).getContentView().setTextColor(color5);
            }
        } catch (Exception e) {
            // Catches failures in the pre-16 branch and in the text colors. The remaining color
            // steps are skipped, but the snackbar is still shown below.
            LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
        }

        snackbar.show();
    }

    public static SnackBarActivityListener getListener() {
        return listener;
    }

    /**
     * Shared by every instance and set through setListener. getTopTask and the dialog's confirm
     * callback call it directly, so it must be set before either one runs.
     */
    static SnackBarActivityListener listener;

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Asks the system for at most one running task, the front one, through the listener's context.
     * It returns null when the list is null or empty.
     */
    public static ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager mActivityManager = (ActivityManager) listener.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.get(0);
        }
        return null;
    }

    @SuppressLint("NewApi")
    public boolean isTaskTopActivity(ActivityManager.RunningTaskInfo task, String pkg, String cls) {
        if (task != null) {
            ComponentName cn = task.topActivity;
            if (cn.getPackageName().equals(pkg) && cn.getClassName().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    private boolean isCurrentActivityOnTop() {
        // Compares the canonical class name of this instance, so each subclass checks for itself.
        if (isTaskTopActivity(getTopTask(), this.getPackageName(), this.getClass().getCanonicalName())) {
            LivingLog.debug("zs", this.getPackageName() + "  \n     SimpleName====" + this.getClass().getSimpleName() + "\n     name===" + this.getClass().getName());
            return true;
        }
        return false;
    }

    public static void setListener(SnackBarActivityListener listener) {
        SnackBarBaseActivity.listener = listener;
    }
    /**
     * Affects SnackBarBean events received later and the flag passed to the manager on the next
     * onResume.
     */
    public void setSnackBarEnabled(boolean snackBarEnabled) {
        this.snackBarEnabled = snackBarEnabled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activityManager != null) {
            activityManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, a translucent or floating activity has its orientation fixed before
        // super.onCreate. The boolean result is reported to the log manager together with the
        // build codename.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloating(this)) {
            boolean fixRet = ActivityUtils.fixOrientation(this);
            LogManagerLite.getInstance().reportWithCode(SnackBarBaseActivity.this.toString(), "fixOrientation", 59, Build.VERSION.CODENAME, String.valueOf(fixRet));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The check covers activities that never gained focus and so never registered.
        // Unregistering happens before super.onDestroy, and the manager is torn down after it.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroy();
        if (activityManager != null) {
            activityManager.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarBean bean) {
        // Checks run in order: enabled flag, null bean, top-of-task. A non-empty snackbar list
        // takes priority over the focus dialog.
        if (!snackBarEnabled) return;
        LivingLog.debug(TAG, "SnackBarBaseActivity--onEventMainThread------收到通知");
        if (bean == null) return;
        if (!isCurrentActivityOnTop()) return;
        if (bean.snackbar != null && bean.snackbar.size() > 0) {
            LivingLog.debug(TAG, "bean.snackbar.size()===" + bean.snackbar.size());
            // Only the first message is used, and it is shown only if it is a PushPopWindowBean;
            // other types are ignored.
            final BasePushMessage basePushMessage = bean.snackbar.get(0);
            if (basePushMessage == null) return;


            if (basePushMessage instanceof PushPopWindowBean) {
                LivingLog.debug(TAG, "bean.snackbar.size()===" + bean.snackbar.size());
                showPushSnackbar((PushPopWindowBean) basePushMessage);
            }
        } else if (bean.focusDialogBean != null && !UserUtilsLite.isFocusDialogDisabled()) {
            // Shown only when the snackbar list is empty or missing and focus dialogs are not
            // disabled for the user. Only the confirm button acts, by handing this activity to the
            // listener.
            CustomDialogNew cdn = new CustomDialogNew(this);
            cdn.setTitleText(bean.focusDialogBean.msgTitle);
            cdn.setContentText(bean.focusDialogBean.msg);
            cdn.setCancelVisible(true);
            cdn.setConfirmText(StringUtilsLite.getString(R.string.confirm));
            cdn.setCancelText(StringUtilsLite.getString(R.string.cancel));
            cdn.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() {
                    listener.startLiveNotification(SnackBarBaseActivity.this);
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            cdn.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityManager != null) {
            // Lets the manager decide what to do on resume, using whether the snackbar is enabled
            // and whether the layer was attached.
            activityManager.onResume(snackBarEnabled, viewAttached);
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // register for events only once, on the first focus change
        if (firstFocus) {
            firstFocus = false;
            // The guard avoids registering twice if something else already registered this
            // instance.
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layer is added at index childCount, which makes it the last child and draws it above
        // the page. Each call inflates a new layer and replaces snackBarLayout, but the manager
        // keeps the layer from the first call.
        snackBarLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.global_notification_view, null);
        if (getContentRoot(this) != null) {
            int childCount = getContentRoot(this).getChildCount();
            getContentRoot(this).addView(snackBarLayout, childCount);
            viewAttached = true;
        }
        if (activityManager == null && snackBarLayout != null) {
            activityManager = new BaseActivityManager(this, snackBarLayout);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same steps as the layout-id overload, with the caller's view as the content.
        snackBarLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.global_notification_view, null);
        if (getContentRoot(this) != null) {
            int childCount = getContentRoot(this).getChildCount();
            getContentRoot(this).addView(snackBarLayout, childCount);
            viewAttached = true;
        }
        if (activityManager == null && snackBarLayout != null) {
            activityManager = new BaseActivityManager(this, snackBarLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchAccountEvent event) {
        // Removes a visible push snackbar when the account changes, so no stale notification stays
        // on screen.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (activityManager != null) {
            activityManager.onEventMainThread(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean bean) {
        if (activityManager != null) {
            // Passes the top-of-task and enabled flags so that the manager makes the show
            // decision.
            activityManager.onGlobalShareAwards(bean, isCurrentActivityOnTop(), snackBarEnabled);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, translucent or floating activities silently ignore every orientation request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity(Intent) from this activity is passed through
        // ActivityUtils.processIntent first.
        intent = ActivityUtils.processIntent(intent);
        super.startActivity(intent);
    }
}
